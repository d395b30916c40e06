// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.*;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.*;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final LongSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public LongSet getForcedChunks() { return forcedChunks; }

    /**
     * Only updates the set, unlike Minecraft, which also adds or removes a chunk ticket.
     */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public void tick() {
        for (Entity entity : entities) {
            if (!(entity instanceof ServerPlayer)) entity.tick();
        }
        for (ServerPlayer player : players()) {
            if (player.isDeadOrDying()) continue;
            for (Entity entity : entities) {
                // A fixed box around the player's position, not the game's inflated bounding-box
                // overlap.
                if (entity instanceof ItemEntity item && Math.abs(item.getX() - player.getX()) < 1.5
                        && Math.abs(item.getZ() - player.getZ()) < 1.5 && item.getY() - player.getY() > -1 && item.getY() - player.getY() < 2.5) {
                    item.playerTouch(player);
                }
            }
        }
    }
}
