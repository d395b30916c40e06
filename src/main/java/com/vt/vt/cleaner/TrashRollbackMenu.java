package com.vt.vt.cleaner;

import com.vt.vt.VTMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the player's own slots. The backup's items are not slots: the screen draws them from
 * clientTrashItems and takes them through TrashNetwork requests.
 */
public class TrashRollbackMenu extends AbstractContainerMenu {
    public final int backupIndex;
    // Client side only.
    public List<ItemStack> clientTrashItems = new ArrayList<>();

    public TrashRollbackMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv, buf.readVarInt());
    }

    public TrashRollbackMenu(int containerId, Inventory inv, int backupIndex) {
        super(VTMod.TRASH_ROLLBACK_MENU.get(), containerId);
        this.backupIndex = backupIndex;
        // Same positions as a six-row chest, whose 176x222 background the screen draws.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 139 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, 8 + col * 18, 197));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
