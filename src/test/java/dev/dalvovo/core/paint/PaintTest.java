/*
 * Round-trips a Paint through capture() and apply(), and checks that entries apply() cannot read
 * leave the matching fields as they were.
 */
package dev.dalvovo.core.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PaintTest {
    @Test
    void captureAndApplyCarryPatternMixAndGradient() {
        Paint p = new Paint();
        p.source = Paint.Source.PATTERN;
        p.pattern = Patterns.LATTICE;
        p.mix = Mix.of(Patterns.TWO_LANE_ROAD);
        p.gradient = new Gradient("warm", List.of(new Gradient.Stop(0xff0000, null)),
                List.of(new Gradient.Step(0xff0000, "minecraft:red_concrete", false),
                        new Gradient.Step(0xffff00, "minecraft:yellow_concrete", true)));
        p.turn = 90;
        p.empty = Paint.Empty.OPEN;
        Map<String, String> d = p.capture();

        Paint back = new Paint();
        // A fresh Paint differs from p, so same() turning true afterwards comes from what apply
        // read out of the captured map.
        assertFalse(back.same(p));
        back.apply(d);
        assertTrue(back.same(p));
        // The lattice's empty cell opens a hole once empty cells are set to open.
        assertTrue(back.holes()[back.pattern.at(1, 1)]);
    }

    @Test
    void unreadablePaletteKeepsTheCurrentOne() {
        // Starting from a default capture keeps every other key readable, so only the two
        // corrupted entries are put to the test.
        Map<String, String> d = new java.util.HashMap<>(new Paint().capture());
        d.put("pattern.cells", "0 7");
        d.put("mix.blocks", "minecraft:stone*x");
        Paint p = new Paint();
        p.pattern = Patterns.LATTICE;
        p.apply(d);
        // Neither bad entry replaces its field: the pattern set before apply stays, and the mix
        // stays the default a new Paint holds.
        assertEquals(Patterns.LATTICE, p.pattern);
        assertEquals(Mix.of(Patterns.MOSSY_MIX), p.mix);
    }
}
