package dev.dalvovo.client.screen;

import dev.dalvovo.core.edit.Stepper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;

/**
 * A form screen: the controls its rows are built from. Cyclers and toggles read
 * {@code label: value}; number fields step with their arrows and with the scroll wheel over them.
 */
@Environment(EnvType.CLIENT)
public abstract class ControlScreen extends class_437 {

    /** A number field the wheel steps while the pointer is over it. */
    @Environment(EnvType.CLIENT)
    private record Wheel(class_342 field, IntConsumer step, BooleanSupplier active) {}

    private final List<Wheel> wheels = new ArrayList<>();

    protected ControlScreen(class_2561 title) {
        super(title);
    }

    /** The width {@code s} takes in this screen's font. */
    protected int tw(String s) {
        return field_22793.method_1727(s);
    }

    /** A value for a field that holds fractions: at most three places, without trailing zeros. */
    protected String coord(double v) {
        // Three places hold every step the forms use (0.05 the finest), and rounding hides the
        // drift repeated steps leave, so 0.1 + 0.05 shows as 0.15.
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
    }

    /** A button cycling through {@code values}, captioned {@code caption: value}. The caller adds it. */
    protected <T> class_5676<T> cycler(List<T> values, T current, Function<T, class_2561> valueName,
                                        int x, int y, int w, String caption, Consumer<T> onChange) {
        return class_5676.method_32606(valueName).method_32620(values).method_32619(current)
                .method_32617(x, y, w, 20, class_2561.method_43470(caption), (b, v) -> onChange.accept(v));
    }

    /** An on/off cycler with the game's own on and off captions. The caller adds it. */
    protected class_5676<Boolean> toggle(boolean value, int x, int y, int w, String caption, Consumer<Boolean> onChange) {
        return cycler(List.of(true, false), value, class_5244::method_36134, x, y, w, caption, onChange);
    }

    /** A small up or down arrow button. The caller adds it. */
    protected class_4185 arrow(int x, int y, int w, int h, boolean up, Runnable onPress) {
        return class_4185.method_46430(class_2561.method_43470(up ? "\u25B2" : "\u25BC"), b -> onPress.run())
                .method_46434(x, y, w, h).method_46431();
    }

    /** Lets the scroll wheel over {@code field} call {@code step} with +1 (up) or -1, while {@code active}. */
    protected void wheel(class_342 field, IntConsumer step, BooleanSupplier active) {
        // Fields of an earlier layout are gone from the children once the screen is rebuilt, so
        // their wheels go too.
        wheels.removeIf(wh -> !method_25396().contains(wh.field));
        wheels.add(new Wheel(field, step, active));
    }

    /** Writes {@code value} into {@code field}, whole or as {@link #coord}; the field's listener takes it from there. */
    protected void write(class_342 field, double value, boolean whole) {
        field.method_1852(whole ? String.valueOf(Math.round(value)) : coord(value));
    }

    /**
     * A number field with its up and down arrows, added to the screen: the arrows and the wheel
     * step {@code value} by {@code step} within {@code min..max} and write the result, which
     * reaches {@code onText} like typed text does. Only text is handed on; parsing it is the
     * caller's.
     */
    protected class_342 spin(int x, int y, int w, int h, String text, Consumer<String> onText, DoubleSupplier value,
                             double step, double min, double max, BooleanSupplier active, boolean integer) {
        // As PaintScreen's turn field: nine pixels are held back for the arrows, which are 8 wide
        // and sit one pixel in from the right edge.
        class_342 f = new class_342(field_22793, x, y, w - 9, h, class_2561.method_43473());
        f.method_1852(text);
        f.method_1863(onText);
        method_37063(f);
        IntConsumer turn = dir -> {
            if (active.getAsBoolean()) write(f, Stepper.next(value.getAsDouble(), step, dir, min, max), integer);
        };
        int ax = x + w - 9 + 1, top = h / 2;
        method_37063(arrow(ax, y, 8, top, true, () -> turn.accept(1))).field_22763 = active.getAsBoolean();
        method_37063(arrow(ax, y + top, 8, h - top, false, () -> turn.accept(-1))).field_22763 = active.getAsBoolean();
        wheel(f, turn, active);
        return f;
    }

    /** Typed text as a whole number within {@code lo..hi}; {@code fallback} when it isn't one. */
    protected static int parse(String v, int lo, int hi, int fallback) {
        // Empty text, text that isn't a number and text outside int range all throw, and each
        // keeps the fallback. An in-range value is clamped, so "-5" with lo 0 reads as 0.
        try { return Math.max(lo, Math.min(hi, Integer.parseInt(v.trim()))); }
        catch (NumberFormatException ignored) { return fallback; }
    }

    /** Typed text as a number within {@code lo..hi}, rounded half to even when {@code whole}; NaN when it isn't a finite number. */
    protected static double parse(String v, double lo, double hi, boolean whole) {
        double d;
        try { d = Double.parseDouble(v.trim()); } catch (NumberFormatException ignored) { return Double.NaN; }
        return Double.isFinite(d) ? Math.max(lo, Math.min(hi, whole ? Math.rint(d) : d)) : Double.NaN;
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // The wheel goes to the number field under the pointer, one step a notch whatever its size.
        for (Wheel wh : wheels) {
            if (v != 0 && wh.active.getAsBoolean() && wh.field.method_25405(mx, my)
                    && method_25396().contains(wh.field)) {
                wh.step.accept(v > 0 ? 1 : -1);
                return true;
            }
        }
        return super.method_25401(mx, my, h, v);
    }
}
