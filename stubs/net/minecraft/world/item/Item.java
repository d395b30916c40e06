// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final int maxStackSize;

    public Item(Properties p) { maxStackSize = p.maxStackSize; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
    }
}
