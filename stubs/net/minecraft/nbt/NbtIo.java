// Stand-in for Minecraft's NbtIo.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path p) throws IOException {
        try (var out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(p))))) { write(tag, out); }
    }

    /**
     * The accounter is ignored, so no size limit applies; Minecraft's stops reading past its
     * quota.
     */
    public static CompoundTag readCompressed(Path p, NbtAccounter a) throws IOException {
        try (var in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(p))))) { return read(in); }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException { write("", tag, out); }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) read(10, in);
    }

    private static void write(String name, Tag t, DataOutput out) throws IOException {
        out.writeByte(t.getId());
        out.writeUTF(name);
        payload(t, out);
    }

    private static void payload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (var e : c.tags.entrySet()) write(e.getKey(), e.getValue(), out);
            out.writeByte(0);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.type);
            out.writeInt(l.size());
            for (Tag t : l.list) payload(t, out);
        } else if (tag instanceof StringTag s) out.writeUTF(s.getAsString());
        else if (tag instanceof ByteTag b) out.writeByte(b.getAsByte());
        else out.writeInt(((IntTag) tag).getAsInt());
    }

    /**
     * Only byte, int, string, list and compound tags are read here; the NBT format and Minecraft's
     * reader have more types.
     */
    private static Tag read(int type, DataInput in) throws IOException {
        if (type == 1) return ByteTag.valueOf(in.readByte());
        if (type == 3) return IntTag.valueOf(in.readInt());
        if (type == 8) return StringTag.valueOf(in.readUTF());
        if (type == 9) {
            var l = new ListTag();
            for (int t = in.readByte(), i = in.readInt(); i > 0; i--) l.add(read(t, in));
            return l;
        }
        if (type != 10) throw new IOException("Unsupported NBT tag type " + type);
        var c = new CompoundTag();
        for (byte t; (t = in.readByte()) != 0; ) c.put(in.readUTF(), read(t, in));
        return c;
    }
}
