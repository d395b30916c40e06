// Stand-in for Minecraft's ByteTag: an NBT byte (also used for booleans).
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }

    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    public static ByteTag valueOf(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }

    public byte getAsByte() { return value; }

    @Override public byte getId() { return 1; }

    @Override public ByteTag copy() { return this; }

    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }

    @Override public int hashCode() { return value; }
}
