// Stand-in for FML's ModList: the constructed mods' containers.
package net.neoforged.fml;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.LinkedHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { containers.put(container.getModId(), container); }

    public boolean isLoaded(String modId) { return containers.containsKey(modId); }

    public void forEachModContainer(BiConsumer<String, ModContainer> consumer) { containers.forEach(consumer); }
}
