/*
 * Tests death drops on the test host: a player dies with chosen slots filled, the drops are
 * checked for position and owner tag, then a player is moved onto them and the slots are read
 * back. Helpers share TestGame's server and host player plus bob, joined once in begin. Each test
 * first empties the ground and every player's slots 0 to 40, through die or clear.
 */
package com.vt.vt;

import static com.vt.vt.TestGame.*;
import static net.minecraft.core.component.DataComponents.CUSTOM_DATA;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.config.ConfigCommon;

import java.util.List;
import java.util.stream.*;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.*;

/** Death drops kept in one pile and put back in their slots, and the key that strips their tags. */
class DeathDropTest {
    /**
     * Custom-data key under which each drop is expected to hold the dead player's UUID.
     */
    static final String OWNER = "VT_DeathOwner";
    static ServerPlayer bob;

    @BeforeAll
    static void begin() throws Exception {
        start();
        bob = join("Bob");
    }

    static Inventory inv() { return player.getInventory(); }

    /**
     * Throws NullPointerException when the stack has no custom data, so use it only on tagged
     * stacks.
     */
    static CompoundTag tag(ItemEntity e) { return e.getItem().get(CUSTOM_DATA).copyTag(); }

    static ItemStack tagged(ItemStack s, CompoundTag t) {
        s.set(CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    /**
     * Slots 0 to 40 cover main inventory 0 to 35, armour 36 to 39 and offhand 40, the indices the
     * slot strings below use.
     */
    static void clear() {
        onServer(() -> {
            items().forEach(Entity::discard);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) for (int i = 0; i < 41; i++) p.getInventory().setItem(i, ItemStack.EMPTY);
        });
    }

    static List<ItemEntity> die(double at, Runnable fill) {
        clear();
        onServer(() -> {
            fill.run();
            player.teleportTo(at, 64, at);
            player.kill();
        });
        return items();
    }

    /**
     * Always respawns the host, who died in die, then moves p onto the spot for one tick.
     */
    static void touch(ServerPlayer p, double at) {
        onServer(() -> {
            server.getPlayerList().respawn(player, false);
            p.teleportTo(at, 64, at);
        });
        server.runTicks(1);
    }

    /**
     * Each non-empty slot as index:stack, with * when custom data remains; e.g. untagged 10
     * diamonds in slot 3 read 3:10 minecraft:diamond.
     */
    static String slots(ServerPlayer p) {
        return onServer(() -> IntStream.range(0, 41).filter(i -> !p.getInventory().getItem(i).isEmpty())
                .mapToObj(i -> i + ":" + p.getInventory().getItem(i) + (p.getInventory().getItem(i).has(CUSTOM_DATA) ? "*" : ""))
                .collect(Collectors.joining(",")));
    }

    @Test
    void dropsLieTaggedAtTheDeathSpotAndGoBackToTheirSlots() {
        List<ItemEntity> drops = die(30, () -> {
            inv().setItem(3, new ItemStack(Items.DIAMOND, 10));
            inv().setItem(20, new ItemStack(Items.BREAD, 5));
            player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.DIAMOND_HELMET));
            player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        });
        assertEquals(4, drops.size());
        for (ItemEntity e : drops) {
            // Exact match: drops are expected 0.1 above the death spot with no scatter, so y is
            // 64.1.
            assertEquals(List.of(30.0, 64 + 0.1, 30.0), List.of(e.getX(), e.getY(), e.getZ()));
            assertEquals(player.getStringUUID(), tag(e).getString(OWNER));
        }
        touch(player, 30);
        assertEquals(List.of(), items());
        assertEquals("3:10 minecraft:diamond,20:5 minecraft:bread,39:1 minecraft:diamond_helmet,40:1 minecraft:shield", slots(player));
    }

    @Test
    void anotherPlayerIsRefusedOnceAndATakenSlotMarksTheStackOnce() {
        // Bob gets nothing on his first touch, yet the drop loses its custom data, and he holds it
        // 40 ticks later.
        die(40, () -> inv().setItem(0, new ItemStack(Items.DIAMOND, 2)));
        touch(bob, 40);
        assertEquals("", slots(bob));
        assertFalse(items().get(0).getItem().has(CUSTOM_DATA));
        server.runTicks(40);
        assertEquals("0:2 minecraft:diamond", slots(bob));

        die(50, () -> inv().setItem(0, new ItemStack(Items.DIAMOND, 2)));
        // The owner's old slot is taken, so the drop is expected to gain VT_FailedOnce, then lose
        // its tag a tick later and stay on the ground.
        onServer(() -> inv().setItem(0, new ItemStack(Items.COBBLESTONE)));
        touch(player, 50);
        assertTrue(tag(items().get(0)).getBoolean("VT_FailedOnce"));
        assertEquals(player.getStringUUID(), tag(items().get(0)).getString(OWNER));
        server.runTicks(1);
        assertFalse(items().get(0).getItem().has(CUSTOM_DATA));
        assertEquals("0:1 minecraft:cobblestone", slots(player));
    }

    @Test
    void nothingIsTaggedWithKeepInventoryOrWithTheOptionOff() {
        GameRules.BooleanValue keep = server.overworld().getGameRules().getRule(GameRules.RULE_KEEPINVENTORY);
        // keepInventory and, below, the scatter option are each put back before any assertion, so
        // a failure cannot leave them changed for later tests.
        keep.set(true, server);
        List<ItemEntity> drops = die(60, () -> inv().setItem(0, new ItemStack(Items.DIAMOND)));
        keep.set(false, server);
        assertEquals(List.of(), drops);
        assertEquals("0:1 minecraft:diamond", slots(player));
        ConfigCommon.PREVENT_DEATH_DROP_SCATTER.set(false);
        drops = die(60, () -> inv().setItem(0, new ItemStack(Items.DIAMOND)));
        ConfigCommon.PREVENT_DEATH_DROP_SCATTER.set(true);
        assertFalse(drops.get(0).getItem().has(CUSTOM_DATA));
        touch(player, 0);
    }

    /**
     * Two stacks carry the death tag, slot 5 holds the same item untagged and the bread an
     * unrelated tag; K should strip two tags, merge 10 and 20 diamonds into 30 and keep the
     * bread's *.
     */
    @Test
    void theKeyStripsTheTagsMergesTheStacksAndTellsTheCount() {
        CompoundTag t = new CompoundTag(), other = new CompoundTag();
        t.putString(OWNER, player.getStringUUID());
        t.putInt("VT_SlotIndex", 3);
        other.putString("Note", "kept");
        clear();
        onServer(() -> {
            inv().setItem(0, tagged(new ItemStack(Items.DIAMOND, 10), t));
            inv().setItem(5, new ItemStack(Items.DIAMOND, 20));
            inv().setItem(8, tagged(new ItemStack(Items.BREAD, 3), other));
            player.setItemSlot(EquipmentSlot.HEAD, tagged(new ItemStack(Items.DIAMOND_HELMET), t));
        });
        KeyMapping.click(InputConstants.KEY_K);
        client.runTicks(1);
        settle();
        assertEquals("0:30 minecraft:diamond,8:3 minecraft:bread*,39:1 minecraft:diamond_helmet", slots(player));
        assertEquals("Removed death tags from 2 items", player.shown.get(player.shown.size() - 1));
    }
}
