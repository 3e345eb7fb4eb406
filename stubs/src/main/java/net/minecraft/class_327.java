// Stand-in for Minecraft's class_327 (TextRenderer / Font): every character is 6 pixels wide, lines 9 high.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Host side: the width of every character. */
    public static final int CHAR_WIDTH = 6;

    /** fontHeight */
    public final int field_2000 = 9;
    private final class_5225 handler = new class_5225(this);

    /** getWidth */
    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** getWidth of a line */
    public int method_30880(class_5481 text) {
        return method_1727(class_5481.plain(text));
    }

    /** wrapLines: the text broken at spaces (or inside words too long) to lines at most {@code width} wide */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (class_5348 l : handler.method_27498(text.getString(), width, class_2583.field_24360))
            lines.add(class_5481.method_30747(l.getString(), class_2583.field_24360));
        return lines;
    }

    /** trimToWidth: the longest start that fits */
    public String method_27523(String text, int width) {
        return method_27524(text, width, false);
    }

    /** trimToWidth: the longest start, or with {@code backwards} the longest end, that fits */
    public String method_27524(String text, int width, boolean backwards) {
        int n = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return backwards ? text.substring(text.length() - n) : text.substring(0, n);
    }

    /** getTextHandler */
    public class_5225 method_27527() {
        return handler;
    }
}
