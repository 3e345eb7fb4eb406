package dev.dalvovo.client.screen;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.ColorIndex;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.ImageFile;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.client.edit.Capture;
import dev.dalvovo.client.edit.Editor;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Pattern;
import dev.dalvovo.core.paint.PatternNames;
import dev.dalvovo.core.paint.Patterns;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Lists the saved patterns and picks one, with a live preview of the hovered (or current) one.
 *   - the search box filters by the shown name;
 *   - the panel's current pattern, if it isn't saved, appears first with an "unsaved" label;
 *   - saved rows can be pinned, renamed and deleted; an image file can be dropped in.
 */
@Environment(EnvType.CLIENT)
public class PatternLibraryScreen extends class_437 {
    /**
     * Shared working settings; the preview and choose() read and write this same instance.
     */
    private static final ShapeSettings S = DalvoVoClient.SETTINGS;

    /** Swatch size in each row. */
    private static final int SWATCH = 18;

    /** Height of the name/size footer below the preview. */
    private static final int INFO_H = 14;

    /** Tile a layout warns about on hover, or null. */
    private static String tip(Pattern p) {
        // Matching is by cells, so a renamed or re-saved copy of a built-in layout still gets its
        // warning.
        if (p.sameCells(Patterns.TWO_LANE_ROAD)) {
            return Lang.tr("dalvovo.paint.two_lane_road_tip");
        }
        if (p.sameCells(Patterns.LATTICE)) {
            return Lang.tr("dalvovo.paint.lattice_tip");
        }
        return null;
    }

    /** A cell's colour: its block's colour, else its own RGB, else 0 (left empty). */
    static int colour(Pattern.Cell c) {
        class_2248 b = c.block() == null ? null : PaintBlocks.block(c.block());
        // The alpha byte is forced to opaque so that 0 can only mean "leave empty". A cell with
        // neither a known block nor an rgb of 0 or more gets no colour.
        return b != null ? 0xFF000000 | ColorIndex.of(b) : c.rgb() >= 0 ? 0xFF000000 | c.rgb() : 0;
    }

    /** Draws {@code p} centred in a square; whole cells when each gets at least a pixel, otherwise
     * sampled per pixel. The pattern's row 0 is drawn at the bottom. */
    static void drawSwatch(class_332 gg, Pattern p, int x, int y, int size) {
        gg.method_25294(x - 1, y - 1, x + size + 1, y + size + 1, 0x40FFFFFF);
        gg.method_25294(x, y, x + size, y + size, 0xFF1B1F25);
        // One colour per palette entry, worked out once, so the cell loops only index an array.
        int[] colour = new int[p.paletteSize()];
        for (int k = 0; k < colour.length; k++) {
            colour[k] = colour(p.cell(k));
        }
        // Whole-cell size. For an 18 px swatch and a 6×4 pattern this is 3, drawing 18×12 with 3
        // px above and below. At 40 wide it is 0, so the sampled path below is used.
        int cell = size / Math.max(p.width, p.height);
        if (cell >= 1) {
            int ox = x + (size - p.width * cell) / 2;
            int oy = y + (size - p.height * cell) / 2;
            for (int r = 0; r < p.height; r++) {
                for (int c = 0; c < p.width; c++) {
                    // Screen rows run downwards, so screen row r reads pattern row height-1-r.
                    int argb = colour[p.at(c, p.height - 1 - r)];
                    if (argb != 0) {
                        gg.method_25294(ox + c * cell, oy + r * cell, ox + (c + 1) * cell, oy + (r + 1) * cell, argb);
                    }
                }
            }
            return;
        }
        // Fit the longer side to the swatch. A 40×20 pattern at 18 px gives dw 18 and dh 9. A
        // 100×1 pattern gives dh 0, so only the background is drawn.
        int n = Math.max(p.width, p.height);
        int dw = size * p.width / n;
        int dh = size * p.height / n;
        int ox = x + (size - dw) / 2;
        int oy = y + (size - dh) / 2;
        for (int py = 0; py < dh; py++) {
            for (int px = 0; px < dw; px++) {
                // px < dw keeps px*width/dw below width, so the sampled column stays in range. The
                // row is flipped as above.
                int argb = colour[p.at(px * p.width / dw, p.height - 1 - py * p.height / dh)];
                if (argb != 0) {
                    gg.method_25294(ox + px, oy + py, ox + px + 1, oy + py + 1, argb);
                }
            }
        }
    }

    private final class_437 parent;
    private final Consumer<Pattern> onPick;

    /** Rebuilds the screen to return to after a capture; null = stay closed. */
    private final Supplier<class_437> reopen;

    public PatternLibraryScreen(class_437 parent, Consumer<Pattern> onPick, Supplier<class_437> reopen) {
        super(class_2561.method_43471("dalvovo.paint.choose_title"));
        this.parent = parent;
        this.onPick = onPick;
        this.reopen = reopen;
    }

    // ---------- layout ----------

    private static final int M = 8;

    // ---------- state ----------

    private class_342 search;
    private String query = "";
    private List<PatternStore.Saved> shown = List.of();
    /** The current choice when it isn't saved and matches the search — {@code null} otherwise. */
    private Pattern unsaved;
    /** First visible row index. */
    private int scroll;

    private final PaintPicture picture = new PaintPicture();
    private class_4185 captureButton;
    private class_4185 cancelButton;

    /** What the last drop reported, shown in the control bar; {@code null} = the usual hint. */
    private String dropProblem;
    private String dropProblemTip;

    // ---------- list geometry ----------

    private int listX() {
        return M;
    }

    private int listW() {
        // About 42% of the screen, clamped to 150..240. A 480-wide screen gives 201.
        return Math.max(150, Math.min(240, (int) (field_22789 * 0.42)));
    }

    private int listBottom() {
        return field_22790 - 32;
    }

    /** Row height of the list. */
    private static final int ROW = 22;
    private static final int ICON = 12;
    /** Top of the list — below the search box. */
    private static final int TOP = 50;

    private int visible() {
        // At least one row, so the scroll clamp and hit tests still work on a very short window.
        return Math.max(1, (listBottom() - TOP) / ROW);
    }

    private int rows() {
        // The unsaved entry, when present, takes an extra row ahead of the saved ones.
        return shown.size() + (unsaved != null ? 1 : 0);
    }

    private int pvX0() {
        return listX() + listW() + M + 2;
    }

    // ---------- widgets ----------

    @Override
    protected void method_25426() {
        search = new class_342(field_22793, listX(), 26, listW(), 20, class_2561.method_43471("dalvovo.screen.search"));
        search.method_47404(class_2561.method_43471("dalvovo.patterns.search"));
        search.method_1852(query);
        search.method_1863(v -> {
            query = v;
            // A new query can shrink the list, so scrolling starts again from the top.
            scroll = 0;
            refilter();
        });
        method_37063(search);
        method_48265(search);

        int by = field_22790 - 26;
        int cw = Math.max(80, field_22793.method_1727(Lang.tr("dalvovo.screen.cancel")) + 24);
        cancelButton = method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.cancel"),
                b -> method_25419()).method_46434(field_22789 - M - cw, by, cw, 20).method_46431());
        int nw = Math.min(listW(), field_22793.method_1727(Lang.tr("dalvovo.patterns.capture")) + 24);
        class_4185 capture = class_4185.method_46430(class_2561.method_43471("dalvovo.patterns.capture"),
                b -> capture()).method_46434(listX(), by, nw, 20).method_46431();
        capture.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.patterns.capture_tip")));
        captureButton = method_37063(capture);

        refilter();
    }

    private void refilter() {
        Pattern current = S.paint.pattern;
        var all = PatternStore.list();
        // The current pattern is listed as unsaved only if no saved entry has the same cells and
        // its shown name matches the query.
        unsaved = all.stream().anyMatch(s -> s.pattern.sameCells(current))
                || !PatternNames.matches(PatternStore.shownName(current), query)
                ? null : current;
        shown = all.stream().filter(s -> PatternNames.matches(s.name(), query)).toList();
        // rows()-visible() is negative when everything fits, hence the outer max with 0.
        scroll = Math.max(0, Math.min(scroll, rows() - visible()));
    }

    private Pattern patternAt(int row) {
        // Row 0 is the unsaved entry when there is one, and saved indices shift down by one.
        return unsaved != null ? (row == 0 ? unsaved : shown.get(row - 1).pattern) : shown.get(row).pattern;
    }

    private PatternStore.Saved savedAt(int row) {
        // Null marks the unsaved row; callers use it to suppress the icons.
        return unsaved != null ? (row == 0 ? null : shown.get(row - 1)) : shown.get(row);
    }

    /** Row index under the cursor, or -1. */
    private int rowAt(double mx, double my) {
        if (mx < listX() || mx >= listX() + listW()
                || my < TOP || my >= TOP + visible() * ROW) {
            return -1;
        }
        // Positions below the last filled row yield -1.
        int i = scroll + (int) ((my - TOP) / ROW);
        return i < rows() ? i : -1;
    }

    /** x of action icon {@code k} (0 = pin, 1 = rename, 2 = delete), at the right end of each row. */
    private int iconX(int k) {
        // Icons are 12 px wide with 2 px gaps, ending 4 px inside the list edge. With listX 8 and
        // listW 200 they sit at 162, 176 and 190.
        return listX() + listW() - 4 - (3 - k) * (ICON + 2);
    }

    /** Icon under the cursor — only saved rows carry them. */
    private int iconAt(int row, double mx, double my) {
        if (row < 0 || savedAt(row) == null) {
            return -1;
        }
        // Same +5 offset as the icon y in method_25394; keep the two in step.
        int y = TOP + (row - scroll) * ROW + 5;
        for (int k = 0; k < 3; k++) {
            int x = iconX(k);
            if (mx >= x && mx < x + ICON && my >= y && my < y + ICON) {
                return k;
            }
        }
        return -1;
    }

    /** The working settings with {@code p} chosen, for the preview. */
    private static ShapeSettings with(Pattern p) {
        // Works on a copy, so hovering never changes the working settings.
        ShapeSettings s = S.copy();
        use(s, p);
        return s;
    }

    /** Writes a pick into {@code s}: the pattern becomes the paint source. */
    static void use(ShapeSettings s, Pattern p) {
        s.paint.pattern = p;
        s.paint.source = Paint.Source.PATTERN;
        // Must come after the pattern and source are set, since it is computed from s.
        s.fullConnects = BlockChoices.fullConnects(s);
    }

    // ---------- rendering ----------

    @Override
    public void method_25420(class_332 gg, int mouseX, int mouseY, float delta) {
        super.method_25420(gg, mouseX, mouseY, delta);
        gg.method_25294(0, 0, field_22789, field_22790, 0x80101317);
    }

    @Override
    public void method_25394(class_332 gg, int mx, int my, float delta) {
        int hover = rowAt(mx, my);
        // With no row hovered, the preview and footer show the current pattern.
        Pattern target = hover >= 0 ? patternAt(hover) : S.paint.pattern; // hovered tile previews
        picture.poll(with(target));
        super.method_25394(gg, mx, my, delta);
        gg.method_27535(field_22793, field_22785, listX(), 10, 0xFFFFFFFF);

        int x0 = listX();
        int x1 = x0 + listW();
        gg.method_25294(x0 - 1, TOP - 1, x1 + 1, listBottom() + 1, 0x80000000);

        if (rows() == 0) {
            gg.method_51440(field_22793, class_2561.method_43471(
                            query.isBlank() ? "dalvovo.patterns.none" : "dalvovo.patterns.no_match"),
                    x0 + 6, TOP + 6, listW() - 12, 0xFF9AA5B3);
        }

        Pattern current = S.paint.pattern;
        String tip = null;
        for (int i = scroll; i < rows() && i < scroll + visible(); i++) {
            Pattern p = patternAt(i);
            var saved = savedAt(i);
            int y = TOP + (i - scroll) * ROW;
            boolean hov = i == hover;
            boolean icons = hov && saved != null;
            // Compared by cells, so a saved entry equal to the current pattern is highlighted too.
            if (p.sameCells(current)) {
                gg.method_25294(x0, y, x1, y + ROW, 0x603F7BE0);
            } else if (hov) {
                gg.method_25294(x0, y, x1, y + ROW, 0x20FFFFFF);
            }

            drawSwatch(gg, p, x0 + 3, y + 2, SWATCH);

            // text: name (truncated to dodge the icons / size) + right-aligned size (or pin icon)
            String n = saved != null
                    ? saved.name() : Lang.tr("dalvovo.patterns.unsaved", PatternStore.shownName(p));
            String size = p.width + "×" + p.height;
            int nameX = x0 + SWATCH + 9;
            // The name stops before the size text, 6 px clear of it. When icons or the pin show,
            // it stops 4 px before the first icon.
            int right = !icons && (saved == null || !saved.pinned)
                    ? x1 - 5 - field_22793.method_1727(size) - 6 : iconX(0) - 4;
            // A name that won't fit is cut with an ellipsis; the whole name goes in the tooltip.
            String whole = null;
            if (field_22793.method_1727(n) > right - nameX) {
                whole = n;
                // Room is left for the ellipsis itself, so the cut text plus "…" fits.
                n = field_22793.method_27523(n, right - nameX - field_22793.method_1727("…")) + "…";
            }
            gg.method_51433(field_22793, n, nameX, y + 7, 0xFFE4E9EF, false);

            int iy = y + 5; // icon y
            if (icons) {
                int over = iconAt(i, mx, my);
                for (int k = 0; k < 3; k++) {
                    int ix = iconX(k);
                    boolean on = over == k;
                    if (on) {
                        gg.method_25294(ix, iy, ix + ICON, iy + ICON,
                                k == 2 ? 0x50FF3355 : 0x30FFFFFF);
                    }
                    // Order: hovered delete is red, then a pinned pin is gold, then hovered is
                    // white, else grey.
                    int c = k == 2 && on ? 0xFFFF5566
                            : k == 0 && saved.pinned ? 0xFFFFC04D : on ? 0xFFFFFFFF : 0xFFB8C0CA;
                    PresetsScreen.drawArt(gg,
                            k == 0 ? PresetsScreen.PIN : (k == 1 ? PresetsScreen.PENCIL : PresetsScreen.TRASH), ix, iy, c);
                    // tooltip names the icon's action
                    if (on) {
                        // An icon's tooltip wins; the row tooltip below only fills in when this
                        // stays null.
                        tip = k == 0
                                ? Lang.tr(saved.pinned ? "dalvovo.screen.unpin" : "dalvovo.screen.pin_to_the_top")
                                : Lang.tr(k == 1 ? "dalvovo.screen.rename" : "dalvovo.screen.delete");
                    }
                }
            } else if (saved != null && saved.pinned) {
                PresetsScreen.drawArt(gg, PresetsScreen.PIN, iconX(0), iy, 0xFFFFC04D);
            } else {
                gg.method_51433(field_22793, size, x1 - 5 - field_22793.method_1727(size), y + 7, 0xFF9AA5B3, false);
            }
            if (hov && tip == null) {
                tip = saved == null ? Lang.tr("dalvovo.patterns.unsaved_tip") : tip(p);
                if (whole != null) {
                    tip = tip == null ? whole : whole + "\n\n" + tip;
                }
            }
        }
        if (rows() > visible()) {
            int h = visible() * ROW;
            // The thumb is proportional with an 8 px minimum. With 10 visible of 40 rows, h is
            // 220, the thumb is 55 and it moves 165 px over scroll 0..30. The guard above keeps
            // the divisor positive.
            int bar = Math.max(8, h * visible() / rows());
            int by = TOP + (h - bar) * scroll / (rows() - visible());
            gg.method_25294(x1 + 2, by, x1 + 4, by + bar, 0xA0FFFFFF);
        }

        // ---- preview panel + name/size footer ----
        int px0 = pvX0(), py0 = 26, px1 = field_22789 - M, py1 = listBottom();
        picture.draw(gg, field_22793, S.is3d(), px0, py0, px1, py1 - INFO_H);
        gg.method_25294(px0, py1 - INFO_H, px1, py1, 0xB0000000);
        String info = PatternStore.shownName(target) + "  " + target.width + "×" + target.height;
        if (field_22793.method_1727(info) > px1 - px0 - 12) { // truncate if needed
            gg.method_51433(field_22793, field_22793.method_27523(info, px1 - px0 - 12 - field_22793.method_1727("…")) + "…", px0 + 6, py1 - INFO_H + 3, 0xFFFFFFFF, false);
            // Only when nothing else already claimed the tooltip.
            if (tip == null && mx >= px0 && mx < px1 && my >= py1 - INFO_H && my < py1) {
                tip = info; // full text on hover
            }
        } else {
            gg.method_51433(field_22793, info, px0 + 6, py1 - INFO_H + 3, 0xFFFFFFFF, false);
        }

        // The drop hint (or the last drop's problem) sits between the Capture and Cancel buttons.
        int hx0 = captureButton.method_55442() + M, hx1 = cancelButton.method_46426() - M;
        int hy = cancelButton.method_46427();
        // Nothing is drawn when the gap between the buttons is 20 px or less.
        if (hx1 - hx0 > 20) {
            boolean can = Chroma.available();
            String hint = dropProblem != null ? dropProblem : Lang.tr("dalvovo.patterns.drop_hint");
            // Up to two lines in the room between the buttons.
            int room = hx1 - hx0;
            TwoLines two = TwoLines.of(field_22793, hint, room);
            var lines = two.lines();
            // Problems are pink; the hint is dimmed when image drops can't work.
            int colour = dropProblem != null ? 0xFFFF8098
                    : can ? 0xFF9AA5B3 : 0xFF5C6470;
            for (int k = 0; k < lines.size(); k++) {
                gg.method_51433(field_22793, lines.get(k), hx0,
                        lines.size() == 1 ? hy + 6 : hy + 1 + 10 * k, colour, false);
            }
            if (mx >= hx0 && mx < hx0 + two.width(field_22793) && my >= hy && my < hy + 20) {
                tip = dropProblem != null ? dropProblemTip
                        : Lang.tr(can ? "dalvovo.patterns.drop_hint_tip" : "dalvovo.patterns.drop_needs");
                // A problem tooltip already holds the full text, with the untruncated file name.
                if (two.cut() && dropProblem == null) {
                    tip = hint + "\n\n" + tip; // the full hint above its explanation
                }
            }
        }

        if (tip != null) {
            // Wrapped to 200 px.
            method_47414(field_22793.method_1728(class_2561.method_43470(tip), 200));
        }
    }

    // ---------- input ----------

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Widgets get the click first, so the search box and buttons aren't shadowed by rows.
        if (super.method_25402(mx, my, button)) {
            return true;
        }
        // A click picks outright — Cancel is how you leave without choosing.
        int row = rowAt(mx, my);
        if (row >= 0 && button == 0) {
            var saved = savedAt(row);
            // iconAt is -1 on the unsaved row, so saved is non-null in cases 0 to 2.
            switch (iconAt(row, mx, my)) {
                case 0 -> {
                    PatternStore.togglePin(saved);
                    // Rebuild the rows from the store after the pin change.
                    refilter();
                    return true;
                }
                case 1 -> {
                    rename(saved);
                    return true;
                }
                case 2 -> {
                    delete(saved);
                    return true;
                }
                default -> {
                }
            }
            // Any other left click on a row picks it and leaves at once.
            onPick.accept(patternAt(row));
            field_22787.method_1507(parent);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Over the list side, one row per wheel notch whatever its magnitude, clamped to the
        // scroll range. Over the preview, the event goes to super.
        if (mx < pvX0()) {
            scroll = Math.max(0, Math.min(Math.max(0, rows() - visible()), scroll - (int) Math.signum(v)));
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    // ---------- drop an image onto the library ----------

    /** Drop one readable image onto the window to turn it into a pattern; the image screen that
     * opens names it, and its result is picked. */
    @Override
    public void method_29638(List<Path> files) {
        // Checked in order: image support, exactly one file, then readability. Each failure leaves
        // a message instead of opening anything.
        if (!Chroma.available()) {
            problem("dalvovo.patterns.drop_needs", null);
            return;
        }
        if (files.size() != 1) {
            problem("dalvovo.patterns.drop_one", null);
            return;
        }

        String file = files.getFirst().getFileName().toString();
        var read = ImageFile.read(files.getFirst());
        if (read.image() == null) {
            problem(read.problem() == ImageFile.Problem.TOO_LARGE
                            ? "dalvovo.patterns.drop_too_large" : "dalvovo.patterns.drop_unreadable",
                    file);
            return;
        }

        // The file name without its extension becomes the suggested pattern name.
        problem(null, null);
        int dot = file.lastIndexOf('.');
        // dot > 0 keeps a name like ".png" whole. "tiles.v2.png" becomes "tiles.v2"; a blank stem
        // falls back to the default name.
        String stem = (dot > 0 ? file.substring(0, dot) : file).trim();
        String name = PatternStore.unique(
                stem.isEmpty() ? Lang.tr("dalvovo.image.default_name") : stem);
        field_22787.method_1507(new ImagePatternScreen(
                this, read.image(), name, p -> {
            // A null result reports drop_clear with the file name and picks nothing.
            if (p == null) {
                problem("dalvovo.patterns.drop_clear", file);
                return;
            }
            onPick.accept(p);
            field_22787.method_1507(parent);
        }));
    }

    /** Sets the drop message shown in the control bar, or clears it with a null key. A long file
     * name is shortened to its head and tail there; the tooltip keeps the full one.
     *
     * @param file the file's name, or null */
    private void problem(String key, String file) {
        String shortFile = file;
        // Only names wider than 80 px are shortened, to about 50 px of head (ellipsis included)
        // plus 30 px of tail.
        if (file != null && field_22793.method_1727(file) > 80) {
            String end = field_22793.method_27524(file, 30, true);
            shortFile = field_22793.method_27523(file, 50 - field_22793.method_1727("…")) + "…" + end;
        }
        dropProblem = key == null ? null
                : file == null ? Lang.tr(key) : Lang.tr(key, shortFile);
        // The tooltip keeps the full file name.
        dropProblemTip = key == null ? null
                : file == null ? Lang.tr(key) : Lang.tr(key, file);
    }

    // ---------- actions ----------

    private void rename(PatternStore.Saved s) {
        field_22787.method_1507(new NameDialogScreen(this,
                Lang.tr("dalvovo.patterns.rename_title"), s.name(),
                name -> {
                    if (name.isBlank()) {
                        return new NameDialogScreen.Check(false,
                                Lang.tr("dalvovo.screen.rename"), Lang.tr("dalvovo.capture.type_a_name"));
                    }
                    var other = PatternStore.find(name);
                    // Identity check: finding the entry being renamed under its own name is
                    // allowed.
                    if (other != null && other != s) {
                        return new NameDialogScreen.Check(false,
                                Lang.tr("dalvovo.screen.rename"), Lang.tr("dalvovo.patterns.name_used"));
                    }
                    return new NameDialogScreen.Check(true, Lang.tr("dalvovo.screen.rename"), null);
                },
                name -> {
                    PatternStore.rename(s, name);
                    refilter();
                }));
    }

    private void delete(PatternStore.Saved s) {
        // Either answer returns to this screen; only "yes" deletes and refilters.
        field_22787.method_1507(new class_410(yes -> {
            if (yes) {
                PatternStore.delete(s);
                refilter();
            }
            field_22787.method_1507(this);
        }, class_2561.method_43471("dalvovo.screen.are_you_sure"),
                class_2561.method_43469("dalvovo.patterns.delete_confirm", s.name()),
                class_2561.method_43471("dalvovo.screen.delete"), class_5244.field_24335));
    }

    /** Close, run the capture, then apply its pattern and reopen the screen {@link #reopen} builds. */
    private void capture() {
        var then = reopen;
        // This screen closes before the capture starts.
        field_22787.method_1507(null);
        Capture.start(p -> {
            choose(p);
            // A null reopen leaves no screen open after the capture.
            if (then != null) {
                field_22787.method_1507(then.get());
            }
        });
    }

    /** Applies {@code p} to the working settings through the editor. */
    public static void choose(Pattern p) {
        Editor.edit(null, () -> use(S, p));
    }

    // ---------- lifecycle ----------

    @Override
    public void method_25432() {
        picture.close();
        super.method_25432();
    }

    @Override
    public void method_25419() {
        // Leaving without a pick: onPick is not called.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        // Pauses only when there is a parent and the parent pauses.
        return parent != null && parent.method_25421();
    }
}
