// Stand-in for Minecraft's NbtIo: the game's binary NBT (type byte, UTF name, payload), gzip files.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(10, in);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String key : c.getAllKeys()) {
                out.writeByte(c.get(key).getId());
                out.writeUTF(key);
                writePayload(c.get(key), out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.type);
            out.writeInt(l.size());
            for (int i = 0; i < l.size(); i++) writePayload(l.get(i), out);
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.getAsString());
        } else if (tag instanceof ByteTag b) {
            out.writeByte(b.getAsByte());
        } else {
            out.writeInt(((IntTag) tag).getAsInt());
        }
    }

    private static Tag readPayload(int type, DataInput in) throws IOException {
        if (type == 1) return ByteTag.valueOf(in.readByte());
        if (type == 3) return IntTag.valueOf(in.readInt());
        if (type == 8) return StringTag.valueOf(in.readUTF());
        if (type == 9) {
            ListTag list = new ListTag();
            byte elementType = in.readByte();
            for (int i = in.readInt(); i > 0; i--) list.add(readPayload(elementType, in));
            return list;
        }
        if (type != 10) throw new IOException("Unsupported NBT tag type " + type);
        CompoundTag compound = new CompoundTag();
        for (byte t; (t = in.readByte()) != 0; ) compound.put(in.readUTF(), readPayload(t, in));
        return compound;
    }
}
