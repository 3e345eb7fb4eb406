/*
 * Solves 3D shapes with Solver3, paints them through Solve3Painter, and predicts each painted
 * block from the pieces the painter uses: Wrap3 for each filled cell's surface coordinates u and
 * v, Tiling for pattern samples and MixLayout for mix cells. Painted slots come one per filled
 * cell in grid order, so every test walks the grid and advances a slot index k only on filled
 * cells. The catalog holds just two full blocks, stone and glass, with no slab or stairs variants.
 */
package dev.dalvovo.core.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class Solve3PainterTest {
    static final String STONE = "minecraft:stone", GLASS = "minecraft:glass";
    static final Map<String, Integer> COLOURS = Map.of(STONE, 0x7d7d7d, GLASS, 0xc0e8f0);
    static final Catalog CATALOG = new Catalog(Map.of(Pieces.Family.FULL, List.of(STONE, GLASS)), COLOURS,
            Map.of(), Map.of(), Set.of(), new HashSet<>(), Map.of(), Catalog.lab(COLOURS));

    /**
     * Solves with a check that never cancels and paints in the identity orientation.
     */
    static Solve3Painter painter(ShapeSettings.Gen gen, int... size) {
        var s = new ShapeSettings();
        s.gen = gen;
        s.size = size;
        var shape = Shape3.of(s);
        return new Solve3Painter(Solver3.solve(shape, () -> false), shape, Orient.IDENTITY);
    }

    static Pattern stripes(Pattern.Cell second) {
        // One row, two cells wide: stone, then the given cell.
        return Pattern.of("stripes", new Pattern.Cell[][] {{Pattern.Cell.block(STONE), second}});
    }

    /** The block each filled cell got, in grid order. */
    static String[] blocks(Solve3Painter.Done d) {
        var p = d.painted();
        var out = new String[p.slots().length];
        for (int k = 0; k < out.length; k++) out[k] = p.blocks().get(p.at(k));
        return out;
    }

    @Test
    void patternWrapsTheTorusWithWholeTilesAroundTheTube() {
        var solve = painter(ShapeSettings.Gen.TORUS, 9, 7, 9);
        var paint = new Paint();
        paint.source = Paint.Source.PATTERN;
        paint.pattern = stripes(Pattern.Cell.block(GLASS));
        // Turned a quarter, the stripes run round the ring and alternate around the tube.
        paint.turn = 90;
        var d = solve.paint(paint, false, CATALOG);
        assertEquals(-1, d.right());
        assertEquals(0, d.painted().open());
        var w = Wrap3.of(solve.result, solve.result.shape(), Orient.IDENTITY, Paint.Mapping.WRAP);
        double width = solve.result.shape().wrapping().width();
        // Closed across, the tiling is sheared so the tube's girth holds a whole number of tiles.
        long tiles = Math.round(width / 2);
        var got = blocks(d);
        for (int k = 0; k < got.length; k++)
            assertEquals(Math.floorMod((long) Math.floor(w.v[k] * 2 * tiles / width), 2) == 0 ? STONE : GLASS, got[k]);
        // Counts are kept per family, then per block index; indexes 1 and 2 together cover every
        // painted cell.
        assertEquals(got.length, d.painted().counts()[Pieces.Family.FULL.ordinal()][1]
                + d.painted().counts()[Pieces.Family.FULL.ordinal()][2]);
        // One image across is centred across a tube as on a flat strip.
        var rows = Pattern.of("rows", new Pattern.Cell[][] {{Pattern.Cell.block(STONE)}, {Pattern.Cell.block(GLASS)}});
        // Both strips are 10 long and 4 across; the tube's extra flag must not shift a single
        // image, so sampling the row centres 0.5 to 3.5 agrees.
        var flat = new Tiling(rows, new Paint(), Paint.Fit.REPEAT_ALONG, new Tiling.Strip(10, 4, true));
        var tube = new Tiling(rows, new Paint(), Paint.Fit.REPEAT_ALONG, new Tiling.Strip(10, 4, true, true));
        for (double v = .5; v < 4; v++) assertEquals(flat.sample(1, v), tube.sample(1, v));
    }

    @Test
    void emptyPatternCellsAreTakenOutAndTheRestSettled() {
        var solve = painter(ShapeSettings.Gen.TORUS, 9, 7, 9);
        var paint = new Paint();
        paint.source = Paint.Source.PATTERN;
        paint.pattern = stripes(Pattern.Cell.EMPTY);
        paint.empty = Paint.Empty.OPEN;
        var d = solve.paint(paint, false, CATALOG);
        var p = d.painted();
        // Filled cells in the solve, counted under piece code 1.
        int filled = solve.result.counts()[1];
        assertTrue(p.open() > 0 && p.open() < filled);
        // Opened cells get no slot, and the result's full count drops by the same number.
        assertEquals(filled - p.open(), p.slots().length);
        assertEquals(filled - p.open(), d.result().counts()[1]);
        // Only stone appears because the stripe's second cell is empty.
        assertEquals(List.of(STONE), p.blocks());
        // The kept cells are the solve's cells less the open ones, in the same order.
        var w = Wrap3.of(solve.result, solve.result.shape(), Orient.IDENTITY, Paint.Mapping.WRAP);
        // Rebuilds the REPEAT tiling over the same strip to predict which cells the painter
        // opened.
        var tiling = new Tiling(paint.pattern, paint, Paint.Fit.REPEAT, w.strip);
        short[] was = solve.result.grid(), now = d.result().grid();
        for (int c = 0, k = 0; c < was.length; c++) {
            if (was[c] == 0) continue;
            // k indexes u and v over the solve's filled cells, so it advances whether or not the
            // cell opens.
            boolean open = paint.pattern.cell(tiling.sample(w.u[k], w.v[k++])).empty();
            assertEquals(open ? 0 : 1, now[c]);
        }
    }

    @Test
    void mixReadsEachBlockAtItsPlaceInTheShape() {
        // A size of 5 on each axis gives a grid side of 7 after the one-cell pad.
        var solve = painter(ShapeSettings.Gen.EQUATION3, 5, 5, 5);
        var paint = new Paint();
        paint.source = Paint.Source.MIX;
        paint.mix = Mix.of(stripes(Pattern.Cell.block(GLASS)));
        paint.arrange = Paint.Arrange.SCATTER;
        var got = blocks(solve.paint(paint, false, CATALOG));
        var layout = new MixLayout(paint.mix, paint.arrange, paint.patch, paint.seed);
        var r = solve.result;
        for (int c = 0, k = 0; c < r.grid().length; c++) {
            if (r.grid()[c] == 0) continue;
            // Cells are laid out as (y * 7 + z) * 7 + x; for example, c = 60 gives x = 4, z = 1, y
            // = 1.
            int x = c % 7, z = c / 7 % 7, y = c / 49;
            // The pad is taken off, so the mix doesn't move when the region grows its rim.
            assertEquals(paint.mix.cell(layout.at(x - 1, y - 1, z - 1)).block(), got[k++]);
        }
        // Scatter must still use both stripe blocks.
        assertEquals(2, new HashSet<>(List.of(got)).size());
    }

    @Test
    void gradientRunsUpTheShapeOrAlongTheRing() {
        var paint = new Paint();
        paint.source = Paint.Source.GRADIENT;
        paint.gradient = new Gradient("g", List.of(),
                List.of(new Gradient.Step(0x7d7d7d, STONE, false), new Gradient.Step(0xc0e8f0, GLASS, false)));
        paint.edges = Paint.Edges.SHARP;
        // The sphere's five rows span 0..5: the lower two and a half are stone.
        var sphere = painter(ShapeSettings.Gen.EQUATION3, 5, 5, 5);
        var got = blocks(sphere.paint(paint, false, CATALOG));
        var g = sphere.result.grid();
        for (int c = 0, k = 0; c < g.length; c++)
            if (g[c] != 0) assertEquals(c / 49 - 1 + .5 < 2.5 ? STONE : GLASS, got[k++]);

        // ALONG makes the gradient follow u round the ring, so the first half of the ring's length
        // is stone.
        paint.flow = Paint.Flow.ALONG;
        var torus = painter(ShapeSettings.Gen.TORUS, 9, 7, 9);
        got = blocks(torus.paint(paint, false, CATALOG));
        var w = Wrap3.of(torus.result, torus.result.shape(), Orient.IDENTITY, Paint.Mapping.WRAP);
        for (int k = 0; k < got.length; k++) assertEquals(w.u[k] < w.strip.length() / 2 ? STONE : GLASS, got[k]);
        assertNull(painter(ShapeSettings.Gen.EQUATION3, 5, 5, 5).paint(new Paint(), false, CATALOG));
    }
}
