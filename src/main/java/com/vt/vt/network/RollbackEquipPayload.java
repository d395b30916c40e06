/*
 * Declares a message that carries a container id and a backup index, registered under the
 * vt:rollback_equip type id.
 */
package com.vt.vt.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RollbackEquipPayload(int containerId, int backupIndex) implements CustomPacketPayload {
    public static final Type<RollbackEquipPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "rollback_equip"));
    /**
     * Both fields are written as variable-length ints in this order, containerId then backupIndex,
     * and are decoded back through the record constructor.
     */
    public static final StreamCodec<ByteBuf, RollbackEquipPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RollbackEquipPayload::containerId,
            ByteBufCodecs.VAR_INT, RollbackEquipPayload::backupIndex,
            RollbackEquipPayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
