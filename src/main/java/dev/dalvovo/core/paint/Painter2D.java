/*
 * Turns a solved 2-D piece grid into a Painted result: each non-empty piece takes a palette entry
 * from the active source, and a Ladder turns that entry into a block for the piece's family. paint
 * handles the pattern source and passes the mix and gradient sources to their own methods. The
 * pattern path samples a Tiling per Wrap2D strip, folds each (pick, quarter) pair into one slot,
 * and resettles the grid when holes open cells. Every path tallies why per family and reason while
 * painting, then counts pieces per slot in a second pass. Slots are indexed (layer * ny + row) *
 * nx + column.
 */
package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Settle2D;
import dev.dalvovo.core.Solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paints a solved 2-D grid (from {@link Solver}): every painted piece gets a slot in the
 * resulting {@link Painted}.
 */
public final class Painter2D {

    private Painter2D() {
    }

    /**
     * Returns null when the paint is off or the target has an error; otherwise paints with the
     * pattern, mix or gradient source.
     */
    public static Painted paint(Solver.Result r, int depth, Paint paint, boolean fullConnects, Catalog catalog) {
        // The null check comes before the dispatch, so the mix and gradient paths also return null
        // when paint is off or the target has an error.
        if (!paint.on() || r.target().error != null) return null;
        if (paint.source == Paint.Source.MIX) return mix(r, depth, paint, fullConnects, catalog);
        if (paint.source == Paint.Source.GRADIENT) return gradient(r, depth, paint, fullConnects, catalog);

        int nx = r.nx(), ny = r.ny();
        // A depth of zero or less is treated as one layer.
        int d = Math.max(1, depth);
        // EDGE only applies to stacks deeper than one layer
        boolean edge = paint.onFor(d) == Paint.On.EDGE;
        var w = Wrap2D.of(r, edge, d);
        var fit = paint.fitFor(w.line);
        var tilings = new ArrayList<Tiling>();
        // Tilings are added in strip order, so a cell's strip index also picks its tiling.
        for (var s : w.strips) tilings.add(new Tiling(paint.pattern, paint, fit, s));
        // used passes the families present in the solved counts, so the Ladder sees only those
        // families.
        var ladder = new Ladder(catalog, paint.pattern, paint.oneMaterial(), fullConnects, used(r.counts()));

        int layers = edge ? d : 1;
        // on the face, one slot stands for all d pieces of its column
        int per = edge ? 1 : d;
        // Null unless the source is a pattern with Empty.OPEN and at least one used hole entry;
        // otherwise no cell can become OPEN.
        var holes = paint.holes();
        long open = 0;

        // entry = (palette index << 2) | quarter
        var entries = new HashMap<Long, Integer>();
        // Holds the quarter turn of each slot, indexed by slot; entries maps a packed key to that
        // slot.
        var quarters = new ArrayList<Integer>();
        var slots = new int[layers * nx * ny];
        Arrays.fill(slots, -1);
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int piece = r.at(i, j), c = j * nx + i;
                if (piece == 0) continue;
                var f = Pieces.FAMILY[piece];
                int s = w.strip[c];
                for (int k = 0; k < layers; k++) {
                    var reason = Ladder.Why.BLOCKS_TAB;
                    // A piece whose strip index is negative is never sampled: its slot stays -1
                    // and it is counted as BLOCKS_TAB.
                    if (s >= 0) {
                        // on the edge every layer is sampled at its own depth
                        int cell = tilings.get(s).sample(w.u[c], edge ? k + 0.5 : w.v[c]);
                        if (holes != null && holes[cell]) {
                            slots[(k * ny + j) * nx + i] = Painted.OPEN;
                            // On the face one open cell stands for all d pieces of its column; for
                            // example, depth 3 adds 3 to open.
                            open += per;
                            // The continue skips the why tally below, so open pieces are counted
                            // only in open.
                            continue;
                        }
                        int pick = ladder.pick(cell, f);
                        // Only FULL pieces take the tiling's quarter turn; other families use
                        // quarter 0, so they share slots that differ only in turn.
                        int q = f == Pieces.Family.FULL ? tilings.get(s).quarters() : 0;
                        slots[(k * ny + j) * nx + i] = entry(pick, q, entries, quarters);
                        reason = ladder.why(cell, f);
                    }
                    // For example, on the face at depth 3 each painted column adds 3 here, so why
                    // still counts whole pieces.
                    why[f.ordinal()][reason.ordinal()] += per;
                }
            }
        // per-family piece counts by slot; open cells are left out
        long[][] counts = new long[Pieces.Family.values().length][quarters.size() + 1];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int piece = r.at(i, j);
                if (piece == 0) continue;
                for (int k = 0; k < layers; k++) {
                    int slot = slots[(k * ny + j) * nx + i];
                    if (slot == Painted.OPEN) continue;
                    counts[Pieces.FAMILY[piece].ordinal()][slot + 1] += per;
                }
            }
        var blocks = new String[quarters.size()];
        var turns = new int[quarters.size()];
        for (var en : entries.entrySet()) {
            // The key is unpacked: for example, pick 5 with quarter 3 is key 23, and 23 >> 2 gives
            // 5 while 23 & 3 gives 3.
            blocks[en.getValue()] = ladder.blocks().get((int) (en.getKey() >> 2));
            turns[en.getValue()] = (int) (en.getKey() & 3);
        }
        // The settle runs only when a hole opened at least one cell.
        return new Painted(slots, layers, List.of(blocks), turns, why, counts, open,
                open == 0 ? null : settle(r, d, slots, layers, fullConnects));
    }

    /**
     * Settles the result with the open cells removed; a single painted layer opens the cell in
     * every layer.
     */
    private static Settle2D settle(Solver.Result r, int depth, int[] slots, int layers, boolean fullConnects) {
        int n = r.nx() * r.ny();
        // The mask always covers depth layers, even when only one layer was painted.
        var gone = new BitSet(depth * n);
        for (int k = 0; k < depth; k++)
            for (int c = 0; c < n; c++)
                if (slots[(layers == 1 ? 0 : k) * n + c] == Painted.OPEN) gone.set(k * n + c);
        return Settle2D.of(r, depth, gone, fullConnects, () -> false);
    }

    private static Painted mix(Solver.Result r, int depth, Paint paint, boolean fullConnects, Catalog catalog) {
        int nx = r.nx(), ny = r.ny();
        int d = Math.max(1, depth);
        // layout coordinates are taken relative to the target's margin
        int m = r.target().margin;
        var ladder = new Ladder(catalog, paint.mix, paint.oneMaterial(), fullConnects, used(r.counts()));
        var layout = new MixLayout(paint.mix, paint.arrange, paint.patch, paint.seed);
        // The mix fills every layer with its own sample, adding one per piece and layer, so why
        // again sums to depth per column.
        var slots = new int[d * nx * ny];
        Arrays.fill(slots, -1);
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int piece = r.at(i, j);
                if (piece == 0) continue;
                var f = Pieces.FAMILY[piece];
                for (int k = 0; k < d; k++) {
                    int cell = layout.at(i - m, j - m, k);
                    slots[(k * ny + j) * nx + i] = ladder.pick(cell, f);
                    why[f.ordinal()][ladder.why(cell, f).ordinal()]++;
                }
            }
        // Slots hold Ladder picks directly, so slot numbers are block indexes and every quarter
        // turn is 0.
        int n = ladder.blocks().size();
        var byEntry = new long[why.length][n + 1];
        for (int k = 0; k < d; k++)
            for (int j = 0; j < ny; j++)
                for (int i = 0; i < nx; i++) {
                    int piece = r.at(i, j);
                    if (piece != 0) byEntry[Pieces.FAMILY[piece].ordinal()][slots[(k * ny + j) * nx + i] + 1]++;
                }
        return new Painted(slots, d, List.copyOf(ladder.blocks()), new int[n], why, byEntry);
    }

    private static Painted gradient(Solver.Result r, int depth, Paint paint, boolean fullConnects, Catalog catalog) {
        int nx = r.nx(), ny = r.ny();
        // The gradient fills a single layer and weights each piece by the depth.
        int per = Math.max(1, depth);
        Gradient g = paint.gradient;
        var ladder = new Ladder(catalog, g, paint.oneMaterial(), fullConnects, used(r.counts()));
        // Passing true keeps ALONG and ACROSS; the strips decide where they apply.
        var flow = paint.flowFor(true);
        // These start past the grid so that the first piece found sets the bounding box.
        int i0 = nx, j0 = ny, i1 = -1, j1 = -1;
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                if (r.at(i, j) == 0) continue;
                i0 = Math.min(i0, i);
                i1 = Math.max(i1, i);
                j0 = Math.min(j0, j);
                j1 = Math.max(j1, j);
            }
        var w = (flow == Paint.Flow.ALONG || flow == Paint.Flow.ACROSS)
                ? Wrap2D.of(r, false, 1) : null;
        // The centre is in cell units: with i0 = 2 and i1 = 5, cx = 4.0, halfway between the
        // centres of cells 3 and 4.
        double cx = (i0 + i1 + 1) / 2.0, cy = (j0 + j1 + 1) / 2.0, far = 0;
        if (flow == Paint.Flow.OUT)
            for (int j = j0; j <= j1; j++)
                for (int i = i0; i <= i1; i++)
                    if (r.at(i, j) != 0) far = Math.max(far, Math.hypot(i + .5 - cx, j + .5 - cy) + .5);
        var layouts = new ArrayList<GradientLayout>();
        if (w != null) {
            // Each strip gets its own layout, with its length as the span for ALONG and its width
            // for ACROSS.
            for (var s : w.strips)
                layouts.add(new GradientLayout(g.paletteSize(),
                        flow == Paint.Flow.ALONG ? s.length() : s.width(), paint.reverse, paint.edges == Paint.Edges.RAGGED));
        } else {
            // Without strips, OUT spans the radius far and UP spans the height of the bounding
            // box.
            layouts.add(new GradientLayout(g.paletteSize(),
                    flow == Paint.Flow.OUT ? far : j1 - j0 + 1, paint.reverse, paint.edges == Paint.Edges.RAGGED));
        }
        var slots = new int[nx * ny];
        Arrays.fill(slots, -1);
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        int m = r.target().margin;
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int piece = r.at(i, j);
                int c = j * nx + i;
                if (piece == 0) continue;
                var f = Pieces.FAMILY[piece];
                int cell;
                GradientLayout layout;
                double at;
                if (w != null) {
                    int s = w.strip[c];
                    if (s < 0) {
                        // Pieces outside every strip keep slot -1 and count as BLOCKS_TAB,
                        // weighted by depth.
                        why[f.ordinal()][Ladder.Why.BLOCKS_TAB.ordinal()] += per;
                        continue;
                    }
                    layout = layouts.get(s);
                    at = flow == Paint.Flow.ALONG ? w.u[c] : w.v[c];
                } else {
                    layout = layouts.get(0);
                    // UP uses the offset from the box's first row, taken at the row's centre.
                    at = flow == Paint.Flow.OUT ? Math.hypot(i + .5 - cx, j + .5 - cy) : j - j0 + .5;
                }
                // The layout gets the flow position plus the margin-relative column and row, and
                // layer 0.
                cell = layout.at(at, i - m, j - m, 0);
                slots[c] = ladder.pick(cell, f);
                why[f.ordinal()][ladder.why(cell, f).ordinal()] += per;
            }
        int n = ladder.blocks().size();
        var counts = new long[why.length][n + 1];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int piece = r.at(i, j);
                if (piece != 0) counts[Pieces.FAMILY[piece].ordinal()][slots[j * nx + i] + 1] += per;
            }
        return new Painted(slots, 1, List.copyOf(ladder.blocks()), new int[n], why, counts);
    }

    static int entry(int pick, int quarter, Map<Long, Integer> entries, List<Integer> quarters) {
        // A negative pick maps to slot -1 and gets no slot.
        if (pick < 0) return -1;
        // The quarter takes the two low bits below the shifted pick; each new key gets the next
        // slot number, in first-seen order.
        return entries.computeIfAbsent((long) pick << 2 | quarter, unused -> {
            quarters.add(quarter);
            return quarters.size() - 1;
        });
    }

    /**
     * The families that occur in the solved piece counts.
     */
    static Set<Pieces.Family> used(int[] counts) {
        var out = EnumSet.noneOf(Pieces.Family.class);
        // Index 0 is skipped because piece 0 is the empty cell; counts must be at least as long as
        // Pieces.FAMILY.
        for (int s = 1; s < Pieces.FAMILY.length; s++) if (counts[s] > 0) out.add(Pieces.FAMILY[s]);
        return out;
    }
}
