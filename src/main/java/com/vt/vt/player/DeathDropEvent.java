/*
 * Keeps a dead player's drops together and lets the owner pick each one back into the slot it came
 * from. At death, every non-empty stack in the main, armor and offhand slots, and in curio slots
 * when Curios is present, gets custom data naming the owner's UUID, the slot group, the index and,
 * for curios, the slot identifier. The drop event then gathers all drops at the player's position
 * with no motion. On pickup, the owner's tagged stacks go back into their recorded slot when it is
 * free, other players' pickups strip the tags, and respawn strips any tags left in the inventory.
 * Tagging runs only when the config flag is on and keepInventory is off; gathering the drops needs
 * only the flag.
 */
package com.vt.vt.player;

import com.vt.vt.config.ConfigCommon;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.GAME)
public class DeathDropEvent {

    /**
     * Keys written into each dropped stack's custom data; TAG_TYPE holds main, armor, offhand or
     * curios, and TAG_SLOT holds the index within that group.
     */
    public static final String TAG_OWNER = "VT_DeathOwner";
    public static final String TAG_TYPE = "VT_SlotType";
    public static final String TAG_SLOT = "VT_SlotIndex";
    public static final String TAG_EXTRA = "VT_SlotExtra";
    /**
     * Set on a drop the owner failed to place once, so a second failure gives up on restoring it
     * to a slot.
     */
    public static final String TAG_FAILED_ONCE = "VT_FailedOnce";

    /**
     * Maps armor list indices to equipment slots in the same order as the player's armor list, so
     * a tag of 2 restores into CHEST.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD
    };

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get()) return;

        // Если в мире включено сохранение инвентаря, используем нативную логику игры
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return;
        }

        // --- ТЕГИРОВАНИЕ СТАНДАРТНЫХ СЛОТОВ ---
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            // Tags go onto the stacks while they still sit in the inventory, before the drop event
            // builds item entities from them, so the drops carry the owner and the slot.
            tagStack(player.getInventory().items.get(i), player, "main", i, null);
        }

        for (int i = 0; i < player.getInventory().armor.size(); i++) {
            tagStack(player.getInventory().armor.get(i), player, "armor", i, null);
        }

        for (int i = 0; i < player.getInventory().offhand.size(); i++) {
            tagStack(player.getInventory().offhand.get(i), player, "offhand", i, null);
        }

        // --- ТЕГИРОВАНИЕ КУРИОСОВ ЧЕРЕЗ РЕФЛЕКСИЮ ---
        CuriosCompat.tagCuriosSlots(player);
        // cleanStackTag здесь не вызывается,
        // чтобы иметь возможность вернуть вещи в слоты при подборе!
    }

    @SubscribeEvent
    public static void onPlayerDeathDrops(LivingDropsEvent event) {
        // Skipped when another handler has cancelled the drops.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get()) return;

        // Сбрасываем скорость на 0 и принудительно задаем позицию игрока
        for (ItemEntity drop : event.getDrops()) {
            drop.setDeltaMovement(0, 0, 0);
            // All drops share one point with no motion, so they land as a single pile at the death
            // spot instead of spreading out.
            drop.setPos(player.getX(), player.getY() + 0.1, player.getZ());
        }
    }


    /**
     * Handles a pickup attempt before vanilla does. For tagged stacks it always denies the vanilla
     * pickup and does its own placement, while untagged stacks return early and are picked up as
     * usual.
     */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        ItemEntity drop = event.getItemEntity();
        ItemStack stack = drop.getItem();

        if (stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return;
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null || customData.isEmpty()) return;

        // copyTag returns a copy, so reading from it leaves the stack's data unchanged; every edit
        // goes through CustomData.update instead.
        CompoundTag tag = customData.copyTag();
        if (!tag.contains(TAG_OWNER)) return;

        String ownerUUID = tag.getString(TAG_OWNER);

        // Если чужой предмет - сейчас не подбирается, теги смерти снимаются
        if (!ownerUUID.equals(player.getStringUUID())) {
            cleanStackTag(stack);
            drop.setItem(stack);
            // With its tags gone the drop becomes an ordinary item: after the 20-tick delay any
            // player, the owner included, picks it up the vanilla way.
            drop.setPickUpDelay(20);
            event.setCanPickup(TriState.FALSE);
            return;
        }

        // --- ЛОГИКА ПОПЫТКИ ВОЗВРАТА В СЛОТ ---
        String type = tag.getString(TAG_TYPE);
        // A missing slot key reads as 0 and a missing type as an empty string; an empty type
        // matches no branch below and counts as a failed placement.
        int slot = tag.getInt(TAG_SLOT);
        String extra = tag.contains(TAG_EXTRA) ? tag.getString(TAG_EXTRA) : null;

        // Placement works on a tag-free copy so the restored item carries no death data, and the
        // drop keeps its own stack until the outcome is known; the remaining count of restoreStack
        // is the part not yet placed.
        ItemStack restoreStack = stack.copy();
        cleanStackTag(restoreStack);
        int initialCount = restoreStack.getCount();

        // A curio type with no identifier matches none of these branches and places nothing; on
        // success, restoreCurio sets restoreStack to zero, which is all this branch needs from it.
        if ("curios".equals(type) && extra != null) {
            CuriosCompat.restoreCurio(player, extra, slot, restoreStack);
        } else if ("armor".equals(type)) {
            if (slot >= 0 && slot < ARMOR_SLOTS.length) {
                EquipmentSlot eqSlot = ARMOR_SLOTS[slot];
                // Armor and offhand are all-or-nothing: the whole stack goes in only if the
                // recorded slot is empty, otherwise nothing is placed.
                if (player.getItemBySlot(eqSlot).isEmpty()) {
                    player.setItemSlot(eqSlot, restoreStack.copy());
                    restoreStack.setCount(0); // Помещено полностью
                }
            }
        } else if ("offhand".equals(type)) {
            if (player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty()) {
                player.setItemSlot(EquipmentSlot.OFFHAND, restoreStack.copy());
                restoreStack.setCount(0);
            }
        } else if ("main".equals(type)) {
            // Main slots also merge with a matching stack; e.g. 10 in a slot of a 64-max item and
            // a drop of 60 adds 54 and leaves 6 to handle below. A different item in the slot
            // places nothing.
            if (slot >= 0 && slot < player.getInventory().items.size()) {
                ItemStack target = player.getInventory().items.get(slot);
                if (target.isEmpty()) {
                    player.getInventory().items.set(slot, restoreStack.copy());
                    restoreStack.setCount(0);
                } else if (ItemStack.isSameItemSameComponents(target, restoreStack)) {
                    if (target.getCount() < target.getMaxStackSize()) {
                        int space = target.getMaxStackSize() - target.getCount();
                        int toAdd = Math.min(space, restoreStack.getCount());
                        target.grow(toAdd);
                        restoreStack.shrink(toAdd);
                    }
                }
            }
        }

        // --- ОБРАБОТКА ОСТАТКА И ЗАЩИТА ОТ ЗАЦИКЛИВАНИЯ ---
        int placedCount = initialCount - restoreStack.getCount();

        if (placedCount > 0) {
            // take reports the pickup of the placed amount from the drop entity; broadcastChanges
            // then sends the slot changes to the player's open menu.
            player.take(drop, placedCount);
            player.containerMenu.broadcastChanges();

            if (restoreStack.isEmpty()) {
                drop.discard();
            } else {
                // A leftover part returns to the world untagged, so after 30 ticks it is picked up
                // the vanilla way into any free space.
                cleanStackTag(restoreStack);
                drop.setItem(restoreStack);
                drop.setPickUpDelay(30);
            }
            // Vanilla pickup is denied because the placement has already been done here.
            event.setCanPickup(TriState.FALSE);
        } else {
            // Проверяем, обрабатывали ли мы этот стак невозможности подбора ранее
            boolean failedOnce = tag.getBoolean(TAG_FAILED_ONCE);

            // On the first failure the drop keeps its tags plus the flag and is retried after 30
            // ticks, giving the owner time to free the slot. A second failure strips every tag, so
            // the next attempt returns early and vanilla pickup takes over; this ends retries that
            // could otherwise repeat forever.
            if (!failedOnce) {
                CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putBoolean(TAG_FAILED_ONCE, true));

                drop.setItem(stack);
                drop.setPickUpDelay(30);
                event.setCanPickup(TriState.FALSE);
            } else {
                cleanStackTag(stack);
                drop.setItem(stack);
                drop.setPickUpDelay(10);
                event.setCanPickup(TriState.FALSE);
            }
        }
    }

    // --- ОЧИСТКА ПРИ РЕСПАВНЕ ---
    // На случай, если игрок успеет возродиться раньше, чем подберет свои вещи,
    // с его вещей снимаются все теги смерти.
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Cleans every slot group the death handler tags, so no stack in the respawned inventory
        // keeps death data.
        for (ItemStack s : player.getInventory().items) cleanStackTag(s);
        for (ItemStack s : player.getInventory().armor) cleanStackTag(s);
        for (ItemStack s : player.getInventory().offhand) cleanStackTag(s);

        CuriosCompat.cleanCuriosInventory(player);
    }


    /**
     * Writes the owner and slot keys into a stack's custom data, adding to any data it already
     * has. Empty stacks are skipped, and the extra key is written only when it is given, which
     * happens only for curios.
     */
    private static void tagStack(ItemStack stack, ServerPlayer player, String type, int slot, String extra) {
        if (stack == null || stack.isEmpty()) return;

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString(TAG_OWNER, player.getStringUUID());
            tag.putString(TAG_TYPE, type);
            tag.putInt(TAG_SLOT, slot);
            if (extra != null) {
                tag.putString(TAG_EXTRA, extra);
            }
        });
    }

    /**
     * Removes only the five death keys and keeps any other custom data; a null, empty or data-less
     * stack is left alone.
     */
    public static void cleanStackTag(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return;

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(TAG_OWNER);
            tag.remove(TAG_TYPE);
            tag.remove(TAG_SLOT);
            tag.remove(TAG_EXTRA);
            tag.remove(TAG_FAILED_ONCE);
        });
    }

    /**
     * Reaches the Curios API only by reflection, so this class compiles and runs without that mod.
     * IS_LOADED is read once, when this class is first used, and each method returns at once when
     * it is false.
     */
    public static class CuriosCompat {
        private static final boolean IS_LOADED = ModList.get().isLoaded("curios");

        // Сохранение тегов
        public static void tagCuriosSlots(ServerPlayer player) {
            if (!IS_LOADED) return;
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                // Any failure in the reflective chain, such as a method that is not found or a
                // cast that does not hold, is swallowed; stacks tagged before the failure stay
                // tagged.
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);

                if (opt.isPresent()) {
                    Object handler = opt.get();
                    Method getCurios = handler.getClass().getMethod("getCurios");
                    // The map is keyed by the curio slot identifier string, which becomes
                    // TAG_EXTRA, while the loop index becomes TAG_SLOT.
                    Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);

                    for (Map.Entry<?, ?> entry : curiosMap.entrySet()) {
                        String identifier = (String) entry.getKey();
                        Object stacksHandler = entry.getValue();

                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object dynamicStacks = getStacks.invoke(stacksHandler);

                        Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                        int slots = (int) getSlots.invoke(dynamicStacks);

                        Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                        for (int i = 0; i < slots; i++) {
                            ItemStack curioStack = (ItemStack) getStackInSlot.invoke(dynamicStacks, i);
                            if (!curioStack.isEmpty()) {
                                tagStack(curioStack, player, "curios", i, identifier);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // Восстановление предмета в конкретный слот Куриоса
        public static boolean restoreCurio(ServerPlayer player, String identifier, int slotIndex, ItemStack stackToRestore) {
            // Returns true and sets the passed stack's count to 0 when it has placed a copy; when
            // it returns false, the stack's count is unchanged.
            if (!IS_LOADED) return false;
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);

                if (opt.isPresent()) {
                    Object handler = opt.get();
                    Method getCurios = handler.getClass().getMethod("getCurios");
                    Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);

                    Object stacksHandler = curiosMap.get(identifier);
                    if (stacksHandler != null) {
                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object dynamicStacks = getStacks.invoke(stacksHandler);

                        Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                        int slots = (int) getSlots.invoke(dynamicStacks);

                        // Если слот в заданном диапазоне, вставляем точно в него
                        if (slotIndex >= 0 && slotIndex < slots) {
                            Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                            ItemStack current = (ItemStack) getStackInSlot.invoke(dynamicStacks, slotIndex);

                            if (current.isEmpty()) {
                                Method setStackInSlot = dynamicStacks.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
                                setStackInSlot.invoke(dynamicStacks, slotIndex, stackToRestore.copy());
                                stackToRestore.setCount(0);
                                return true;
                            }
                        } else {
                            // Фоллбек, если индекс вне диапазона: ищем первый любой свободный слот
                            Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                            // When the recorded index is out of range, e.g. 3 when the identifier
                            // now has 2 slots, the first empty slot of that identifier takes the
                            // item.
                            for (int i = 0; i < slots; i++) {
                                ItemStack current = (ItemStack) getStackInSlot.invoke(dynamicStacks, i);
                                if (current.isEmpty()) {
                                    Method setStackInSlot = dynamicStacks.getClass().getMethod("setStackInSlot", int.class, ItemStack.class);
                                    setStackInSlot.invoke(dynamicStacks, i, stackToRestore.copy());
                                    stackToRestore.setCount(0);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            return false;
        }

        /**
         * Strips the death tags from every curio slot of every identifier, matching the vanilla
         * slot cleanup done on respawn.
         */
        public static void cleanCuriosInventory(ServerPlayer player) {
            if (!IS_LOADED) return;
            try {
                Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);

                if (opt.isPresent()) {
                    Object handler = opt.get();
                    Method getCurios = handler.getClass().getMethod("getCurios");
                    Map<?, ?> curiosMap = (Map<?, ?>) getCurios.invoke(handler);

                    for (Object stacksHandler : curiosMap.values()) {
                        Method getStacks = stacksHandler.getClass().getMethod("getStacks");
                        Object dynamicStacks = getStacks.invoke(stacksHandler);

                        Method getSlots = dynamicStacks.getClass().getMethod("getSlots");
                        int slots = (int) getSlots.invoke(dynamicStacks);

                        Method getStackInSlot = dynamicStacks.getClass().getMethod("getStackInSlot", int.class);
                        for (int i = 0; i < slots; i++) {
                            ItemStack s = (ItemStack) getStackInSlot.invoke(dynamicStacks, i);
                            cleanStackTag(s);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
