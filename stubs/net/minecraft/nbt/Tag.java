// Stand-in for Minecraft's Tag: a typed NBT value.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
