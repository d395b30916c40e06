// Stand-in for Minecraft's NbtAccounter: the size limit of a read (here always unlimited).
package net.minecraft.nbt;

public class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
