package dev.dalvovo.client.screen;

import java.util.function.DoubleConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Asks for a number over the game. Enter hands the typed value on, brought within the range, and
 * closes; text that is not a number keeps the dialog open.
 */
@Environment(EnvType.CLIENT)
public class InputScreen extends class_437 {

    private final String initial;
    private final boolean whole;
    private final int min;
    private final int max;
    private final DoubleConsumer onValue;

    private class_342 field;
    /** The key that opened the dialog while it is still held; null once released. */
    private class_304 held;
    /** The held key's last press or repeat may still bring its character. */
    private boolean swallow;

    private InputScreen(String title, String initial, boolean whole, int min, int max, DoubleConsumer onValue) {
        super(class_2561.method_43470(title));
        this.initial = initial;
        this.whole = whole;
        this.min = min;
        this.max = max;
        this.onValue = onValue;
    }

    /** A number dialog; {@code whole} rounds what is typed to a whole number. */
    public static InputScreen number(String title, String initial, boolean whole, int min, int max,
                                     DoubleConsumer onValue) {
        return new InputScreen(title, initial, whole, min, max, onValue);
    }

    /**
     * Ignores {@code key} until it is released: the dialog opens while the key that asked for it is
     * still down, and its repeats must not type into the box.
     */
    public InputScreen ignoring(class_304 key) {
        this.held = key;
        return this;
    }

    @Override
    protected void method_25426() {
        // Kept across a resize.
        String text = field != null ? field.method_1882() : initial;
        field = new class_342(field_22793, (field_22789 - 100) / 2, field_22790 / 2 - 10, 100, 20, field_22785);
        field.method_1880(12);
        field.method_1852(text);
        method_37063(field);
        method_48265(field);
    }

    private void submit() {
        double v = ControlScreen.parse(field.method_1882(), min, max, whole);
        if (Double.isNaN(v)) return;
        // Closed first, so what the value does next happens over the game.
        field_22787.method_1507(null);
        onValue.accept(v);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int mods) {
        if (held != null && held.method_1417(key, scanCode)) {
            swallow = true;
            return true;
        }
        swallow = false;
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { submit(); return true; }
        return super.method_25404(key, scanCode, mods);
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        // The character a press of the held key brings.
        if (swallow) {
            swallow = false;
            return true;
        }
        return super.method_25400(chr, mods);
    }

    @Override
    public boolean method_16803(int key, int scanCode, int mods) {
        if (held != null && held.method_1417(key, scanCode)) {
            held = null;
            swallow = false;
            return true;
        }
        return super.method_16803(key, scanCode, mods);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27534(field_22793, field_22785, field_22789 / 2, field_22790 / 2 - 26, 0xFFFFFFFF);
    }
}
