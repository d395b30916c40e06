// Stand-in for Minecraft's DataComponentType.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;

    public DataComponentType(ResourceLocation id) { this.id = id; }
    public String toString() { return id.toString(); }
}
