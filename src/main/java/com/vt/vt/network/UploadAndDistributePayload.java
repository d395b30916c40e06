/*
 * Lets a client push its reloaded COMMON configs to the server. From a host or OP, the server
 * applies them and forwards them to the other players. From anyone else, it answers with its own
 * values to undo the change.
 */
package com.vt.vt.network;

import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.config.ConfigCommon;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: a client's reloaded COMMON configs, to be applied and passed on to the others.
 */
public record UploadAndDistributePayload(Map<String, byte[]> configs) implements CustomPacketPayload {
    public static final Type<UploadAndDistributePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "upload_and_distribute"));
    public static final StreamCodec<ByteBuf, UploadAndDistributePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.BYTE_ARRAY), UploadAndDistributePayload::configs,
            UploadAndDistributePayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(UploadAndDistributePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Ignored entirely when the server's sync switch is off, so neither the server nor the
            // other players change.
            if (!ConfigCommon.ENABLE_CONFIG_SYNC.get() || !(context.player() instanceof ServerPlayer player)) return;
            // Permission is judged on the server, from the player's own command source, not from
            // what the client believed when it sent.
            if (ConfigCommon.PermissionLevel.HOST_AND_OP.hasPermission(player.createCommandSourceStack())) {
                CommonConfigSyncHooks.applyConfigs(payload.configs());
                // The sender already holds these values and is left out; the flag set in
                // applyConfigs keeps the server's own reload from forwarding them a second time.
                CommonConfigSyncHooks.sendToPlayersExcept(player.server, payload.configs(), player);
            } else {
                // A refused upload is undone on the sender with the server's values.
                CommonConfigSyncHooks.sendServerConfigs(player);
            }
        });
    }
}
