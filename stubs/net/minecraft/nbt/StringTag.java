// Stand-in for Minecraft's StringTag: an NBT string.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String getAsString() { return value; }

    @Override public byte getId() { return 8; }

    @Override public StringTag copy() { return this; }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }
}
