// Stand-in for Minecraft's ChunkMap.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.*;

public class ChunkMap {
    final ServerLevel level;
    private final Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap = new Long2ObjectLinkedOpenHashMap<>();
    private final LongSet toDrop = new LongOpenHashSet();

    ChunkMap(ServerLevel level) { this.level = level; }
}
