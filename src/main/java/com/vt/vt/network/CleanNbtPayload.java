/*
 * Declares an empty client-server message: the unit codec writes no bytes and every decode yields
 * the same prebuilt instance, so the packet carries only its vt:clean_nbt type id.
 */
package com.vt.vt.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CleanNbtPayload() implements CustomPacketPayload {
    public static final Type<CleanNbtPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("vt", "clean_nbt"));
    public static final StreamCodec<ByteBuf, CleanNbtPayload> STREAM_CODEC = StreamCodec.unit(new CleanNbtPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
