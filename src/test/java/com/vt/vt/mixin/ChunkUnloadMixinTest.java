/*
 * Calls the chunk-unload mixin's hooks directly through reflection: an anonymous subclass gets the
 * level, updatingChunkMap and toDrop of the server's ChunkMap, and 25 chunk holders with region
 * tickets are added. With about 60% of the heap held, the tick hook runs 40 times at each of two
 * thresholds. The result string records which chunks keep a ticket.
 */
package com.vt.vt.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vt.vt.TestGame;
import com.vt.vt.config.ConfigCommon;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.*;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ChunkUnloadMixinTest {
    static byte[] held;

    static <T extends AccessibleObject> T open(T o) {
        o.setAccessible(true);
        return o;
    }

    @Test
    @SuppressWarnings("unchecked")
    void distantChunksLoseTicketsUnderMemoryPressure() throws Exception {
        TestGame.start("[chunk_management]", "sweepIntervalTicks = 40", "maxUnloadBatch = 16", "maxProcessUnloadsPerTick = 500");
        var t = AggressiveChunkUnloadMixin.class;
        var m = new AggressiveChunkUnloadMixin() { };
        var level = TestGame.server.overworld();
        var cs = level.getChunkSource();
        var f = new Object[3];
        String[] n = { "level", "updatingChunkMap", "toDrop" };
        for (int i = 0; i < 3; i++) open(t.getDeclaredField(n[i])).set(m, f[i] = open(ChunkMap.class.getDeclaredField(n[i])).get(cs.chunkMap));
        TestGame.onServer(() -> TestGame.player.teleportTo(1600, 64, 1600));
        level.setChunkForced(50, 60, true);
        // Pairs for chunks 0 to 5; chunk 3 at (50, 60) is force-loaded and chunk 4 at (50, 70)
        // goes into toDrop; chunks 6 to 24 are (50, 6) to (50, 24).
        int[] xz = { 113, 87, 87, 113, 2, -2, 50, 60, 50, 70, 114, 87 };
        long[] q = new long[25];
        for (int j = 0; j < 25; j++) {
            ChunkPos p = new ChunkPos(q[j] = j < 6 ? ChunkPos.asLong(xz[2 * j], xz[2 * j + 1]) : ChunkPos.asLong(50, j));
            ((Map<Long, ChunkHolder>) f[1]).put(q[j], new ChunkHolder(p, 34));
            cs.addRegionTicket(TicketType.UNKNOWN, p, 33 - 34, p);
        }
        ((Set<Long>) f[2]).add(q[4]);
        Method h = open(t.getDeclaredMethod("vt$smoothChunkTicketDemotion", BooleanSupplier.class, CallbackInfo.class));
        held = new byte[(int) (Runtime.getRuntime().maxMemory() * 0.6)];
        String s = "";
        for (double d : new double[] { 0.99, 0.5 }) {
            ConfigCommon.MEMORY_PRESSURE_THRESHOLD.set(d);
            for (int i = 0; i < 40; i++) h.invoke(m, null, new CallbackInfo("processUnloads", false));
            for (long k : q) s += cs.hasRegionTicket(new ChunkPos(k)) ? 1 : 0;
        }
        // At 0.99 all 25 chunks keep their tickets; at 0.5 chunks 0 to 4 keep them, the next 16,
        // as many as maxUnloadBatch, lose them, and the last 4 keep them.
        assertEquals("1".repeat(30) + "0".repeat(16) + "1111", s);
        assertEquals(500, open(t.getDeclaredMethod("vt$modifyProcessUnloadLimit", int.class)).invoke(m, 200));
    }
}
