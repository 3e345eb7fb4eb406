package dev.dalvovo.core;

import java.util.Arrays;
import java.util.BitSet;
import java.util.function.BooleanSupplier;

/**
 * Stacks a {@link Solver.Result} to a given depth and settles it in 3D, then reads each level back
 * as 2D pieces.
 */
public final class Settle2D {
    // joint bit offsets per side (2 bits each), plus the post flag
    public static final int LEFT = 0, RIGHT = 2, FRONT = 4, BACK = 6, POST = 1 << 8;

    private final Solver.Result r;        // the 2D placement
    private final short[] states;           // d * ny * nx settled states, indexed (k * ny + j) * nx + i

    private Settle2D(Solver.Result r, short[] states) {
        this.r = r;
        this.states = states;
    }

    /**
     * Settles the placement stacked to {@code depth} levels with the cells in {@code gone} (indexed
     * over depth * ny * nx) removed. Returns null when settling gives no result.
     */
    public static Settle2D of(Solver.Result r, int depth, BitSet gone, boolean fullConnects,
            BooleanSupplier cancelled) {
        final int nx = r.nx(), ny = r.ny();
        // A depth below 1 is treated as one level.
        final int d = Math.max(1, depth);
        final int n = nx * ny;
        final boolean floor = r.floor();
        // A floor stacks levels along height, so its rows run along depth; a wall uses the levels
        // as depth.
        final int sz = floor ? ny : d;       // settle grid depth
        BitSet cells = new BitSet(d * n);
        // Only bits below d * n count; for bit b, i = b % nx, j = b % n / nx and k = b / n,
        // matching the states order.
        for (int b = gone.nextSetBit(0); b >= 0 && b < d * n; b = gone.nextSetBit(b + 1))
            cells.set(cell(b % nx, b % n / nx, b / n, nx, ny, sz, floor));
        Solver3.Result settled;
        // Few removed cells favour settling the intact tower and then only their surroundings.
        if (Solver3.nearIsQuicker(cells.cardinality(), (long) d * n)) {
            // settle the whole tower first, then only around the removed cells
            Solver3.Result whole = whole(r, d, fullConnects, cancelled);
            settled = whole == null ? null : Solver3.settleNear(whole, cells, fullConnects, cancelled);
        } else {
            settled = Solver3.settleAll(layout(r, d), cells, fullConnects, cancelled);
        }
        if (settled == null) return null;
        short[] states = new short[d * n];
        for (int k = 0; k < d; k++)
            for (int j = 0; j < ny; j++)
                for (int i = 0; i < nx; i++)
                    states[(k * ny + j) * nx + i] =
                            settled.grid()[cell(i, j, k, nx, ny, sz, floor)];
        return new Settle2D(r, states);
    }

    /** The 2D placement repeated over {@code d} levels as an unsettled 3D grid. */
    static Solver3.Result layout(Solver.Result r, int d) {
        final int nx = r.nx(), ny = r.ny();
        final boolean floor = r.floor();
        final int sy = floor ? d : ny, sz = floor ? ny : d;
        short[] grid = new short[nx * sy * sz];
        // counts[0] tracks empty cells: it starts at the full grid size and loses one per placed
        // piece.
        int[] counts = new int[Pieces3.STATES];
        counts[0] = grid.length;
        for (int k = 0; k < d; k++)
            for (int j = 0; j < ny; j++)
                for (int i = 0; i < nx; i++) {
                    int p = r.at(i, j);
                    if (p == 0) continue;
                    int s = state(p, floor);
                    grid[cell(i, j, k, nx, ny, sz, floor)] = (short) s;
                    counts[s]++;
                    counts[0]--;
                }
        return new Solver3.Result(grid, nx, sy, sz, 0, 0, counts, null, 0);
    }

    /** Depth that is solved in full before being spread over deeper towers. */
    private static final int FEW = 5;

    /**
     * Settles the whole tower with nothing removed. At most {@link #FEW} levels are solved; deeper
     * towers repeat those levels. A floor whose first two solved levels differ is solved at full
     * depth instead.
     */
    static Solver3.Result whole(Solver.Result r, int d, boolean fullConnects, BooleanSupplier cancelled) {
        int few = Math.min(d, FEW);
        Solver3.Result s = Solver3.settleAll(layout(r, few), new BitSet(), fullConnects, cancelled);
        if (s == null || few == d) return s;
        int nx = r.nx(), ny = r.ny(), level = nx * s.nz();
        short[] small = s.grid();
        boolean floor = r.floor();
        // Reached only when d > FEW, so few is 5 and two solved levels exist to compare.
        if (floor && !Arrays.equals(small, 0, level, small, level, 2 * level))
            return Solver3.settleAll(layout(r, d), new BitSet(), fullConnects, cancelled);
        short[] grid = new short[nx * ny * d];
        if (floor) {
            // the lower levels repeat the first solved one, the top ones keep the solved tops
            for (int k = 0; k < d; k++) {
                // Example: d = 8, few = 5 maps levels 0..3 to solved level 0 and levels 4..7 to
                // solved levels 1..4.
                int src = Math.max(0, k - (d - few));
                System.arraycopy(small, src * level, grid, k * level, level);
            }
        } else
            for (int j = 0; j < ny; j++)
                for (int k = 0; k < d; k++) {
                    // two bottom and two top levels are kept, the middle ones repeat level 2
                    int src = k < 2 ? k : k >= d - 2 ? k - (d - few) : 2;
                    System.arraycopy(small, (j * few + src) * nx, grid, (j * d + k) * nx, nx);
                }
        int[] counts = new int[Pieces3.STATES];
        // The copied grid holds different cell counts, so counts are rebuilt here, empty cells in
        // counts[0].
        for (short v : grid) counts[v]++;
        return new Solver3.Result(grid, nx, floor ? d : ny, floor ? ny : d, 0, 0, counts, null, 0);
    }

    /**
     * Settle-grid index of tower cell (i, j, k): a floor puts level k along height and row j,
     * flipped, along depth; a wall puts row j along height and level k along depth.
     */
    static int cell(int i, int j, int k, int nx, int ny, int sz, boolean floor) {
        // Example: a floor with nx = 4, ny = 3, sz = 3 maps (1, 0, 2) to (2 * 3 + 2) * 4 + 1 = 33,
        // so row 0 lands at the far depth ny - 1.
        return floor ? (k * sz + ny - 1 - j) * nx + i : (j * sz + k) * nx + i;
    }

    // the 3D state for a 2D piece
    public static int state(int p, boolean floor) {
        if (Pieces.isConnector(p))
            return switch (Pieces.FAMILY[p]) {
                case FENCE -> 63;
                case PANE -> 79;
                default -> 96;
            };
        // Front and back swap between floor and wall because the two orient rows differently.
        int frontDir = floor ? 0 : 2, backDir = floor ? 2 : 0;
        return switch (p) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> Pieces3.stair(0, 1, 0);
            case 5 -> Pieces3.stair(0, 3, 0);
            case 6 -> Pieces3.stair(1, 1, 0);
            case 7 -> Pieces3.stair(1, 3, 0);
            case 8 -> 44;
            case 9 -> 45;
            case 10 -> 47;
            case 11 -> 49;
            case 56 -> 46 + backDir;
            case 57 -> 46 + frontDir;
            case 106, 108 -> 51;
            case 107, 109 -> 53;
            case 110 -> 50 + backDir;
            case 111 -> 50 + frontDir;
            case 112 -> 54;
            case 113 -> 54 + (floor ? 2 : 1);
            case 114 -> 57 + (floor ? frontDir : 5);
            case 115 -> 57 + (floor ? backDir : 4);
            case 116 -> 60;
            case 117 -> 58;
            // Any piece without a 3D state here is rejected.
            default -> throw new IllegalArgumentException(String.valueOf(p));
        };
    }

    /** The settled state of a tower cell. */

    int state(int i, int j, int k) {
        return states[(k * r.ny() + j) * r.nx() + i];
    }

    /** Is this tower cell filled? */

    public boolean filled(int i, int j, int k) {
        return states[(k * r.ny() + j) * r.nx() + i] != 0;
    }

    /** The tower cell's joint bits (0 for non-connectors). */

    public int joints(int i, int j, int k) {
        int s = states[(k * r.ny() + j) * r.nx() + i];
        if (!Pieces3.isConnector(s)) return 0;
        boolean floor = r.floor();
        int frontDir = floor ? 0 : 2, backDir = floor ? 2 : 0;
        // Each side packs 2 bits at its offset; the post flag sits above them at bit 8.
        return Pieces3.side(s, 3) << LEFT | Pieces3.side(s, 1) << RIGHT
                | Pieces3.side(s, frontDir) << FRONT | Pieces3.side(s, backDir) << BACK
                | (Pieces3.up(s) ? POST : 0);
    }

    /** The 2-bit joint field at the given side offset. */

    public static int side(int joints, int side) {
        return joints >> side & 3;
    }

    /** The 2D piece for one tower cell. */

    public int piece(int i, int j, int k) {
        int p = r.at(i, j);
        if (!filled(i, j, k)) return 0;
        if (!Pieces.isConnector(p)) return p;
        int jt = joints(i, j, k);
        int left = side(jt, LEFT), right = side(jt, RIGHT);
        if (r.floor()) {
            // Four side bits give 16 variants per family, from bases 58, 74 and 90.
            int bits = (left > 0 ? 1 : 0) | (right > 0 ? 2 : 0) | (side(jt, FRONT) > 0 ? 4 : 0) | (side(jt, BACK) > 0 ? 8 : 0);
            return switch (Pieces.FAMILY[p]) {
                case FENCE -> 58 + bits;
                case PANE -> 74 + bits;
                default -> 90 + bits;
            };
        }
        return switch (Pieces.FAMILY[p]) {
            // Walls show only left and right joints, giving 4 variants per family.
            case FENCE -> 12 + ((left > 0 ? 1 : 0) | (right > 0 ? 2 : 0));
            case PANE -> 16 + ((left > 0 ? 1 : 0) | (right > 0 ? 2 : 0));
            // Cover is read from row j + 1 of the same level.
            default -> Pieces.wall(left, right, covered(i, j + 1, k), (jt & POST) != 0);
        };
    }

    /** Whether the cell is inside the grid and its state has cover bit 0x10. */

    private boolean covered(int i, int j, int k) {
        // The bound check covers j + 1 stepping past the last row; j is not checked against zero.
        return j < r.ny() && (Pieces3.COVER[states[(k * r.ny() + j) * r.nx() + i]] & 0x10) != 0;
    }

    /** One tower level as a 2D result. */

    public Solver.Result layer(int k) {
        final int nx = r.nx(), ny = r.ny();
        final byte[] grid = new byte[nx * ny];
        // Sized for piece codes 0..117, which also fit the signed byte cast below.
        final int[] counts = new int[Pieces.FAMILY.length];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                int p = piece(i, j, k);
                grid[j * nx + i] = (byte) p;
                counts[p]++;
            }
        // Error, area and target are taken from the source placement unchanged.
        return new Solver.Result(grid, nx, ny, r.err(), r.area(), counts, r.target(), r.floor());
    }
}
