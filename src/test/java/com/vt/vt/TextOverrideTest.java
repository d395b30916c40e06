package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** start(json) starts the game with that config/vt_text_overrides.json. */
class TextOverrideTest {
    static void start(String overrides) throws Exception {
        Path dir = TestGame.dir = Files.createTempDirectory("vt-game");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/vt_text_overrides.json"), overrides);
        TestGame.server = Main.start(dir, false);
        TestGame.player = TestGame.server.getPlayerList().getPlayerByName(Main.PLAYER_NAME);
    }

    static String rollback() {
        TestGame.onServer(() -> TestGame.server.getCommands().performPrefixedCommand(TestGame.player.createCommandSourceStack(), "/vt rollback 1"));
        return TestGame.player.shown.get(TestGame.player.shown.size() - 1);
    }

    @Test
    void anOverriddenKeyReadsItsTextAndOthersTheirEnglish() throws Exception {
        start("{\"vt.cleaner.message.no_backup\": \"Nothing here %s\"}");
        assertEquals("Nothing here 1", rollback());
        TestGame.server.runTicks(4800);
        assertTrue(TestGame.player.shown.contains("Ground items will be cleared in 60 seconds"));
    }
}
