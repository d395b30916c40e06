// Stand-in for Minecraft's Language.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.LoggerFactory;

public abstract class Language {
    private static volatile Language instance = loadDefault(List.of());

    /**
     * Reads only the given namespaces' en_us files, later ones overriding earlier keys;
     * Minecraft's loads its own en_us strings.
     */
    public static Language loadDefault(Iterable<String> namespaces) {
        var strings = new HashMap<String, String>();
        for (String ns : namespaces) {
            try {
                for (var url : Collections.list(Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (var r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                LoggerFactory.getLogger(Language.class).warn("Couldn't read strings of {}", ns, e);
            }
        }
        return new Language() {
            public String getOrDefault(String key, String def) { return strings.getOrDefault(key, def); }
            public boolean has(String key) { return strings.containsKey(key); }
            // Gives an empty sequence that ignores the text; Minecraft's turns the text's
            // characters into one.
            public boolean isDefaultRightToLeft() { return false; }
            public FormattedCharSequence getVisualOrder(FormattedText t) { return new FormattedCharSequence() {}; }
        };
    }

    public static Language getInstance() { return instance; }
    public static void inject(Language l) { instance = l; }
    public abstract String getOrDefault(String key, String def);
    public abstract boolean has(String key);
    public abstract boolean isDefaultRightToLeft();
    public abstract FormattedCharSequence getVisualOrder(FormattedText t);
}
