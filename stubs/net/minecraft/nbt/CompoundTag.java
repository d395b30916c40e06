// Stand-in for Minecraft's CompoundTag: named, typed NBT values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }

    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }

    public void putBoolean(String key, boolean value) { tags.put(key, ByteTag.valueOf(value)); }

    public Tag get(String key) { return tags.get(key); }

    public int getInt(String key) { return tags.get(key) instanceof IntTag t ? t.getAsInt() : 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag t ? t.getAsString() : ""; }

    public boolean getBoolean(String key) { return tags.get(key) instanceof ByteTag t && t.getAsByte() != 0; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag t && (t.size() == 0 || t.type == type) ? t : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    @Override public byte getId() { return 10; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }
}
