package dev.dalvovo.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Shape3Test {

    static Shape3 shape(ShapeSettings.Gen gen, String equation, int... size) {
        var s = new ShapeSettings();
        s.gen = gen;
        s.equation = equation;
        s.size = size;
        return Shape3.of(s);
    }

    @Test
    void torusSolvesToARingWithAHoleAndWrapsByArcLength() {
        Shape3 t = shape(ShapeSettings.Gen.TORUS, null, 9, 7, 9);
        var r = Solver3.solve(t, () -> false);
        assertArrayEquals(new int[] {11, 9, 11}, new int[] {r.nx(), r.ny(), r.nz()});
        assertNull(t.error());
        // The centre column is the hole; the tube reaches the box's sides, never the pad.
        for (int y = 0; y < 9; y++) assertFalse(t.filled(5, y, 5));
        assertTrue(t.filled(1, 4, 5) && t.filled(9, 4, 5) && t.filled(5, 4, 1) && t.filled(8, 1, 5));
        assertFalse(t.filled(0, 4, 5) || t.filled(5, 0, 3) || t.filled(10, 4, 5));
        // The solve lays a full block exactly where the shape is filled; a cancelled one gives nothing.
        int filled = 0;
        for (int y = 0; y < r.ny(); y++)
            for (int z = 0; z < r.nz(); z++)
                for (int x = 0; x < r.nx(); x++) {
                    boolean in = t.filled(x, y, z);
                    assertEquals(in ? 1 : 0, r.grid()[(y * r.nz() + z) * r.nx() + x]);
                    if (in) filled++;
                }
        assertEquals(filled, r.counts()[1]);
        assertEquals(r.grid().length - filled, r.counts()[0]);
        assertNull(Solver3.solve(t, () -> true));

        // Ring radius 3, tube 1.5 wide and 3.5 high.
        var w = t.wrapping();
        assertTrue(w.closedAlong() && w.closedAcross());
        assertEquals(2 * Math.PI * 3, w.length(), 1e-3);
        assertEquals(16.343, w.width(), 1e-3);
        double[] at = new double[2];
        w.place(5.5 + 4.5, 4.5, 5.5, at); // outer equator at +x
        assertArrayEquals(new double[] {0, 0}, at, 1e-9);
        w.place(5.5, 4.5 + 3.5, 5.5 + 3, at); // top of the tube, a quarter way round the ring
        assertArrayEquals(new double[] {w.length() / 4, w.width() / 4}, at, 1e-3);
    }

    @Test
    void equationFillsWhereItIsAtMostZeroOverMinusOneToOne() {
        // Centres at -0.8, -0.4, 0, 0.4, 0.8 on each axis: 81 of them lie in the unit sphere.
        var r = Solver3.solve(shape(ShapeSettings.Gen.EQUATION3, "x^2 + y^2 + z^2 - 1", 5, 5, 5), () -> false);
        assertEquals(81, r.counts()[1]);
        assertEquals(1, r.grid()[(1 * 7 + 3) * 7 + 3]);
        assertEquals(0, r.grid()[(1 * 7 + 1) * 7 + 1]);
        // -x^2 is -(x^2), so only the two outer layers, |x| = 0.8, pass; 2^-1 reads a signed exponent.
        var outer = shape(ShapeSettings.Gen.EQUATION3, " -x ^ 2 + (2^-1)*1.0", 5, 5, 5);
        assertEquals(50, Solver3.solve(outer, () -> false).counts()[1]);
        assertTrue(outer.filled(1, 3, 3) && !outer.filled(2, 3, 3));
        assertNull(outer.wrapping());
    }

    @Test
    void unreadableOrEmptyEquationGivesAnError() {
        for (String bad : new String[] {"x^2 + (y", "x y", "2 * ", "", "1.2.3 + x", "x + w"})
            assertEquals("dalvovo.solver.equation_malformed", shape(ShapeSettings.Gen.EQUATION3, bad, 5, 5, 5).error().key(), bad);
        assertEquals("dalvovo.solver.equation_empty",
                shape(ShapeSettings.Gen.EQUATION3, "x^2 + y^2 + z^2 + 1", 5, 5, 5).error().key());
    }

    @Test
    void meshHidesOnlySidesANeighbourCoversWhole() {
        // full | full | bottom slab along x
        short[] g = {1, 1, 2};
        int[] counts = new int[Pieces3.STATES];
        counts[1] = 2;
        counts[2] = 1;
        var faces = new Mesh3(new Solver3.Result(g, 3, 1, 1, 0, 0, counts, null, 0)).faces;
        // The middle block shows its east side to the slab; the slab's west side is hidden.
        assertEquals(15, faces.size());
        assertEquals(1, faces.stream().filter(f -> f.cell() == 1 && f.dir() == 5).count());
        assertEquals(0, faces.stream().filter(f -> f.cell() == 2 && f.dir() == 4).count());
        assertArrayEquals(new float[] {2, 0.5f, 0, 2, 0.5f, 1, 3, 0.5f, 1, 3, 0.5f, 0},
                faces.stream().filter(f -> f.cell() == 2 && f.dir() == 1).findFirst().orElseThrow().corners());
    }
}
