package dev.dalvovo.client.screen;

import dev.dalvovo.client.ColorIndex;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.paint.Gradient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Picks a {@link Gradient} from a scrollable list of the saved ones. Each row shows the gradient's
 * steps as a strip, left to right, with its name and step count.
 *
 * <p>The gradient in use leads the list when it is not among the saved ones.</p>
 */
@Environment(EnvType.CLIENT)
public class GradientChooserScreen extends class_437 {

    private static final int M = 8;
    private static final int ROW = 22;
    private static final int SWATCH_W = 16 * 3;
    private static final int SWATCH_H = 16;
    private static final int TOP = 26;

    private final class_437 parent;
    private final Consumer<Gradient> onPick;
    /** The gradients listed: the unsaved one in use first, then the saved ones. */
    private final List<Gradient> rows = new ArrayList<>();
    /** Why the list is empty, or {@code null} when it is not. */
    private final String empty;

    private int scroll;

    public GradientChooserScreen(class_437 parent, Consumer<Gradient> onPick) {
        super(class_2561.method_43471("dalvovo.paint.gradient_title"));
        this.parent = parent;
        this.onPick = onPick;
        List<Gradient> saved = Chroma.gradients();
        Gradient current = DalvoVoClient.SETTINGS.paint.gradient;
        // Rows are matched with equals, so the gradient in use is listed only when it differs from
        // every saved one. A null gradient is never listed.
        if (current != null && !saved.contains(current)) rows.add(current);
        rows.addAll(saved);
        // This is fixed at construction, so the message does not change while the screen stays
        // open.
        this.empty = rows.isEmpty() ? Lang.tr("dalvovo.paint.gradient_none") : null;
    }

    /** The colour shown for a step: its block's colour when the block is known, else the step's own colour. */
    private static int colour(Gradient g, int step) {
        String id = g.cell(step).block();
        class_2248 b = id == null ? null : PaintBlocks.block(id);
        // The alpha byte is forced to full, so a step never draws translucent, whichever source
        // the colour came from.
        return 0xFF000000 | (b != null ? ColorIndex.of(b) : g.cell(step).rgb());
    }

    /** Draws the gradient as a framed strip of its steps, left to right. */
    static void drawSwatch(class_332 g, Gradient gradient, int sx, int sy, int sw, int sh) {
        g.method_25294(sx - 1, sy - 1, sx + sw + 1, sy + sh + 1, 0x40FFFFFF);
        int n = gradient.paletteSize();
        for (int i = 0; i < n; i++) {
            // The step edges come from integer division, so the strip fills exactly sw pixels with
            // no gap. For sw 48 and n 5 the edges are 0, 9, 19, 28, 38 and 48. With more steps
            // than pixels, some steps get zero width, and with none only the frame is drawn.
            int ax = sx + i * sw / n;
            int bx = sx + (i + 1) * sw / n;
            g.method_25294(ax, sy, bx, sy + sh, colour(gradient, i));
        }
    }

    /**
     * The tooltip: name, step count, and each step's block, marked when it was chosen by hand or
     * cannot be placed.
     */
    private static String tip(Gradient g) {
        StringBuilder s = new StringBuilder(g.name).append('\n')
                .append(Lang.tr("dalvovo.paint.gradient_steps", g.paletteSize()));
        boolean any = false;
        for (int i = 0; i < g.paletteSize(); i++) {
            String id = g.cell(i).block();
            class_2248 b = PaintBlocks.block(id);
            // Falls back to the raw id when no block is found for it.
            s.append('\n').append(b != null ? b.method_9518().getString() : id);
            if (g.steps().get(i).byHand()) s.append(' ').append(Lang.tr("dalvovo.paint.gradient_by_hand"));
            if (!PaintBlocks.placeable(id)) {
                s.append(' ').append(Lang.tr("dalvovo.paint.gradient_unplaceable"));
                any = true;
            }
        }
        // The explanation is added once, after the list, and only if some step was marked
        // unplaceable.
        if (any) s.append('\n').append('\n').append(Lang.tr("dalvovo.paint.gradient_unplaceable_tip"));
        return s.toString();
    }

    /**
     * The list is at most 320 wide, centred, with an M margin on narrow windows.
     */
    private int listW() { return Math.min(320, field_22789 - M * 2); }
    private int listX() { return (field_22789 - listW()) / 2; }
    private int listBottom() { return field_22790 - 32; }
    /**
     * At least one row counts as visible even when the window is shorter than a row, so the scroll
     * bar maths never divides by zero.
     */
    private int visible() { return Math.max(1, (listBottom() - TOP) / ROW); }

    @Override
    protected void method_25426() {
        int cw = Math.max(80, field_22793.method_1727(Lang.tr("dalvovo.screen.cancel")) + 24);
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.cancel"), b -> method_25419())
                .method_46434(field_22789 - M - cw, field_22790 - 26, cw, 20).method_46431());
        // Keep the scroll in range after a resize.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visible()));
    }

    private int rowAt(double mx, double my) {
        // Returns -1 outside the list box, and also past the last row when the list is shorter
        // than the box.
        if (mx < listX() || mx >= listX() + listW() || my < TOP || my >= TOP + visible() * ROW) return -1;
        int i = scroll + (int) ((my - TOP) / ROW);
        return i < rows.size() ? i : -1;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27535(field_22793, field_22785, listX(), 10, 0xFFFFFFFF);

        int x0 = listX();
        int x1 = x0 + listW();
        int hover = rowAt(mouseX, mouseY);
        g.method_25294(x0 - 1, TOP - 1, x1 + 1, listBottom() + 1, 0x80000000);
        if (empty != null) {
            int ly = TOP + 7;
            for (class_5481 line : field_22793.method_1728(class_2561.method_43470(empty), listW() - 8)) {
                g.method_51430(field_22793, line, x0 + 4, ly, 0xFF9AA5B3, false);
                ly += 10;
            }
        }

        Gradient current = DalvoVoClient.SETTINGS.paint.gradient;
        for (int i = scroll; i < rows.size() && i < scroll + visible(); i++) {
            Gradient gradient = rows.get(i);
            int y = TOP + (i - scroll) * ROW;
            // Highlight the gradient in use, else the hovered row.
            if (gradient.equals(current)) g.method_25294(x0, y, x1, y + ROW, 0x603F7BE0);
            else if (i == hover) g.method_25294(x0, y, x1, y + ROW, 0x20FFFFFF);

            drawSwatch(g, gradient, x0 + 3, y + 3, SWATCH_W, SWATCH_H);

            String n = gradient.name;
            String count = Lang.tr("dalvovo.paint.gradient_steps", gradient.paletteSize());
            int cw = field_22793.method_1727(count);
            // The name's room is the list width minus the swatch and its 9 px gap, the count's 5
            // px right margin, the count itself and 8 px between them. A longer name is cut to
            // leave space for the ellipsis.
            int room = listW() - SWATCH_W - 14 - cw - 8;
            if (field_22793.method_1727(n) > room) {
                n = field_22793.method_27523(n, room - field_22793.method_1727("\u2026")) + "\u2026";
            }
            g.method_51433(field_22793, n, x0 + SWATCH_W + 9, y + 7, 0xFFE4E9EF, false);
            g.method_51433(field_22793, count, x1 - 5 - cw, y + 7, 0xFF9AA5B3, false);
        }

        // Scroll bar, only when the list does not fit.
        if (rows.size() > visible()) {
            int h = visible() * ROW;
            // The bar's length matches the share of rows on view, with a minimum of 8 px. For 10
            // visible of 40 rows and h 220 the bar is 55 px, and it travels 165 px as scroll goes
            // from 0 to 30.
            int bar = Math.max(8, h * visible() / rows.size());
            // This cannot divide by zero, because it runs only when rows outnumber visible().
            int by = TOP + (h - bar) * scroll / (rows.size() - visible());
            g.method_25294(x1 + 2, by, x1 + 4, by + bar, 0xA0000000 | 0x00FFFFFF);
        }

        if (hover >= 0) method_47414(field_22793.method_1728(class_2561.method_43470(tip(rows.get(hover))), 220));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The cancel button gets the click first.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int row = rowAt(mouseX, mouseY);
        if (row < 0) return false;
        onPick.accept(rows.get(row));
        // The pick is handed over before the parent screen is restored.
        method_25419();
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        // Each wheel event moves one row, whatever its size. Upward (positive v) moves toward the
        // top, clamped to 0 and the last full page.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - visible()), scroll - (int) Math.signum(v)));
        return true;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Pausing follows the parent, and there is no pause without a parent.
        return parent != null && parent.method_25421();
    }
}
