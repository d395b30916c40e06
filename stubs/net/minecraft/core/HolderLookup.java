// Stand-in for Minecraft's HolderLookup: only its Provider type, passed to item (de)serialisation.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
