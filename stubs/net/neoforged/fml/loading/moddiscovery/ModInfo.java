// Stand-in for FML's ModInfo.
package net.neoforged.fml.loading.moddiscovery;

import org.apache.maven.artifact.versioning.*;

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
