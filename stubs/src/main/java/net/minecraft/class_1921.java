// Stand-in for Minecraft's class_1921 (RenderLayer / RenderType): only which primitive a buffer takes.
package net.minecraft;

public class class_1921 {
    /** What the vertices of a layer make: four per quad or two per line. */
    public enum Mode { QUADS, LINES }

    private static final class_1921 GUI = new class_1921("gui", Mode.QUADS);
    private static final class_1921 GUI_OVERLAY = new class_1921("gui_overlay", Mode.QUADS);
    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads", Mode.QUADS);
    private static final class_1921 LINES = new class_1921("lines", Mode.LINES);

    public final String name;
    public final Mode mode;

    protected class_1921(String name, Mode mode) {
        this.name = name;
        this.mode = mode;
    }

    /** getGui: coloured quads on screen */
    public static class_1921 method_51784() {
        return GUI;
    }

    /** getGuiOverlay: coloured quads drawn over the rest */
    public static class_1921 method_51785() {
        return GUI_OVERLAY;
    }

    /** getDebugQuads: coloured quads in the world */
    public static class_1921 method_49047() {
        return DEBUG_QUADS;
    }

    /** getLines: coloured lines */
    public static class_1921 method_23594() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
