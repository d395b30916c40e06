// Stand-in for Minecraft's ByteBufCodecs: codecs for plain values and maps.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> FriendlyByteBuf.writeVarInt(buf, v), buf -> FriendlyByteBuf.readVarInt(buf));
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> FriendlyByteBuf.writeUtf(buf, s), buf -> FriendlyByteBuf.readUtf(buf));
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buf, b) -> FriendlyByteBuf.writeByteArray(buf, b), buf -> FriendlyByteBuf.readByteArray(buf));

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
            StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            FriendlyByteBuf.writeVarInt(buf, map.size());
            map.forEach((k, v) -> {
                keyCodec.encode(buf, k);
                valueCodec.encode(buf, v);
            });
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) map.put(keyCodec.decode(buf), valueCodec.decode(buf));
            return map;
        });
    }
}
