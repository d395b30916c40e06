/*
 * Starts the server and joins remote player games, each in a class loader of its own, then saves
 * COMMON configs of vt and the second test mod. It checks that joiners get the server's values, an
 * OP's save spreads, a non-OP's save is undone, and a switch that is off on either side stops the
 * exchange.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Supplier;

import net.minecraft.client.main.Main;
import net.minecraft.server.players.PlayerList;

import org.junit.jupiter.api.*;

/** COMMON config sync between the server and remote clients (games of their own); a save is a player's reload. */
class ConfigSyncTest {
    /**
     * The server runs in the test's own class loader; each joined game has another, so its classes
     * are reached by reflection.
     */
    static final ClassLoader SERVER = ConfigSyncTest.class.getClassLoader();
    static final String VT = "com.vt.vt.config.ConfigCommon", OTHER = "com.vt.othermod.OtherMod", I = "CLEANER_INTERVAL_SECONDS", S = "ENABLE_CONFIG_SYNC", V = "VALUE";
    static final List<Object> loops = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        loops.addAll(List.of(TestGame.server, TestGame.client));
    }

    static ClassLoader join(String name, boolean op) throws Exception {
        // Ops the offline-mode profile, whose UUID comes from the name, before the game joins.
        if (op) TestGame.server.getPlayerList().op(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        ClassLoader g = Main.joinRemote(TestGame.server, name, Files.createTempDirectory(name));
        loops.add(loop(g));
        settle();
        return g;
    }

    static Object loop(ClassLoader g) throws Exception {
        return g == SERVER ? TestGame.server : g.loadClass("net.minecraft.client.Minecraft").getMethod("getInstance").invoke(null);
    }

    static void on(Object loop, Runnable r) throws Exception {
        Supplier<?> task = () -> { r.run(); return null; };
        ((CompletableFuture<?>) loop.getClass().getMethod("submit", Supplier.class).invoke(loop, task)).get(9, TimeUnit.SECONDS);
    }

    static void settle() throws Exception {
        // Four rounds of empty tasks through every game give a packet relayed from client to
        // server, and on to other clients, time to be handled.
        for (int i = 0; i < 4; i++) for (Object loop : loops) on(loop, () -> { });
    }

    static Object get(ClassLoader g, String cls, String field) throws Exception { return ((Supplier<?>) g.loadClass(cls).getField(field).get(null)).get(); }

    /**
     * Sets and saves the value, which counts as that game's reload, then sets the unsaved values,
     * which show afterwards whether sync overwrote that game's own value.
     */
    static void reload(ClassLoader g, String cls, String field, Object value, Object... unsaved) throws Exception {
        Object c = g.loadClass(cls).getField(field).get(null);
        on(loop(g), () -> {
            try {
                c.getClass().getMethod("set", Object.class).invoke(c, value);
                c.getClass().getMethod("save").invoke(c);
                for (Object v : unsaved) c.getClass().getMethod("set", Object.class).invoke(c, v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void valuesReachJoinersAndOnlyAnOpsReloadSpreads() throws Exception {
        reload(SERVER, VT, I, 77);
        reload(SERVER, OTHER, V, 5);
        ClassLoader alice = join("Alice", true), bob = join("Bob", false), dan = join("Dan", true);
        assertEquals(List.of(77, 5, 77, 5), List.of(get(alice, VT, I), get(alice, OTHER, V), get(bob, VT, I), get(bob, OTHER, V)));
        reload(alice, VT, I, 99, 98);
        reload(alice, OTHER, V, 6);
        settle();
        // The server and Bob take Alice's saved 99 and 6; Alice keeps her unsaved 98, since her
        // upload is not sent back to her.
        assertEquals(List.of(99, 6, 99, 6, 98), List.of(get(SERVER, VT, I), get(SERVER, OTHER, V), get(bob, VT, I), get(bob, OTHER, V), get(alice, VT, I)));
        PlayerList players = TestGame.server.getPlayerList();
        players.deop(players.getPlayerByName("Dan").getGameProfile());
        reload(bob, VT, I, 11);
        reload(dan, VT, I, 12);
        settle();
        // Bob and the deopped Dan get 99 back in place of their own saves, and no one else
        // changes.
        assertEquals(List.of(99, 98, 99, 99), List.of(get(SERVER, VT, I), get(alice, VT, I), get(bob, VT, I), get(dan, VT, I)));
        reload(SERVER, VT, I, 50, 51);
        settle();
        // The server keeps its unsaved 51 while players get the saved 50.
        assertEquals(List.of(51, 50, 50), List.of(get(SERVER, VT, I), get(alice, VT, I), get(bob, VT, I)));
    }

    @Test
    void withTheSwitchOffNothingIsSent() throws Exception {
        reload(SERVER, VT, S, false);
        reload(SERVER, VT, I, 120);
        ClassLoader carol = join("Carol", true), eve = join("Eve", false);
        // With the server's switch off, joiners are sent nothing and keep their own 300.
        assertEquals(List.of(300, 300), List.of(get(carol, VT, I), get(eve, VT, I)));
        reload(carol, VT, I, 130);
        reload(eve, VT, I, 131);
        settle();
        // The server ignores Carol's upload, and Eve's request gets no answer, so Eve keeps 131.
        assertEquals(List.of(120, 131), List.of(get(SERVER, VT, I), get(eve, VT, I)));
        reload(carol, VT, S, false);
        reload(SERVER, VT, S, true);
        settle();
        reload(carol, VT, I, 140);
        settle();
        // The server's values, sent when its switch came back on, are refused by Carol, whose
        // switch stays off, and her 140 is not sent.
        assertEquals(List.of(120, 140, false), List.of(get(SERVER, VT, I), get(carol, VT, I), get(carol, VT, S)));
    }
}
