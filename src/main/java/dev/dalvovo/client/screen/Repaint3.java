package dev.dalvovo.client.screen;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.Mesh3;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Solve3Painter;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Future;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;

/**
 * Paints a 3D solve off the client thread. The texture colour arrays and the
 * mesh are built along with the paint, so the render thread only uploads and
 * draws.
 */
@Environment(EnvType.CLIENT)
final class Repaint3 {

    @Environment(EnvType.CLIENT)
    record View(Solve3Painter.Done done, int[] perBlock, int[] palette, Mesh3 mesh) {}

    // At most one paint runs at a time; the job fields describe it until it lands.
    private Future<View> job;
    private Solve3Painter jobSolve;
    private Solve3Painter shownSolve;
    private Paint jobPaint;
    private Paint shownPaint;
    private View shown;
    private Map<Pieces.Family, class_2248> jobChoices;
    private Map<Pieces.Family, class_2248> shownChoices;
    private boolean jobTop;
    private boolean shownTop;
    private int shownMatcher;
    private int jobMatcher;

    /** True when a background paint has just landed. */
    boolean poll(Solve3Painter solve, boolean fullConnects, ShapeSettings s) {
        boolean done = false;
        if (job != null && job.isDone()) {
            View v = null;
            // A paint that threw or was cancelled lands as a null view, but the job's settings are
            // still recorded below, so the same settings are not painted again until something
            // changes.
            try { v = job.get(); } catch (Exception ignored) {}
            shown = v;
            shownSolve = jobSolve;
            shownPaint = jobPaint;
            shownChoices = jobChoices;
            shownTop = jobTop;
            shownMatcher = jobMatcher;
            job = null;
            done = true;
        }
        // Start a new paint only when none runs and the shown one is stale.
        if (job == null && solve != null && !upToDate(solve, s)) {
            // Copied so later edits to the settings neither change what the worker paints nor the
            // paint that upToDate compares against once this job lands.
            Paint paint = s.paint.copy();
            Catalog catalog = paint.on() ? PaintBlocks.catalog(s) : null;
            // The palette is built here on the calling thread, so the worker only sees values
            // captured at submit.
            int[] byFamily = Preview3.palette(
                    PreviewTexture.Colors.BLOCKS, BlockChoices.CHOICE, s.topColours);
            jobSolve = solve;
            jobPaint = paint;
            // A snapshot, since upToDate compares the live choices to it with equals.
            jobChoices = new EnumMap<>(BlockChoices.CHOICE);
            jobTop = s.topColours;
            jobMatcher = Chroma.matcherVersion();
            job = CurveScreen.EXEC.submit(() -> paint(solve, paint, fullConnects, catalog, byFamily));
        }
        return done;
    }

    static View paint(Solve3Painter solve, Paint paint, boolean fullConnects,
            Catalog catalog, int[] byFamily) {
        Solve3Painter.Done d = solve.paint(paint, fullConnects, catalog);
        // A null result still lands as a null shown view.
        if (d == null) return null;
        // The mesh stays null when painting left the solve's result unchanged, so only a changed
        // result gets a new mesh.
        return new View(d, Solve3Painter.colourIndex(d.result(), d.painted()),
                PaintBlocks.palette3(d.painted(), byFamily, catalog),
                d.result() == solve.result ? null : new Mesh3(d.result()));
    }

    /** The shown view, only if paint is on and it was made for this very solve. */
    View current(Solve3Painter solve, Paint paint) {
        return paint.on() && solve != null && shownSolve == solve ? shown : null;
    }

    /** The shown view, only if it matches the current solve and settings. */
    View fresh(Solve3Painter solve, ShapeSettings s) {
        return upToDate(solve, s) ? shown : null;
    }

    private boolean upToDate(Solve3Painter solve, ShapeSettings s) {
        return solve != null && shownSolve == solve
                && shownPaint != null
                && (shownPaint.same(s.paint) || !shownPaint.on() && !s.paint.on())
                && BlockChoices.CHOICE.equals(shownChoices)
                && shownTop == s.topColours
                && (!s.paint.on() || shownMatcher == Chroma.matcherVersion());
    }

    /** The paint behind the shown view; null until one lands. */
    Paint shownPaint() {
        return shownPaint;
    }

    /** True while paint is on but no up-to-date view is shown. */
    boolean pending(Solve3Painter solve, ShapeSettings s) {
        return s.paint.on() && solve != null && fresh(solve, s) == null;
    }
}
