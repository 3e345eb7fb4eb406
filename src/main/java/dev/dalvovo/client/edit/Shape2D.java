package dev.dalvovo.client.edit;

import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.edit.Orient;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;
import dev.dalvovo.core.paint.Painter2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

/**
 * A flat shape stacked {@code depth} deep: a wall stands in its own x-y plane and stacks along own z; a floor
 * lies in its own x-z plane, rows running towards own -z as {@link dev.dalvovo.core.Settle2D} lays them, and
 * stacks up along own y.
 */
@Environment(EnvType.CLIENT)
final class Shape2D implements EditShape {
    /** The live settings the editor works on; size and resize read and write them. */
    private final ShapeSettings settings;

    Shape2D(ShapeSettings settings) {
        this.settings = settings;
    }

    /** A solve with the settings it was made for, and its paint; null paint builds plain. */
    @Environment(EnvType.CLIENT)
    record Flat(ShapeSettings params, Solver.Result result, Painted painted) {
    }

    @Override
    public int[] size() {
        int[] s = settings.size;
        return settings.floor ? new int[]{s[0], settings.depth, s[1]} : new int[]{s[0], s[1], settings.depth};
    }

    @Override
    public void resize(int[] size, boolean[] changed) {
        // The depth is own z for a wall and own y for a floor; the rows take the other.
        int rows = settings.floor ? 2 : 1, depth = settings.floor ? 1 : 2;
        if (changed[0])
            settings.size[0] = size[0];
        if (changed[rows])
            settings.size[1] = size[rows];
        if (changed[depth])
            settings.depth = size[depth];
    }

    /** The solve's outline as segments (x0, y0, z0, x1, y1, z1)* in the own frame, halfway through the depth. */
    @Override
    public double[] curve(Object solved) {
        Flat f = (Flat) solved;
        Solver.Result r = f.result();
        int m = r.target().margin;
        double mid = Math.max(1, f.params().depth) / 2.0;
        List<Double> out = new ArrayList<>();
        for (double[] group : r.target().overlay)
            for (int k = 0; k + 3 < group.length; k += 4)
                for (int e = 0; e < 4; e += 2) {
                    double x = group[k + e] - m, y = group[k + e + 1];
                    // A floor's rows run towards own -z, so its grid's y is flipped across the region.
                    out.add(x);
                    out.add(f.params().floor ? mid : y - m);
                    out.add(f.params().floor ? r.ny() - m - y : mid);
                }
        return out.stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Override
    public Object solve(ShapeSettings params, Orient orient, BooleanSupplier shouldCancel) {
        Solver.Result r = Solver.run(params);
        return shouldCancel.getAsBoolean() ? null : new Flat(params, r, null);
    }

    @Override
    public Object paint(Object solved, Paint paint, Catalog known) {
        Flat f = (Flat) solved;
        // Null when the paint is off or the solve failed, and the shape then builds plain.
        return new Flat(f.params(), f.result(),
                Painter2D.paint(f.result(), f.params().depth, paint, f.params().fullConnects, known));
    }

    @Override
    public Content build(Object solved, Orient orient) {
        Flat f = (Flat) solved;
        Solver.Result r = f.result();
        ShapeSettings p = f.params();
        if (r.target().error != null)
            return new Content(List.of(), List.of(), p.floor, r.target().error);
        int m = r.target().margin, d = Math.max(1, p.depth);
        int w = r.nx() - 2 * m, h = r.ny() - 2 * m;
        int[] size = p.floor ? new int[]{w, d, h} : new int[]{w, h, d};
        class_2350 right = class_2350.method_10143(orient.dir(0));
        // The front joint's side is the next level of a wall, the next row of a floor.
        class_2350 forward = class_2350.method_10143(p.floor ? Orient.opposite(orient.dir(2)) : orient.dir(2));
        class_2350 rows = p.floor ? forward : class_2350.method_10143(orient.dir(1));
        Painted painted = f.painted();
        PaintBlocks.Resolved paint = painted == null ? null
                : PaintBlocks.resolve(painted, PaintBlocks.viewer(right, rows));
        List<Placed> blocks = new ArrayList<>();
        List<class_2338> carve = new ArrayList<>();
        for (int k = 0; k < d; k++)
            for (int j = m; j < r.ny() - m; j++)
                for (int i = m; i < r.nx() - m; i++) {
                    if (r.at(i, j) == 0)
                        continue;
                    double[] at = p.floor ? Editor.world(orient, size, i - m + .5, k + .5, r.ny() - m - j - .5)
                            : Editor.world(orient, size, i - m + .5, j - m + .5, k + .5);
                    int x = (int) Math.floor(at[0]), y = (int) Math.floor(at[1]), z = (int) Math.floor(at[2]);
                    class_2680 state = PaintBlocks.state2D(r, i, j, k, d, right, forward, painted, paint);
                    if (state != null)
                        blocks.add(new Placed(x, y, z, state));
                    else if (PaintBlocks.entry2D(painted, r, i, j, k) == Painted.OPEN)
                        // A hole the pattern leaves is cleared, so the build shows it over what stood there.
                        carve.add(new class_2338(x, y, z));
                }
        return new Content(blocks, carve, p.floor, null);
    }

    @Override
    public String describe() {
        int[] s = settings.size;
        return Lang.tr(settings.floor ? "dalvovo.editor.info_floor" : "dalvovo.editor.info_wall",
                Lang.tr("dalvovo.curve.gen." + settings.gen.name().toLowerCase(Locale.ROOT)), s[0], s[1],
                settings.depth);
    }
}
