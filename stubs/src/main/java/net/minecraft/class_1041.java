// Stand-in for Minecraft's class_1041 (Window): its framebuffer size and GUI scale; no real window.
package net.minecraft;

public class class_1041 {
    private int width;
    private int height;
    private int scale;

    /** Host side: a window of {@code width} × {@code height} pixels at GUI scale {@code scale}. */
    public class_1041(int width, int height, int scale) {
        setSize(width, height, scale);
    }

    /** Host side: resizes the window. */
    public void setSize(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /** getFramebufferHeight */
    public int method_4506() {
        return height;
    }

    /** getScaledWidth: rounded up, as the game does */
    public int method_4486() {
        return (width + scale - 1) / scale;
    }

    /** getScaledHeight */
    public int method_4502() {
        return (height + scale - 1) / scale;
    }

    /** getScaleFactor */
    public double method_4495() {
        return scale;
    }
}
