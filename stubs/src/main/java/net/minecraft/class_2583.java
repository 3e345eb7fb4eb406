// Stand-in for Minecraft's class_2583 (Style): the formattings a text carries; nothing is drawn with them.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class));

    private final Set<class_124> formatting;

    private class_2583(Set<class_124> formatting) {
        this.formatting = formatting;
    }

    /** withFormatting: a colour replaces the colour before it, other formattings add up */
    public class_2583 method_27706(class_124 f) {
        EnumSet<class_124> next = formatting.isEmpty() ? EnumSet.noneOf(class_124.class) : EnumSet.copyOf(formatting);
        if (f.method_543()) next.removeIf(class_124::method_543);
        next.add(f);
        return new class_2583(next);
    }
}
