// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key, text;
    private final Object[] args;

    MutableComponent(String key, String text, Object... args) { this.key = key; this.text = text; this.args = args; }

    public String getString() {
        if (key == null) return text;
        String pattern = Language.getInstance().getOrDefault(key, text != null ? text : key);
        try {
            // Uses String.format, whereas Minecraft understands only %s and %1$s placeholders.
            return String.format(pattern, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray());
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
