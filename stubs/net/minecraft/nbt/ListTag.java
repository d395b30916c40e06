// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.*;

public class ListTag implements Tag {
    final List<Tag> list = new ArrayList<>();
    byte type;

    public boolean add(Tag t) {
        // A mismatched type gives false here; Minecraft's add throws
        // UnsupportedOperationException.
        if (type != 0 && t.getId() != type) return false;
        type = t.getId();
        return list.add(t);
    }

    public int size() { return list.size(); }
    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public byte getId() { return 9; }

    public ListTag copy() {
        var l = new ListTag();
        list.forEach(t -> l.add(t.copy()));
        return l;
    }

    public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    public int hashCode() { return list.hashCode(); }
}
