/*
 * Tests the client paint helpers against a booted game. A catalogue and ladder match colour cells
 * to the nearest catalogue blocks. Captured block states become pattern cells, and block ids are
 * checked for whether they can be placed. Stair states are turned about an axis. The game boots
 * once for the class, because catalogue building and block lookups need its registries in place.
 */
package dev.dalvovo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Ladder;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Pattern;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PaintBlocksTest {
    /**
     * Static so the single boot before all tests gets one game directory shared by the whole
     * class.
     */
    @TempDir
    static Path game;

    /** The catalogue asks Chroma Studio, which the client hooks up at its start. */
    @BeforeAll
    static void boot() {
        Main.boot("--gameDir", game.toString());
    }

    @Test
    void aColourPatternBuildsFromTheClosestCatalogBlocks() {
        ShapeSettings s = new ShapeSettings();
        s.paint.source = Paint.Source.PATTERN;
        s.paint.pattern = Pattern.of("t", new Pattern.Cell[][]{{Pattern.Cell.colour(0x101418), Pattern.Cell.colour(0xE8B020)}});
        Catalog c = PaintBlocks.catalog(s);
        // Only FULL is passed as a used family, so each palette index is picked as a full block
        // and then mapped to its block id.
        Ladder l = new Ladder(c, s.paint.palette(), false, true, Set.of(Pieces.Family.FULL));
        Set<String> picked = new HashSet<>();
        for (int k = 0; k < s.paint.palette().paletteSize(); k++) {
            picked.add(l.blocks().get(l.pick(k, Pieces.Family.FULL)));
        }
        // Two palette indices yield two different blocks, so each colour found its own closest
        // match rather than sharing one.
        assertEquals(Set.of("minecraft:black_concrete", "minecraft:yellow_concrete"), picked);
        // Leaves are the one full block connectors never join; both planks' fences are wooden.
        assertEquals(Set.of("minecraft:oak_leaves"), c.noConnect());
        assertEquals(Set.of("minecraft:oak_fence", "minecraft:spruce_fence"), c.woodenFences());
        assertTrue(c.allowed().get(Pieces.Family.SLAB).contains("minecraft:stone_slab"));
    }

    @Test
    void capturedCellsAndPlaceableIdsGoByTheirFullBlock() {
        // The full-block candidates are the set cell looks in when a captured state is a piece of
        // some material.
        Set<net.minecraft.class_2248> full = new HashSet<>(BlockChoices.candidates(Pieces.Family.FULL));
        assertEquals(Pattern.Cell.block("minecraft:stone"), PaintBlocks.cell(block("stone").method_9564(), full));
        // A full block keeps the properties it differs in; a piece paints as its material.
        assertEquals(Pattern.Cell.block("minecraft:oak_leaves[persistent=true]"),
                PaintBlocks.cell(BlockChoices.finish(block("oak_leaves").method_9564()), full));
        assertEquals(Pattern.Cell.block("minecraft:stone_bricks"),
                PaintBlocks.cell(block("stone_brick_stairs").method_9564(), full));
        // Air gives EMPTY, a hole, while a chain gives UNUSABLE, which paints as a gap.
        assertEquals(Pattern.Cell.EMPTY, PaintBlocks.cell(block("air").method_9564(), full));
        assertEquals(Pattern.Cell.UNUSABLE, PaintBlocks.cell(block("chain").method_9564(), full));
        assertTrue(PaintBlocks.placeable("minecraft:mossy_stone_brick_wall"));
        assertTrue(PaintBlocks.placeable("minecraft:glass_pane"));
        // end_rod exists but is not placeable here, while no_such_block fails because the id names
        // no block.
        assertFalse(PaintBlocks.placeable("minecraft:end_rod"));
        assertFalse(PaintBlocks.placeable("minecraft:no_such_block"));
    }

    @Test
    void turningStairsSeenFromAboveTurnsTheirFacingAndFromTheSideKeepsIt() {
        // Code 4 under an east and south layout gives an east-facing stair, the starting state for
        // the turns below.
        class_2680 east = BlockChoices.stateFor(4, 0, false, class_2350.field_11034, class_2350.field_11035, 0, 1,
                false, null);
        // Seen from above, a turn of +1 takes east to north and -1 takes it to south, so the sign
        // sets which way the quarter turn goes.
        assertEquals("minecraft:stone_stairs north", BlockChoicesTest.props(PaintBlocks.turn(east, 1, class_2350.field_11036), "facing"));
        assertEquals("minecraft:stone_stairs south", BlockChoicesTest.props(PaintBlocks.turn(east, -1, class_2350.field_11036), "facing"));
        // About a horizontal axis east would turn upright, which stairs cannot face.
        assertEquals(east, PaintBlocks.turn(east, 1, class_2350.field_11035));
    }

    /**
     * Resolves a vanilla block by its path through the same lookup the paint code uses.
     */
    static net.minecraft.class_2248 block(String path) {
        return PaintBlocks.block("minecraft:" + path);
    }
}
