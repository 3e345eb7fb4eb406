package dev.dalvovo.core;

import dev.dalvovo.core.edit.Orient;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces a solved 3-D grid shows: every side of every box of every filled cell
 * ({@link Pieces3#BOXES}), except a side on the cell's boundary whose neighbour covers that whole
 * boundary. Built off the render thread, so the preview only uploads and draws.
 */
public final class Mesh3 {

    /**
     * One box side. {@code corners} holds four (x, y, z) corners in grid units, counter-clockwise
     * seen from outside; {@code dir} is the direction it faces (0 down, 1 up, 2 north, 3 south,
     * 4 west, 5 east); {@code cell} is its cell's index among the filled cells in grid order.
     */
    public record Face(float[] corners, int dir, int cell) {
    }

    public final List<Face> faces = new ArrayList<>();

    /** Per direction: the grid step to the neighbour, as (x, y, z). */
    private static final int[][] STEP = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    /** Per direction: the four corners as (x, y, z) picks, 0 the box's low side and 1 its high one. */
    private static final int[][] CORNERS = {
            {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
            {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};

    /** Per direction: its bit in {@link Pieces3#COVER}, whose faces run N, E, S, W, down, up. */
    private static final int[] COVER_BIT = {4, 5, 0, 2, 3, 1};

    public Mesh3(Solver3.Result r) {
        int nx = r.nx(), ny = r.ny(), nz = r.nz();
        short[] g = r.grid();
        int k = 0, c = 0;
        for (int y = 0; y < ny; y++)
            for (int z = 0; z < nz; z++)
                for (int x = 0; x < nx; x++, c++) {
                    if (g[c] == 0) continue;
                    for (int[] b : Pieces3.BOXES[g[c]])
                        for (int d = 0; d < 6; d++) {
                            if (onSide(b, d) && covered(r, x + STEP[d][0], y + STEP[d][1], z + STEP[d][2], Orient.opposite(d))) continue;
                            float[] at = new float[12];
                            for (int i = 0; i < 12; i++) {
                                int a = i % 3;
                                at[i] = (a == 0 ? x : a == 1 ? y : z) + b[a + 3 * CORNERS[d][i]] / 16f;
                            }
                            faces.add(new Face(at, d, k));
                        }
                    k++;
                }
    }

    /** Whether the cell, when inside the grid, covers its whole side {@code d}. */
    private static boolean covered(Solver3.Result r, int x, int y, int z, int d) {
        if (x < 0 || y < 0 || z < 0 || x >= r.nx() || y >= r.ny() || z >= r.nz()) return false;
        return (Pieces3.COVER[r.grid()[(y * r.nz() + z) * r.nx() + x]] >> COVER_BIT[d] & 1) != 0;
    }

    /** Whether box b reaches its cell's side d. */
    private static boolean onSide(int[] b, int d) {
        int a = Orient.worldAxis(d);
        return (d & 1) == 0 ? b[a] == 0 : b[a + 3] == 16;
    }
}
