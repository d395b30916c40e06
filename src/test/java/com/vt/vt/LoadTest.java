/*
 * Starts the host with the cleaner interval set to 42 in the config and checks that the value is
 * read, seven payloads are registered, the chunk-unload mixin is enabled and the rollback command
 * answers.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.*;

import com.vt.vt.config.ConfigCommon;

import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void theHostJoinsTheModsParts() throws Exception {
        TestGame.start("[cleaner]", "intervalSeconds = 42");
        assertEquals(42, ConfigCommon.CLEANER_INTERVAL_SECONDS.get());
        assertEquals(7, Connection.registeredPayloads());
        assertTrue(Main.MIXINS.get("com.vt.vt.mixin.AggressiveChunkUnloadMixin"));
        assertEquals("There is no cleanup backup #1", TestGame.run(TestGame.player, "/vt rollback"));
    }
}
