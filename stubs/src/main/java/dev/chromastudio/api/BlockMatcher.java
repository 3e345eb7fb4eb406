// Stand-in for Chroma Studio's BlockMatcher: the block whose face colour is nearest a colour, among given blocks.
package dev.chromastudio.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2350;
import net.minecraft.class_2680;

public final class BlockMatcher {
    /** each block that shows the face, with that face's average sprite colour */
    private final Map<class_2680, Integer> colours = new LinkedHashMap<>();

    BlockMatcher(List<class_2680> blocks, class_2350 face) {
        for (class_2680 s : blocks) {
            if (!s.method_26215()) {
                colours.put(s, s.method_26204().colour(face));
            }
        }
    }

    /** the blocks this matcher picks among */
    public List<class_2680> blocks() {
        return List.copyOf(colours.keySet());
    }

    /** the nearest block, or null when it has none */
    public class_2680 closest(int rgb) {
        class_2680 best = null;
        for (class_2680 s : colours.keySet()) {
            if (best == null || distance(rgb, s) < distance(rgb, best)) {
                best = s;
            }
        }
        return best;
    }

    /** the RGB distance between a colour and a block's face */
    public double distance(int rgb, class_2680 state) {
        Integer c = colours.get(state);
        if (c == null) {
            throw new IllegalArgumentException(state + " is not among this matcher's blocks");
        }
        double dr = (rgb >> 16 & 0xFF) - (c >> 16 & 0xFF), dg = (rgb >> 8 & 0xFF) - (c >> 8 & 0xFF), db = (rgb & 0xFF) - (c & 0xFF);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
