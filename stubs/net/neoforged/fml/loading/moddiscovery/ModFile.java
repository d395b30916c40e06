// Stand-in for FML's ModFile.
package net.neoforged.fml.loading.moddiscovery;

public class ModFile {
    private final String fileName;

    public ModFile(String fileName) { this.fileName = fileName; }

    public String getFileName() { return fileName; }
}
