// Stand-in for Minecraft's DataComponentType: the id of a kind of item component.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;

    public DataComponentType(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
