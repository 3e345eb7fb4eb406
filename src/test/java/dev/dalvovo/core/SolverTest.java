/*
 * Solves a 9 by 7 wall ellipse (and a floor one) with Solver.run, checks the piece codes and
 * counts it lays, then paints it with Painter2D from a pattern, a mix and a gradient against a
 * small catalog of stone and oak. The helpers share one indexing: block() reads a painted slot at
 * (k * ny + j) * nx + i. The mix test relies on the same layer-major order when it maps slot c
 * back to grid cell c % grid length.
 */
package dev.dalvovo.core;

import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Gradient;
import dev.dalvovo.core.paint.Mix;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;
import dev.dalvovo.core.paint.Painter2D;
import dev.dalvovo.core.paint.Pattern;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The 2D solve of the ellipse, and Painter2D painting it from each source. */
class SolverTest {
    static final String STONE = "minecraft:stone", OAK = "minecraft:oak_planks";

    static Solver.Result ellipse(boolean floor) {
        var s = new ShapeSettings();
        // Width and height of the ellipse; the solver adds a one-cell margin on each side, so 9
        // and 7 become the 11 by 9 grid checked below.
        s.size = new int[] {9, 7, 1};
        s.floor = floor;
        return Solver.run(s);
    }

    /** Stone and oak, each with its slab and stairs. */
    static Catalog catalog() {
        // One colour map feeds both the catalog's colour table and Catalog.lab, so the two agree.
        var colours = Map.of(STONE, 0x7d7d7d, OAK, 0xa2834f);
        // Each base block is linked to its slab and stairs both ways, variant to base and base to
        // variant, which lets a painter put a piece's own variant on slab and stairs cells.
        return new Catalog(
                Map.of(Pieces.Family.FULL, List.of(STONE, OAK),
                        Pieces.Family.SLAB, List.of("minecraft:stone_slab", "minecraft:oak_slab"),
                        Pieces.Family.STAIRS, List.of("minecraft:stone_stairs", "minecraft:oak_stairs")),
                colours,
                Map.of("minecraft:stone_slab", STONE, "minecraft:stone_stairs", STONE,
                        "minecraft:oak_slab", OAK, "minecraft:oak_stairs", OAK),
                Map.of(STONE, Map.of(Pieces.Family.SLAB, "minecraft:stone_slab",
                                Pieces.Family.STAIRS, "minecraft:stone_stairs"),
                        OAK, Map.of(Pieces.Family.SLAB, "minecraft:oak_slab",
                                Pieces.Family.STAIRS, "minecraft:oak_stairs")),
                new HashSet<>(), new HashSet<>(), Map.of(Pieces.Family.FULL, STONE), Catalog.lab(colours));
    }

    /** The block painted on cell (i, j) of layer k. */
    static String block(Painted p, Solver.Result r, int i, int j, int k) {
        // For example, cell (7, 1) of layer 0 in the 11 by 9 grid is slot (0 * 9 + 1) * 11 + 7 =
        // 18.
        return p.blocks().get(p.at((k * r.ny() + j) * r.nx() + i));
    }

    @Test
    void wallEllipseTakesSlabsAndStairsAtItsEdges() {
        var r = ellipse(false);
        // The totals below cover all 11 * 9 = 99 cells: 48 empty, 43 full, four slabs and four
        // stairs.
        assertEquals(11, r.nx());
        assertEquals(9, r.ny());
        assertEquals(1, r.target().margin);
        assertNull(r.target().error);
        // 43 full, a bottom and a top slab pair on the flat top and bottom, one stairs per shoulder
        assertArrayEquals(new int[] {48, 43, 2, 2, 1, 1, 1, 1}, Arrays.copyOf(r.counts(), 8));
        assertEquals(2, r.at(3, 7));
        assertEquals(3, r.at(7, 1));
        assertEquals(4, r.at(1, 5));
        assertEquals(5, r.at(9, 5));
        assertEquals(6, r.at(1, 3));
        assertEquals(7, r.at(9, 3));
        // the margin stays empty
        for (int i = 0; i < r.nx(); i++) assertEquals(0, r.at(i, 0) | r.at(i, r.ny() - 1));
        assertEquals(50, r.area());
        assertEquals(2, r.err());
        // the outline runs on the ellipse around the grid's centre
        double[] o = r.target().overlay.get(0);
        // The overlay is flat x, y pairs, hence the step of two; 5.5 and 4.5 are the middle of the
        // 11 by 9 grid, and 4.5 and 3.5 are half of 9 and 7.
        for (int k = 0; k < o.length; k += 2)
            assertEquals(1, Math.pow((o[k] - 5.5) / 4.5, 2) + Math.pow((o[k + 1] - 4.5) / 3.5, 2), 1e-9);
    }

    @Test
    void floorEllipseIsFullBlocksWhereHalfIsCovered() {
        var r = ellipse(true);
        // The empty count is still 48, so the 8 cells that took slabs and stairs on a wall are all
        // full here: 43 + 8 = 51.
        assertArrayEquals(new int[] {48, 51, 0, 0, 0, 0, 0, 0}, Arrays.copyOf(r.counts(), 8));
        // This cell held stairs code 4 in the wall solve.
        assertEquals(1, r.at(1, 5));
        assertEquals(5, r.err());
    }

    @Test
    void ellipseCoveringNothingIsAnError() {
        var s = new ShapeSettings();
        s.size = new int[] {0, 5, 1};
        // A zero width still builds a grid whose cells all stay empty, and painting a result with
        // nothing filled gives null.
        var r = Solver.run(s);
        assertEquals("dalvovo.solver.too_small", r.target().error.key());
        assertEquals(r.grid().length, r.counts()[0]);
        var p = new Paint();
        p.source = Paint.Source.MIX;
        assertNull(Painter2D.paint(r, 1, p, false, catalog()));
    }

    @Test
    void patternPaintsEveryPieceRowByRow() {
        var r = ellipse(false);
        var p = new Paint();
        p.source = Paint.Source.PATTERN;
        p.pattern = Pattern.of("rows", new Pattern.Cell[][] {
                {Pattern.Cell.block(STONE)}, {Pattern.Cell.block(OAK)}});
        var painted = Painter2D.paint(r, 1, p, false, catalog());
        // The total equals the non-empty cells, so slab and stairs cells are painted too, not only
        // full ones.
        assertEquals(r.grid().length - r.counts()[0], painted.total());
        // rows from the bottom of the ellipse alternate oak, stone, ..., each in its piece's variant
        assertEquals("minecraft:oak_slab", block(painted, r, 7, 1, 0));
        assertEquals(STONE, block(painted, r, 5, 2, 0));
        assertEquals("minecraft:oak_stairs", block(painted, r, 1, 3, 0));
        assertEquals(STONE, block(painted, r, 5, 4, 0));
        assertEquals("minecraft:oak_slab", block(painted, r, 3, 7, 0));
    }

    @Test
    void mixPaintsEachLayerAndGradientRunsUp() {
        var r = ellipse(false);
        var p = new Paint();
        p.source = Paint.Source.MIX;
        p.mix = new Mix("m", List.of(Pattern.Cell.block(STONE), Pattern.Cell.block(OAK)), new int[] {1, 1});
        // Depth 2 gives two layers and slots for layers * grid cells; slot c sits over grid cell c
        // % grid length and holds a non-negative entry only when that cell is filled.
        var mixed = Painter2D.paint(r, 2, p, false, catalog());
        assertEquals(2, mixed.layers());
        for (int c = 0; c < mixed.slots().length; c++)
            assertEquals(r.grid()[c % r.grid().length] != 0, mixed.at(c) >= 0);
        assertEquals(2 * (r.grid().length - r.counts()[0]), mixed.total());

        p.source = Paint.Source.GRADIENT;
        // With sharp edges and two steps, the bottom row (j = 1) takes the first step's block and
        // the top row (j = 7) the last, each as its slab variant.
        p.edges = Paint.Edges.SHARP;
        p.gradient = new Gradient("g", List.of(), List.of(new Gradient.Step(0x7d7d7d, STONE, false),
                new Gradient.Step(0xa2834f, OAK, false)));
        var ramp = Painter2D.paint(r, 1, p, false, catalog());
        assertEquals("minecraft:stone_slab", block(ramp, r, 7, 1, 0));
        assertEquals("minecraft:oak_slab", block(ramp, r, 3, 7, 0));
    }

    @Test
    void emptyPatternCellsOpenHolesAndTheRestIsSettled() {
        var r = ellipse(false);
        var p = new Paint();
        p.source = Paint.Source.PATTERN;
        p.empty = Paint.Empty.OPEN;
        // One row, stone then EMPTY: with Empty.OPEN the EMPTY cell becomes a hole, so the even
        // columns open.
        p.pattern = Pattern.of("holes", new Pattern.Cell[][] {{Pattern.Cell.block(STONE), Pattern.Cell.EMPTY}});
        var painted = Painter2D.paint(r, 2, p, false, catalog());
        assertTrue(painted.open() > 0);
        for (int k = 0; k < 2; k++) {
            var layer = painted.settled().layer(k);
            for (int j = 0; j < r.ny(); j++)
                for (int i = 0; i < r.nx(); i++) {
                    // The open flag is read from layer 0's slot and checked against both layers,
                    // since the pattern gives each layer the same hole.
                    boolean open = painted.at(j * r.nx() + i) == Painted.OPEN;
                    // every other column of the ellipse is taken out, in both layers
                    assertEquals(r.at(i, j) != 0 && i % 2 == 0, open);
                    // Cells beside the holes keep the solve's piece code in the settled layer;
                    // only the holes become 0.
                    assertEquals(open ? 0 : r.at(i, j), layer.at(i, j));
                }
        }
    }
}
