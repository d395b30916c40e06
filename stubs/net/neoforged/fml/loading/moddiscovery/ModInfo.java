// Stand-in for FML's ModInfo: a mod's id, version and owning file.
package net.neoforged.fml.loading.moddiscovery;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModInfo {
    private final String modId;
    private final ArtifactVersion version;
    private final ModFileInfo owningFile;

    public ModInfo(String modId, String version, String fileName) {
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
        this.owningFile = new ModFileInfo(new ModFile(fileName));
    }

    public String getModId() { return modId; }

    public ArtifactVersion getVersion() { return version; }

    public ModFileInfo getOwningFile() { return owningFile; }
}
