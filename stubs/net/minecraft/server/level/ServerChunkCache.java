// Stand-in for Minecraft's ServerChunkCache.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final List<Ticket> tickets = new CopyOnWriteArrayList<>();

    ServerChunkCache(ServerLevel level) { chunkMap = new ChunkMap(level); }

    /**
     * Only records the ticket; no chunk gets loaded, unlike Minecraft.
     */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.add(new Ticket(type, pos, distance, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(new Ticket(type, pos, distance, value));
    }

    public boolean hasRegionTicket(ChunkPos pos) { return tickets.stream().anyMatch(t -> t.pos.equals(pos)); }

    private record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {
    }
}
