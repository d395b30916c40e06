// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    /**
     * Null is accepted, unlike Minecraft, which rejects it.
     */
    private StringTag(String value) { this.value = value; }
    public static StringTag valueOf(String v) { return new StringTag(v); }
    public String getAsString() { return value; }
    public byte getId() { return 8; }
    public StringTag copy() { return this; }
    public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }
    public int hashCode() { return value.hashCode(); }
}
