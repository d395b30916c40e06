// Stand-in for Minecraft's Items: a few vanilla items, registered under minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item DIRT = register("dirt", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", 1);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", 1);
    public static final Item SHIELD = register("shield", 1);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStackSize)));
    }
}
