// Stand-in for Minecraft's class_1058 (Sprite / TextureAtlasSprite): a 16×16 texture whose pixels the stand-in
// keeps as ARGB ints, row by row.
package net.minecraft;

public class class_1058 {
    public static final int SIZE = 16;
    /** ARGB, SIZE × SIZE, row-major */
    public final int[] pixels = new int[SIZE * SIZE];

    /**
     * A block texture of one colour, grained in a checkerboard of lighter and darker pixels that averages back to
     * exactly {@code rgb}.
     */
    public class_1058(int rgb) {
        for (int i = 0; i < pixels.length; i++) {
            int sign = ((i / SIZE + i) & 1) == 0 ? 1 : -1, out = 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int c = rgb >> shift & 0xFF;
                out |= (c + sign * Math.min(8, Math.min(c, 255 - c))) << shift;
            }
            pixels[i] = out;
        }
    }
}
