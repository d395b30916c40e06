// Stand-in for Minecraft's RegistryFriendlyByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess access;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess r) { super(source); access = r; }
    public RegistryAccess registryAccess() { return access; }
}
