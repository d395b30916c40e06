// Stand-in for Minecraft's MutableComponent: resolves its key through the current Language when read.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final String text;
    private final Object[] args;

    MutableComponent(String key, String text, Object... args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Override public String getString() {
        if (key == null) return text;
        Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(key, text != null ? text : key));
        StringBuilder out = new StringBuilder();
        for (int next = 0; m.find(); ) {
            String replacement = m.group();
            if ("%".equals(m.group(2))) {
                replacement = "%";
            } else if ("s".equals(m.group(2))) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) replacement = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(out).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(key, c.key) && Objects.equals(text, c.text) && Arrays.equals(args, c.args);
    }

    @Override public int hashCode() { return Objects.hash(key, text, Arrays.hashCode(args)); }

    @Override public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
