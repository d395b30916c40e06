/*
 * An override for one key replaces that text, with %s filled by the backup number, while the
 * cleaner warning, seen within 4800 ticks, stays English.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextOverrideTest {
    @Test
    void anOverriddenKeyReadsItsTextAndOthersTheirEnglish() throws Exception {
        TestGame.startWith("vt_text_overrides.json", "{\"vt.cleaner.message.no_backup\": \"Nothing here %s\"}");
        assertEquals("Nothing here 1", TestGame.run(TestGame.player, "/vt rollback 1"));
        TestGame.server.runTicks(4800);
        assertTrue(TestGame.player.shown.contains("Ground items will be cleared in 60 seconds"));
    }
}
