/*
 * Carries COMMON config files from the server to a client, which overwrites its matching configs
 * with them when its own sync switch is on.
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
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server to client: COMMON config files by file name, each as its TOML bytes.
 */
public record SyncCommonConfigValuesPayload(Map<String, byte[]> configs) implements CustomPacketPayload {
    public static final Type<SyncCommonConfigValuesPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_common_config_values"));
    /**
     * Encoded as a map of UTF-8 file names to byte arrays, decoded into a HashMap.
     */
    public static final StreamCodec<ByteBuf, SyncCommonConfigValuesPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.BYTE_ARRAY), SyncCommonConfigValuesPayload::configs,
            SyncCommonConfigValuesPayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncCommonConfigValuesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The receiver's own switch decides, so a client that turned sync off keeps its values
            // even while the server keeps sending.
            if (ConfigCommon.ENABLE_CONFIG_SYNC.get()) {
                // Applied on the main thread under the applying flag, so the reload this causes is
                // not sent on again.
                CommonConfigSyncHooks.applyConfigs(payload.configs());
            }
        });
    }
}
