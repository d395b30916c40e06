// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public T register(ResourceLocation id, T v) {
        if (byId.putIfAbsent(id, v) != null) throw new IllegalStateException("Duplicate registration: " + id);
        byValue.put(v, id);
        return v;
    }

    public ResourceLocation getKey(T v) { return byValue.get(v); }
    public T get(ResourceLocation id) { return byId.get(id); }
}
