// Stand-in for Minecraft's class_1921 (RenderLayer / RenderType): only a name; every layer used takes quads.
package net.minecraft;

public class class_1921 {
    private static final class_1921 GUI = new class_1921("gui");
    private static final class_1921 DEBUG_QUADS = new class_1921("debug_quads");

    public final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    /** getGui: coloured quads on screen */
    public static class_1921 method_51784() {
        return GUI;
    }

    /** getDebugQuads: coloured quads in the world */
    public static class_1921 method_49047() {
        return DEBUG_QUADS;
    }

    @Override
    public String toString() {
        return name;
    }
}
