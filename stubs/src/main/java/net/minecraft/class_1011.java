// Stand-in for Minecraft's class_1011 (NativeImage): an image kept in memory. Colours are ABGR
// (0xAABBGGRR), as the game's image takes them.
package net.minecraft;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return y * width + x;
    }

    /** getColor: ABGR */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    /** setColor: ABGR */
    public void method_4305(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** fillRect: ABGR */
    public void method_4326(int x, int y, int width, int height, int abgr) {
        for (int j = y; j < y + height; j++)
            for (int i = x; i < x + width; i++) method_4305(i, j, abgr);
    }

    /** Frees the pixels; the image can't be used after. */
    @Override
    public void close() {
        pixels = null;
    }
}
