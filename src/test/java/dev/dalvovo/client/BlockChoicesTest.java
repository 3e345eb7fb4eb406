/*
 * Tests BlockChoices through the block states it returns. stateFor and connector turn piece codes,
 * joints and the layout's two directions into stairs, slabs, rods, walls and fences with matching
 * properties. applyChoices and captureChoices carry the per-family block choices through a string
 * map. Each assertion renders a state with props, so a whole state compares as one line of text.
 */
package dev.dalvovo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Settle2D;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.net.PlaceBlocksPayload;

import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.class_2350;
import net.minecraft.class_2680;
import org.junit.jupiter.api.Test;

class BlockChoicesTest {
    private static final class_2350 NORTH = class_2350.field_11043, EAST = class_2350.field_11034,
            SOUTH = class_2350.field_11035;

    @Test
    void stairsAndSlabCodesTakeTheirHalfAndTurnWithTheLayout() {
        // Code 6 is a top stair facing the layout's right.
        assertEquals("minecraft:stone_stairs east top straight",
                props(BlockChoices.stateFor(6, 0, false, EAST, SOUTH, 0, 1, false, null), "facing", "half", "shape"));
        // The same code under another pair of layout directions faces north instead of east, so
        // the facing comes from the layout passed in, not from the code alone.
        assertEquals("minecraft:stone_stairs north top straight",
                props(BlockChoices.stateFor(6, 0, false, NORTH, EAST, 0, 1, false, null), "facing", "half", "shape"));
        // Passing a slab block as the last argument puts that block in place of the default, so
        // here the code only sets which half it takes.
        assertEquals("minecraft:oak_slab top", props(BlockChoices.stateFor(3, 0, false, EAST, SOUTH, 0, 1, false,
                PaintBlocksTest.block("oak_slab")), "type"));
        // A floor's rod code points along the rows, which run forward.
        assertEquals("minecraft:end_rod west", props(BlockChoices.stateFor(114, 0, false, NORTH, class_2350.field_11039,
                0, 1, true, null), "facing"));
    }

    @Test
    void wallCodesAndJointsSetSidesPostAndHeight() {
        // Covered from above, the left arm stands tall; the level behind joins through the back.
        assertEquals("minecraft:cobblestone_wall tall none none tall true",
                props(BlockChoices.stateFor(Pieces.wall(1, 0, true, false), 0, true, EAST, SOUTH, 1, 2, false, null),
                        "west", "east", "south", "north", "up"));
        // Each side's joint value is shifted to that side's bit position from Settle2D; the
        // expected state shows the left value 1 as a low west arm and the front value 2 as a tall
        // south arm.
        int joints = 1 << Settle2D.LEFT | 2 << Settle2D.FRONT;
        assertEquals("minecraft:cobblestone_wall low none tall none false",
                props(BlockChoices.connector(90, joints, EAST, SOUTH, null), "west", "east", "south", "north", "up"));
        // A floor fence code's arm bits: left and front.
        assertEquals("minecraft:oak_fence true false true false",
                props(BlockChoices.stateFor(58 + 1 + 4, 0, false, EAST, NORTH, 0, 1, true, null),
                        "west", "east", "north", "south"));
    }

    @Test
    void choicesSaveAndLoadByFamilyWhileUnknownOrMisfitIdsKeepTheCurrentOne() {
        ShapeSettings s = new ShapeSettings();
        // The target map starts as a copy of the defaults, so any family whose saved id is
        // rejected still holds its default afterwards.
        Map<Pieces.Family, net.minecraft.class_2248> into = new java.util.EnumMap<>(BlockChoices.CHOICE);
        BlockChoices.applyChoices(Map.of("full", "minecraft:oak_planks", "slab", "minecraft:stone",
                "wall", "minecraft:gone", "topColours", "true"), s, into);
        assertEquals(PaintBlocksTest.block("oak_planks"), into.get(Pieces.Family.FULL));
        // stone is a known block but not a slab, and the wall id names no block; both are rejected
        // and leave the default in place.
        assertEquals(BlockChoices.CHOICE.get(Pieces.Family.SLAB), into.get(Pieces.Family.SLAB));
        assertEquals(BlockChoices.CHOICE.get(Pieces.Family.WALL), into.get(Pieces.Family.WALL));
        Map<String, String> saved = BlockChoices.captureChoices(s, into);
        assertEquals("minecraft:oak_planks", saved.get("full"));
        assertEquals("true", saved.get("topColours"));
        // The count pins the full set of saved keys, so adding or removing a saved choice changes
        // this number.
        assertEquals(11, saved.size());
    }

    /** The state's block id and the named properties' values. */
    static String props(class_2680 s, String... names) {
        StringJoiner out = new StringJoiner(" ").add(PaintBlocks.id(s.method_26204()));
        for (String n : names) {
            // The value is named the same way PlaceBlocksPayload writes states, so the expected
            // strings use serialized value names.
            out.add(PlaceBlocksPayload.valueName(s, s.method_26204().method_9595().method_11663(n)));
        }
        return out.toString();
    }
}
