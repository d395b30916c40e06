package com.vt.vt.config;

import com.electronwill.nightconfig.toml.TomlFormat;
import com.vt.vt.network.SyncCommonConfigValuesPayload;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Keeps every mod's COMMON configs the same across the server and its players, as the loader does
 * for SERVER configs: each file travels as its TOML bytes.
 */
public class CommonConfigSyncHooks {
    // Applying synced values reloads the config, which must not be sent on again.
    private static boolean applying = false;

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ConfigCommon.ENABLE_CONFIG_SYNC.get() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // The world's owner plays in the server's own game and already shares its configs.
        if (player.server.isSingleplayerOwner(player.getGameProfile())) return;
        sendServerConfigs(player);
    }

    public static void onAnyModConfigReload(ModConfigEvent.Reloading event) {
        ModConfig config = event.getConfig();
        if (applying || config.getType() != ModConfig.Type.COMMON || !ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            sendToPlayersExcept(server, collectConfigs(List.of(config)), null);
        } else if (FMLEnvironment.dist.isClient()) {
            com.vt.vt.client.VTClientMod.onCommonConfigReload(config);
        }
    }

    public static Map<String, byte[]> collectConfigs(Collection<ModConfig> configs) {
        Map<String, byte[]> out = new HashMap<>();
        for (ModConfig config : configs) {
            if (config.getLoadedConfig() == null) continue;
            String toml = TomlFormat.instance().createWriter().writeToString(config.getLoadedConfig().config());
            out.put(config.getFileName(), toml.getBytes(StandardCharsets.UTF_8));
        }
        return out;
    }

    public static void applyConfigs(Map<String, byte[]> configs) {
        // Files are matched by name; files this side does not have are ignored.
        for (ModConfig config : ModConfigs.getConfigSet(ModConfig.Type.COMMON)) {
            byte[] bytes = configs.get(config.getFileName());
            if (bytes == null) continue;
            applying = true;
            try {
                ConfigTracker.acceptSyncedConfig(config, bytes);
            } finally {
                applying = false;
            }
        }
    }

    public static void sendServerConfigs(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SyncCommonConfigValuesPayload(collectConfigs(ModConfigs.getConfigSet(ModConfig.Type.COMMON))));
    }

    // The world's owner shares the server's configs; except is the sender of an upload, or null.
    public static void sendToPlayersExcept(MinecraftServer server, Map<String, byte[]> configs, ServerPlayer except) {
        SyncCommonConfigValuesPayload payload = new SyncCommonConfigValuesPayload(configs);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != except && !server.isSingleplayerOwner(player.getGameProfile())) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }
}
