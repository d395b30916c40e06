/*
 * Counts server ticks down to a periodic sweep that records dropped item entities from every level
 * in a backup through CleanupManager, then removes them and tells all players how many went. init
 * must run before ticks are handled, because onServerTick ignores any server other than the one it
 * bound. cleanup unbinds the server and clears CleanupManager too.
 */
package com.vt.vt.cleaner;

import com.vt.vt.config.ConfigCommon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class TrashCleanerService {
    /**
     * Bound by init and compared against in onServerTick, so ticks before init or after cleanup do
     * nothing.
     */
    private static MinecraftServer server;
    private static int ticksLeft;

    public static void init(MinecraftServer srv) {
        server = srv;
        // There are 20 ticks per second, so an interval of 10 seconds gives 200 ticks.
        ticksLeft = ConfigCommon.CLEANER_INTERVAL_SECONDS.get() * 20;
    }

    public static void onServerTick(MinecraftServer srv) {
        // A disabled cleaner pauses the countdown rather than resetting it.
        if (srv != server || !ConfigCommon.CLEANER_ENABLED.get()) return;

        if (--ticksLeft <= 0) {
            sweep();
            // Read again, so a changed interval applies from the next countdown.
            ticksLeft = ConfigCommon.CLEANER_INTERVAL_SECONDS.get() * 20;
        } else if (ticksLeft % 20 == 0 && ConfigCommon.CLEANER_COUNTDOWN_SECONDS.get().contains(ticksLeft / 20)) {
            // Reached only on whole seconds listed in the countdown: with 200 ticks and a
            // countdown of [3, 1], messages go out when 60 and then 20 ticks remain.
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("vt.cleaner.message.countdown", ticksLeft / 20), false);
        }
    }

    public static void cleanup() {
        server = null;
        ticksLeft = 0;
        CleanupManager.cleanup();
    }

    private static void sweep() {
        List<? extends String> keptIds = ConfigCommon.NEVER_DESPAWN_ITEM_IDS.get();
        boolean cleanUnpickupable = ConfigCommon.CLEAN_UNPICKUPABLE_ITEMS.get();
        boolean cleanInfinite = ConfigCommon.CLEAN_INFINITE_LIFETIME_ITEMS.get();

        List<ItemEntity> items = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof ItemEntity item)) continue;
                ItemStack stack = item.getItem();
                if (keptIds.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())) continue;
                if (item.hasPickUpDelay() && !cleanUnpickupable) continue;
                // Short.MIN_VALUE is the age the game gives items that never despawn.
                if (item.getAge() == Short.MIN_VALUE && !cleanInfinite) continue;
                items.add(item);
            }
        }

        // The snapshot and the removal cover exactly the same list, and the snapshot is taken
        // while the entities are still in the world.
        CleanupManager.saveSnapshot(server, items);
        items.forEach(Entity::discard);
        // The count is of entities, not items: three stacks of 40, 40 and 10 report 3.
        server.getPlayerList().broadcastSystemMessage(
                Component.translatable("vt.cleaner.message.cleared", items.size()), false);
    }
}
