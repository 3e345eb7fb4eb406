// Stand-in for Minecraft's class_5676 (CyclingButtonWidget / CycleButton): a button that steps through its
// values on each press (backwards with Shift or the wheel turned up) and reads "label: value".
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
    private final class_2561 label;
    /**
     * A single list is kept. The game's builder can also take an alternative list that is used
     * while a condition holds.
     */
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_5679<T> callback;
    private int index;

    class_5676(int x, int y, int width, int height, class_2561 label, List<T> values, int index, T value,
               Function<T, class_2561> valueToText, class_5679<T> callback) {
        super(x, y, width, height, class_2561.method_43473());
        this.label = label;
        this.values = values;
        this.index = index;
        this.valueToText = valueToText;
        this.callback = callback;
        method_25355(text(value));
    }

    /** builder */
    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
        return new class_5677<>(valueToText);
    }

    private class_2561 text(T value) {
        return class_5244.method_32700(label, valueToText.apply(value));
    }

    @Override
    public void method_25306() {
        cycle(class_437.method_25442() ? -1 : 1);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical > 0) cycle(-1);
        else if (vertical < 0) cycle(1);
        return true;
    }

    private void cycle(int by) {
        index = Math.floorMod(index + by, values.size());
        T next = values.get(index);
        method_32605(next);
        callback.onValueChange(this, next);
    }

    /** setValue: shows it, without telling the callback */
    public void method_32605(T value) {
        int i = values.indexOf(value);
        if (i >= 0) index = i;
        method_25355(text(value));
    }

    /** UpdateCallback */
    @FunctionalInterface
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** Builder */
    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;

        public class_5677(Function<T, class_2561> valueToText) {
            this.valueToText = valueToText;
        }

        /** values */
        public class_5677<T> method_32620(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        /** initially */
        public class_5677<T> method_32619(T value) {
            this.initial = value;
            return this;
        }

        /** build; the initial value, if not one of the values, is shown until the first press */
        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label,
                                          class_5679<T> callback) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T value = initial != null ? initial : values.getFirst();
            int i = Math.max(0, values.indexOf(value));
            return new class_5676<>(x, y, width, height, label, new ArrayList<>(values), i, value, valueToText,
                    callback);
        }
    }
}
