// Stand-in for Minecraft's InventoryMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() { super(null, 0); }

    /**
     * Always returns EMPTY and moves nothing in this stub, while Minecraft's InventoryMenu shifts
     * the stack between its slots.
     */
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    public boolean stillValid(Player player) { return true; }
}
