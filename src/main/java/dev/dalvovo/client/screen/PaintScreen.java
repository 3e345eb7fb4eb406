package dev.dalvovo.client.screen;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.edit.Stepper;
import dev.dalvovo.core.paint.Ladder;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Paint: choose what to paint the model with — nothing, a {@linkplain #patternRows(boolean) pattern},
 * a {@linkplain #mixRows() mix}, or a {@linkplain #gradientRows() gradient} — and its settings. A live
 * preview of the painted shape sits beside the panel, with a status line below the rows.
 */
@Environment(EnvType.CLIENT)
public class PaintScreen extends ControlScreen {
    private static final ShapeSettings S = DalvoVoClient.SETTINGS;

    private static final int M = 6; //left margin
    private static final int TOP = 24;
    private static final int ROWS = 8; //panel rows; the status line sits below them
    private static final int NUM = 36; //width of a number field
    private static final int DIGIT = 28; //width of the size field
    private static final int GAP = 4; //the gutter between a row's halves
    private static final int PAD = 8; //padding added to a control's caption width

    private final class_437 parent;
    private int pw; //panel width on the left
    private int pitch; //the row pitch
    private int h; //the control height
    @Environment(EnvType.CLIENT)
    private record Label(int x, int y, String text) {} //a caption drawn beside a number field
    private final List<Label> labels = new ArrayList<>();
    private int swatchY = -1; //the chooser row's swatch, or -1 for none; drawn in render()
    private boolean lineShown; //the preview's line state the layout was built for
    private final PaintPicture picture = new PaintPicture();
    private boolean turning; //a drag that began on the preview turns the model

    public PaintScreen(class_437 parent) {
        super(class_2561.method_43471("dalvovo.paint.title"));
        this.parent = parent;
    }

    // Cycler captions, from their translation keys.

    static class_2561 sourceName(Paint.Source s) { return class_2561.method_43471("dalvovo.paint.source." + s.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 mappingName(Paint.Mapping m) { return class_2561.method_43471("dalvovo.paint.mapping." + m.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 onName(Paint.On o) { return class_2561.method_43471("dalvovo.paint.on." + o.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 fitName(Paint.Fit f) { return class_2561.method_43471("dalvovo.paint.fit." + f.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 emptyName(Paint.Empty e) { return class_2561.method_43471("dalvovo.paint.empty." + e.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 arrangeName(Paint.Arrange a) { return class_2561.method_43471("dalvovo.paint.arrange." + a.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 flowName(Paint.Flow f) { return class_2561.method_43471("dalvovo.paint.flow." + f.name().toLowerCase(Locale.ROOT)); }

    private static class_2561 edgesName(Paint.Edges e) { return class_2561.method_43471("dalvovo.paint.edges." + e.name().toLowerCase(Locale.ROOT)); }

    private int y(int row) { return TOP + row * pitch; }

    //The preview runs from just past the panel to the screen edge, above the footer.
    private int pvX0() { return M + pw + PAD; }

    private int pvY1() { return field_22790 - 32; }

    /** A cycler caption's width: its {@code label: value}, as the cycler draws it. */
    private int opt(String name, class_2561 value) { return tw(class_5244.method_32700(class_2561.method_43470(name), value).getString()); }

    /** A Boolean toggle's width: whichever of its on and off captions is wider. */
    private int onOffWidth(String name) { return Math.max(opt(name, class_5244.method_36134(true)), opt(name, class_5244.method_36134(false))); }

    /**
     * The panel's width, wide enough for the widest thing it shows for <em>any</em> source: not only for the
     * paint that is on, so switching source never changes how wide the panel is.
     */
    private int panelWidth() {
        // The panel is never narrower than 170, even when every caption is short.
        int need = 170;
        for (Paint.Source s : Paint.Source.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.source"), sourceName(s)) + PAD);
        for (Paint.On o : Paint.On.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.pattern_on"), onName(o)) + PAD);
        for (Paint.Mapping m : Paint.Mapping.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.mapping"), mappingName(m)) + PAD);
        int fit = 0;
        for (Paint.Fit f : Paint.Fit.values()) fit = Math.max(fit, opt(Lang.tr("dalvovo.paint.fit"), fitName(f)));
        // The fit cycler and the size field share a row, so the widest fit caption plus the size
        // field must fit together.
        need = Math.max(need, fit + PAD + GAP + tw(Lang.tr("dalvovo.paint.size")) + 3 + DIGIT);
        //The turn field and the mirror toggle share a row.
        need = Math.max(need, tw(Lang.tr("dalvovo.paint.turn")) + 3 + NUM + GAP + onOffWidth(Lang.tr("dalvovo.paint.mirror")) + PAD);
        // Along and across split the row in half, so each half needs the longer caption plus its
        // field.
        need = Math.max(need, 2 * (Math.max(tw(Lang.tr("dalvovo.paint.along")), tw(Lang.tr("dalvovo.paint.across"))) + 3 + NUM) + GAP);
        for (Paint.Empty e : Paint.Empty.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.empty"), emptyName(e)) + PAD);
        need = Math.max(need, onOffWidth(Lang.tr("dalvovo.paint.one_material")) + PAD);
        for (Paint.Arrange a : Paint.Arrange.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.arrange"), arrangeName(a)) + PAD);
        need = Math.max(need, tw(Lang.tr("dalvovo.paint.patch")) + 3 + NUM);
        need = Math.max(need, tw(Lang.tr("dalvovo.paint.shuffle")) + PAD);
        for (Paint.Flow f : Paint.Flow.values()) need = Math.max(need, opt(Lang.tr("dalvovo.paint.flow"), flowName(f)) + PAD);
        int edges = 0;
        for (Paint.Edges e : Paint.Edges.values()) edges = Math.max(edges, opt(Lang.tr("dalvovo.paint.edges"), edgesName(e)));
        need = Math.max(need, onOffWidth(Lang.tr("dalvovo.paint.reverse")) + PAD + GAP + edges + PAD);
        need = Math.max(need, tw(Lang.tr("dalvovo.paint.open_chroma")) + PAD);
        // Past half the screen the panel stops growing, so rows may get less than the widths
        // worked out above. The gradient's reverse and edges row shrinks its padding for this
        // reason.
        return Math.min(need, field_22789 / 2); //never let the panel eat the preview
    }

    /**
     * Every control takes the row's control height.
     */
    private <W extends class_339> W add(W w, String tip) {
        w.method_53533(h);
        if (tip != null) w.method_47400(class_7919.method_47407(class_2561.method_43470(tip)));
        return method_37063(w);
    }

    /** A gated control: {@code active} decides whether it can be touched, and which tooltip reads while it does. */
    private <W extends class_339> W add(W w, boolean active, String tip, String offTip) {
        // field_22763 is the widget's active flag. An inactive control still shows offTip.
        w.field_22763 = active;
        return add(w, active ? tip : offTip);
    }

    @Override
    protected void method_25426() {
        // Every rebuild lays out the labels and the swatch again; without clearing, earlier labels
        // would be drawn twice.
        labels.clear();
        swatchY = -1;
        pw = panelWidth();
        //The rows shrink to fit short windows, up to a pitch of 22.
        pitch = Math.min(22, (field_22790 - 30 - TOP - 12) / ROWS);
        // The control is one pixel shorter than the pitch, so rows never touch. It is capped at
        // the usual 20.
        h = Math.min(20, pitch - 1);
        // This is the line state that fitFor is resolved against below. poll() compares the
        // preview against it to decide when to rebuild.
        lineShown = picture.line();

        Paint p = S.paint;
        Paint.Source src = p.source;
        //Without Chroma, gradient is offered only while it is already the chosen source.
        List<Paint.Source> sources = new ArrayList<>(List.of(Paint.Source.values()));
        // Gradient is kept when it is already chosen, so the cycler's current value is always in
        // its list.
        if (!Chroma.available() && src != Paint.Source.GRADIENT) sources.remove(Paint.Source.GRADIENT);
        add(cycler(sources, src, PaintScreen::sourceName, M, y(0), pw,
                Lang.tr("dalvovo.paint.source"), v -> { S.paint.source = v; paintChanged(true); }),
                Chroma.available() ? Lang.tr("dalvovo.paint.source_tip")
                        : Lang.tr("dalvovo.paint.source_tip") + "\n\n" + Lang.tr("dalvovo.paint.source_gradient_needs"));

        switch (src) {
            // OFF shows the same rows as a pattern, all inactive and showing the off tooltip.
            case OFF, PATTERN -> patternRows(src == Paint.Source.PATTERN);
            case MIX -> mixRows();
            case GRADIENT -> gradientRows();
        }
        oneMaterialRow(y(ROWS - 1));

        // The done button is at least 80 wide and grows with its caption.
        int dw = Math.max(80, tw(Lang.tr("dalvovo.screen.done")) + 24);
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.done"), b -> method_25419())
                .method_46434(field_22789 - M - dw, field_22790 - 26, dw, 20).method_46431());
    }

    /** A change to a paint field: recomputes the full connects, and rebuilds the layout when asked. */
    private void paintChanged(boolean rebuild) {
        // rebuild is true where the change alters which rows show or which are active: source, fit
        // and arrange. A new mix or gradient only recomputes the connects.
        S.fullConnects = BlockChoices.fullConnects(S);
        if (rebuild) method_41843();
    }

    private void patternRows(boolean on) {
        Paint p = S.paint;
        String offTip = Lang.tr("dalvovo.paint.off_tip");
        //The current pattern; the button opens the pattern library.
        chooser(PatternStore.shownName(p.pattern), Lang.tr("dalvovo.paint.choose_tip"),
                () -> new PatternLibraryScreen(this, chosen -> PatternLibraryScreen.use(S, chosen),
                        () -> new PaintScreen(new CurveScreen())));
        if (S.is3d()) {
            boolean wraps = S.gen != ShapeSettings.Gen.EQUATION3; //an EQUATION3 shape offers only the three flat mappings
            List<Paint.Mapping> choices = wraps ? List.of(Paint.Mapping.values())
                    : List.of(Paint.Mapping.ABOVE, Paint.Mapping.FRONT, Paint.Mapping.SIDE);
            add(cycler(choices, p.mappingFor(wraps), PaintScreen::mappingName, M, y(2), pw,
                    Lang.tr("dalvovo.paint.mapping"), v -> S.paint.mapping = v), on,
                    wraps ? Lang.tr("dalvovo.paint.mapping_tip")
                            : Lang.tr("dalvovo.paint.mapping_tip") + "\n\n" + Lang.tr("dalvovo.paint.mapping_no_wrap_tip"),
                    offTip);
        } else {
            boolean deep = S.depth > 1; //the choice only applies to a shape more than one block deep
            add(cycler(List.of(Paint.On.values()), p.onFor(S.depth), PaintScreen::onName, M, y(2), pw,
                    Lang.tr("dalvovo.paint.pattern_on"), v -> S.paint.on = v), on && deep,
                    Lang.tr("dalvovo.paint.on_tip"), !on ? offTip : Lang.tr("dalvovo.paint.on_depth_tip"));
        }
        int sizeW = tw(Lang.tr("dalvovo.paint.size")) + 3 + DIGIT;
        int fitW = pw - GAP - sizeW;
        add(cycler(List.of(Paint.Fit.values()), p.fitFor(lineShown), PaintScreen::fitName, M, y(3), fitW,
                Lang.tr("dalvovo.paint.fit"), v -> { S.paint.fit = v; paintChanged(true); }), on, Lang.tr("dalvovo.paint.fit_tip"), offTip);
        //Size reads only where it counts: stretch ignores it
        boolean sized = on && p.fitFor(lineShown) != Paint.Fit.STRETCH;
        number(M + fitW + GAP, y(3), sizeW, Lang.tr("dalvovo.paint.size"),
                () -> S.paint.size, v -> S.paint.size = v, 1, 1, 8, sized,
                Lang.tr("dalvovo.paint.size_tip"),
                on ? Lang.tr("dalvovo.paint.size_stretch_tip") : offTip);
        //Turn and mirror share a row.
        int mirrorW = onOffWidth(Lang.tr("dalvovo.paint.mirror")) + PAD;
        int turnW = pw - GAP - mirrorW;
        turn(M, y(4), turnW, on, offTip);
        add(toggle(p.mirror, M + turnW + GAP, y(4), mirrorW, Lang.tr("dalvovo.paint.mirror"), v -> S.paint.mirror = v), on, Lang.tr("dalvovo.paint.mirror_tip"), offTip);
        // The right half takes the remainder, so an odd width still fills the row: pw 171 gives 83
        // and 84.
        int half = (pw - GAP) / 2;
        number(M, y(5), half, Lang.tr("dalvovo.paint.along"),
                () -> S.paint.along, v -> S.paint.along = v, 1, -1 << 12, 1 << 12, on, Lang.tr("dalvovo.paint.along_tip"), offTip);
        number(M + half + GAP, y(5), pw - half - GAP, Lang.tr("dalvovo.paint.across"),
                () -> S.paint.across, v -> S.paint.across = v, 1, -1 << 12, 1 << 12, on, Lang.tr("dalvovo.paint.across_tip"),
                offTip);
        // The empty-cell choice only matters for a pattern with holes.
        boolean holes = Paint.hasHoles(p.pattern);
        add(cycler(List.of(Paint.Empty.values()), p.empty, PaintScreen::emptyName, M, y(6), pw,
                Lang.tr("dalvovo.paint.empty"), v -> S.paint.empty = v), on && holes,
                Lang.tr("dalvovo.paint.empty_tip"), !on ? offTip : Lang.tr("dalvovo.paint.empty_none_tip"));
    }

    /** The chooser row: shows {@code name} (with a trailing ellipsis) and opens {@code open} over this screen. */
    private void chooser(String name, String tip, Supplier<class_437> open) { chooser(name, true, tip, null, open); }

    /** A gated chooser: inactive, with {@code offTip} as its tooltip, where {@code active} is false. */
    private void chooser(String name, boolean active, String tip, String offTip, Supplier<class_437> open) {
        // A 16-pixel swatch is centred in the chooser row, 2 pixels down when h is 20.
        swatchY = y(1) + (h - 16) / 2; //render() draws the swatch here
        String text = name + "\u2026";
        // The button starts 20 pixels in, leaving room for the swatch.
        int bw = pw - 20; //past the swatch
        //A name that doesn't fit is shortened, and the tooltip shows it in full.
        boolean cut = tw(text) > bw - 8;
        if (cut) {
            // The name is cut to what fits once the ellipsis is put back, keeping 8 pixels for the
            // button's edges.
            text = field_22793.method_27523(name, bw - 8 - tw("\u2026")) + "\u2026";
        }
        add(class_4185.method_46430(class_2561.method_43470(text), b -> field_22787.method_1507(open.get()))
                        .method_46434(M + 20, y(1), bw, h).method_46431(),
                active, cut ? name + "\n" + tip : tip, offTip);
    }

    private void mixRows() {
        Paint p = S.paint;
        chooser(MixChooserScreen.name(p.mix), Lang.tr("dalvovo.paint.mix_choose_tip"),
                () -> new MixChooserScreen(this, chosen -> { S.paint.mix = chosen; paintChanged(false); }));
        add(cycler(List.of(Paint.Arrange.values()), p.arrange, PaintScreen::arrangeName, M, y(2), pw,
                Lang.tr("dalvovo.paint.arrange"), v -> { S.paint.arrange = v; paintChanged(true); }), Lang.tr("dalvovo.paint.arrange_tip"));
        boolean patches = p.arrange == Paint.Arrange.PATCHES;
        // The patch field only counts when arranged in patches; its range is 2..16.
        number(M, y(3), pw, Lang.tr("dalvovo.paint.patch"), () -> S.paint.patch, v -> S.paint.patch = v, 1, 2, 16, patches,
                Lang.tr("dalvovo.paint.patch_tip"), Lang.tr("dalvovo.paint.patch_scatter_tip"));
        add(class_4185.method_46430(class_2561.method_43471("dalvovo.paint.shuffle"), b -> {
            int seed;
            // This draws again until the seed differs from the current one, so every press changes
            // the mix.
            do seed = ThreadLocalRandom.current().nextInt(); while (seed == S.paint.seed);
            S.paint.seed = seed;
        }).method_46434(M, y(4), pw, h).method_46431(), Lang.tr("dalvovo.paint.shuffle_tip"));
        if (S.is3d()) {
            //The mapping does not apply to a mix; its row is shown disabled, with a tooltip saying why.
            boolean wraps = S.gen != ShapeSettings.Gen.EQUATION3;
            // The row holds a single choice and a setter that does nothing, so it can only show
            // the mapping and never change it.
            add(cycler(List.of(p.mappingFor(wraps)), p.mappingFor(wraps), PaintScreen::mappingName, M, y(5), pw,
                    Lang.tr("dalvovo.paint.mapping"), v -> {}), false, null,
                    Lang.tr("dalvovo.paint.mapping_mix_tip"));
        }
    }

    /** The gradient's rows; each needs Chroma. */
    private void gradientRows() {
        Paint p = S.paint;
        boolean ok = Chroma.available();
        String needs = Lang.tr("dalvovo.paint.needs_chroma");

        //Each of these answers to Chroma, so each says so: dimmed with the reason as its tooltip.

        chooser(p.gradient == null ? Lang.tr("dalvovo.paint.gradient_choose") : p.gradient.name, ok,
                Lang.tr("dalvovo.paint.gradient_choose_tip"), needs,
                () -> new GradientChooserScreen(this, chosen -> { S.paint.gradient = chosen; paintChanged(false); }));
        // A flat shape always wraps. Only a 3D EQUATION3 shape limits the flow to UP and OUT.
        boolean wraps = !S.is3d() || S.gen != ShapeSettings.Gen.EQUATION3;
        List<Paint.Flow> flows = wraps ? List.of(Paint.Flow.values()) : List.of(Paint.Flow.UP, Paint.Flow.OUT);
        add(cycler(flows, p.flowFor(wraps), PaintScreen::flowName, M, y(2), pw,
                Lang.tr("dalvovo.paint.flow"), v -> S.paint.flow = v), ok,
                wraps ? Lang.tr("dalvovo.paint.flow_tip")
                        : Lang.tr("dalvovo.paint.flow_tip") + "\n\n" + Lang.tr("dalvovo.paint.flow_no_wrap_tip"),
                needs);
        //Reverse and edges share a row; the padding shrinks first, then the gap.
        int reverseText = onOffWidth(Lang.tr("dalvovo.paint.reverse"));
        int edgesText = 0;
        for (Paint.Edges e : Paint.Edges.values()) edgesText = Math.max(edgesText, opt(Lang.tr("dalvovo.paint.edges"), edgesName(e)));
        int pad = PAD, gap = GAP;
        while (reverseText + edgesText + 2 * pad + gap > pw && pad > 4) pad -= 2;
        if (reverseText + edgesText + 2 * pad + gap > pw) gap = 2;
        int reverseW = reverseText + pad;
        int edgesW = pw - gap - reverseW;
        add(toggle(p.reverse, M, y(3), reverseW, Lang.tr("dalvovo.paint.reverse"), v -> S.paint.reverse = v), ok,
                Lang.tr("dalvovo.paint.reverse_tip"), needs);
        add(cycler(List.of(Paint.Edges.values()), p.edges, PaintScreen::edgesName, M + reverseW + gap, y(3), edgesW,
                Lang.tr("dalvovo.paint.edges"), v -> S.paint.edges = v), ok,
                Lang.tr("dalvovo.paint.edges_tip"), needs);
        //Opens Chroma's gradient tab on the chosen gradient.
        add(class_4185.method_46430(class_2561.method_43471("dalvovo.paint.open_chroma"),
                        b -> Chroma.openGradientTab(S.paint.gradient == null ? null : S.paint.gradient.name))
                .method_46434(M, y(4), pw, h).method_46431(), ok, Lang.tr("dalvovo.paint.open_chroma_tip"), needs);
    }

    /** The one-material toggle, kept separately for each source. */
    private void oneMaterialRow(int y) {
        Paint.Source src = S.paint.source;
        // OFF shares the pattern's value, so turning a pattern off and on keeps its one-material
        // setting.
        boolean value = switch (src) {
            case OFF, PATTERN -> S.paint.patternOneMaterial;
            case MIX -> S.paint.mixOneMaterial;
            case GRADIENT -> S.paint.gradientOneMaterial;
        };
        add(toggle(value, M, y, pw, Lang.tr("dalvovo.paint.one_material"), v -> {
            // src is captured when the layout is built, so the toggle writes to the field of the
            // source these rows were built for.
            switch (src) {
                case OFF, PATTERN -> S.paint.patternOneMaterial = v;
                case MIX -> S.paint.mixOneMaterial = v;
                case GRADIENT -> S.paint.gradientOneMaterial = v;
            }
        }), S.paint.on(), Lang.tr("dalvovo.paint.one_material_tip"), Lang.tr("dalvovo.paint.off_tip"));
    }

    /** A labelled number field. When not {@code active} the field stops taking input and shows {@code offTip}. */
    private void number(int x, int y, int w, String label, IntSupplier get, IntConsumer set,
                        int step, int min, int max, boolean active, String tip, String offTip) {
        int lw = tw(label) + 3;
        labels.add(new Label(x, y + (h - 8) / 2, label));
        class_342 f = spin(x + lw, y, w - lw, h, String.valueOf(get.getAsInt()), v -> {
            // The value is written only when it changes, so retyping the same number leaves the
            // setting untouched.
            int n = parse(v, min, max, get.getAsInt());
            if (n != get.getAsInt()) set.accept(n);
        }, get::getAsInt, step, min, max, () -> active, true);
        f.method_1888(active);
        f.method_47400(class_7919.method_47407(class_2561.method_43470(active ? tip : offTip)));
    }

    /** The turn: a degrees field from 0 to 359, stepped by fifteen degrees ({@link Stepper}) with its arrows and the wheel. */
    private void turn(int x, int y, int w, boolean active, String offTip) {
        String label = Lang.tr("dalvovo.paint.turn");
        int lw = tw(label) + 3;
        // Nine pixels are held back for the arrows, which are 8 wide and sit one pixel in from the
        // right edge.
        int fw = w - lw - 9; //the digits and their arrows must fit w together
        labels.add(new Label(x, y + (h - 8) / 2, label));
        class_342 f = new class_342(field_22793, x + lw, y, fw, h, class_2561.method_43470(label));
        f.method_1880(4);
        f.method_1852(String.valueOf(S.paint.turn));
        f.method_1863(v -> {
            int n = parse(v, 0, 359, S.paint.turn);
            if (n != S.paint.turn) S.paint.turn = n;
        });
        f.method_1888(active);
        f.method_47400(class_7919.method_47407(class_2561.method_43470(active ? Lang.tr("dalvovo.paint.turn_tip") : offTip)));
        method_37063(f);
        //A step of fifteen degrees, wrapped back into 0..359.
        IntConsumer step = dir -> write(f,
                Math.floorMod((int) Stepper.next(S.paint.turn, 15.0, dir, -15.0, 360.0), 360), true);
        // The up arrow takes the top half and the down arrow the rest. With h 15 that is 7 and 8
        // pixels.
        int ax = x + w - 9 + 1, top = h / 2;
        BooleanSupplier on = () -> active;
        method_37063(arrow(ax, y, 8, top, true, () -> step.accept(1))).field_22763 = active;
        method_37063(arrow(ax, y + top, 8, h - top, false, () -> step.accept(-1))).field_22763 = active;
        wheel(f, step, on);
    }

    /** Advance the preview, then rebuild if the fit follows the line state and that state changed. */
    private void poll() {
        picture.poll(S);
        // A null fit follows the preview's line state, so the rows must be rebuilt whenever that
        // state flips: the fit caption and whether size is active both depend on it.
        if (S.paint.fit == null && picture.line() != lineShown) method_41843();
    }

    /**
     * The line beneath the rows: how much of the painted shape came out well, then — as a tooltip, since
     * the line itself cannot hold it — what the rest is made of.
     */
    private String[] status() {
        //A gradient source that is off: either no gradient is chosen, or Chroma is missing.
        if (S.paint.source == Paint.Source.GRADIENT && !S.paint.on())
            return new String[]{Lang.tr(Chroma.available() ? "dalvovo.paint.status_no_gradient"
                    : "dalvovo.paint.needs_chroma"), null};
        if (!S.paint.on()) return new String[]{Lang.tr("dalvovo.paint.status_off"), Lang.tr("dalvovo.paint.source_tip")};
        if (picture.error() != null) return new String[]{"", null}; //the error replaces the preview; no shape, no line
        Painted painted = picture.painted();
        Paint paint = picture.paintedFor(); //the paint this result was made with
        // The result may lag the settings. It is judged by the paint it was made with, and a
        // result made while painting was off still reads as working.
        if (painted == null || !paint.on()) return new String[]{Lang.tr("dalvovo.screen.working"), null};

        //A colour-only pattern reports how many cells matched its colours.
        boolean colours = paint.source == Paint.Source.PATTERN && paint.pattern.colourOnly();
        StringBuilder tip = new StringBuilder();
        Ladder.Why[] sections = colours
                ? new Ladder.Why[]{Ladder.Why.CLOSEST, Ladder.Why.EMPTY, Ladder.Why.BLOCKS_TAB, Ladder.Why.GAP}
                : new Ladder.Why[]{Ladder.Why.CLOSEST, Ladder.Why.BLOCKS_TAB, Ladder.Why.GAP};
        for (Ladder.Why w : sections) {
            StringBuilder lines = new StringBuilder();
            for (Pieces.Family f : BlockChoices.FAMILIES) {
                //A colour pattern's own-shade block counts with the closest shade.
                long n = painted.count(f, w) + (colours && w == Ladder.Why.CLOSEST ? painted.count(f, Ladder.Why.OWN) : 0);
                if (n > 0) lines.append('\n').append(Lang.tr("dalvovo.paint.why.entry", BlockChoices.familyName(f), n));
            }
            if (lines.isEmpty()) continue;
            // Sections are separated by a blank line. Families with a zero count are left out, and
            // empty sections are skipped.
            if (!tip.isEmpty()) tip.append('\n').append('\n');
            //A colour pattern's closest section gets its own heading.
            String head = colours && w == Ladder.Why.CLOSEST ? "dalvovo.paint.why.colours"
                    : "dalvovo.paint.why." + w.name().toLowerCase(Locale.ROOT);
            tip.append(Lang.tr(head)).append(lines);
        }
        if (tip.isEmpty()) tip.append(Lang.tr("dalvovo.paint.why.none"));
        long open = painted.open();
        long total = painted.total();
        if (open > 0) tip.append('\n').append('\n').append(Lang.tr("dalvovo.paint.why.open", open));

        if (colours) {
            long matched = painted.closest() + painted.sum(Ladder.Why.OWN);
            // When every cell matched, the shorter wording is used.
            String line = matched == total
                    ? (open > 0 ? Lang.tr("dalvovo.paint.status_colours_open", total, open)
                    : Lang.tr("dalvovo.paint.status_colours", total))
                    : (open > 0 ? Lang.tr("dalvovo.paint.status_colours_some_open", matched, total, open)
                    : Lang.tr("dalvovo.paint.status_colours_some", matched, total));
            return new String[]{line, tip.toString()};
        }
        if (open == 0) return new String[]{Lang.tr("dalvovo.paint.status", painted.closest(), total), tip.toString()};
        return new String[]{Lang.tr("dalvovo.paint.status_open", painted.closest(), total, open), tip.toString()};
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta); //then a translucent dark fill over the whole screen
        // The alpha of 0x80 leaves the world showing through at half strength.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80101317);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Polling first lets any rebuild happen before the widgets draw this frame.
        poll();
        super.method_25394(ctx, mx, my, delta);
        ctx.method_27535(field_22793, field_22785, M, 10, 0xFFFFFFFF);
        for (Label l : labels)
            ctx.method_25303(field_22793, l.text, l.x, l.y, S.paint.on() ? 0xFFC8CED6 : 0xFF808A96);
        if (swatchY >= 0 && S.paint.source == Paint.Source.MIX)
            MixChooserScreen.drawSwatch(ctx, S.paint.mix, M + 1, swatchY, 16);
        else if (swatchY >= 0 && S.paint.source == Paint.Source.GRADIENT) {
            //Only a chosen gradient draws a swatch
            if (S.paint.gradient != null) GradientChooserScreen.drawSwatch(ctx, S.paint.gradient, M + 1, swatchY, 16, 16);
        }
        else if (swatchY >= 0) PatternLibraryScreen.drawSwatch(ctx, S.paint.pattern, M + 1, swatchY, 16);
        String[] status = status();
        // y(ROWS) is the slot just after the last row.
        int sy = y(ROWS) + 3; //just past the last row
        //The status wraps to at most two lines on a dark band as wide as its text; a cut line is shown in full
        //in the tooltip.
        TwoLines two = TwoLines.of(field_22793, status[0], pw);
        int shown = two.lines().size();
        int bandW = two.width(field_22793);
        if (shown > 0 && bandW > 0) ctx.method_25294(M - 3, sy - 2, M + bandW + 3, sy + 10 * shown, 0xB0000000);
        for (int k = 0; k < shown; k++)
            ctx.method_51433(field_22793, two.lines().get(k), M, sy + k * 10, 0xFFC8CED6, true);
        // A cut line puts the full status above the breakdown. Otherwise only the breakdown shows,
        // if there is one.
        String statusTip = two.cut() ? (status[1] == null ? status[0] : status[0] + "\n\n" + status[1]) : status[1];
        // The hover area spans the whole panel width, not only the band.
        if (statusTip != null && mx >= M && mx < M + pw && my >= sy - 2 && my < sy + 10 * shown)
            method_47414(field_22793.method_1728(class_2561.method_43470(statusTip), 240));
        picture.draw(ctx, field_22793, S.is3d(), pvX0(), TOP, field_22789 - M, pvY1());
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Widgets get the click first. Only a press that no widget took, on a 3D preview, starts
        // turning the model.
        if (super.method_25402(mx, my, button)) return true;
        turning = S.is3d() && mx >= pvX0() && mx < field_22789 - M && my >= TOP && my < pvY1();
        return turning;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (turning) { picture.orbit(dx, dy); return true; }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Releasing any button always ends turning.
        turning = false;
        return super.method_25406(mx, my, button);
    }

    @Override
    public void method_25432() {
        // The preview is closed before the screen is removed.
        picture.close();
        super.method_25432();
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent screen instead of leaving to the game.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return parent != null && parent.method_25421(); //pauses only as its parent does
    }
}
