// Stand-in for Minecraft's NbtAccounter.
package net.minecraft.nbt;

public class NbtAccounter {
    private NbtAccounter() {}
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
