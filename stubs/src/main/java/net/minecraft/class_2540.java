// Stand-in for Minecraft's class_2540 (PacketByteBuf / FriendlyByteBuf): a growable byte buffer read in the order
// it was written.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int written, read;

    public class_2540 writeByte(int b) {
        if (written == bytes.length) {
            bytes = Arrays.copyOf(bytes, written * 2);
        }
        bytes[written++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (read >= written) {
            throw new IndexOutOfBoundsException("read past the " + written + " bytes written");
        }
        return bytes[read++];
    }

    public class_2540 writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) {
            writeByte(v >> s);
        }
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int k = 0; k < 4; k++) {
            v = v << 8 | readByte() & 0xFF;
        }
        return v;
    }

    /** writeVarInt: seven bits a byte, low first */
    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt */
    public int method_10816() {
        int v = 0;
        // Unlike the game, which throws once a VarInt runs past five bytes, this loop keeps
        // reading for as long as the high bit is set.
        for (int s = 0; ; s += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << s;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
    }

    /** writeBlockPos */
    public class_2540 method_10807(class_2338 pos) {
        return writeInt(pos.method_10263()).writeInt(pos.method_10264()).writeInt(pos.method_10260());
    }

    /** readBlockPos */
    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    /** writeString: UTF-8, its length first */
    public class_2540 method_10814(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        for (byte x : b) {
            writeByte(x);
        }
        return this;
    }

    /** readString */
    public String method_19772() {
        // There is no length cap here, whereas the game rejects a string longer than its maximum.
        byte[] b = new byte[method_10816()];
        for (int k = 0; k < b.length; k++) {
            b[k] = readByte();
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
