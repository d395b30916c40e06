// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final List<KeyMapping> BOUND = new CopyOnWriteArrayList<>();
    private final String name;
    private final int key;
    private int clickCount;

    /**
     * Unlike Minecraft, whose constructor registers the mapping, this one stays deaf until bind.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() { return name; }

    // Only registered mappings hear the keyboard.
    public static void bind(KeyMapping mapping) { BOUND.add(mapping); }

    public static void click(int key) {
        BOUND.stream().filter(m -> m.key == key).forEach(m -> m.clickCount++);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
