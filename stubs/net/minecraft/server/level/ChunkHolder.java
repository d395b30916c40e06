// Stand-in for Minecraft's ChunkHolder.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ChunkHolder {
    private final int ticketLevel;

    /**
     * The pos argument is dropped here; Minecraft's ChunkHolder keeps its position.
     */
    public ChunkHolder(ChunkPos pos, int ticketLevel) { this.ticketLevel = ticketLevel; }

    public int getTicketLevel() { return ticketLevel; }
}
