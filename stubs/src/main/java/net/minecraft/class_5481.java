// Stand-in for Minecraft's class_5481 (OrderedText / FormattedCharSequence): one laid-out line of text.
package net.minecraft;

public interface class_5481 {
    /** styledForwardsVisitedString: {@code s} as one line */
    static class_5481 method_30747(String s, class_2583 style) {
        return new Line(s, style);
    }

    /** Host side: the characters of a line, as the stand-in font measures and the draw context records them. */
    static String plain(class_5481 text) {
        return text instanceof Line l ? l.text() : String.valueOf(text);
    }

    /** The only kind of line the stand-ins make. */
    record Line(String text, class_2583 style) implements class_5481 {
        @Override
        public String toString() {
            return text;
        }
    }
}
