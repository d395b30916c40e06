// Stand-in for FML's ModList.
package net.neoforged.fml;

import java.util.*;
import java.util.function.BiConsumer;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { containers.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return containers.containsKey(modId); }

    public void forEachModContainer(BiConsumer<String, ModContainer> consumer) { containers.forEach(consumer); }
}
