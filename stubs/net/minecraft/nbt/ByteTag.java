// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    private ByteTag(byte value) { this.value = value; }
    /**
     * Makes a new tag each call; Minecraft's returns cached ones.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    public static ByteTag valueOf(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
    public byte getAsByte() { return value; }
    public byte getId() { return 1; }
    public ByteTag copy() { return this; }
    public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }
    public int hashCode() { return value; }
}
