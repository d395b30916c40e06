// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new HashMap<>();

    /**
     * A null value is stored here; Minecraft's rejects it.
     */
    public Tag put(String k, Tag v) { return tags.put(k, v); }
    public void putInt(String k, int v) { put(k, IntTag.valueOf(v)); }
    public void putString(String k, String v) { put(k, StringTag.valueOf(v)); }
    public void putBoolean(String k, boolean v) { put(k, ByteTag.valueOf(v)); }
    public Tag get(String k) { return tags.get(k); }
    /**
     * Only an IntTag gives a value here; Minecraft's reads any numeric tag, so a ByteTag counts
     * too.
     */
    public int getInt(String k) { return get(k) instanceof IntTag t ? t.getAsInt() : 0; }
    public String getString(String k) { return get(k) instanceof StringTag t ? t.getAsString() : ""; }
    public boolean getBoolean(String k) { return get(k) instanceof ByteTag t && t.getAsByte() != 0; }
    public ListTag getList(String k, int type) { return get(k) instanceof ListTag t && (t.size() == 0 || t.type == type) ? t : new ListTag(); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public void remove(String k) { tags.remove(k); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public byte getId() { return 10; }

    public CompoundTag copy() {
        var c = new CompoundTag();
        tags.forEach((k, v) -> c.put(k, v.copy()));
        return c;
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }
}
