/*
 * Keeps timestamped, compressed NBT snapshots of item-entity stacks in a folder under the world
 * directory and serves them back as shared inventories for rollback. saveSnapshot merges the
 * stacks, writes a new file, prunes the oldest files past the configured limit and clears the
 * session cache. getOrCreateSharedInventory loads the Nth-newest file into a SharedTrashInventory
 * cached under that index. executeEquipAndRestore drops a player's own death-owned stacks out of
 * such an inventory, and broadcastInventoryUpdate pushes the new contents to players viewing the
 * same index.
 */
package com.vt.vt.cleaner;

import com.vt.vt.VTMod;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.TrashNetwork;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

public class CleanupManager {
    /**
     * Loaded backups keyed by the caller's index, where 1 is the newest file. A key stays
     * meaningful only while the set of backup files is unchanged.
     */
    private static final Map<Integer, SharedTrashInventory> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Names built with this pattern sort lexicographically in chronological order, which both
     * rotation and loading depend on.
     */
    private static final DateTimeFormatter FILE_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

    // -------------------------------------------------------------------------
    // 公开工具方法
    // -------------------------------------------------------------------------

    public static File getBackupDirectory(MinecraftServer server) {
        // 获取路径：世界文件夹/vt_cleaner_backups
        Path dir = server.getWorldPath(LevelResource.ROOT).resolve("vt_cleaner_backups");
        File file = dir.toFile();

        // 确保目录存在
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Forgets every cached session so the next request reloads its file from disk.
     */
    public static void cleanup() {
        ACTIVE_SESSIONS.clear();
    }

    /**
     * Returns the number of merged stacks, not items, and returns 0 when the list is empty or
     * holds only empty stacks.
     */
    public static synchronized int saveSnapshot(MinecraftServer server, List<ItemEntity> items) {
        if (items.isEmpty())
            return 0;

        var frozen = server.registryAccess();

        // 1. 合并逻辑
        Map<Item, List<ItemStack>> itemBuckets = new HashMap<>();
        int totalStacks = 0;

        for (ItemEntity entity : items) {
            ItemStack stack = entity.getItem();
            if (stack.isEmpty())
                continue;

            // Bucketing by Item means merge comparisons only run among stacks of the same item.
            List<ItemStack> bucket = itemBuckets.computeIfAbsent(stack.getItem(), k -> new ArrayList<>());
            // The copy is merged so the entity's own stack is never changed. Example: three
            // entities of 40 cobblestone merge to 64 plus 56, giving 2 stacks.
            mergeIntoBucket(bucket, stack.copy());
        }

        // 2. 准备数据
        List<ItemStack> mergedList = new ArrayList<>();
        for (List<ItemStack> bucket : itemBuckets.values()) {
            mergedList.addAll(bucket);
        }

        if (mergedList.isEmpty())
            return 0;

        try {
            // 3. 准备文件
            File dir = getBackupDirectory(server);
            String timestamp = LocalDateTime.now().format(FILE_DATE_FORMAT);
            // Two snapshots in the same second map to the same name, and the later one replaces
            // the earlier.
            File backupFile = new File(dir, "backup_" + timestamp + ".dat");

            CompoundTag root = new CompoundTag();
            ListTag listTag = new ListTag();

            for (ItemStack s : mergedList) {
                listTag.add(s.save(frozen));
            }

            root.put("Items", listTag);
            // TotalCount records the stack count; the loader below reads only Items.
            root.putInt("TotalCount", mergedList.size());

            // 使用原子移动写入，确保文件完整性
            Path targetPath = backupFile.toPath();            
            // The data is written to a sibling temp file and then moved into place, so a reader
            // never sees a half-written backup.
            Path tempPath = targetPath.resolveSibling(backupFile.getName() + ".tmp");
            NbtIo.writeCompressed(root, tempPath);
            Files.move(tempPath, targetPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);

            // 4. 轮转
            rotateBackups(dir);
            // A new file shifts every newest-first index by one, so cached sessions would
            // otherwise point at the wrong backups.
            ACTIVE_SESSIONS.clear();

        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to write cleanup snapshot", e);
        }

        return mergedList.size();
    }

    /**
     * Restores to the player only stacks whose custom data names them as death owner, dropping
     * them at their feet and clearing those slots.
     */
    public static synchronized void executeEquipAndRestore(MinecraftServer server, ServerPlayer player, int backupIndex) {
        // 1. 获取内存中的垃圾数据
        SharedTrashInventory inv = getOrCreateSharedInventory(server, backupIndex);
        // A null inventory means there is no such backup or it failed to load.
        if (inv == null || inv.isEmpty()) return;

        // 2. 准备筛选器 (直接使用 Player UUID)
        String playerUUID = player.getStringUUID();

        int restoredCount = 0;

        // 3. 筛选并掉落
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            
            // Stacks without custom data cannot carry an owner tag, so they are skipped.
            if (stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) continue;
            
            CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
            if (cd == null) continue;

            // copyTag 出来的是副本，修改它不会影响原物品，只有 set 回去才会生效
            CompoundTag tag = cd.copyTag();
            
            // 检查归属
            if (playerUUID.equals(tag.getString("VT_DeathOwner"))) {
                
                // 4. 清理 NBT
                if (tag.contains("VT_FailedOnce")) {
                    tag.remove("VT_FailedOnce");
                    // The changed tag only takes effect once it is set back onto the stack.
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                }
                
                // 5. 掉落
                ItemStack dropStack = stack.copy();
                inv.setItem(i, ItemStack.EMPTY); // 从存档移除

                // The entity spawns 0.1 above the player's feet in the player's level.
                ItemEntity itemEntity = new ItemEntity(
                    player.serverLevel(), 
                    player.getX(), 
                    player.getY() + 0.1, 
                    player.getZ(), 
                    dropStack
                );
                // Zero motion and zero pickup delay let the player collect the item at once.
                itemEntity.setDeltaMovement(0, 0, 0);
                itemEntity.setPickUpDelay(0);
                player.serverLevel().addFreshEntity(itemEntity);
                
                restoredCount++;
            }
        }

        // 6. 刷新数据
        if (restoredCount > 0) {
            // 标记库存已修改
            inv.setChanged(); 
            // 广播网络包 -> 触发 UI 刷新
            broadcastInventoryUpdate(server, backupIndex);
            // 触发菜单原版刷新
            player.containerMenu.broadcastChanges();
            
            // The true flag shows the count in the action bar instead of chat.
            player.displayClientMessage(Component.translatable("vt.cleaner.message.equip_success", restoredCount), true);
        }
    }

    /**
     * Fills matching stacks up to their max size and appends any remainder as a new stack.
     * Example: an existing 60 of max 64 plus 10 gives 64, and the leftover 6 becomes a new entry.
     */
    private static void mergeIntoBucket(List<ItemStack> bucket, ItemStack toAdd) {
        for (ItemStack existing : bucket) {
            if (ItemStack.isSameItemSameComponents(existing, toAdd)) {
                int space = existing.getMaxStackSize() - existing.getCount();
                if (space > 0) {
                    int transfer = Math.min(space, toAdd.getCount());
                    existing.grow(transfer);
                    toAdd.shrink(transfer);
                    if (toAdd.isEmpty())
                        return;
                }
            }
        }
        if (!toAdd.isEmpty()) {
            bucket.add(toAdd);
        }
    }

    /**
     * Sorting by name ascending puts the oldest files first, so the first length minus max files
     * are deleted. Example: 7 files with a limit of 5 deletes the two oldest.
     */
    private static void rotateBackups(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("backup_") && name.endsWith(".dat"));
        if (files == null || files.length == 0)
            return;

        Arrays.sort(files, Comparator.comparing(File::getName));

        int max = ConfigCommon.CLEANER_MAX_BACKUP_FILES.get();
        if (files.length > max) {
            for (int i = 0; i < files.length - max; i++) {
                try {
                    // A file that cannot be deleted is skipped silently and the rest are still
                    // tried.
                    Files.deleteIfExists(files[i].toPath());
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Does nothing unless the index has a cached session, since only loaded inventories have
     * contents to send.
     */
    public static void broadcastInventoryUpdate(MinecraftServer server, int backupIndex) {
        SharedTrashInventory inv = ACTIVE_SESSIONS.get(backupIndex);
        if (inv == null) return;

        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Copies keep the payload's list independent of later changes to the inventory.
            items.add(inv.getItem(i).copy());
        }

        TrashNetwork.SyncTrashPayload payload = new TrashNetwork.SyncTrashPayload(backupIndex, items);

        // 遍历所有在线玩家，检查他们是否打开了对应序号的回滚菜单
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only players whose open menu is a rollback menu for this same index receive the
            // update.
            if (player.containerMenu instanceof TrashRollbackMenu menu) {
                if (menu.backupIndex == backupIndex) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        }
    }

    /**
     * Returns the cached inventory for the index if present; otherwise it reads the matching file,
     * caches it and returns it, or returns null when there are no files, the index is out of range
     * or reading fails.
     */
    public static synchronized SharedTrashInventory getOrCreateSharedInventory(MinecraftServer server, int index) {
        if (ACTIVE_SESSIONS.containsKey(index)) {
            return ACTIVE_SESSIONS.get(index);
        }

        File dir = getBackupDirectory(server);
        File[] files = dir.listFiles((d, name) -> name.startsWith("backup_") && name.endsWith(".dat"));

        if (files == null || files.length == 0)
            return null;
        // Newest-first order makes index 1 the latest snapshot.
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName())); // 最新在前

        // Index 0 or below is treated as 1. Example: index 3 selects files[2], the third-newest
        // file.
        int targetIdx = Math.max(1, index) - 1;
        if (targetIdx >= files.length)
            return null;

        File targetFile = files[targetIdx];

        try {
            // No size limit is applied when reading the compressed file.
            CompoundTag root = NbtIo.readCompressed(targetFile.toPath(), NbtAccounter.unlimitedHeap());
            // Entries of any type other than compound are not returned.
            ListTag listTag = root.getList("Items", Tag.TAG_COMPOUND);
            var frozen = server.registryAccess();

            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                // Entries that fail to parse are dropped, so the inventory may hold fewer stacks
                // than the file.
                ItemStack.parse(frozen, listTag.getCompound(i)).ifPresent(items::add);
            }

            SharedTrashInventory inv = new SharedTrashInventory(items, targetFile, frozen);
            // Cached under the raw index, so index 0 and index 1 are separate entries even though
            // both load the newest file.
            ACTIVE_SESSIONS.put(index, inv);
            return inv;

        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to read rollback file: {}", targetFile.getName(), e);
            return null;
        }
    }
}
