package dev.dalvovo.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * A block's colour as the average of its textures: the top face's or the side faces', read from its
 * model through the platform, else its particle sprite. Measured once per block and kept.
 */
@Environment(EnvType.CLIENT)
public final class ColorIndex {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private ColorIndex() {}

    /** Per block its {top, side} colour; -1 where it has none. */
    private static final Map<class_2248, int[]> COLOURS = new ConcurrentHashMap<>();

    /** The block's side colour, 0xRRGGBB, or -1 when it has no texture. */
    public static int of(class_2248 b) {
        return of(b, false);
    }

    /** The block's top ({@code top}) or side colour, 0xRRGGBB, or -1 when it has no texture. */
    public static int of(class_2248 b, boolean top) {
        return COLOURS.computeIfAbsent(b, ColorIndex::measure)[top ? 0 : 1];
    }

    private static int[] measure(class_2248 b) {
        class_2680 s = b.method_9564();
        class_1087 model = class_310.method_1551().method_1541().method_3349(s);
        // The random only picks among a model's variants.
        class_5819 random = class_5819.method_43047();
        int top = average(model, s, new class_2350[]{class_2350.field_11036}, random);
        int side = average(model, s, new class_2350[]{class_2350.field_11043, class_2350.field_11034,
                class_2350.field_11035, class_2350.field_11039}, random);
        // Without quads on a face the particle sprite stands in, as it does for the block's icon.
        int particle = top < 0 || side < 0 ? colour(DalvoVoClient.platform.particleIcon(model, s)) : -1;
        return new int[]{top < 0 ? particle : top, side < 0 ? particle : side};
    }

    /** The mean colour of the sprites on the given faces, or -1 when they have no quads. */
    private static int average(class_1087 model, class_2680 s, class_2350[] faces, class_5819 random) {
        long r = 0, g = 0, b = 0;
        int n = 0;
        // Quads not culled with a face (a fence's, a chain's) come under null and count by the way
        // they face.
        List<class_777> loose = DalvoVoClient.platform.quads(model, s, null, random);
        for (class_2350 face : faces) {
            List<class_777> quads = new ArrayList<>(DalvoVoClient.platform.quads(model, s, face, random));
            for (class_777 q : loose) {
                if (q.method_3358() == face) {
                    quads.add(q);
                }
            }
            for (class_777 q : quads) {
                int c = colour(q.method_35788());
                if (c >= 0) {
                    r += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
            }
        }
        return n == 0 ? -1 : (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** A sprite's mean colour over its visible pixels, or -1 for none or a wholly clear sprite. */
    private static int colour(class_1058 sprite) {
        if (sprite == null) {
            return -1;
        }
        // Each pixel counts by its opacity, so clear parts of glass or leaves add nothing.
        long r = 0, g = 0, b = 0, a = 0;
        // The sprite's contents keep its image (made reachable by the mod's access widener), ABGR.
        class_1011 image = sprite.method_45851().field_40539;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int c = image.method_4315(x, y), alpha = c >>> 24;
                r += (long) (c & 0xFF) * alpha;
                g += (long) (c >> 8 & 0xFF) * alpha;
                b += (long) (c >> 16 & 0xFF) * alpha;
                a += alpha;
            }
        }
        return a == 0 ? -1 : (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
    }
}
