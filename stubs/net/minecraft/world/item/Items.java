// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /**
     * Registers only eight items, whereas Minecraft's Items registers every vanilla item.
     */
    public static final Item AIR = r("air", 64), COBBLESTONE = r("cobblestone", 64), DIRT = r("dirt", 64), DIAMOND = r("diamond", 64),
            BREAD = r("bread", 64), DIAMOND_SWORD = r("diamond_sword", 1), DIAMOND_HELMET = r("diamond_helmet", 1), SHIELD = r("shield", 1);

    private static Item r(String name, int max) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(max)));
    }
}
