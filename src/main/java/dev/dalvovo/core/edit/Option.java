package dev.dalvovo.core.edit;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * One row of settings a menu can show and change. Each has a label key and an off tip: null while
 * the option is live, otherwise the key of the text shown instead of changing it.
 */
public sealed interface Option {
    /** An on/off switch. */
    static Option toggle(String labelKey, String offTip, BooleanSupplier get, Consumer<Boolean> set) {
        return new Toggle(labelKey, offTip, get, set);
    }

    record Toggle(String labelKey, String offTip, BooleanSupplier get, Consumer<Boolean> set) implements Option {}

    /** A choice among named values; the index is a position in {@code valueKeys}. */
    record Cycler(String labelKey, String offTip, List<String> valueKeys, IntSupplier index, IntConsumer choose)
            implements Option {}

    /**
     * A number from {@code min} to {@code max}, changed by {@code step}; {@code whole} keeps it a
     * whole number and {@code wraps} carries it round from one end to the other.
     */
    record Number(String labelKey, String offTip, DoubleSupplier get, DoubleConsumer set, double min, double max,
            double step, boolean whole, boolean wraps) implements Option {
        /** A number that stops at its ends. */
        public Number(String labelKey, String offTip, DoubleSupplier get, DoubleConsumer set, double min, double max,
                double step, boolean whole) {
            this(labelKey, offTip, get, set, min, max, step, whole, false);
        }
    }
}
