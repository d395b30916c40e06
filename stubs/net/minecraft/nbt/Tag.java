// Stand-in for Minecraft's Tag.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;
    byte getId();
    Tag copy();
}
