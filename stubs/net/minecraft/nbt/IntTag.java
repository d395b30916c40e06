// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag valueOf(int value) { return new IntTag(value); }

    public int getAsInt() { return value; }

    @Override public byte getId() { return 3; }

    @Override public IntTag copy() { return this; }

    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }

    @Override public int hashCode() { return value; }
}
