package dev.dalvovo.client.screen;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.core.Message;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * The 3D preview of a shape. The shape is solved in the background only when it changes; paint
 * changes are applied to the shown mesh by {@link Repaint3} without a new solve.
 */
@Environment(EnvType.CLIENT)
final class Picture3 implements AutoCloseable {
    private final Preview3 preview = new Preview3();
    private final Repaint3 repaint = new Repaint3();
    private Future<CurveScreen.Solved3> job;
    private AtomicBoolean cancel;
    private ShapeSettings solving;
    /** The settings the shown solve was made for. */
    private ShapeSettings solvedFor;
    private CurveScreen.Solved3 solved;
    private int[] fittedIn; // the rect the camera last fit — null forces a refit

    /** The repainted view currently shown, or null before the first solve. */
    private Repaint3.View shown;

    /** Reconcile the cube with the current settings; call every frame. */
    void poll(ShapeSettings s) {
        // Harvest a finished solve. A failure or cancellation comes back as null and keeps the
        // previous solve shown.
        if (job != null && job.isDone()) {
            CurveScreen.Solved3 r = null;
            try {
                r = job.get();
            } catch (Exception ignored) {
            }
            job = null;
            if (r != null) {
                solved = r;
                // Set together with solved, so the staleness test compares against the settings
                // this mesh came from.
                solvedFor = solving;
                preview.mesh(r.mesh(), r.result() == null ? 0 : r.result().shape().pad());
                fittedIn = null; // the mesh just changed — refit
            }
        }
        // Only shape changes trigger a solve; paint-only changes are handled by the repaint below.
        if (solvedFor == null || !sameShape(s, solvedFor)) {
            // Start a solve when none is running; cancel a running one whose shape is stale.
            if (job == null) {
                // Two copies: the worker's, and one kept for comparison. Neither follows later
                // edits to s.
                ShapeSettings copy = s.copy();
                solving = s.copy();
                cancel = new AtomicBoolean();
                job = CurveScreen.EXEC.submit(() -> CurveScreen.solve3(copy, cancel::get));
            } else if (solving != null && !sameShape(s, solving)) {
                // Only one job runs at a time. A stale one is cancelled, and once it ends a later
                // poll starts the fresh solve.
                cancel.set(true);
            }
        }
        // Runs every frame with the current paint, without a new solve.
        repaint.poll(solved == null ? null : solved.painter(),
                solved != null && solved.fullConnects(), s);
        shown = view(s);
        // Prefer the repainted mesh when there is one.
        if (solved != null && solved.result() != null) {
            // Falls back to the solved mesh when the repaint has none yet.
            preview.mesh(shown != null && shown.mesh() != null ? shown.mesh() : solved.mesh(),
                    solved.result().shape().pad());
        }
        if (shown != null) {
            preview.palette(shown.palette(), shown.perBlock());
        } else {
            // Before the first solve, the default block palette is used.
            preview.palette(
                    Preview3.palette(PreviewTexture.Colors.BLOCKS, BlockChoices.CHOICE, s.topColours));
        }
    }

    /** Same shape, ignoring the paint. */
    private static boolean sameShape(ShapeSettings s, ShapeSettings solved) {
        ShapeSettings now = s.copy();
        // Paint is copied over from the solved settings so the comparison ignores it.
        now.paint.set(solved.paint);
        return now.same(solved);
    }

    private Repaint3.View view(ShapeSettings s) {
        return solved == null ? null : repaint.current(solved.painter(), s.paint);
    }

    /** The painting shown now, or null. */
    Painted painted() {
        return shown == null ? null : shown.done().painted();
    }

    /** The paint the shown painting was made with. */
    Paint paintedFor() {
        return repaint.shownPaint();
    }

    /** The solve's error, or null. */
    Message error() {
        return solved == null ? null : solved.error();
    }

    /** Whether a solve has landed yet. */
    boolean ready() {
        return solved != null;
    }

    /** Lay out the cube — call each frame; refits whenever the rect moved or the mesh changed. */
    void draw(class_332 gg, int x0, int y0, int x1, int y1) {
        if (solved == null || solved.result() == null) {
            return;
        }
        int[] in = new int[]{x0, y0, x1, y1};
        // fittedIn is null after a new mesh, which also forces a refit.
        if (!Arrays.equals(in, fittedIn)) {
            fittedIn = in;
            Shape3 shape = solved.result().shape();
            preview.wires(List.of(), 0);
            preview.fit(shape.nx(), shape.ny(), shape.nz(), shape.pad(), x0, y0, x1, y1);
        }
        gg.method_44379(x0, y0, x1, y1);
        preview.draw(gg, x0, y0, x1, y1);
        gg.method_44380();
    }

    /** Turns the camera by a mouse drag. */
    void orbit(double dx, double dy) {
        preview.cam.orbit(dx, dy);
    }

    @Override
    public void close() {
        preview.close();
        // Signals a running solve to stop; the job is not waited for.
        if (cancel != null) {
            cancel.set(true);
        }
    }
}
