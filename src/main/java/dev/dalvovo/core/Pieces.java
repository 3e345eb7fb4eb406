package dev.dalvovo.core;

/**
 * The 2D piece codes 0..117, the bytes of a {@link Solver.Result} grid. Code 0 is empty.
 * <p>
 * 1 full; 2, 3 bottom and top slab; 4..7 stairs; 8..11 trapdoors; in a wall layout 12..15 fences,
 * 16..19 panes and 20..55 walls ({@link #wall}); 56, 57 trapdoors; in a floor layout 58..73 fences,
 * 74..89 panes and 90..105 walls (base plus arm bits); 106..111 shelves; 112, 113 chains;
 * 114..117 rods.
 */
public final class Pieces {
    /** Block families. The order is the order groups and counts are listed in. */
    public enum Family { FULL, SLAB, STAIRS, TRAPDOOR, SHELF, CHAIN, ROD, FENCE, PANE, WALL }

    /** The family of each code; null for code 0. */
    public static final Family[] FAMILY = new Family[118];

    static {
        fill(1, 1, Family.FULL);
        fill(2, 3, Family.SLAB);
        fill(4, 7, Family.STAIRS);
        fill(8, 11, Family.TRAPDOOR);
        fill(12, 15, Family.FENCE);
        fill(16, 19, Family.PANE);
        fill(20, 55, Family.WALL);
        fill(56, 57, Family.TRAPDOOR);
        fill(58, 73, Family.FENCE);
        fill(74, 89, Family.PANE);
        fill(90, 105, Family.WALL);
        fill(106, 111, Family.SHELF);
        fill(112, 113, Family.CHAIN);
        fill(114, 117, Family.ROD);
    }

    private Pieces() {}

    private static void fill(int from, int to, Family f) {
        for (int p = from; p <= to; p++) FAMILY[p] = f;
    }

    /** Fences, panes and walls: their shape follows their neighbours. */
    public static boolean isConnector(int p) {
        Family f = p > 0 && p < FAMILY.length ? FAMILY[p] : null;
        return f == Family.FENCE || f == Family.PANE || f == Family.WALL;
    }

    /**
     * The code of a wall seen in a wall layout: left and right sides (0 none, 1 low, 2 tall),
     * whether the cell above covers it, and whether it has its post. 36 codes from 20.
     */
    public static int wall(int left, int right, boolean covered, boolean post) {
        return 20 + ((left * 3 + right) * 2 + (covered ? 1 : 0)) * 2 + (post ? 1 : 0);
    }
}
