// Stand-in for Minecraft's TicketType.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public record TicketType<T>(String name) {
    public static final TicketType<ChunkPos> UNKNOWN = new TicketType<>("unknown");
}
