// Stand-in for Minecraft's CustomData.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag t) { return new CustomData(t.copy()); }

    public static void update(DataComponentType<CustomData> type, ItemStack s, Consumer<CompoundTag> f) {
        var d = s.get(type);
        var t = d == null ? new CompoundTag() : d.copyTag();
        f.accept(t);
        s.set(type, t.isEmpty() ? null : new CustomData(t));
    }

    public CompoundTag copyTag() { return tag.copy(); }
    public boolean isEmpty() { return tag.isEmpty(); }
    public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }
    public int hashCode() { return tag.hashCode(); }
    public String toString() { return tag.toString(); }
}
