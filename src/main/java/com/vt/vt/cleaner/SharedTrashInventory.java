package com.vt.vt.cleaner;

import com.vt.vt.VTMod;

import java.io.File;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A loaded backup, one slot per stack, shared by everyone viewing the same index. Every change is
 * written back to its file, so taken items stay taken when the file is read again.
 */
public class SharedTrashInventory extends SimpleContainer {
    private final File file;
    private final HolderLookup.Provider registries;

    public SharedTrashInventory(List<ItemStack> items, File file, HolderLookup.Provider registries) {
        super(items.toArray(new ItemStack[0]));
        this.file = file;
        this.registries = registries;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Same layout as CleanupManager.saveSnapshot; emptied slots are left out of the file.
        ListTag listTag = new ListTag();
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) listTag.add(stack.save(registries));
        }
        CompoundTag root = new CompoundTag();
        root.put("Items", listTag);
        root.putInt("TotalCount", listTag.size());
        try {
            NbtIo.writeCompressed(root, file.toPath());
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to write rollback file: {}", file.getName(), e);
        }
    }
}
