package dev.dalvovo.core.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalvovo.core.Pieces;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class LadderTest {
    private static final Pieces.Family FULL = Pieces.Family.FULL;

    // No fence is chosen, so the wooden-fence set is asked about null: a HashSet answers, Set.of() throws.
    @Test
    void cellsTakeTheirOwnBlockTheClosestColourOrAGap() {
        Map<String, Integer> colours = Map.of("minecraft:stone", 0x7d7d7d, "minecraft:oak_planks", 0xa2834f,
                "minecraft:glass", 0xc0e0e8);
        Catalog c = new Catalog(Map.of(FULL, List.of("minecraft:stone", "minecraft:oak_planks", "minecraft:glass")),
                colours, Map.of(), Map.of(), Set.of("minecraft:glass"), new HashSet<>(), Map.of(FULL, "minecraft:stone"),
                Catalog.lab(colours));
        Pattern p = Pattern.of("p", new Pattern.Cell[][] {{
                Pattern.Cell.block("minecraft:stone"), Pattern.Cell.colour(0xa08050), Pattern.Cell.block("minecraft:glass")}});
        // The shape connects and uses fences, so a full block must connect too: glass leaves a gap.
        Ladder l = new Ladder(c, p, false, true, Set.of(FULL, Pieces.Family.FENCE));
        int stone = p.at(0, 0), brown = p.at(1, 0), glass = p.at(2, 0);
        assertEquals(Ladder.Why.OWN, l.why(stone, FULL));
        assertEquals("minecraft:stone", l.blocks().get(l.pick(stone, FULL)));
        assertEquals(Ladder.Why.CLOSEST, l.why(brown, FULL));
        assertEquals("minecraft:oak_planks", l.blocks().get(l.pick(brown, FULL)));
        assertEquals(Ladder.Why.GAP, l.why(glass, FULL));
        assertEquals(-1, l.pick(glass, FULL));
    }
}
