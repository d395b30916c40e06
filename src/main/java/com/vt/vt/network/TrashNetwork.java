/*
 * Groups the payloads for the shared trash rollback screen. SyncTrashPayload goes to the client
 * with a backup index and its item list, and is passed on to ClientTrashNetworkHandler. The two
 * request payloads come from a client and are handled on the server work queue. Each one checks
 * the configured cleaner permission and that the player's open TrashRollbackMenu is for the same
 * backup index before acting. Taking an item edits the SharedTrashInventory for that index under a
 * lock on it, then pushes the new contents to viewers through CleanupManager; equipping is handed
 * entirely to CleanupManager.
 */
package com.vt.vt.network;

import com.vt.vt.cleaner.CleanupManager;
import com.vt.vt.cleaner.SharedTrashInventory;
import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.client.ClientTrashNetworkHandler;
import com.vt.vt.config.ConfigCommon;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class TrashNetwork {

    public record SyncTrashPayload(int backupIndex, List<ItemStack> items) implements CustomPacketPayload {
        public static final Type<SyncTrashPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_trash"));
        /**
         * The optional list codec keeps empty stacks in the list, so item positions line up with
         * slot indices; it needs the registry-aware buffer to encode item data.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncTrashPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, SyncTrashPayload::backupIndex,
                ItemStack.OPTIONAL_LIST_STREAM_CODEC, SyncTrashPayload::items,
                SyncTrashPayload::new
        );

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(SyncTrashPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                // The client handler class is touched only on a physical client, so a dedicated
                // server never loads it.
                if (FMLEnvironment.dist.isClient()) {
                    ClientTrashNetworkHandler.handleSync(payload);
                }
            });
        }
    }

    public record RequestTakeTrashPayload(int backupIndex, int itemIndex, boolean quickMove) implements CustomPacketPayload {
        public static final Type<RequestTakeTrashPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_take_trash"));
        public static final StreamCodec<ByteBuf, RequestTakeTrashPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, RequestTakeTrashPayload::backupIndex,
                ByteBufCodecs.INT, RequestTakeTrashPayload::itemIndex,
                ByteBufCodecs.BOOL, RequestTakeTrashPayload::quickMove,
                RequestTakeTrashPayload::new
        );

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        /**
         * Moves one slot of the shared trash inventory to the requesting player, either into their
         * inventory (quickMove) or onto the menu's cursor stack; a request for a different backup
         * index than the open menu shows is dropped.
         */
        public static void handle(RequestTakeTrashPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    // ЗАЩИТА: Позволяем только с нужным уровнем прав из конфига
                    if (!ConfigCommon.CLEANER_PERMISSION.get().hasPermission(player.createCommandSourceStack())) return;

                    if (player.containerMenu instanceof TrashRollbackMenu menu && menu.backupIndex == payload.backupIndex()) {

                        // 1. Достаем общий инвентарь
                        SharedTrashInventory inv = CleanupManager.getOrCreateSharedInventory(player.server, payload.backupIndex());
                        if (inv == null) return;

                        // Locking the shared inventory object keeps the bounds check, the read and
                        // the write of one request together against other code that locks the same
                        // object.
                        synchronized (inv) {
                            // Защита от неверных индексов
                            if (payload.itemIndex() < 0 || payload.itemIndex() >= inv.getContainerSize()) return;

                            ItemStack target = inv.getItem(payload.itemIndex());
                            if (target.isEmpty()) return;

                            // Shift-click hands the live slot stack to Inventory.add, which
                            // shrinks it by whatever fits; e.g. 64 items with room for 40 leaves
                            // 24, and the slot is set again to that same stack so the change is
                            // recorded. If nothing fits, the slot is not touched.
                            if (payload.quickMove()) {
                                // === Shift-Click ===
                                int countBefore = target.getCount(); // Запоминаем сколько было

                                // Пытаемся положить в инвентарь игрока
                                player.getInventory().add(target);

                                // Если стак полностью опустел (0 штук) - удаляем слот из нашего инвентаря
                                if (target.isEmpty()) {
                                    inv.setItem(payload.itemIndex(), ItemStack.EMPTY);
                                }
                                // Если количество изменилось (часть влезла) - обновляем слот
                                else if (target.getCount() != countBefore) {
                                    inv.setItem(payload.itemIndex(), target);
                                }
                            } else {
                                // === ОБЫЧНЫЙ КЛИК (Взять в курсор) ===
                                ItemStack carried = menu.getCarried();
                                if (carried.isEmpty()) {
                                    // Просто перемещаем стэк в курсор
                                    menu.setCarried(target.copy());
                                    // The cursor gets a copy so the slot can be emptied without
                                    // the two sharing one stack object.
                                    inv.setItem(payload.itemIndex(), ItemStack.EMPTY);
                                } else if (ItemStack.isSameItemSameComponents(carried, target)) {
                                    // Если предмет такой же - объединяем стэки (сколько влезет в курсор)
                                    int space = carried.getMaxStackSize() - carried.getCount();
                                    // Worked case: carried 50 of a 64-max item and 30 in the slot
                                    // gives space 14, so the cursor reaches 64 and 16 remain in
                                    // the slot. A different item on the cursor leaves both
                                    // unchanged.
                                    int takeCount = Math.min(space, target.getCount());

                                    if (takeCount > 0) {
                                        carried.grow(takeCount);
                                        target.shrink(takeCount);
                                        inv.setItem(payload.itemIndex(), target.isEmpty() ? ItemStack.EMPTY : target);
                                    }
                                }
                            }

                            // 2. ПРИНУДИТЕЛЬНО ОБНОВЛЯЕМ ВСЕ
                            player.containerMenu.broadcastChanges();
                            inv.setChanged();
                            // Every viewer of this backup index gets the new contents, not only
                            // the requesting player; this runs even when nothing changed, e.g.
                            // with a different item on the cursor.
                            CleanupManager.broadcastInventoryUpdate(player.server, payload.backupIndex());
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server to run CleanupManager.executeEquipAndRestore for the backup index, under the
     * same permission and open-menu checks as the take request.
     */
    public record RequestEquipTrashPayload(int backupIndex) implements CustomPacketPayload {
        public static final Type<RequestEquipTrashPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_equip_trash"));
        public static final StreamCodec<ByteBuf, RequestEquipTrashPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, RequestEquipTrashPayload::backupIndex,
                RequestEquipTrashPayload::new
        );

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

        public static void handle(RequestEquipTrashPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (context.player() instanceof ServerPlayer player) {
                    // ЗАЩИТА: Позволяем только с нужным уровнем прав из конфига
                    if (!ConfigCommon.CLEANER_PERMISSION.get().hasPermission(player.createCommandSourceStack())) return;

                    if (player.containerMenu instanceof TrashRollbackMenu menu && menu.backupIndex == payload.backupIndex()) {
                        CleanupManager.executeEquipAndRestore(player.server, player, payload.backupIndex());
                    }
                }
            });
        }
    }
}
