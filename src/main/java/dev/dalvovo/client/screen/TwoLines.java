package dev.dalvovo.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;
import net.minecraft.class_327;

/**
 * {@code text} wrapped to at most two lines, and whether anything was cut.
 * When it needs more, the second line holds the rest of the text, cut to fit
 * and ended with an ellipsis.
 */
@Environment(EnvType.CLIENT)
record TwoLines(List<String> lines, boolean cut) {
    static TwoLines of(class_327 font, String text, int width) {
        List<String> lines = new ArrayList<>();
        font.method_27527().method_27498(text, width, class_2583.field_24360)
                .forEach(l -> lines.add(l.getString()));
        // Text that fits in two lines is returned whole, with cut false.
        if (lines.size() <= 2) return new TwoLines(lines, false);
        // The rest starts after the first line's length, bounded by the text's length. Newlines
        // become spaces because it must fit one line.
        String rest = text.substring(Math.min(text.length(), lines.getFirst().length()))
                .stripLeading().replace('\n', ' ');
        // The ellipsis width is reserved first, so the cut text plus the ellipsis fits the given
        // width.
        return new TwoLines(List.of(lines.getFirst(),
                font.method_27523(rest, width - font.method_1727("…")) + "…"), true);
    }

    /**
     * The width of the widest line.
     */
    int width(class_327 font) {
        int w = 0;
        for (String l : lines) w = Math.max(w, font.method_1727(l));
        return w;
    }
}
