// Stand-in for Minecraft's class_124 (Formatting / ChatFormatting): the colour and style codes.
package net.minecraft;

public enum class_124 {
    /** RED */
    field_1061('c', 0xFF5555);

    private final char code;
    private final int rgb;

    class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    /** isColor */
    public boolean method_543() {
        return rgb >= 0;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
