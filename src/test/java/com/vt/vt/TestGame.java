package com.vt.vt;

import com.mojang.authlib.GameProfile;

import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Starts the host with the mod as the README's start does, once per test JVM (each test class
 * gets its own), with the local player who owns the world.
 */
public final class TestGame {
    public static Path dir;
    public static MinecraftServer server;
    public static Minecraft client;
    public static ServerPlayer player;

    /** Lines of config/vt-common.toml written before the start, e.g. "[cleaner]", "intervalSeconds = 10". */
    public static void start(String... commonConfig) throws Exception { startWith("vt-common.toml", String.join("\n", commonConfig)); }

    public static void startWith(String configFile, String content) throws Exception {
        dir = Files.createTempDirectory("vt-game");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(configFile), content);
        server = Main.start(dir, false);
        client = Minecraft.getInstance();
        player = server.getPlayerList().getPlayerByName(Main.PLAYER_NAME);
    }

    /** Runs what each side has queued, a few rounds, so payloads reach their handlers and answers come back. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            server.executeBlocking(() -> { });
            client.executeBlocking(() -> { });
        }
    }

    /** Runs a chat command as that player and returns the last text the player was shown. */
    public static String run(ServerPlayer p, String command) {
        onServer(() -> server.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command));
        settle();
        return p.shown.get(p.shown.size() - 1);
    }

    public static <T> T onServer(Supplier<T> task) { return server.submit(task).join(); }

    public static void onServer(Runnable task) { server.executeBlocking(task); }

    public static void onClient(Runnable task) { client.executeBlocking(task); }

    /** A second player on the server, with no client of its own. */
    public static ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        return onServer(() -> server.getPlayerList().placeNewPlayer(profile, new Connection((id, bytes) -> { }, null)));
    }

    public static ItemEntity drop(ItemStack stack, double x, double y, double z) {
        return onServer(() -> {
            ItemEntity item = new ItemEntity(server.overworld(), x, y, z, stack);
            server.overworld().addFreshEntity(item);
            return item;
        });
    }

    public static List<ItemEntity> items() {
        return onServer(() -> {
            List<ItemEntity> items = new ArrayList<>();
            for (Entity e : server.overworld().getAllEntities()) if (e instanceof ItemEntity item) items.add(item);
            return items;
        });
    }
}
