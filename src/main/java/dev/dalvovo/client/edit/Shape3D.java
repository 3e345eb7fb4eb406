package dev.dalvovo.client.edit;

import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.screen.CurveScreen;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;
import dev.dalvovo.core.paint.Solve3Painter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/** A solid, solved as the shape screen solves it; its own frame is the solve's grid less the pad. */
@Environment(EnvType.CLIENT)
final class Shape3D implements EditShape {
    /** The live settings the editor works on; size and resize read and write them. */
    private final ShapeSettings settings;

    Shape3D(ShapeSettings settings) {
        this.settings = settings;
    }

    /** A solve with the settings it was made for, and its paint; a null paint builds plain. */
    @Environment(EnvType.CLIENT)
    record Solid(ShapeSettings params, CurveScreen.Solved3 solved, Solve3Painter.Done done) {
        /** Cells per 3D state as built (holes out, neighbours settled), or null for a shape with an error. */
        int[] counts() {
            Solver3.Result r = done != null ? done.result() : solved.result();
            return r == null ? null : r.counts();
        }
    }

    @Override
    public int[] size() {
        return settings.size.clone();
    }

    @Override
    public void resize(int[] size, boolean[] changed) {
        for (int a = 0; a < 3; a++)
            if (changed[a])
                settings.size[a] = size[a];
    }

    /** The states are made in the solve's own frame, so a solid always starts upright in the world's. */
    @Override
    public Orient orient(Orient carried) {
        return Orient.IDENTITY;
    }

    /** A solid has no curve of its own: the region's box is all there is to draw. */
    @Override
    public double[] curve(Object solved) {
        return new double[0];
    }

    @Override
    public Object solve(ShapeSettings params, Orient orient, BooleanSupplier shouldCancel) {
        CurveScreen.Solved3 s = CurveScreen.solve3(params, shouldCancel);
        return s == null ? null : new Solid(params, s, null);
    }

    @Override
    public Object paint(Object solved, Paint paint, Catalog known) {
        Solid s = (Solid) solved;
        if (s.solved().error() != null)
            return s;
        // Null when the paint is off, and the shape then builds plain.
        return new Solid(s.params(), s.solved(), s.solved().painter().paint(paint, s.solved().fullConnects(), known));
    }

    @Override
    public Content build(Object solved, Orient orient) {
        Solid s = (Solid) solved;
        if (s.solved().error() != null)
            return new Content(List.of(), List.of(), s.params().topColours, s.solved().error());
        Solve3Painter.Done done = s.done();
        Solver3.Result whole = s.solved().result(), r = done != null ? done.result() : whole;
        PaintBlocks.States3 states = new PaintBlocks.States3(
                done == null ? null : PaintBlocks.resolve(done.painted(), PaintBlocks.viewer3(done)));
        int pad = whole.shape().pad(), nx = r.nx(), nz = r.nz();
        int[] size = {nx - 2 * pad, r.ny() - 2 * pad, nz - 2 * pad};
        List<Placed> blocks = new ArrayList<>();
        List<class_2338> carve = new ArrayList<>();
        short[] grid = r.grid();
        // The paint has one slot per filled cell of the result, in grid order.
        int slot = 0;
        for (int c = 0; c < grid.length; c++) {
            if (whole.grid()[c] == 0)
                continue;
            int entry = grid[c] == 0 ? Painted.OPEN : done == null ? -1 : done.painted().at(slot++);
            double[] at = Editor.world(orient, size, c % nx - pad + .5, c / (nx * nz) - pad + .5,
                    c / nx % nz - pad + .5);
            class_2338 p = new class_2338((int) Math.floor(at[0]), (int) Math.floor(at[1]), (int) Math.floor(at[2]));
            if (entry == Painted.OPEN) {
                // A hole the pattern leaves is cleared, so the build shows it over what stood there.
                carve.add(p);
                continue;
            }
            class_2680 state = states.get(grid[c], entry);
            if (state != null)
                blocks.add(new Placed(p.method_10263(), p.method_10264(), p.method_10260(), state));
        }
        return new Content(blocks, carve, s.params().topColours, null);
    }

    @Override
    public String describe() {
        int[] s = settings.size;
        return Lang.tr("dalvovo.editor.info_3d",
                Lang.tr("dalvovo.curve.gen." + settings.gen.name().toLowerCase(Locale.ROOT)), s[0], s[1], s[2]);
    }
}
