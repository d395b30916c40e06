// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((b, a) -> { VAR_INT.encode(b, a.length); b.writeBytes(a); }, b -> {
        byte[] a = new byte[VAR_INT.decode(b)];
        b.readBytes(a);
        return a;
    });
    /**
     * No length limit here; Minecraft's STRING_UTF8 rejects strings longer than 32767 characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (b, s) -> BYTE_ARRAY.encode(b, s.getBytes(UTF_8)), b -> new String(BYTE_ARRAY.decode(b), UTF_8));

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> f, StreamCodec<? super B, K> kc,
            StreamCodec<? super B, V> vc) {
        return StreamCodec.of((b, m) -> {
            VAR_INT.encode(b, m.size());
            m.forEach((k, v) -> { kc.encode(b, k); vc.encode(b, v); });
        }, b -> {
            int n = VAR_INT.decode(b);
            M m = f.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) m.put(kc.decode(b), vc.decode(b));
            return m;
        });
    }
}
