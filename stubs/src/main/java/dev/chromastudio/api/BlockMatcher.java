// Stand-in for Chroma Studio's BlockMatcher: the block whose face colour is nearest a colour, among given blocks.
package dev.chromastudio.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;

public final class BlockMatcher {
    /** each block that shows the face, with that face's average sprite colour */
    private final Map<class_2680, Integer> colours = new LinkedHashMap<>();

    BlockMatcher(List<class_2680> blocks, class_2350 face) {
        class_776 models = new class_776();
        for (class_2680 s : blocks) {
            long[] sum = new long[4];
            for (class_777 q : models.method_3349(s).method_4707(s, face, class_5819.method_43047())) {
                class_1011 image = q.method_35788().method_45851().field_40539;
                for (int y = 0; y < image.method_4323(); y++) {
                    for (int x = 0; x < image.method_4307(); x++) {
                        int p = image.method_4315(x, y); // ABGR
                        sum[0] += p & 0xFF;
                        sum[1] += p >> 8 & 0xFF;
                        sum[2] += p >> 16 & 0xFF;
                        sum[3]++;
                    }
                }
            }
            if (sum[3] > 0) {
                colours.put(s, (int) (sum[0] / sum[3]) << 16 | (int) (sum[1] / sum[3]) << 8 | (int) (sum[2] / sum[3]));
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
