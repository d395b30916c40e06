// Stand-in for FML's FMLPaths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Path.of(".");

    public static void setup(Path dir) { gameDir = dir.toAbsolutePath(); }

    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }
}
