// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;
import java.util.regex.*;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key, text;
    private final Object[] args;

    MutableComponent(String key, String text, Object... args) { this.key = key; this.text = text; this.args = args; }

    public String getString() {
        if (key == null) return text;
        var m = FORMAT.matcher(Language.getInstance().getOrDefault(key, text != null ? text : key));
        var out = new StringBuilder();
        for (int next = 0; m.find(); ) {
            String r = m.group();
            if ("%".equals(m.group(2))) r = "%";
            else if ("s".equals(m.group(2))) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) r = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        return m.appendTail(out).toString();
    }

    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(key, c.key) && Objects.equals(text, c.text) && Arrays.equals(args, c.args);
    }

    public int hashCode() { return Objects.hash(key, text, Arrays.hashCode(args)); }

    public String toString() {
        return key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
