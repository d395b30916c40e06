// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import static net.minecraft.core.component.DataComponents.CUSTOM_DATA;

import java.util.*;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

@SuppressWarnings("unchecked")
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0, Map.of());
    /**
     * Each stack travels as NBT in this stub, while Minecraft's optional stream codec writes a
     * varint count, 0 for an empty stack, then the item and its component patch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = StreamCodec.of((b, l) -> {
        b.writeVarInt(l.size());
        for (var s : l) b.writeNbt(s.isEmpty() ? new CompoundTag() : s.save(b.registryAccess()));
    }, b -> {
        var l = new ArrayList<ItemStack>();
        for (int i = b.readVarInt(); i > 0; i--) l.add(parse(b.registryAccess(), b.readNbt()).orElse(EMPTY));
        return l;
    });
    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this(item, count, new HashMap<>()); }
    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> c) { this.item = item; this.count = count; components = c; }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    /**
     * This stub uses only the item's default, while Minecraft reads the max stack size component,
     * so a stack can override it.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int n) { return isEmpty() ? EMPTY : new ItemStack(item, n, new HashMap<>(components)); }
    public boolean has(DataComponentType<?> t) { return components.containsKey(t); }
    public <T> T get(DataComponentType<? extends T> t) { return (T) components.get(t); }
    public <T> T set(DataComponentType<? super T> t, T v) { return (T) (v == null ? components.remove(t) : components.put(t, v)); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public Tag save(HolderLookup.Provider r) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag(), parts = new CompoundTag();
        tag.putString("id", item.toString());
        tag.putInt("count", count);
        // This stub writes only the custom data component, while Minecraft's save encodes every
        // component that differs from the item's defaults.
        var d = get(CUSTOM_DATA);
        if (d != null) {
            parts.put("" + CUSTOM_DATA, d.copyTag());
            tag.put("components", parts);
        }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider r, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(c.getString("id")));
        int n = c.getInt("count");
        if (item == null || item == Items.AIR || n < 1 || n > 99) return Optional.empty();
        var s = new ItemStack(item, n);
        if (c.get("components") instanceof CompoundTag p && p.get("" + CUSTOM_DATA) instanceof CompoundTag d) s.set(CUSTOM_DATA, CustomData.of(d));
        return Optional.of(s);
    }

    public String toString() { return getCount() + " " + getItem(); }
}
