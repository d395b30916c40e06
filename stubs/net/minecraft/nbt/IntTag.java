// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private final int value;

    private IntTag(int value) { this.value = value; }
    /**
     * Makes a new tag each call; Minecraft's caches small values.
     */
    public static IntTag valueOf(int v) { return new IntTag(v); }
    public int getAsInt() { return value; }
    public byte getId() { return 3; }
    public IntTag copy() { return this; }
    public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }
    public int hashCode() { return value; }
}
