/*
 * A modal dialog over the pattern library that turns an image into a named pattern of a chosen
 * width. The name box and the width spinner both call refresh on each edit, and refresh recomputes
 * the warning note, whether save is enabled, its tooltip and its label. The save button and Enter
 * both go through submit. submit builds the pattern from the image, returns to the parent, then
 * stores the pattern and hands the stored copy to onSaved. method_25432 closes the image.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.ImageFile;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.core.paint.ImagePattern;
import dev.dalvovo.core.paint.Pattern;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

/**
 * Names the pattern an image becomes and sets how many blocks wide it is. Saving stores the
 * pattern, returns to the parent and hands the stored pattern to whoever asked.
 */
@Environment(EnvType.CLIENT)
class ImagePatternScreen extends ControlScreen {

    private static final int W = 240;
    private static final int H = 136;

    private final PatternLibraryScreen parent;
    private final ImageFile image;
    private final String initialName;
    private final Consumer<Pattern> onSaved;
    private final int maxWidth;

    /** Blocks wide. -1 while the box holds text that is not a number. */
    private int cells;
    private class_342 name;
    private class_342 widthField;
    private class_4185 save;

    private String note;
    private boolean noteOk;

    ImagePatternScreen(PatternLibraryScreen parent, ImageFile image, String name, Consumer<Pattern> onSaved) {
        super(class_2561.method_43471("dalvovo.image.title"));
        this.parent = parent;
        this.image = image;
        this.initialName = name;
        this.onSaved = onSaved;
        this.maxWidth = ImagePattern.maxWidth(image.width, image.height);
        // The starting width is the smallest of maxWidth, the image width and 64; for example an
        // image 200 wide with a maxWidth of 128 starts at 64.
        this.cells = Math.min(maxWidth, Math.min(image.width, 64));
    }

    private int x0() { return (field_22789 - W) / 2; }
    private int y0() { return (field_22790 - H) / 2; }

    @Override
    protected void method_25426() {
        int x = x0() + 10;
        int y = y0() + 24;

        // Kept across a resize.
        String text = name != null ? name.method_1882() : initialName;
        name = new class_342(field_22793, x, y, 220, 20, class_2561.method_43471("dalvovo.image.title"));
        name.method_1880(80);
        name.method_1852(text);
        name.method_1875(0);
        name.method_1884(text.length());
        name.method_1863(v -> refresh());
        method_37063(name);
        method_48265(name);

        int fw = 56;
        widthField = spin(x0() + W - 10 - fw, y + 26, fw, 20, String.valueOf(cells), v -> {
            // Text that does not parse, such as "12a", sets cells to -1, so widthOk fails and save
            // stays disabled until the box holds a number again.
            try { cells = Integer.parseInt(v.trim()); } catch (NumberFormatException ignored) { cells = -1; }
            refresh();
        }, () -> cells, 1, 1, maxWidth, () -> true, true);
        widthField.method_47400(class_7919.method_47407(
                class_2561.method_43469("dalvovo.image.width_tip", maxWidth, Pattern.MAX_SIDE)));

        int by = y0() + H - 28;
        int bw = 105;
        save = class_4185.method_46430(class_2561.method_43471("dalvovo.screen.save"), b -> submit())
                .method_46434(x, by, bw, 20).method_46431();
        method_37063(save);
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.cancel"), b -> method_25419())
                .method_46434(x + bw + 10, by, bw, 20).method_46431());
        // refresh reads save, so it runs only here, once every widget exists.
        refresh();
    }

    private boolean widthOk() {
        return cells >= 1 && cells <= maxWidth;
    }

    private void refresh() {
        String n = name.method_1882().trim();
        boolean taken = !n.isEmpty() && PatternStore.find(n) != null;
        // Only one note shows at a time, in this order: an empty name, then a width out of range,
        // then a taken name; with none of these the note is null.
        this.note = n.isEmpty() ? Lang.tr("dalvovo.capture.type_a_name")
                : !widthOk() ? Lang.tr("dalvovo.image.width_range", maxWidth)
                : taken ? Lang.tr("dalvovo.capture.name_taken") : null;
        // A taken name with a valid width still allows saving, since the stored pattern is then
        // replaced, so that note draws amber instead of red.
        this.noteOk = taken && widthOk();
        save.field_22763 = !n.isEmpty() && widthOk();
        // The note is given as a tooltip only while the button is disabled, to say why.
        save.method_47400(save.field_22763 ? null : class_7919.method_47407(class_2561.method_43470(note)));
        save.method_25355(class_2561.method_43471(taken ? "dalvovo.capture.replace" : "dalvovo.screen.save"));
    }

    private void submit() {
        // Enter reaches submit whatever the button state, so the same enabled check guards both
        // paths.
        if (!save.field_22763) return;
        Pattern p = image.pattern(name.method_1882().trim(), cells);
        field_22787.method_1507(parent);
        // When the image yields no pattern, nothing is stored and onSaved receives null.
        onSaved.accept(p == null ? null : PatternStore.save(p).pattern);
    }

    @Override
    public boolean method_25404(int key, int scanCode, int mods) {
        // Both Enter keys are consumed even when save is disabled.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { submit(); return true; }
        return super.method_25404(key, scanCode, mods);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The parent drawn underneath, then dimmed.
        parent.method_25394(g, -1, -1, partialTick);
        g.method_51448().method_22903();
        // The dialog and its widgets are lifted by 400 in depth so they draw over everything the
        // parent drew.
        g.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        g.method_25294(0, 0, field_22789, field_22790, 0xA0000000);

        int x = x0();
        int y = y0();
        g.method_25294(x - 1, y - 1, x + W + 1, y + H + 1, 0xFF5A6472);
        g.method_25294(x, y, x + W, y + H, 0xFF1F252C);
        g.method_27535(field_22793, field_22785, x + 10, y + 9, 0xFFFFFFFF);

        int fieldX = widthField.method_46426();
        // The label is trimmed to the space left of the width field, so it never runs under it.
        g.method_51433(field_22793, field_22793.method_27523(Lang.tr("dalvovo.image.width"), fieldX - x - 16),
                x + 10, y + 56, 0xFFE4E9EF, false);

        // The size the chosen width gives.
        if (widthOk()) {
            // The height is derived from the image's proportions at the chosen width.
            int h = ImagePattern.heightFor(image.width, image.height, cells);
            g.method_51433(field_22793, field_22793.method_27523(Lang.tr("dalvovo.image.size", cells, h), 220),
                    x + 10, y + 78, 0xFF9AA5B3, false);
        }
        if (note != null) {
            g.method_51433(field_22793, field_22793.method_27523(note, 220), x + 10, y + 92,
                    noteOk ? 0xFFE0C07A : 0xFFFF8098, false);
        }
        // The widgets are drawn inside the lifted pose, which is popped only after them.
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_51448().method_22909();
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The dim in the render pass covers the whole screen already.
    }

    @Override
    public void method_25432() {
        image.close();
        super.method_25432();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Pausing follows the parent, so the game pauses exactly as it did behind the library.
        return parent.method_25421();
    }
}
