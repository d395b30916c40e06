// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.*;
import net.minecraft.world.entity.Entity;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final BlockPos spawnPos = new BlockPos(0, 64, 0);

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public GameRules getGameRules() { return gameRules; }

    /**
     * This stub always returns 0, 64, 0, while Minecraft reads the spawn point from the level
     * data.
     */
    public BlockPos getSharedSpawnPos() { return spawnPos; }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }
}
