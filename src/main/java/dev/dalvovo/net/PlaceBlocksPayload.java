package dev.dalvovo.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client to server: place these blocks. Every position is an offset from {@code origin}, the
 * corner of the shape's region, so both lists come straight from what the shape builds.
 */
public record PlaceBlocksPayload(class_2338 origin, List<Block> blocks, List<class_2338> carve) implements class_8710 {
    public static final class_8710.class_9154<PlaceBlocksPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("dalvovo", "place_blocks"));

    public static final class_9139<class_9129, PlaceBlocksPayload> CODEC =
            class_9139.method_56438(PlaceBlocksPayload::write, PlaceBlocksPayload::read);

    /** A block to place, at its offset from the origin. */
    public record Block(class_2338 offset, class_2680 state) {
    }

    @Override
    public class_8710.class_9154<PlaceBlocksPayload> method_56479() {
        return ID;
    }

    private void write(class_9129 buf) {
        buf.method_10807(origin);
        buf.method_10804(blocks.size());
        for (Block b : blocks) {
            buf.method_10807(b.offset());
            buf.method_10814(text(b.state()));
        }
        buf.method_10804(carve.size());
        for (class_2338 c : carve) buf.method_10807(c);
    }

    private static PlaceBlocksPayload read(class_9129 buf) {
        class_2338 origin = buf.method_10811();
        List<Block> blocks = new ArrayList<>();
        for (int i = buf.method_10816(); i > 0; i--) {
            // The offset is read first: the two reads must run in the order write put them.
            class_2338 offset = buf.method_10811();
            blocks.add(new Block(offset, state(buf.method_19772())));
        }
        List<class_2338> carve = new ArrayList<>();
        for (int i = buf.method_10816(); i > 0; i--) carve.add(buf.method_10811());
        return new PlaceBlocksPayload(origin, blocks, carve);
    }

    /**
     * A state as its block id and properties, {@code id[name=value,…]}, the form the paint code
     * writes states in; the server reads it back through its own block registry.
     */
    static String text(class_2680 s) {
        StringBuilder out = new StringBuilder(class_7923.field_41175.method_10221(s.method_26204()).toString());
        String sep = "[";
        for (class_2769<?> p : s.method_28501()) {
            out.append(sep).append(p.method_11899()).append('=').append(valueName(s, p));
            sep = ",";
        }
        return sep.equals(",") ? out.append(']').toString() : out.toString();
    }

    /** A live state's property value by its serialized name, from its own typed holder. */
    public static <T extends Comparable<T>> String valueName(class_2680 s, class_2769<T> p) {
        // The typed helper binds the wildcard, so the live value can be passed back to its own
        // property for naming.
        return p.method_11901(s.method_11654(p));
    }

    /** The state {@link #text} wrote; a property the block lacks, or a value it can't take, is skipped. */
    static class_2680 state(String text) {
        int open = text.indexOf('[');
        class_2248 block = class_7923.field_41175.method_10223(
                class_2960.method_12829(open < 0 ? text : text.substring(0, open)));
        return state(block, open < 0 ? "" : text.substring(open + 1, text.length() - 1));
    }

    /**
     * A block's default state with {@code prop=value,…} applied by property name; an unknown name or
     * an unparsable value is skipped.
     */
    public static class_2680 state(class_2248 block, String props) {
        class_2680 s = block.method_9564();
        if (props.isEmpty()) {
            return s;
        }
        // A pair without '=' is skipped.
        for (String kv : props.split(",")) {
            int eq = kv.indexOf('=');
            if (eq >= 0) {
                class_2769<?> p = block.method_9595().method_11663(kv.substring(0, eq));
                if (p != null) {
                    s = withNamed(s, p, kv.substring(eq + 1));
                }
            }
        }
        return s;
    }

    private static <T extends Comparable<T>> class_2680 withNamed(class_2680 s, class_2769<T> p, String value) {
        // A value that does not parse leaves the state unchanged.
        return p.method_11900(value).map(v -> s.method_11657(p, v)).orElse(s);
    }
}
