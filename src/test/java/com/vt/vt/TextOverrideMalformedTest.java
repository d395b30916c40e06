/*
 * A text override file cut off before its closing brace is expected to leave the rollback
 * command's reply in English.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextOverrideMalformedTest {
    @Test
    void aMalformedFileLeavesTheEnglishText() throws Exception {
        TestGame.startWith("vt_text_overrides.json", "{\"vt.cleaner.message.no_backup\": \"Nothing here %s\",");
        assertEquals("There is no cleanup backup #1", TestGame.run(TestGame.player, "/vt rollback 1"));
    }
}
