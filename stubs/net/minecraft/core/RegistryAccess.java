// Stand-in for Minecraft's RegistryAccess: the (empty) dynamic registries of a game.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
