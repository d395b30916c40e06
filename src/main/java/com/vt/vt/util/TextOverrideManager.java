/*
 * Reads a JSON object of translation keys to texts from the config folder. It then puts a language
 * in front of the current one that answers those keys with the given texts and passes every other
 * call through.
 */
package com.vt.vt.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vt.vt.VTMod;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.fml.loading.FMLPaths;

public class TextOverrideManager {

    public static void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("vt_text_overrides.json");
        // Without the file, the language is left as it is.
        if (!Files.exists(file)) return;

        // Read in full before anything changes, so a malformed file leaves the language alone.
        Map<String, String> overrides = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // The top level must be an object and each value a string; anything else throws, is
            // logged, and nothing is injected.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                overrides.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Text] Failed to read text overrides: {}", file, e);
            return;
        }

        // Wraps the language in force now; a resource reload replaces it and calls this again.
        Language base = Language.getInstance();
        // Each call wraps whatever language is current, so a second call without a reload in
        // between stacks a new wrapper over the first, and the newer one's keys win.
        Language.inject(new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                String text = overrides.get(key);
                return text != null ? text : base.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return overrides.containsKey(key) || base.has(key);
            }

            @Override
            public boolean isDefaultRightToLeft() {
                return base.isDefaultRightToLeft();
            }

            @Override
            public FormattedCharSequence getVisualOrder(FormattedText text) {
                return base.getVisualOrder(text);
            }
        });
    }
}
