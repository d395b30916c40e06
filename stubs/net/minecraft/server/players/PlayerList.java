// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.*;
import java.util.concurrent.*;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Ops are keyed by name alone; Minecraft keys its op list by profile id.
     */
    public void op(GameProfile profile) { ops.add(profile.getName()); }

    public void deop(GameProfile profile) { ops.remove(profile.getName()); }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.getName()); }

    public int getViewDistance() { return 10; }

    public int getSimulationDistance() { return 10; }

    public ServerPlayer placeNewPlayer(GameProfile profile, Connection connection) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, connection);
        players.add(player);
        server.overworld().addFreshEntity(player);
        player.respawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Reuses the same player and ignores keepAllPlayerData; Minecraft replaces it with a new
     * ServerPlayer.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        player.respawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        players.forEach(p -> p.sendSystemMessage(message));
    }
}
