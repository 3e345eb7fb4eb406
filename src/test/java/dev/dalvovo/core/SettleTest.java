package dev.dalvovo.core;

import org.junit.jupiter.api.Test;

import java.util.BitSet;

import static org.junit.jupiter.api.Assertions.*;

/** Fences and walls laid by hand on a wall layout, joined by Settle2D through Solver3's settle. */
class SettleTest {
    static final int F = 12, W = Pieces.wall(0, 0, false, true);

    /** A wall layout from rows given top first. */
    static Solver.Result rows(int[]... rows) {
        int nx = rows[0].length, ny = rows.length;
        byte[] grid = new byte[nx * ny];
        int[] counts = new int[Pieces.FAMILY.length];
        for (int j = 0; j < ny; j++)
            for (int i = 0; i < nx; i++) {
                grid[j * nx + i] = (byte) rows[ny - 1 - j][i];
                counts[rows[ny - 1 - j][i]]++;
            }
        return new Solver.Result(grid, nx, ny, 0, 0, counts, new Solver.Target(), false);
    }

    static Solver.Result settled(Solver.Result r, int depth, BitSet gone, boolean fullConnects, int k) {
        return Settle2D.of(r, depth, gone, fullConnects, () -> false).layer(k);
    }

    @Test
    void fencesJoinFencesAndFullBlocksOnlyWhenAsked() {
        var r = rows(new int[] {F, F, 0, F, 1, F});
        // 12 + 1 for a left arm, + 2 for a right one
        assertArrayEquals(new byte[] {14, 13, 0, 12, 1, 12}, settled(r, 1, new BitSet(), false, 0).grid());
        assertArrayEquals(new byte[] {14, 13, 0, 14, 1, 13}, settled(r, 1, new BitSet(), true, 0).grid());
        // taking a fence out drops its neighbour's arm
        var gone = new BitSet();
        gone.set(1);
        assertArrayEquals(new byte[] {12, 0, 0, 12, 1, 12}, settled(r, 1, gone, false, 0).grid());
    }

    @Test
    void wallsRiseUnderCoverAndKeepPostsAsTheGameDoes() {
        var r = rows(new int[] {0, 1, W, 0}, new int[] {W, W, W, W});
        var s = settled(r, 1, new BitSet(), false, 0);
        // an end keeps its post; tall arms under the full block need none; a low straight run
        // takes the post of the wall above
        assertEquals(Pieces.wall(0, 1, false, true), s.at(0, 0));
        assertEquals(Pieces.wall(2, 2, true, false), s.at(1, 0));
        assertEquals(Pieces.wall(1, 1, false, true), s.at(2, 0));
        assertEquals(Pieces.wall(1, 0, false, true), s.at(3, 0));
        assertEquals(Pieces.wall(0, 0, false, true), s.at(2, 1));
    }

    @Test
    void placedWallPostFollowsTheSettleThroughTheDepth() {
        var r = rows(new int[] {0, 1, W, 0, 0}, new int[] {W, W, W, W, 0}, new int[] {0, W, 0, 0, W});
        var tower = Settle2D.of(r, 3, new BitSet(), false, () -> false);
        for (int k = 0; k < 3; k++) {
            var layer = tower.layer(k);
            for (int j = 0; j < r.ny(); j++)
                for (int i = 0; i < r.nx(); i++)
                    if (Pieces.FAMILY[r.at(i, j)] == Pieces.Family.WALL)
                        assertEquals((tower.joints(i, j, k) & Settle2D.POST) != 0, layer.placedWallPost(i, j, k, 3),
                                i + "," + j + "," + k);
        }
        // a lone wall between its copies in front and behind is a straight run with no post
        assertFalse(tower.layer(1).placedWallPost(4, 0, 1, 3));
        assertTrue(tower.layer(0).placedWallPost(4, 0, 0, 3));
    }

    @Test
    void settlingNearTheRemovedCellsMatchesSettlingAll() {
        var r = rows(new int[] {0, 1, W, 0, F}, new int[] {W, W, W, W, F}, new int[] {W, 0, W, F, F});
        var gone = new BitSet();
        // cell (i, j, k) is (j * 3 + k) * 5 + i: a bottom wall in the back layer, and the full
        // block over a wall in the middle one
        gone.set(2 * 5 + 2);
        gone.set(7 * 5 + 1);
        var layout = Settle2D.layout(r, 3);
        var near = Solver3.settleNear(Solver3.settleAll(layout, new BitSet(), true, () -> false), gone, true, () -> false);
        var all = Solver3.settleAll(layout, gone, true, () -> false);
        assertArrayEquals(all.grid(), near.grid());
        assertArrayEquals(all.counts(), near.counts());
        assertNull(Solver3.settleAll(layout, gone, true, () -> true));
    }
}
