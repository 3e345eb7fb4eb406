/*
 * Lists the mixes a player can pick from. The constructor builds the rows once: a leading row for
 * the mix in use when no source lists it, then a header with the mixes from patterns, then a
 * header with the palette mixes or a note. Rendering, hover, tooltips, scrolling and clicks all
 * index that same list through the scroll offset at a fixed row height. Only rows that hold a mix
 * can be picked; picking passes the mix to onPick and returns to the parent.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.MixSources;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.core.paint.Mix;
import dev.dalvovo.core.paint.MixLayout;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Pattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Picks a {@link Mix}: a scrollable list of its sources — patterns first, palettes after — each
 * shown as a small scattered fill of it with its name and colour count.
 *
 * <p>The mix in use leads the list when neither source lists it.</p>
 */
@Environment(EnvType.CLIENT)
public class MixChooserScreen extends class_437 {

    private static final int M = 8;
    private static final int ROW = 22;
    /**
     * Kept even so the two-pixel scatter cells tile it exactly, nine cells to a side.
     */
    private static final int SWATCH = 9 * 2; // 18
    private static final int TOP = 26;

    private final class_437 parent;
    private final Consumer<Mix> onPick;

    /** One row: a header between the two kinds of source, a note, or a mix to pick. */
    @Environment(EnvType.CLIENT)
    private record Row(String text, boolean heading, Mix mix) {
        static Row of(Mix m) { return new Row(null, false, m); }
    }

    private final List<Row> rows = new ArrayList<>();
    private int scroll;

    public MixChooserScreen(class_437 parent, Consumer<Mix> onPick) {
        super(class_2561.method_43471("dalvovo.paint.mix_title"));
        this.parent = parent;
        this.onPick = onPick;

        // Mixes from the patterns, the pattern in use first when it is not among them.
        List<Mix> fromPatterns = new ArrayList<>();
        // The source list is copied, so adding the pattern in use changes only this copy.
        List<Pattern> patterns = new ArrayList<>(MixSources.patterns.get());
        Pattern own = DalvoVoClient.SETTINGS.paint.pattern;
        if (!patterns.contains(own)) patterns.addFirst(own);
        for (Pattern p : patterns) {
            Mix m = Mix.of(p);
            // Patterns with no mix are skipped, and equal mixes from different patterns are listed
            // once.
            if (m != null && !fromPatterns.contains(m)) fromPatterns.add(m);
        }

        // A null list and an empty one lead to different notes below, "none" and "empty".
        List<Mix> palettes = MixSources.palettes.get();

        // The mix in use leads when neither source lists it.
        Mix current = DalvoVoClient.SETTINGS.paint.mix;
        if (!fromPatterns.contains(current) && (palettes == null || !palettes.contains(current))) {
            rows.add(Row.of(current));
        }

        rows.add(new Row(Lang.tr("dalvovo.paint.mix_patterns"), true, null));
        for (Mix m : fromPatterns) rows.add(Row.of(m));
        rows.add(new Row(Lang.tr("dalvovo.paint.mix_palettes"), true, null));
        if (palettes == null || palettes.isEmpty()) {
            rows.add(new Row(Lang.tr(palettes == null
                    ? "dalvovo.paint.mix_palettes_none" : "dalvovo.paint.mix_palettes_empty"), false, null));
        } else {
            for (Mix m : palettes) rows.add(Row.of(m));
        }
    }

    static String name(Mix m) {
        return PatternStore.shownName(m.name);
    }

    /** A small framed fill of the mix, scattered two pixels a cell. */
    static void drawSwatch(class_332 g, Mix m, int sx, int sy, int size) {
        g.method_25294(sx - 1, sy - 1, sx + size + 1, sy + size + 1, 0x40FFFFFF);

        int[] colour = new int[m.paletteSize()];
        for (int c = 0; c < colour.length; c++) colour[c] = PatternLibraryScreen.colour(m.cell(c)) | 0xFF000000;
        // Each two-pixel cell takes the colour index the scatter layout gives at the cell's
        // top-left corner.
        MixLayout scatter = new MixLayout(m, Paint.Arrange.SCATTER, 2, 0);
        for (int y = 0; y < size; y += 2) {
            for (int x = 0; x < size; x += 2) {
                g.method_25294(sx + x, sy + y, sx + Math.min(size, x + 2), sy + Math.min(size, y + 2),
                        colour[scatter.at(x, y, 0)]);
            }
        }
    }

    private static String tip(Mix m) {
        long total = 0;
        List<Integer> order = new ArrayList<>();
        // The total is the base for the percentages in the tip.
        for (int c = 0; c < m.paletteSize(); c++) { total += m.count(c); order.add(c); }
        // Largest share first.
        order.sort((a, b) -> Integer.compare(m.count(b), m.count(a)));
        StringBuilder s = new StringBuilder(name(m));
        for (int c : order) {
            Pattern.Cell cell = m.cell(c);
            class_2248 b = cell.block() == null ? null : PaintBlocks.block(cell.block());
            String what = b != null ? b.method_9518().getString()
                    : cell.block() != null ? cell.block() : String.format(Locale.ROOT, "#%06x", cell.rgb());
            // Each share is rounded separately; counts of 3 and 1 give a total of 4, so 75 and 25.
            s.append('\n').append(Lang.tr("dalvovo.paint.mix_share", what, Math.round(100.0 * m.count(c) / total)));
        }
        return s.toString();
    }

    private int listW() { return Math.min(320, field_22789 - M * 2); }
    private int listX() { return (field_22789 - listW()) / 2; }
    private int listBottom() { return field_22790 - 32; }
    private int visible() { return Math.max(1, (listBottom() - TOP) / ROW); }

    @Override
    protected void method_25426() {
        int cw = Math.max(80, field_22793.method_1727(Lang.tr("dalvovo.screen.cancel")) + 24);
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.cancel"), b -> method_25419())
                .method_46434(field_22789 - M - cw, field_22790 - 26, cw, 20).method_46431());
        // Keep the scroll in range after a resize.
        scroll = Math.max(0, Math.min(scroll, rows.size() - visible()));
    }

    /** The row under the pointer, or -1 (headers and notes included). */
    private int rowAt(double mx, double my) {
        if (mx < listX() || mx >= listX() + listW() || my < TOP || my >= TOP + visible() * ROW) return -1;
        // For example, with scroll 3 and the pointer 50 pixels below TOP, the row is 3 + 50/22 =
        // 5.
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

        Mix current = DalvoVoClient.SETTINGS.paint.mix;
        for (int i = scroll; i < rows.size() && i < scroll + visible(); i++) {
            Row row = rows.get(i);
            int y = TOP + (i - scroll) * ROW;
            if (row.mix == null) {
                // Headers flush left, notes indented past the swatch column.
                String t = field_22793.method_27523(row.text, listW() - 10 - (row.heading ? 0 : SWATCH + 5));
                g.method_51433(field_22793, t, x0 + (row.heading ? 4 : SWATCH + 9), y + 7,
                        row.heading ? 0xFFC8CED6 : 0xFF808A96, false);
                continue;
            }
            Mix m = row.mix;
            // Highlight the mix in use, else the hovered row.
            if (m.equals(current)) g.method_25294(x0, y, x1, y + ROW, 0x603F7BE0);
            else if (i == hover) g.method_25294(x0, y, x1, y + ROW, 0x20FFFFFF);

            drawSwatch(g, m, x0 + 3, y + 2, SWATCH);

            String n = name(m);
            String count = m.paletteSize() == 1
                    ? Lang.tr("dalvovo.paint.mix_count_one")
                    : Lang.tr("dalvovo.paint.mix_count", m.paletteSize());
            int cw = field_22793.method_1727(count);
            int room = listW() - SWATCH - 14 - cw - 8;
            if (field_22793.method_1727(n) > room) {
                n = field_22793.method_27523(n, room - field_22793.method_1727("\u2026")) + "\u2026";
            }
            g.method_51433(field_22793, n, x0 + SWATCH + 9, y + 7, 0xFFE4E9EF, false);
            g.method_51433(field_22793, count, x1 - 5 - cw, y + 7, 0xFF9AA5B3, false);
        }

        if (rows.size() > visible()) {
            int h = visible() * ROW;
            // The bar's height is the visible share of the list, at least 8. With 6 of 12 rows
            // visible and h of 132, the bar is 66 tall and travels the remaining 66 over the 6
            // scroll steps.
            int bar = Math.max(8, h * visible() / rows.size());
            int by = TOP + (h - bar) * scroll / (rows.size() - visible());
            g.method_25294(x1 + 2, by, x1 + 4, by + bar, 0xA0000000 | 0x00FFFFFF);
        }

        // Mixes get their breakdown as a tip, notes their own text; headers none.
        Row over = hover >= 0 ? rows.get(hover) : null;
        // Header rows get no tooltip. Mix rows get the share breakdown, and note rows show their
        // own text, which may have been trimmed on screen.
        String tip = over == null || over.heading ? null : over.mix != null ? tip(over.mix) : over.text;
        if (tip != null) method_47414(field_22793.method_1728(class_2561.method_43470(tip), 220));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int row = rowAt(mouseX, mouseY);
        // Returning false on header and note rows lets the click fall through without closing the
        // screen.
        if (row < 0 || rows.get(row).mix == null) return false;
        onPick.accept(rows.get(row).mix);
        method_25419();
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double h, double v) {
        // Each wheel event moves exactly one row, whatever its size; a positive v scrolls toward
        // the top.
        scroll = Math.max(0, Math.min(Math.max(0, rows.size() - visible()), scroll - (int) Math.signum(v)));
        return true;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // A null parent never pauses; otherwise pausing follows the parent.
        return parent != null && parent.method_25421();
    }
}
