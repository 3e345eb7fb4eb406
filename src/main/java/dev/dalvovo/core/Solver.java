package dev.dalvovo.core;

import java.util.List;

/**
 * The 2D solver: lays the ELLIPSE generator's shape out as pieces on a grid, full blocks on a
 * floor, and full blocks, slabs and stairs on a wall.
 */
public final class Solver {
    private Solver() {}

    /** What the solve aimed at: its lines, its margin, or the error that stopped it. */
    public static final class Target {
        /** Why nothing was solved, or null. */
        public Message error;
        /** Empty cells around the shape on every side. */
        public int margin;
        /** Centre lines as segment groups (x0, y0, x1, y1)*, or null for a shape with none. */
        public List<double[]> centre;
        /** The shape's outline and its dashed guides, in the same segment form. */
        public List<double[]> overlay = List.of(), dashed = List.of();
        /** The rim as one segment group, or null. */
        public double[] rim;
        /** Width of the strip laid along the centre lines. */
        public double centreWidth;
    }

    /**
     * A solved grid of piece codes, indexed {@code j * nx + i} with row 0 at the bottom.
     *
     * @param err the area left uncovered plus the area overfilled, in blocks
     * @param area the area the shape covers, in blocks
     * @param counts cells per piece code 0..117, empty cells in counts[0]
     */
    public record Result(byte[] grid, int nx, int ny, double err, double area, int[] counts, Target target,
            boolean floor) {
        public int at(int i, int j) {
            return grid[j * nx + i];
        }

        /**
         * Whether the wall at (i, j) shows its post in layer {@code k} of {@code depth}: the layers
         * in front and behind hold the same wall, so it has arms there, and the settle's post rule
         * decides with the wall above.
         */
        public boolean placedWallPost(int i, int j, int k, int depth) {
            int w = WALLS[at(i, j) & 0xFF];
            if (w == 0) return false;
            int left = w & 3, right = w >> 2 & 3;
            boolean covered = (w & COVERED) != 0;
            // Arms toward the other layers are tall under cover, as the settle makes them.
            int arm = covered ? 2 : 1;
            boolean abovePost = j + 1 < ny && WALLS[at(i, j + 1) & 0xFF] != 0
                    && placedWallPost(i, j + 1, k, depth);
            return Solver3.post(k > 0 ? arm : 0, right, k < Math.max(1, depth) - 1 ? arm : 0, left,
                    abovePost, covered);
        }
    }

    private static final int COVERED = 16, WALL = 32;

    /** Per piece code: a wall's left and right sides, covered flag and WALL mark; 0 for others. */
    private static final int[] WALLS = new int[256];

    static {
        // Read back from Pieces.wall, so the codes stay wherever Pieces puts them.
        for (int l = 0; l < 3; l++)
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 2; c++)
                    for (int p = 0; p < 2; p++)
                        WALLS[Pieces.wall(l, r, c == 1, p == 1)] = WALL | c * COVERED | r << 2 | l;
    }

    /** Quarters each piece 0..7 fills: 1 lower left, 2 lower right, 4 upper left, 8 upper right. */
    public static final int[] QUARTERS = {0, 15, 3, 12, 11, 7, 14, 13};

    /** Solves the ELLIPSE inscribed in {@code size[0]} × {@code size[1]}, one empty cell around it. */
    public static Result run(ShapeSettings s) {
        int w = Math.max(0, s.size[0]), h = Math.max(0, s.size[1]);
        int nx = w + 2, ny = h + 2;
        double cx = nx / 2.0, cy = ny / 2.0, a = w / 2.0, b = h / 2.0;
        Target t = new Target();
        t.margin = 1;
        t.overlay = List.of(outline(cx, cy, a, b));
        byte[] grid = new byte[nx * ny];
        int[] counts = new int[Pieces.FAMILY.length];
        double err = 0, area = 0;
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                // Each quarter counts as covered when its centre lies inside the ellipse.
                int q = 0;
                for (int n = 0; n < 4; n++) {
                    double x = (i + .25 + .5 * (n & 1) - cx) / a, y = (j + .25 + .5 * (n >> 1) - cy) / b;
                    if (x * x + y * y <= 1) q |= 1 << n;
                }
                int p = piece(q, s.floor);
                grid[j * nx + i] = (byte) p;
                counts[p]++;
                err += Integer.bitCount(q ^ QUARTERS[p]) / 4.0;
                area += Integer.bitCount(q) / 4.0;
            }
        // A zero size gives NaN quarters, which the comparison leaves uncovered.
        if (counts[0] == grid.length) t.error = Message.of("dalvovo.solver.too_small");
        return new Result(grid, nx, ny, err, area, counts, t, s.floor);
    }

    /**
     * The piece for a cell's covered quarters: a wall takes slabs for a covered half and the stairs
     * that fill three quarters; otherwise a full block stands for half or more.
     */
    private static int piece(int q, boolean floor) {
        if (q == 15) return 1;
        if (!floor)
            for (int p = 2; p < QUARTERS.length; p++)
                if (QUARTERS[p] == q) return p;
        return Integer.bitCount(q) >= 2 ? 1 : 0;
    }

    /** The ellipse's outline as one segment group, at least two segments per block of its length. */
    private static double[] outline(double cx, double cy, double a, double b) {
        int n = Math.max(16, (int) Math.ceil(4 * Math.PI * Math.max(a, b)));
        double[] out = new double[4 * n];
        for (int k = 0; k < n; k++) {
            double t0 = 2 * Math.PI * k / n, t1 = 2 * Math.PI * (k + 1) / n;
            out[4 * k] = cx + a * Math.cos(t0);
            out[4 * k + 1] = cy + b * Math.sin(t0);
            out[4 * k + 2] = cx + a * Math.cos(t1);
            out[4 * k + 3] = cy + b * Math.sin(t1);
        }
        return out;
    }
}
