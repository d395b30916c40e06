/*
 * Tests the rollback menu on backup 1, made once in sweep: the host and bob die with items, two
 * stacks are dropped on the ground, and 201 ticks run under a 10-second cleaner interval, one tick
 * past 200. file() reads the backup on the server; the client helpers click the
 * TrashRollbackScreen at pixel positions and settle after each. Tests share the backup, so checks
 * compare against file() or look for parts of it.
 */
package com.vt.vt;

import static com.vt.vt.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.vt.vt.cleaner.*;
import com.vt.vt.client.TrashRollbackScreen;
import com.vt.vt.network.TrashNetwork;

import java.util.List;
import java.util.stream.*;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.*;

/** The rollback menu on a backup made by a real sweep of ground items and death drops. */
class RollbackMenuTest {
    static ServerPlayer bob;

    @BeforeAll
    static void sweep() throws Exception {
        start("[cleaner]", "intervalSeconds = 10");
        bob = join("Bob");
        die(player, 50, new ItemStack(Items.DIAMOND, 5), new ItemStack(Items.DIAMOND_SWORD));
        die(bob, -50, new ItemStack(Items.DIRT, 3));
        drop(new ItemStack(Items.COBBLESTONE, 20), 20, 64, 20);
        drop(new ItemStack(Items.BREAD, 4), 20, 64, 20);
        server.runTicks(201);
    }

    static void die(ServerPlayer p, double at, ItemStack... stacks) {
        onServer(() -> {
            for (int i = 0; i < stacks.length; i++) p.getInventory().setItem(i, stacks[i]);
            p.teleportTo(at, 64, at);
            p.kill();
            server.getPlayerList().respawn(p, false);
        });
    }

    /**
     * Sorted, comma-joined texts of the non-empty stacks, so equal contents compare equal in any
     * order; e.g. 20 cobblestone, 3 dirt and 4 bread give 20 minecraft:cobblestone,3
     * minecraft:dirt,4 minecraft:bread.
     */
    static String names(List<ItemStack> l) {
        return l.stream().filter(s -> !s.isEmpty()).map(ItemStack::toString).sorted().collect(Collectors.joining(","));
    }

    static String file() {
        return onServer(() -> {
            CleanupManager.cleanup();
            SharedTrashInventory inv = CleanupManager.getOrCreateSharedInventory(server, 1);
            return names(IntStream.range(0, inv.getContainerSize()).mapToObj(inv::getItem).toList());
        });
    }

    static TrashRollbackScreen open() {
        run(player, "/vt rollback 1");
        return assertInstanceOf(TrashRollbackScreen.class, client.screen);
    }

    /**
     * Throws ClassCastException unless the client's open menu is a TrashRollbackMenu.
     */
    static List<ItemStack> view() { return ((TrashRollbackMenu) client.player.containerMenu).clientTrashItems; }

    /**
     * Throws NoSuchElementException when no stack of that item is shown.
     */
    static int index(Item item) { return IntStream.range(0, view().size()).filter(j -> view().get(j).getItem() == item).findFirst().getAsInt(); }

    static void click(TrashRollbackScreen s, Item item) {
        int i = index(item);
        // The 176 by 222 panel is centred, with slots from (8, 18) inside it, 18 pixels apart in
        // rows of 9; e.g. on a 427 by 240 screen, i = 10 clicks x = 125 + 8 + 18 = 151, y = 9 + 18
        // + 18 = 45.
        onClient(() -> s.mouseClicked((s.width - 176) / 2 + 8 + i % 9 * 18, (s.height - 222) / 2 + 18 + i / 9 * 18, 0));
        settle();
    }

    @Test
    void aClickTakesIntoTheCursorAndAShiftClickIntoTheInventory() {
        String f = file();
        TrashRollbackScreen s = open();
        assertEquals(f, names(view()));
        assertTrue(f.contains("20 minecraft:cobblestone,3 minecraft:dirt,4 minecraft:bread"), f);
        click(s, Items.COBBLESTONE);
        assertEquals("20 minecraft:cobblestone", onServer(() -> player.containerMenu.getCarried().toString()));
        assertFalse(names(view()).contains("cobblestone"));
        // Shift is held only for this click, so later clicks stay plain.
        Screen.shiftDown = true;
        click(s, Items.BREAD);
        Screen.shiftDown = false;
        assertEquals("4 minecraft:bread", onServer(() -> names(player.getInventory().items)));
        assertEquals(f.replace("20 minecraft:cobblestone,", "").replace(",4 minecraft:bread", ""), file());
    }

    /**
     * The button at (111, 5) in the panel is expected to drop just the host's diamonds and sword,
     * 0.1 above his feet, leaving bob's dirt in the backup.
     */
    @Test
    void theButtonDropsOnlyTheStacksThatDiedWithThePlayerAtItsFeet() {
        TrashRollbackScreen s = open();
        onClient(() -> s.mouseClicked((s.width - 176) / 2 + 111, (s.height - 222) / 2 + 5, 0));
        settle();
        List<ItemEntity> dropped = items();
        assertEquals("1 minecraft:diamond_sword,5 minecraft:diamond", names(dropped.stream().map(ItemEntity::getItem).toList()));
        assertTrue(dropped.stream().allMatch(e -> e.getX() == player.getX() && e.getY() == player.getY() + 0.1 && e.getZ() == player.getZ()));
        assertEquals("Dropped 2 of your own stacks at your feet", player.shown.get(player.shown.size() - 1));
        String f = file();
        assertFalse(f.contains("diamond"), f);
        assertTrue(f.contains("3 minecraft:dirt"), f);
    }

    @Test
    void refusedPlayersClosedMenusAndMissingBackupsChangeNothing() {
        assertEquals("Unknown or incomplete command", run(bob, "/vt rollback 1"));
        assertSame(bob.inventoryMenu, bob.containerMenu);
        assertEquals("There is no cleanup backup #2", run(player, "/vt rollback 2"));
        String f = file();
        open();
        int i = index(Items.DIRT);
        // Closes the menu on both sides directly, so the take request for the dirt arrives with no
        // rollback menu open.
        onClient(() -> client.setScreen(null));
        onServer(() -> player.containerMenu = player.inventoryMenu);
        onClient(() -> PacketDistributor.sendToServer(new TrashNetwork.RequestTakeTrashPayload(1, i, false)));
        settle();
        assertEquals(f, file());
        assertTrue(onServer(() -> player.containerMenu.getCarried().isEmpty()));
    }
}
