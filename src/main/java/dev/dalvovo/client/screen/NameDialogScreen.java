package dev.dalvovo.client.screen;

import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Asks for a name. The caller's rule checks every edit: whether the name can be confirmed, what
 * the confirm button reads and what note shows below the box. Confirming returns to the parent
 * first and hands the text on after, so the callback may open a screen of its own.
 */
@Environment(EnvType.CLIENT)
public class NameDialogScreen extends class_437 {

    private static final int W = 240;
    private static final int H = 112;

    /** What the rule says of the text so far; {@code note} is null when there is nothing to say. */
    @Environment(EnvType.CLIENT)
    public record Check(boolean ok, String buttonLabel, String note) {}

    /** Where confirming or leaving goes; null leaves no screen. */
    private final class_437 parent;
    private final String initial;
    private final Function<String, Check> validate;
    private final Consumer<String> onDone;

    private class_342 name;
    private class_4185 confirm;
    private Check check;

    public NameDialogScreen(class_437 parent, String title, String initial,
                            Function<String, Check> validate, Consumer<String> onDone) {
        super(class_2561.method_43470(title));
        this.parent = parent;
        this.initial = initial;
        this.validate = validate;
        this.onDone = onDone;
    }

    private int x0() { return (field_22789 - W) / 2; }
    private int y0() { return (field_22790 - H) / 2; }

    @Override
    protected void method_25426() {
        int x = x0() + 10;
        // Kept across a resize.
        String text = name != null ? name.method_1882() : initial;
        name = new class_342(field_22793, x, y0() + 24, W - 20, 20, field_22785);
        name.method_1880(80);
        name.method_1852(text);
        name.method_1863(v -> refresh());
        method_37063(name);
        method_48265(name);

        int by = y0() + H - 28;
        int bw = (W - 30) / 2;
        confirm = method_37063(class_4185.method_46430(class_2561.method_43470(""), b -> submit())
                .method_46434(x, by, bw, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.cancel"), b -> method_25419())
                .method_46434(x + bw + 10, by, bw, 20).method_46431());
        refresh();
    }

    private void refresh() {
        check = validate.apply(name.method_1882());
        confirm.field_22763 = check.ok();
        confirm.method_25355(class_2561.method_43470(check.buttonLabel()));
    }

    private void submit() {
        // Enter reaches here even while the button is disabled, so the rule's last answer is checked again.
        if (!check.ok()) return;
        String text = name.method_1882();
        field_22787.method_1507(parent);
        onDone.accept(text);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int mods) {
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { submit(); return true; }
        return super.method_25404(key, scanCode, mods);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25420(g, mouseX, mouseY, partialTick);
        int x = x0();
        int y = y0();
        g.method_25294(x - 1, y - 1, x + W + 1, y + H + 1, 0xFF5A6472);
        g.method_25294(x, y, x + W, y + H, 0xFF1F252C);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27535(field_22793, field_22785, x0() + 10, y0() + 9, 0xFFFFFFFF);
        // A note beside a name that can still be confirmed only warns, so it reads amber, not red.
        if (check.note() != null) {
            g.method_51433(field_22793, field_22793.method_27523(check.note(), W - 20), x0() + 10, y0() + 52,
                    check.ok() ? 0xFFE0C07A : 0xFFFF8098, false);
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
