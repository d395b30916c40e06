// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation registry, location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }
    /**
     * A new key each call; Minecraft interns keys, so == works there but not here.
     */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> key, ResourceLocation l) { return new ResourceKey<>(key.location, l); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation l) { return new ResourceKey<>(ResourceLocation.parse("root"), l); }
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location); }
    public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
}
