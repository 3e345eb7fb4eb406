// Stand-in for Minecraft's class_5250 (MutableText / MutableComponent).
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;

    class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** formatted: nothing is drawn, so the formatting is not kept */
    public class_5250 method_27692(class_124 formatting) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            format(class_2477.method_10517().method_4679(key, fallback != null ? fallback : key), out);
        }
        return out.toString();
    }

    /**
     * Fills {@code %s} (args in turn), {@code %1$s} (an arg by number) and {@code %%}, as the game's
     * translated texts do. A format that can't be read, or names a missing arg, shows as it is.
     */
    private void format(String format, StringBuilder out) {
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 == format.length()) {
                b.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                b.append('%');
                i++;
                continue;
            }
            int j = i + 1, index;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                j += 2;
            } else if (d == 's') {
                index = next++;
                j = i + 2;
            } else {
                out.append(format);
                return;
            }
            if (index < 0 || index >= args.length) {
                out.append(format);
                return;
            }
            Object a = args[index];
            b.append(a instanceof class_5348 t ? t.getString() : String.valueOf(a));
            i = j - 1;
        }
        out.append(b);
    }

    @Override
    public String toString() {
        return getString();
    }
}
