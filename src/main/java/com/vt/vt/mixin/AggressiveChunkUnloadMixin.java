/*
 * Adds to the server chunk map a sweep, run at the start of each processUnloads call, that lowers
 * tickets on loaded chunks outside every player's range when JVM memory use is high, and replaces
 * the per-call unload limit constant with a config value. The sweep passes several gates in turn:
 * the config switch, the drop-queue size, a tick interval and memory pressure. It then builds one
 * square chunk box per player, refreshes the spawn box and walks updatingChunkMap, demoting at
 * most a configured number of chunks. The player box array and spawn bounds are instance state,
 * and updateSpawnProtection must run before the loop reads them.
 */
package com.vt.vt.mixin;

import com.vt.vt.VTMod;
import com.vt.vt.config.ConfigCommon;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectBidirectionalIterator;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class AggressiveChunkUnloadMixin {

    @Shadow
    @Final
    private ServerLevel level;

    @Shadow
    @Final
    private Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap;

    // Shadow toDrop to check its size before sweeping
    @Shadow
    @Final
    private LongSet toDrop;

    /**
     * Counts processUnloads calls that pass the config and drop-queue gates; it is reset to zero
     * once it reaches 24000.
     */
    private int tickCounter = 0;

    /**
     * Counts sweeps that got past every gate, so the log line fires on every tenth of them.
     */
    private int sweepCount = 0;

    /**
     * Four ints per player in the order minX, maxX, minZ, maxZ, in chunk coordinates; kept between
     * sweeps and only replaced when too small.
     */
    private int[] playerAABBs = new int[256]; // Initially room for 64 players (playerCount * 4)

    /**
     * Inclusive chunk bounds of the spawn box, read only while hasSpawnProtection is true.
     */
    private int spawnMinX, spawnMaxX, spawnMinZ, spawnMaxZ;

    private boolean hasSpawnProtection = false;

    /**
     * Each int literal 200 matched in processUnloads is replaced by whatever this returns at that
     * point, so config changes take effect on the next call.
     */
    @ModifyConstant(method = "processUnloads", constant = @Constant(intValue = 200), require = 0)
    private int vt$modifyProcessUnloadLimit(int original) {
        // require = 0 keeps this a no-op when the constant is not found.
        // The null check covers a ConfigValue that is not yet loaded.
        if (ConfigCommon.MAX_PROCESS_UNLOADS_PER_TICK == null) return original;
        return ConfigCommon.MAX_PROCESS_UNLOADS_PER_TICK.get();
    }

    @Inject(method = "processUnloads", at = @At("HEAD"))
    private void vt$smoothChunkTicketDemotion(BooleanSupplier hasMoreTime, CallbackInfo ci) {
        if (!ConfigCommon.ENABLE_ADAPTIVE_UNLOAD.get()) return;

        // Skip the sweep while the drop queue is already backed up
        if (toDrop.size() > 128) return;

        int interval = ConfigCommon.SWEEP_INTERVAL_TICKS.get();
        tickCounter++;
        // With an interval of 20, the sweep continues only on counts 20, 40, 60 and so on.
        if (tickCounter % interval != 0) return;
        // The reset is checked only after the interval test passes, so it happens on the first
        // sweeping tick at or past 24000.
        if (tickCounter >= 24000) tickCounter = 0;

        // ── SMART PRESSURE CHECK ──
        Runtime runtime = Runtime.getRuntime();
        long maxMem = runtime.maxMemory();
        long usedMem = (runtime.totalMemory() - runtime.freeMemory());
        // With 6 GB used out of an 8 GB maximum, the pressure is 0.75; a threshold of 0.8 would
        // end the call here.
        float memPressure = (float) usedMem / maxMem;

        // Only run the pruning sweep if memory usage is above the configured threshold
        if (memPressure < ConfigCommon.MEMORY_PRESSURE_THRESHOLD.get().floatValue()) return;

        // ── INITIALIZATION ──
        var players = level.players();
        int playerCount = players.size();
        if (playerCount == 0 || updatingChunkMap.isEmpty()) return;

        // ── DISTANCE CALCULATION (AABB Optimization) ──
        int viewDist = level.getServer().getPlayerList().getViewDistance();
        int simDist = level.getServer().getPlayerList().getSimulationDistance();
        // We add the EXTRA_BUFFER_CHUNKS so chunks just outside view distance are kept
        int threshold = Math.max(viewDist, simDist) + ConfigCommon.EXTRA_BUFFER_CHUNKS.get();

        // ── AABB POOL SETUP ──
        int requiredArraySize = playerCount << 2;
        if (playerAABBs.length < requiredArraySize) {
            // The new array is twice the needed size: 70 players need 280 ints, which exceeds 256,
            // so 560 are allocated, leaving room for 140 players.
            playerAABBs = new int[requiredArraySize << 1]; // Resize safely if player count grows
        }

        for (int i = 0; i < playerCount; i++) {
            ServerPlayer sp = players.get(i);
            // The arithmetic shift floors, so block x 100 gives chunk 6 and block x -1 gives chunk
            // -1; with a threshold of 12, chunk 6 gets an X range of -6 to 18.
            int pcx = sp.getBlockX() >> 4;
            int pcz = sp.getBlockZ() >> 4;

            int base = i << 2; // i * 4
            playerAABBs[base] = pcx - threshold; // Min X
            playerAABBs[base + 1] = pcx + threshold; // Max X
            playerAABBs[base + 2] = pcz - threshold; // Min Z
            playerAABBs[base + 3] = pcz + threshold; // Max Z
        }

        // ── SPAWN PROTECTION SETUP ──
        updateSpawnProtection();

        // ── QUOTA CALCULATION ──
        // The stutter breaker: Max chunks to demote per call, tuned via config
        final int MAX_UNLOAD_BATCH = ConfigCommon.MAX_UNLOAD_BATCH.get();
        int demotedThisSweep = 0;

        LongSet forcedChunks = level.getForcedChunks();
        ObjectBidirectionalIterator<Long2ObjectMap.Entry<ChunkHolder>> it = updatingChunkMap.long2ObjectEntrySet()
                .fastIterator();

        // The cap counts only demotions, not skipped entries, and each sweep starts again from the
        // head of the map.
        while (it.hasNext() && demotedThisSweep < MAX_UNLOAD_BATCH) {
            Long2ObjectMap.Entry<ChunkHolder> entry = it.next();
            long posKey = entry.getLongKey();

            // Chunks already queued to drop or force-loaded are never demoted.
            if (toDrop.contains(posKey) || forcedChunks.contains(posKey)) continue;

            ChunkHolder holder = entry.getValue();
            // Only holders whose ticket level is above 33 are candidates.
            if (holder.getTicketLevel() <= 33) continue;

            int chunkX = ChunkPos.getX(posKey);
            int chunkZ = ChunkPos.getZ(posKey);

            // Spawn Protection Bypass
            if (hasSpawnProtection &&
                    chunkX >= spawnMinX && chunkX <= spawnMaxX &&
                    chunkZ >= spawnMinZ && chunkZ <= spawnMaxZ)
                continue;

            // ── AABB CHECK ──
            boolean insideAnyPlayer = false;
            for (int i = 0; i < playerCount; i++) {
                int base = i << 2;
                if (chunkX >= playerAABBs[base] && chunkX <= playerAABBs[base + 1] &&
                        chunkZ >= playerAABBs[base + 2] && chunkZ <= playerAABBs[base + 3]) {
                    insideAnyPlayer = true;
                    break;
                }
            }
            if (insideAnyPlayer) continue;

            // ── SMOOTH TICKET DEMOTION ──
            // Distance 33 - level names the ticket that holds the chunk at its current level.
            ChunkPos chunkPos = new ChunkPos(posKey);
            // A holder at level 35 gives a distance argument of 33 - 35 = -2.
            level.getChunkSource().removeRegionTicket(TicketType.UNKNOWN, chunkPos, 33 - holder.getTicketLevel(), chunkPos);
            demotedThisSweep++;
        }

        sweepCount++;
        // Quiet sweeps that demote nothing are not logged, even on a tenth sweep.
        if (sweepCount % 10 == 0 && demotedThisSweep > 0) {
            VTMod.LOGGER.info(
                    "[VT/Chunk] Smooth demote: {} chunks stepped down (Mem: {}%), active: {}, dropQueue: {}",
                    demotedThisSweep,
                    (int) (memPressure * 100f),
                    updatingChunkMap.size(),
                    toDrop.size());
        }
    }

    /**
     * Rebuilt on every sweep, so a changed spawn point or game rule is picked up. The box is the
     * square of chunks within spawnRadius of the spawn chunk; a radius of 2 around chunk (0,0)
     * covers -2 to 2 on both axes, which is 25 chunks. Dimensions other than the overworld, and a
     * radius of zero or less, turn the bypass off.
     */
    private void updateSpawnProtection() {
        if (level.dimension() != Level.OVERWORLD) {
            hasSpawnProtection = false;
            return;
        }

        GameRules rules = level.getGameRules();
        int spawnRadius = rules.getInt(GameRules.RULE_SPAWN_CHUNK_RADIUS);

        if (spawnRadius <= 0) {
            hasSpawnProtection = false;
            return;
        }

        hasSpawnProtection = true;
        BlockPos spawnPos = level.getSharedSpawnPos();
        int scx = spawnPos.getX() >> 4;
        int scz = spawnPos.getZ() >> 4;

        spawnMinX = scx - spawnRadius;
        spawnMaxX = scx + spawnRadius;
        spawnMinZ = scz - spawnRadius;
        spawnMaxZ = scz + spawnRadius;
    }
}
