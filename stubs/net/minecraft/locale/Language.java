// Stand-in for Minecraft's Language: the translations in force; loadDefault reads the mods' en_us.json files.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.LoggerFactory;

public abstract class Language {
    private static volatile Language instance = loadDefault(Collections.emptyList());

    public static Language loadDefault(Iterable<String> namespaces) {
        Map<String, String> strings = new HashMap<>();
        for (String namespace : namespaces) {
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                LoggerFactory.getLogger(Language.class).warn("Couldn't read strings of {}", namespace, e);
            }
        }
        return new Language() {
            @Override public String getOrDefault(String key, String defaultValue) { return strings.getOrDefault(key, defaultValue); }

            @Override public boolean has(String key) { return strings.containsKey(key); }

            @Override public boolean isDefaultRightToLeft() { return false; }

            @Override public FormattedCharSequence getVisualOrder(FormattedText text) { return new FormattedCharSequence() {}; }
        };
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public abstract boolean isDefaultRightToLeft();

    public abstract FormattedCharSequence getVisualOrder(FormattedText text);
}
