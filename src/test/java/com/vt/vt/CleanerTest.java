/*
 * Runs the cleaner with a 10-second interval, a countdown at 3 and 1 seconds, two backup files
 * kept, diamonds never swept and infinite-lifetime items spared. It checks timing, messages,
 * exclusions, the disabled switch, backup contents and backup pruning.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.*;

import com.vt.vt.cleaner.CleanupManager;
import com.vt.vt.config.ConfigCommon;

import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;

import org.junit.jupiter.api.*;

/** sweep() runs ticks up to the next sweep and returns what the player was shown, each after its tick number. */
class CleanerTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start("[cleaner]", "intervalSeconds = 10", "countdownSeconds = [3, 1]", "maxBackupFiles = 2",
                "cleanInfiniteLifetimeItems = false", "neverDespawnItemIds = [\"minecraft:diamond\"]");
    }

    static ItemEntity drop(Item item, int count) { return TestGame.drop(new ItemStack(item, count), 50, 64, 50); }

    /**
     * Stops after the first message containing Cleared, or after 400 ticks (two full intervals) if
     * none comes.
     */
    static List<String> sweep() {
        List<String> s = TestGame.player.shown, r = new ArrayList<>();
        int n = s.size();
        for (int t = 1; t <= 400 && (r.isEmpty() || !r.get(r.size() - 1).contains("Cleared")); t++) {
            TestGame.server.runTicks(1);
            while (n < s.size()) r.add(t + " " + s.get(n++));
        }
        return r;
    }

    @Test
    void groundItemsAreSweptOnTimeIntoAMergedBackup() {
        // Finishes any countdown already running, so the next one starts at the full 200 ticks.
        sweep();
        List<ItemEntity> items = Stream.of(40, 40, 10).map(c -> drop(Items.COBBLESTONE, c)).toList();
        // Over 200 ticks, 3 seconds remain at tick 140 and 1 second at tick 180; three entities
        // are counted, though they hold 90 items.
        assertEquals(List.of("140 Ground items will be cleared in 3 seconds", "180 Ground items will be cleared in 1 seconds",
                "200 Cleared 3 ground items"), sweep());
        assertTrue(items.stream().allMatch(Entity::isRemoved));
        Container c = TestGame.onServer(() -> CleanupManager.getOrCreateSharedInventory(TestGame.server, 1));
        // The 90 cobblestone come back merged into full stacks of 64 and 26; any other item would
        // show as -1.
        assertEquals(List.of(64, 26), IntStream.range(0, c.getContainerSize()).mapToObj(c::getItem)
                .map(i -> i.getItem() == Items.COBBLESTONE ? i.getCount() : -1).toList());
    }

    @Test
    void keptItemsStayUnlessConfiguredToGo() {
        // One entity for each exclusion: the diamond by its id, the dirt by its pickup delay, the
        // bread by its unlimited lifetime.
        ItemEntity id = drop(Items.DIAMOND, 1), delay = drop(Items.DIRT, 1), age = drop(Items.BREAD, 1);
        TestGame.onServer(() -> {
            delay.setPickUpDelay(Short.MAX_VALUE);
            age.setUnlimitedLifetime();
        });
        sweep();
        assertFalse(id.isRemoved() || delay.isRemoved() || age.isRemoved());
        ConfigCommon.CLEAN_UNPICKUPABLE_ITEMS.set(true);
        ConfigCommon.CLEAN_INFINITE_LIFETIME_ITEMS.set(true);
        sweep();
        // Once the switches allow it, the delayed and unlimited items go, but the diamond stays
        // because of its id.
        assertEquals(List.of(false, true, true), Stream.of(id, delay, age).map(Entity::isRemoved).toList());
    }

    @Test
    void aDisabledCleanerSweepsNothing() {
        ConfigCommon.CLEANER_ENABLED.set(false);
        ItemEntity e = drop(Items.DIRT, 1);
        int n = TestGame.player.shown.size();
        // Two full intervals pass with no countdown message and no sweep.
        TestGame.server.runTicks(400);
        ConfigCommon.CLEANER_ENABLED.set(true);
        assertFalse(e.isRemoved());
        assertEquals(n, TestGame.player.shown.size());
        // Once re-enabled, the paused countdown goes on and a sweep follows.
        sweep();
        assertTrue(e.isRemoved());
    }

    @Test
    void onlyTheNewestBackupsAreKept() throws Exception {
        Path d = TestGame.dir.resolve("saves/world/vt_cleaner_backups");
        List<String> newest = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1100);
            drop(Items.DIRT, 1);
            sweep();
            List<String> names = names(d);
            // Relies on sorted names putting the newest backup last.
            newest.add(names.get(names.size() - 1));
        }
        // With maxBackupFiles = 2, only the two latest of the three backups remain.
        assertEquals(newest.subList(1, 3), names(d));
    }

    static List<String> names(Path d) throws Exception {
        try (Stream<Path> s = Files.list(d)) {
            return s.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }
}
