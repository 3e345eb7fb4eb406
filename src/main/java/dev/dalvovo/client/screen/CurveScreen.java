package dev.dalvovo.client.screen;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.edit.Editor;
import dev.dalvovo.core.Mesh3;
import dev.dalvovo.core.Message;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;
import dev.dalvovo.core.paint.Solve3Painter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * The shape screen: the generator and its size, depth and floor for a flat shape, top colours and
 * the equation for a solid, a live preview beside them, and the way on to painting and building.
 */
@Environment(EnvType.CLIENT)
public class CurveScreen extends ControlScreen {
    private static final ShapeSettings S = DalvoVoClient.SETTINGS;

    /**
     * The background work of the previews and the editor: solves and paints. Its threads are
     * daemons, so a job still running never holds the game open.
     */
    public static final ExecutorService EXEC = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1),
            Thread.ofPlatform().name("dalvovo-worker-", 1).daemon().factory());

    private static final int M = 6; //left margin
    private static final int TOP = 24;
    private static final int PITCH = 22; //the row pitch
    private static final int H = 20; //the control height
    private static final int GAP = 4;
    private static final int PAD = 8; //padding added to a control's caption width
    private static final int MAX_SIZE = 256;

    /** A solid's solve as the previews and the editor take it; an error comes with no result, mesh or painter. */
    @Environment(EnvType.CLIENT)
    public record Solved3(Solve3Painter painter, boolean fullConnects, Mesh3 mesh, Solver3.Result result,
                          Message error) {}

    @Environment(EnvType.CLIENT)
    private record Label(int x, int y, String text) {}

    private final List<Label> labels = new ArrayList<>();
    private final PaintPicture picture = new PaintPicture();
    private int pw; //panel width on the left

    public CurveScreen() {
        super(class_2561.method_43471("dalvovo.curve.title"));
    }

    /**
     * Solves the settings' solid off the client thread, in its own frame. Null when cancelled; a
     * shape that can't be built comes back with its error alone.
     */
    public static Solved3 solve3(ShapeSettings s, BooleanSupplier cancelled) {
        Shape3 shape = Shape3.of(s);
        if (shape.error() != null) {
            return new Solved3(null, s.fullConnects, null, null, shape.error());
        }
        Solver3.Result r = Solver3.solve(shape, cancelled);
        // The mesh is built here too, so the render thread only draws it.
        return r == null ? null
                : new Solved3(new Solve3Painter(r, shape, Orient.IDENTITY), s.fullConnects, new Mesh3(r), r, null);
    }

    private static class_2561 genName(ShapeSettings.Gen g) {
        return class_2561.method_43471("dalvovo.curve.gen." + g.name().toLowerCase(Locale.ROOT));
    }

    private int y(int row) { return TOP + row * PITCH; }

    private int pvX0() { return M + pw + PAD; }

    private int pvY1() { return field_22790 - 32; }

    @Override
    protected void method_25426() {
        labels.clear();
        // The panel takes a third of the screen, at least 150 wide, and never more than half.
        pw = Math.min(Math.max(150, field_22789 / 3), field_22789 / 2);
        method_37063(cycler(List.of(ShapeSettings.Gen.values()), S.gen, CurveScreen::genName, M, y(0), pw,
                Lang.tr("dalvovo.curve.generator"), v -> { S.gen = v; method_41843(); }));

        // One size row: width and height, and for a solid its depth along z.
        int axes = S.is3d() ? 3 : 2;
        String size = Lang.tr("dalvovo.curve.size");
        int lw = tw(size) + 3;
        labels.add(new Label(M, y(1) + (H - 8) / 2, size));
        int fw = (pw - lw - (axes - 1) * GAP) / axes;
        for (int a = 0; a < axes; a++) {
            int axis = a;
            number(M + lw + a * (fw + GAP), y(1), fw, null, () -> S.size[axis], v -> S.size[axis] = v, 1, MAX_SIZE);
        }
        if (S.is3d()) {
            method_37063(toggle(S.topColours, M, y(2), pw, Lang.tr("dalvovo.curve.top_colours"),
                    v -> S.topColours = v)).method_47400(tip("dalvovo.curve.top_colours_tip"));
            if (S.gen == ShapeSettings.Gen.EQUATION3) {
                equationRow();
            }
        } else {
            number(M, y(2), pw, Lang.tr("dalvovo.curve.depth"), () -> S.depth, v -> S.depth = v, 1, 64);
            method_37063(toggle(S.floor, M, y(3), pw, Lang.tr("dalvovo.curve.floor"), v -> S.floor = v))
                    .method_47400(tip("dalvovo.curve.floor_tip"));
        }

        // The footer: paint and build on the left, done on the right.
        int by = field_22790 - 26;
        int paintW = tw(Lang.tr("dalvovo.curve.paint")) + 24, buildW = tw(Lang.tr("dalvovo.curve.build")) + 24;
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.curve.paint"),
                b -> field_22787.method_1507(new PaintScreen(this))).method_46434(M, by, paintW, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.curve.build"), b -> {
            field_22787.method_1507(null);
            Editor.start();
        }).method_46434(M + paintW + GAP, by, buildW, 20).method_46431()).method_47400(tip("dalvovo.curve.build_tip"));
        int dw = Math.max(80, tw(Lang.tr("dalvovo.screen.done")) + 24);
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.done"), b -> method_25419())
                .method_46434(field_22789 - M - dw, by, dw, 20).method_46431());
    }

    /** The equation: its caption on one row and the whole panel width for the text below it. */
    private void equationRow() {
        labels.add(new Label(M, y(3) + (H - 8) / 2, Lang.tr("dalvovo.curve.equation")));
        class_342 f = new class_342(field_22793, M, y(4), pw, H, class_2561.method_43471("dalvovo.curve.equation"));
        f.method_1880(256);
        f.method_1852(S.equation);
        f.method_1863(v -> S.equation = v);
        f.method_47400(tip("dalvovo.curve.equation_tip"));
        method_37063(f);
    }

    private static class_7919 tip(String key) {
        return class_7919.method_47407(class_2561.method_43470(Lang.tr(key)));
    }

    /** A number field, with its caption when {@code label} is not null; typed values are clamped to min..max. */
    private void number(int x, int y, int w, String label, IntSupplier get, IntConsumer set, int min, int max) {
        int lw = 0;
        if (label != null) {
            lw = tw(label) + 3;
            labels.add(new Label(x, y + (H - 8) / 2, label));
        }
        spin(x + lw, y, w - lw, H, String.valueOf(get.getAsInt()), v -> {
            int n = parse(v, min, max, get.getAsInt());
            if (n != get.getAsInt()) set.accept(n);
        }, get::getAsInt, 1, min, max, () -> true, true);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        ctx.method_25294(0, 0, field_22789, field_22790, 0x80101317);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        picture.poll(S);
        super.method_25394(ctx, mx, my, delta);
        ctx.method_27535(field_22793, field_22785, M, 10, 0xFFFFFFFF);
        for (Label l : labels)
            ctx.method_25303(field_22793, l.text, l.x, l.y, 0xFFC8CED6);
        picture.draw(ctx, field_22793, S.is3d(), pvX0(), TOP, field_22789 - M, pvY1());
    }

    /** Also when Paint covers this screen: the preview takes its texture again on return. */
    @Override
    public void method_25432() {
        picture.close();
        super.method_25432();
    }
}
