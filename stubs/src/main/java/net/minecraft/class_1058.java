// Stand-in for Minecraft's class_1058 (Sprite / TextureAtlasSprite): a 16×16 block texture whose contents hold its
// image, as the game's sprite does.
package net.minecraft;

public class class_1058 {
    public static final int SIZE = 16;
    private final class_7764 contents = new class_7764(new class_1011(SIZE, SIZE, false));

    /**
     * A block texture of one colour, grained in a checkerboard of lighter and darker pixels that averages back to
     * exactly {@code rgb}.
     */
    public class_1058(int rgb) {
        // The image takes ABGR, so red and blue trade places.
        int bgr = (rgb & 0xFF) << 16 | rgb & 0xFF00 | rgb >> 16 & 0xFF;
        for (int i = 0; i < SIZE * SIZE; i++) {
            int sign = ((i / SIZE + i) & 1) == 0 ? 1 : -1, out = 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int c = bgr >> shift & 0xFF;
                out |= (c + sign * Math.min(8, Math.min(c, 255 - c))) << shift;
            }
            contents.field_40539.method_4305(i % SIZE, i / SIZE, out);
        }
    }

    /** getContents */
    public class_7764 method_45851() {
        return contents;
    }
}
