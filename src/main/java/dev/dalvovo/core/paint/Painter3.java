package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Pieces3;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Paints a solved 3-D grid (from {@link Solver3}) as {@link Painter2D} paints a flat one. There is
 * a single layer: the slots hold one entry per filled grid cell, in grid order (y, then z, then
 * x), the order {@link Wrap3} numbers its blocks in. Open cells are only marked; the caller takes
 * them out and settles the rest.
 */
final class Painter3 {

    private Painter3() {
    }

    /** Tiles the pattern over the wrap's strip, as Painter2D does over each of its strips. */
    static Painted paint(Solver3.Result r, Wrap3 w, Paint paint, boolean fullConnects, Catalog catalog) {
        short[] g = r.grid();
        var tiling = new Tiling(paint.pattern, paint, paint.fitFor(false), w.strip);
        var ladder = new Ladder(catalog, paint.pattern, paint.oneMaterial(), fullConnects, used(r.counts()));
        var holes = paint.holes();
        long open = 0;
        // entry = (ladder block << 2) | quarter, numbered in order of first use as in Painter2D
        var entries = new HashMap<Long, Integer>();
        var quarters = new ArrayList<Integer>();
        var slots = new int[w.blocks()];
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        for (int c = 0, k = 0; c < g.length; c++) {
            if (g[c] == 0) continue;
            var f = Pieces3.FAMILY[g[c]];
            int cell = tiling.sample(w.u[k], w.v[k]);
            // Open cells get no why entry.
            if (holes != null && holes[cell]) {
                slots[k++] = Painted.OPEN;
                open++;
                continue;
            }
            // Only FULL pieces take the tiling's quarter turn.
            int q = f == Pieces.Family.FULL ? tiling.quarters() : 0;
            slots[k++] = Painter2D.entry(ladder.pick(cell, f), q, entries, quarters);
            why[f.ordinal()][ladder.why(cell, f).ordinal()]++;
        }
        var blocks = new String[quarters.size()];
        var turns = new int[quarters.size()];
        for (var en : entries.entrySet()) {
            blocks[en.getValue()] = ladder.blocks().get((int) (en.getKey() >> 2));
            turns[en.getValue()] = (int) (en.getKey() & 3);
        }
        return new Painted(slots, 1, List.of(blocks), turns, why, counts(g, slots, quarters.size()), open, null);
    }

    /** Each block reads the mix layout at its place in the shape's own frame, so turning the shape keeps its mix. */
    static Painted mix(Solver3.Result r, Shape3 own, Orient o, Paint paint, boolean fullConnects, Catalog catalog) {
        short[] g = r.grid();
        var ladder = new Ladder(catalog, paint.mix, paint.oneMaterial(), fullConnects, used(r.counts()));
        var layout = new MixLayout(paint.mix, paint.arrange, paint.patch, paint.seed);
        int[] at = own(r, own, o);
        var slots = new int[at.length / 3];
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        for (int c = 0, k = 0; c < g.length; c++) {
            if (g[c] == 0) continue;
            var f = Pieces3.FAMILY[g[c]];
            int cell = layout.at(at[3 * k], at[3 * k + 1], at[3 * k + 2]);
            slots[k++] = ladder.pick(cell, f);
            why[f.ordinal()][ladder.why(cell, f).ordinal()]++;
        }
        int n = ladder.blocks().size();
        return new Painted(slots, 1, List.copyOf(ladder.blocks()), new int[n], why, counts(g, slots, n));
    }

    /**
     * One ramp: along or across the wrap when one is given, else up the shape's own height or out
     * from the centre of its filled blocks, both in its own frame.
     */
    static Painted gradient(Solver3.Result r, Shape3 own, Orient o, Wrap3 w, Paint paint, boolean fullConnects,
            Catalog catalog) {
        short[] g = r.grid();
        Gradient gr = paint.gradient;
        var ladder = new Ladder(catalog, gr, paint.oneMaterial(), fullConnects, used(r.counts()));
        // Only a wrap lets the flow run along or across.
        var flow = paint.flowFor(w != null);
        int[] at = own(r, own, o);
        int n = at.length / 3;
        // Inclusive bounding box of the filled blocks, in own coordinates.
        int[] lo = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE}, hi = {-1, -1, -1};
        for (int k = 0; k < n; k++)
            for (int a = 0; a < 3; a++) {
                lo[a] = Math.min(lo[a], at[3 * k + a]);
                hi[a] = Math.max(hi[a], at[3 * k + a]);
            }
        double[] centre = new double[3];
        for (int a = 0; a < 3; a++) centre[a] = (lo[a] + hi[a] + 1) / 2.0;
        double far = 0;
        if (flow == Paint.Flow.OUT)
            for (int k = 0; k < n; k++) far = Math.max(far, out(at, k, centre) + .5);
        double extent = w != null ? (flow == Paint.Flow.ALONG ? w.strip.length() : w.strip.width())
                : flow == Paint.Flow.OUT ? far : hi[1] - lo[1] + 1;
        var layout = new GradientLayout(gr.paletteSize(), extent, paint.reverse, paint.edges == Paint.Edges.RAGGED);
        var slots = new int[n];
        var why = new long[Pieces.Family.values().length][Ladder.Why.values().length];
        for (int c = 0, k = 0; c < g.length; c++) {
            if (g[c] == 0) continue;
            var f = Pieces3.FAMILY[g[c]];
            // UP measures from the lowest row at block centres, so that row sits at 0.5.
            double along = w != null ? (flow == Paint.Flow.ALONG ? w.u[k] : w.v[k])
                    : flow == Paint.Flow.OUT ? out(at, k, centre) : at[3 * k + 1] - lo[1] + .5;
            int cell = layout.at(along, at[3 * k], at[3 * k + 1], at[3 * k + 2]);
            slots[k++] = ladder.pick(cell, f);
            why[f.ordinal()][ladder.why(cell, f).ordinal()]++;
        }
        int m = ladder.blocks().size();
        return new Painted(slots, 1, List.copyOf(ladder.blocks()), new int[m], why, counts(g, slots, m));
    }

    /** The distance of block k's centre from the centre point. */
    private static double out(int[] at, int k, double[] centre) {
        double dx = at[3 * k] + .5 - centre[0], dy = at[3 * k + 1] + .5 - centre[1], dz = at[3 * k + 2] + .5 - centre[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Every filled block's cell in the shape's own frame, pad taken off, three ints per block in
     * grid order. As in Wrap3, own axis a reads the grid axis its direction lies along, counted
     * from the far side where that direction runs backwards.
     */
    private static int[] own(Solver3.Result r, Shape3 own, Orient o) {
        int nx = r.nx(), ny = r.ny(), nz = r.nz(), pad = own.pad();
        short[] g = r.grid();
        int[] size = {own.nx(), own.ny(), own.nz()};
        int blocks = 0;
        for (short s : g) if (s != 0) blocks++;
        int[] out = new int[3 * blocks];
        int[] wc = new int[3];
        int k = 0, c = 0;
        for (int y = 0; y < ny; y++)
            for (int z = 0; z < nz; z++)
                for (int x = 0; x < nx; x++, c++) {
                    if (g[c] == 0) continue;
                    wc[0] = x;
                    wc[1] = y;
                    wc[2] = z;
                    for (int a = 0; a < 3; a++) {
                        int d = o.dir(a), v = wc[Orient.worldAxis(d)];
                        out[k++] = (Orient.sign(d) < 0 ? size[a] - 1 - v : v) - pad;
                    }
                }
        return out;
    }

    /** Per-family piece counts by slot; slot -1 lands in column 0 and open cells are left out. */
    private static long[][] counts(short[] g, int[] slots, int n) {
        var out = new long[Pieces.Family.values().length][n + 1];
        for (int c = 0, k = 0; c < g.length; c++) {
            if (g[c] == 0) continue;
            int slot = slots[k++];
            if (slot != Painted.OPEN) out[Pieces3.FAMILY[g[c]].ordinal()][slot + 1]++;
        }
        return out;
    }

    /** The families that occur in the solved state counts, states 1..256. */
    private static Set<Pieces.Family> used(int[] counts) {
        var out = EnumSet.noneOf(Pieces.Family.class);
        for (int s = 1; s < counts.length; s++) if (counts[s] > 0) out.add(Pieces3.FAMILY[s]);
        return out;
    }
}
