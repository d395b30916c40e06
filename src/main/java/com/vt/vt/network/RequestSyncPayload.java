/*
 * Carries no data: receiving it makes the server reply to the sender with all its COMMON config
 * values, if the server's sync switch is on.
 */
package com.vt.vt.network;

import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.config.ConfigCommon;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client to server: asks for the server's COMMON config values.
 */
public record RequestSyncPayload() implements CustomPacketPayload {
    public static final Type<RequestSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_sync"));
    /**
     * A unit codec writes no bytes and decodes to this one instance.
     */
    public static final StreamCodec<ByteBuf, RequestSyncPayload> STREAM_CODEC = StreamCodec.unit(new RequestSyncPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RequestSyncPayload payload, IPayloadContext context) {
        // Runs on the server's main thread and reads the switch there, so with it off the request
        // gets no answer and the client keeps its own values.
        context.enqueueWork(() -> {
            if (ConfigCommon.ENABLE_CONFIG_SYNC.get() && context.player() instanceof ServerPlayer player) {
                CommonConfigSyncHooks.sendServerConfigs(player);
            }
        });
    }
}
