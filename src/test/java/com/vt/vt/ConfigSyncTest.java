package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** COMMON config sync between the server and remote clients, each a game with its own config. */
class ConfigSyncTest {
    static final ClassLoader SERVER = ConfigSyncTest.class.getClassLoader();
    static final String VT = "com.vt.vt.config.ConfigCommon", OTHER = "com.vt.othermod.OtherMod", I = "CLEANER_INTERVAL_SECONDS", S = "ENABLE_CONFIG_SYNC", V = "VALUE";
    static final List<ClassLoader> games = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception { TestGame.start(); }

    static ClassLoader join(String name, boolean op) throws Exception {
        if (op) TestGame.server.getPlayerList().op(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        ClassLoader g = Main.joinRemote(TestGame.server, name, Files.createTempDirectory(name));
        games.add(g);
        settle();
        return g;
    }

    static void on(ClassLoader g, Runnable r) throws Exception {
        Object loop = g == SERVER ? TestGame.server : g.loadClass("net.minecraft.client.Minecraft").getMethod("getInstance").invoke(null);
        loop.getClass().getMethod("executeBlocking", Runnable.class).invoke(loop, r);
    }

    static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            TestGame.settle();
            for (ClassLoader g : games) on(g, () -> { });
        }
    }

    static Object get(ClassLoader g, String cls, String field) throws Exception { return ((Supplier<?>) g.loadClass(cls).getField(field).get(null)).get(); }

    /** In the game's own thread: sets and saves (reloads) the first value, then sets the others unsaved. */
    static void set(ClassLoader g, String cls, String field, Object... values) throws Exception {
        Object c = g.loadClass(cls).getField(field).get(null);
        on(g, () -> {
            try {
                for (int i = 0; i < values.length; i++) {
                    c.getClass().getMethod("set", Object.class).invoke(c, values[i]);
                    if (i == 0) c.getClass().getMethod("save").invoke(c);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void valuesReachJoinersAndOnlyAnOpsReloadSpreadsWithoutEcho() throws Exception {
        set(SERVER, VT, I, 77);
        set(SERVER, OTHER, V, 5);
        ClassLoader alice = join("Alice", true), bob = join("Bob", false);
        assertEquals(List.of(77, 5, 77, 5), List.of(get(alice, VT, I), get(alice, OTHER, V), get(bob, VT, I), get(bob, OTHER, V)));
        set(alice, VT, I, 99, 98);
        set(alice, OTHER, V, 6);
        settle();
        assertEquals(List.of(99, 6, 99, 6, 98), List.of(get(SERVER, VT, I), get(SERVER, OTHER, V), get(bob, VT, I), get(bob, OTHER, V), get(alice, VT, I)));
        set(bob, VT, I, 11);
        settle();
        assertEquals(List.of(99, 99), List.of(get(SERVER, VT, I), get(bob, VT, I)));
        set(SERVER, VT, I, 50, 51);
        settle();
        assertEquals(List.of(51, 50, 50), List.of(get(SERVER, VT, I), get(alice, VT, I), get(bob, VT, I)));
    }

    @Test
    void withTheSwitchOffNothingIsSent() throws Exception {
        set(SERVER, VT, S, false);
        set(SERVER, VT, I, 120);
        ClassLoader carol = join("Carol", true);
        assertEquals(300, get(carol, VT, I));
        set(carol, VT, I, 130);
        settle();
        assertEquals(120, get(SERVER, VT, I));
        set(carol, VT, S, false);
        set(SERVER, VT, S, true);
        settle();
        set(carol, VT, I, 140);
        settle();
        assertEquals(List.of(120, 140, false), List.of(get(SERVER, VT, I), get(carol, VT, I), get(carol, VT, S)));
    }
}
