package dev.dalvovo.core;

import java.util.BitSet;
import java.util.function.BooleanSupplier;

/**
 * The 3D solve, which fills a {@link Shape3} with full blocks, and the settle, which takes cells
 * out and joins the fences, panes and walls left around them as the game would.
 */
public final class Solver3 {
    private Solver3() {}

    /**
     * A grid of {@link Pieces3} states, indexed {@code (y * nz + z) * nx + x}.
     *
     * @param removed cells the settle took out
     * @param changed states the settle rewrote
     * @param counts cells per state 0..256, empty cells in counts[0]
     * @param shape the solved shape, null for a laid-out grid
     * @param visited connectors the settle looked at
     */
    public record Result(short[] grid, int nx, int ny, int nz, int removed, int changed, int[] counts, Shape3 shape,
            int visited) {}

    /** Full blocks where the shape is filled; null when cancelled. */
    public static Result solve(Shape3 shape, BooleanSupplier cancelled) {
        int nx = shape.nx(), ny = shape.ny(), nz = shape.nz();
        short[] grid = new short[nx * ny * nz];
        int[] counts = new int[Pieces3.STATES];
        for (int y = 0; y < ny; y++) {
            if (cancelled.getAsBoolean()) return null;
            for (int z = 0; z < nz; z++)
                for (int x = 0; x < nx; x++)
                    if (shape.filled(x, y, z)) {
                        grid[(y * nz + z) * nx + x] = 1;
                        counts[1]++;
                    }
        }
        counts[0] = grid.length - counts[1];
        return new Result(grid, nx, ny, nz, 0, 0, counts, shape, 0);
    }

    /**
     * Whether settling around the removed cells beats settling every cell: each removed cell
     * revisits its four sides and the column below it.
     */
    public static boolean nearIsQuicker(int removed, long cells) {
        return removed * 8L < cells;
    }

    /** Takes {@code removed} out of a settled result and settles what they touched; null when cancelled. */
    public static Result settle(Result r, BitSet removed, boolean fullConnects, BooleanSupplier cancelled) {
        return nearIsQuicker(removed.cardinality(), r.grid().length)
                ? settleNear(r, removed, fullConnects, cancelled)
                : settleAll(r, removed, fullConnects, cancelled);
    }

    /** Takes {@code removed} out and settles every connector; null when cancelled. */
    public static Result settleAll(Result r, BitSet removed, boolean fullConnects, BooleanSupplier cancelled) {
        BitSet todo = new BitSet(r.grid().length);
        todo.set(0, r.grid().length);
        return pass(r, removed, todo, fullConnects, cancelled);
    }

    /**
     * Takes {@code removed} out of an already settled result and settles only their neighbours;
     * null when cancelled.
     */
    public static Result settleNear(Result r, BitSet removed, boolean fullConnects, BooleanSupplier cancelled) {
        int nx = r.nx(), nz = r.nz(), layer = nx * nz;
        BitSet todo = new BitSet(r.grid().length);
        for (int c = removed.nextSetBit(0); c >= 0 && c < r.grid().length; c = removed.nextSetBit(c + 1)) {
            int x = c % nx, z = c / nx % nz;
            if (x > 0) todo.set(c - 1);
            if (x < nx - 1) todo.set(c + 1);
            if (z > 0) todo.set(c - nx);
            if (z < nz - 1) todo.set(c + nx);
            // The cell below loses its cover.
            if (c >= layer) todo.set(c - layer);
        }
        return pass(r, removed, todo, fullConnects, cancelled);
    }

    /**
     * Clears {@code removed}, then settles the connectors in {@code todo} from the top down, so each
     * sees the settled state above it; a changed state queues the cell below, whose post and arm
     * heights read it.
     */
    private static Result pass(Result r, BitSet removed, BitSet todo, boolean fullConnects,
            BooleanSupplier cancelled) {
        short[] g = r.grid().clone();
        int[] counts = r.counts().clone();
        int nx = r.nx(), ny = r.ny(), nz = r.nz(), layer = nx * nz;
        int gone = 0, changed = 0, visited = 0;
        for (int c = removed.nextSetBit(0); c >= 0 && c < g.length; c = removed.nextSetBit(c + 1))
            if (g[c] != 0) {
                counts[g[c]]--;
                counts[0]++;
                g[c] = 0;
                gone++;
            }
        int y = -1;
        for (int c = todo.previousSetBit(g.length - 1); c >= 0; c = todo.previousSetBit(c - 1)) {
            if (c / layer != y) {
                y = c / layer;
                if (cancelled.getAsBoolean()) return null;
            }
            if (!Pieces3.isConnector(g[c])) continue;
            visited++;
            int s = join(g, c, nx, ny, nz, fullConnects);
            if (s == g[c]) continue;
            counts[g[c]]--;
            counts[s]++;
            g[c] = (short) s;
            changed++;
            if (y > 0) todo.set(c - layer);
        }
        return new Result(g, nx, ny, nz, gone, changed, counts, r.shape(), visited);
    }

    /** The connector at {@code c} joined to its neighbours, with the state above already settled. */
    private static int join(short[] g, int c, int nx, int ny, int nz, boolean fullConnects) {
        Pieces.Family f = Pieces3.FAMILY[g[c]];
        int x = c % nx, z = c / nx % nz, y = c / (nx * nz);
        int above = y < ny - 1 ? g[c + nx * nz] : 0;
        boolean covered = (Pieces3.COVER[above] & 0x10) != 0;
        // A wall's arm rises to full height under a cover; fence and pane arms have one height.
        int arm = f != Pieces.Family.WALL ? 1 : covered ? 2 : 1;
        // Sides in the order north, east, south, west: -z, +x, +z, -x.
        int n = z > 0 && joins(f, g[c - nx], fullConnects) ? arm : 0;
        int e = x < nx - 1 && joins(f, g[c + 1], fullConnects) ? arm : 0;
        int s = z < nz - 1 && joins(f, g[c + nx], fullConnects) ? arm : 0;
        int w = x > 0 && joins(f, g[c - 1], fullConnects) ? arm : 0;
        boolean post = f == Pieces.Family.WALL
                && post(n, e, s, w, Pieces3.isWall(above) && Pieces3.up(above), covered);
        return STATES[key(f, n | e << 2 | s << 4 | w << 6, post)];
    }

    /**
     * Whether a connector of family {@code f} reaches toward {@code s}: fences join fences, panes and
     * walls join either, and all of them join full blocks only when full blocks connect.
     */
    private static boolean joins(Pieces.Family f, int s, boolean fullConnects) {
        if (s == 0) return false;
        Pieces.Family o = Pieces3.FAMILY[s];
        if (o == Pieces.Family.FULL) return fullConnects;
        return f == Pieces.Family.FENCE ? o == Pieces.Family.FENCE
                : o == Pieces.Family.PANE || o == Pieces.Family.WALL;
    }

    /**
     * The game's wall post rule over side heights (0 none, 1 low, 2 tall): a wall post above carries
     * down; a lone wall, an end, a corner or a tee keeps its post; a straight tall run drops it; any
     * other straight run keeps it only under a cover.
     */
    static boolean post(int n, int e, int s, int w, boolean abovePost, boolean covered) {
        if (abovePost) return true;
        if (n + e + s + w == 0 || (n == 0) != (s == 0) || (e == 0) != (w == 0)) return true;
        if (n == 2 && s == 2 || e == 2 && w == 2) return false;
        return covered;
    }

    /** Connector states by family, side heights and post, read back from {@link Pieces3}. */
    private static final int[] STATES = new int[3 * 256 * 2];

    static {
        for (int s = 1; s < Pieces3.STATES; s++)
            if (Pieces3.isConnector(s)) {
                int sides = 0;
                for (int d = 0; d < 4; d++) sides |= Pieces3.side(s, d) << 2 * d;
                STATES[key(Pieces3.FAMILY[s], sides, Pieces3.isWall(s) && Pieces3.up(s))] = s;
            }
    }

    private static int key(Pieces.Family f, int sides, boolean post) {
        int k = f == Pieces.Family.FENCE ? 0 : f == Pieces.Family.PANE ? 1 : 2;
        return (k * 256 + sides) * 2 + (post ? 1 : 0);
    }
}
