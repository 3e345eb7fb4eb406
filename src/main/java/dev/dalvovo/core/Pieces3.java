package dev.dalvovo.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3D states 0..256, the values of a {@link Solver3.Result} grid. State 0 is empty.
 * <p>
 * 1 full; 2, 3 bottom and top slab; 4..43 stairs (half, then facing N, E, S, W, then shape
 * straight, inner left, inner right, outer left, outer right); 44, 45 closed trapdoor bottom and
 * top, 46..49 open trapdoor facing N..W; 50..53 shelf facing N..W; 54..56 chain on x, y, z;
 * 57..62 rod facing N, E, S, W, down, up; 63..78 fence and 79..94 pane (one bit per arm N, E, S,
 * W); 95..256 wall (each of N, E, S, W none, low or tall, times two for the post).
 */
public final class Pieces3 {
    static final int STAIRS = 4, TRAPDOOR = 44, SHELF = 50, CHAIN = 54, ROD = 57, FENCE = 63, PANE = 79,
            WALL = 95, STATES = 257;

    /** The family of each state; null for state 0. */
    public static final Pieces.Family[] FAMILY = new Pieces.Family[STATES];
    /** Each state's boxes as {x0, y0, z0, x1, y1, z1} in sixteenths of a block. */
    public static final int[][][] BOXES = new int[STATES][][];
    /**
     * The faces each state covers whole, one bit per face in the order N, E, S, W, down, up: bit
     * 0x10 means it covers the cell below.
     */
    public static final int[] COVER = new int[STATES];

    // The x/z extent {x0, z0, x1, z1} of the half cell on side N, E, S, W.
    private static final int[][] HALF = {{0, 0, 16, 8}, {8, 0, 16, 16}, {0, 8, 16, 16}, {0, 0, 8, 16}};
    private static final int[] POW3 = {1, 3, 9, 27};

    static {
        BOXES[0] = new int[0][];
        for (int s = 1; s < STATES; s++) {
            FAMILY[s] = s == 1 ? Pieces.Family.FULL : s < STAIRS ? Pieces.Family.SLAB
                    : s < TRAPDOOR ? Pieces.Family.STAIRS : s < SHELF ? Pieces.Family.TRAPDOOR
                    : s < CHAIN ? Pieces.Family.SHELF : s < ROD ? Pieces.Family.CHAIN
                    : s < FENCE ? Pieces.Family.ROD : s < PANE ? Pieces.Family.FENCE
                    : s < WALL ? Pieces.Family.PANE : Pieces.Family.WALL;
            BOXES[s] = boxes(s);
            for (int face = 0; face < 6; face++) if (covers(BOXES[s], face)) COVER[s] |= 1 << face;
        }
    }

    private Pieces3() {}

    /** 1 for a top slab, inverted stairs or a closed top trapdoor, else 0. */
    public static int half(int s) {
        if (s == 3 || s == TRAPDOOR + 1) return 1;
        return FAMILY[s] == Pieces.Family.STAIRS ? (s - STAIRS) / 20 : 0;
    }

    /** 0 straight, 1 inner left, 2 inner right, 3 outer left, 4 outer right; 0 for other states. */
    public static int stairShape(int s) {
        return FAMILY[s] == Pieces.Family.STAIRS ? (s - STAIRS) % 5 : 0;
    }

    public static boolean open(int s) {
        return s >= TRAPDOOR + 2 && s < SHELF;
    }

    /** The facing, 0..5 as N, E, S, W, down, up; -1 for states that face no way. */
    public static int facing(int s) {
        if (FAMILY[s] == null) return -1;
        return switch (FAMILY[s]) {
            case STAIRS -> (s - STAIRS) / 5 % 4;
            case TRAPDOOR -> open(s) ? s - TRAPDOOR - 2 : -1;
            case SHELF -> s - SHELF;
            case ROD -> s - ROD;
            default -> -1;
        };
    }

    /** The axis, 0 x, 1 y, 2 z, of a chain or rod; -1 otherwise. */
    public static int axis(int s) {
        if (FAMILY[s] == Pieces.Family.CHAIN) return s - CHAIN;
        if (FAMILY[s] == Pieces.Family.ROD) return s - ROD >= 4 ? 1 : (s - ROD) % 2 == 0 ? 2 : 0;
        return -1;
    }

    /** The arm on side d (0..3 as N, E, S, W): 0 none, 1 an arm (for walls low), 2 a tall wall arm. */
    public static int side(int s, int d) {
        if (s >= FENCE && s < WALL) return (s - (s < PANE ? FENCE : PANE)) >> d & 1;
        if (isWall(s)) return (s - WALL) / 2 / POW3[d] % 3;
        return 0;
    }

    public static boolean isWall(int s) {
        return s >= WALL && s < STATES;
    }

    /** Whether the state has its post: a wall by its post bit, fences and panes always. */
    public static boolean up(int s) {
        if (isWall(s)) return (s - WALL) % 2 == 1;
        return isConnector(s);
    }

    public static boolean isConnector(int s) {
        return s >= FENCE && s < STATES;
    }

    /** The stairs state for a half (0, 1), a facing (0..3 as N, E, S, W) and a shape (0..4). */
    public static int stair(int half, int facing, int shape) {
        return STAIRS + (half * 4 + facing) * 5 + shape;
    }

    private static int[] box(int x0, int y0, int z0, int x1, int y1, int z1) {
        return new int[] {x0, y0, z0, x1, y1, z1};
    }

    /** A box over the part of the cell shared by the halves on sides a and b, between heights y0 and y1. */
    private static int[] part(int a, int b, int y0, int y1) {
        int[] p = HALF[a], q = HALF[b];
        return box(Math.max(p[0], q[0]), y0, Math.max(p[1], q[1]), Math.min(p[2], q[2]), y1, Math.min(p[3], q[3]));
    }

    /** A box reaching from the middle to side d, its cross section c0..c1 across and y0..y1 high. */
    private static int[] arm(int d, int c0, int c1, int y0, int y1, int from) {
        return switch (d) {
            case 0 -> box(c0, y0, 0, c1, y1, 16 - from);
            case 1 -> box(from, y0, c0, 16, y1, c1);
            case 2 -> box(c0, y0, from, c1, y1, 16);
            default -> box(0, y0, c0, 16 - from, y1, c1);
        };
    }

    private static int[][] boxes(int s) {
        List<int[]> b = new ArrayList<>();
        switch (FAMILY[s]) {
            case FULL -> b.add(box(0, 0, 0, 16, 16, 16));
            case SLAB -> b.add(s == 2 ? box(0, 0, 0, 16, 8, 16) : box(0, 8, 0, 16, 16, 16));
            case STAIRS -> {
                int top = half(s), f = facing(s), shape = stairShape(s);
                int left = (f + 3) % 4, right = (f + 1) % 4, back = (f + 2) % 4;
                // The base slab, then the step on the facing side at the other height.
                int y0 = top == 1 ? 0 : 8;
                b.add(top == 1 ? box(0, 8, 0, 16, 16, 16) : box(0, 0, 0, 16, 8, 16));
                switch (shape) {
                    case 0 -> b.add(part(f, f, y0, y0 + 8));
                    case 1, 2 -> {
                        b.add(part(f, f, y0, y0 + 8));
                        b.add(part(back, shape == 1 ? left : right, y0, y0 + 8));
                    }
                    default -> b.add(part(f, shape == 3 ? left : right, y0, y0 + 8));
                }
            }
            case TRAPDOOR -> {
                if (s == TRAPDOOR) b.add(box(0, 0, 0, 16, 3, 16));
                else if (s == TRAPDOOR + 1) b.add(box(0, 13, 0, 16, 16, 16));
                // An open trapdoor stands against the side opposite its facing.
                else b.add(arm((facing(s) + 2) % 4, 0, 16, 0, 16, 13));
            }
            // A shelf hangs on the side opposite its facing.
            case SHELF -> b.add(arm((facing(s) + 2) % 4, 0, 16, 0, 16, 10));
            case CHAIN -> b.add(switch (axis(s)) {
                case 0 -> box(0, 6, 6, 16, 10, 10);
                case 1 -> box(6, 0, 6, 10, 16, 10);
                default -> box(6, 6, 0, 10, 10, 16);
            });
            case ROD -> {
                // A thin rod on a small base at the end it points away from.
                int f = facing(s);
                if (f == 4) { b.add(box(7, 0, 7, 9, 15, 9)); b.add(box(6, 15, 6, 10, 16, 10)); }
                else if (f == 5) { b.add(box(7, 1, 7, 9, 16, 9)); b.add(box(6, 0, 6, 10, 1, 10)); }
                else { b.add(arm(f, 7, 9, 7, 9, 1)); b.add(arm((f + 2) % 4, 6, 10, 6, 10, 15)); }
            }
            case FENCE -> {
                b.add(box(6, 0, 6, 10, 16, 10));
                for (int d = 0; d < 4; d++)
                    if (side(s, d) > 0) { b.add(arm(d, 7, 9, 6, 9, 10)); b.add(arm(d, 7, 9, 12, 15, 10)); }
            }
            case PANE -> {
                b.add(box(7, 0, 7, 9, 16, 9));
                for (int d = 0; d < 4; d++) if (side(s, d) > 0) b.add(arm(d, 7, 9, 0, 16, 9));
            }
            case WALL -> {
                // A wall without arms shows its post even without the post bit, as it has nothing else.
                if (up(s) || s - WALL < 2) b.add(box(4, 0, 4, 12, 16, 12));
                for (int d = 0; d < 4; d++)
                    if (side(s, d) > 0) b.add(arm(d, 5, 11, 0, side(s, d) == 2 ? 16 : 14, up(s) ? 12 : 8));
            }
        }
        return b.toArray(new int[0][]);
    }

    /** Whether the boxes cover face f (N, E, S, W, down, up) of the cell whole. */
    private static boolean covers(int[][] boxes, int face) {
        // The face's plane: its axis and the coordinate on it; the other two axes span the face.
        int axis = face >= 4 ? 1 : face % 2 == 0 ? 2 : 0;
        int at = face == 0 || face == 3 || face == 4 ? 0 : 16;
        int u = axis == 0 ? 1 : 0, v = axis == 2 ? 1 : 2;
        boolean[] seen = new boolean[256];
        int n = 0;
        for (int[] b : boxes) {
            if ((at == 0 ? b[axis] : b[axis + 3]) != at) continue;
            for (int i = b[u]; i < b[u + 3]; i++)
                for (int j = b[v]; j < b[v + 3]; j++)
                    if (!seen[i * 16 + j]) { seen[i * 16 + j] = true; n++; }
        }
        return n == 256;
    }
}
