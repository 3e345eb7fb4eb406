// Stand-in for Minecraft's class_5225 (TextHandler / StringSplitter): measures and wraps with its font's widths.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    private final class_327 font;

    class_5225(class_327 font) {
        this.font = font;
    }

    /** getWidth */
    public float method_27488(String text) {
        return font.method_1727(text);
    }

    /**
     * wrapLines: each line of {@code text} (split at newlines) broken at the last space that fits, or inside a
     * word wider than {@code width}. Every line is a piece of the text as it stands; the space a line breaks at
     * belongs to neither line.
     */
    public List<class_5348> method_27498(String text, int width, class_2583 style) {
        List<class_5348> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            int start = 0, len = para.length();
            if (len == 0) lines.add(class_2561.method_43470(""));
            while (start < len) {
                int end = start + 1;
                while (end < len && method_27488(para.substring(start, end + 1)) <= width) end++;
                if (end == len) {
                    lines.add(class_2561.method_43470(para.substring(start)));
                    break;
                }
                int space = para.lastIndexOf(' ', end);
                if (space > start) {
                    lines.add(class_2561.method_43470(para.substring(start, space)));
                    start = space + 1;
                } else {
                    lines.add(class_2561.method_43470(para.substring(start, end)));
                    start = end;
                }
            }
        }
        return lines;
    }
}
