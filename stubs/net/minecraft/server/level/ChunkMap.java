// Stand-in for Minecraft's ChunkMap: the fields that processUnloads works on.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

public class ChunkMap {
    final ServerLevel level;
    private final Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap = new Long2ObjectLinkedOpenHashMap<>();
    private final LongSet toDrop = new LongOpenHashSet();

    ChunkMap(ServerLevel level) { this.level = level; }
}
