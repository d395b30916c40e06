/*
 * Strips custom data from every stack in a server player's main inventory, armor and offhand,
 * counting the stacks whose custom data changed. It then merges partial stacks in the main
 * inventory, syncs the open menu, and shows the count as an action-bar message.
 * DeathDropEvent.cleanStackTag decides what is removed. Cleaning runs before merging, so stacks
 * that differed only in the removed data can combine.
 */
package com.vt.vt.player;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class InventoryCleaner {

    // 清洗并重新整理玩家背包
    public static void cleanAndRestack(ServerPlayer player) {
        Inventory inv = player.getInventory();
        int cleanedCount = 0;

        // 清洗主背包 + 装备栏 + 副手
        for (int i = 0; i < inv.items.size(); i++) {
            if (tryClean(inv.items.get(i))) {
                cleanedCount++;
            }
        }
        for (int i = 0; i < inv.armor.size(); i++) {
            if (tryClean(inv.armor.get(i))) {
                cleanedCount++;
            }
        }
        for (int i = 0; i < inv.offhand.size(); i++) {
            if (tryClean(inv.offhand.get(i))) {
                cleanedCount++;
            }
        }

        // 合并同类堆叠物品
        compactInventory(inv);

        // Stacks were changed in place, so this pushes the updated slots to the client.
        player.containerMenu.broadcastChanges();
        player.displayClientMessage(Component.translatable("vt.message.nbt_cleaned", cleanedCount), true);
    }

    /**
     * A stack counts only if it had custom data and afterwards that component is gone or no longer
     * equal; stacks without custom data never reach the cleaner.
     */
    private static boolean tryClean(ItemStack stack) {
        if (!stack.isEmpty() && stack.has(DataComponents.CUSTOM_DATA)) {
            CustomData original = stack.get(DataComponents.CUSTOM_DATA);
            DeathDropEvent.cleanStackTag(stack);
            CustomData after = stack.get(DataComponents.CUSTOM_DATA);
            return original != null && (after == null || !original.equals(after));
        }
        return false;
    }

    // 合并背包中同类可堆叠物品
    private static void compactInventory(Inventory inv) {
        // Only the main inventory is merged: each non-full stack pulls from later matching stacks
        // until it is full. For example, with a limit of 64, 40 in slot 0 and 30 in slot 5 become
        // 64 and 6.
        for (int i = 0; i < inv.items.size(); i++) {
            ItemStack base = inv.items.get(i);
            if (base.isEmpty() || base.getCount() >= base.getMaxStackSize()) continue;

            for (int j = i + 1; j < inv.items.size(); j++) {
                ItemStack other = inv.items.get(j);
                if (other.isEmpty()) continue;
                if (ItemStack.isSameItemSameComponents(base, other)) {
                    int space = base.getMaxStackSize() - base.getCount();
                    int move = Math.min(space, other.getCount());
                    base.grow(move);
                    other.shrink(move);
                    if (other.isEmpty()) {
                        inv.items.set(j, ItemStack.EMPTY);
                    }
                    // Stops scanning once this base is full, so later matching stacks stay in
                    // their slots.
                    if (base.getCount() >= base.getMaxStackSize()) break;
                }
            }
        }
    }
}
