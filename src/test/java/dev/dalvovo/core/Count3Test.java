package dev.dalvovo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class Count3Test {
    private static Count3.Group group(Pieces.Family f, String key) {
        return Count3.GROUPS.stream()
                .filter(g -> g.family() == f && g.name().key().equals("dalvovo.count3." + key))
                .findFirst().orElseThrow();
    }

    @Test
    void stairsGroupByHalfAndShape() {
        // Four facings of upright straight stairs; inner and outer each take a left and a right shape.
        Count3.Group straight = group(Pieces.Family.STAIRS, "stairs.upright.straight");
        assertEquals(4, straight.states().length);
        for (int s : straight.states()) assertEquals(0, Pieces3.half(s) + Pieces3.stairShape(s));
        assertEquals(8, group(Pieces.Family.STAIRS, "stairs.inverted.inner").states().length);
        assertTrue(Arrays.stream(group(Pieces.Family.STAIRS, "stairs.inverted.outer").states())
                .allMatch(s -> Pieces3.half(s) == 1 && Pieces3.stairShape(s) >= 3));
        // The groups a tally counts come in family order, so slabs come before stairs.
        int[] tally = new int[Pieces3.STATES];
        tally[Pieces3.stair(1, 2, 1)] = 3;
        tally[Pieces3.stair(1, 0, 2)] = 2;
        assertEquals(5, group(Pieces.Family.STAIRS, "stairs.inverted.inner").count(tally));
        assertTrue(Count3.GROUPS.indexOf(group(Pieces.Family.SLAB, "slab.top"))
                < Count3.GROUPS.indexOf(straight));
    }

    @Test
    void wallsWithArmsButNoPostHaveTheirOwnGroup() {
        Count3.Group bare = group(Pieces.Family.WALL, "connector.straight.no_post");
        for (int s : bare.states()) assertTrue(Pieces3.isWall(s) && !Pieces3.up(s));
        // Low and tall arms, north-south or east-west: 2 * 2 * 2 states.
        assertEquals(8, bare.states().length);
        assertEquals(8, group(Pieces.Family.WALL, "connector.straight").states().length);
        // A wall with no arms is a post whether or not it has the post bit; 96 is the unsettled wall.
        assertTrue(Arrays.stream(group(Pieces.Family.WALL, "connector.post").states()).anyMatch(s -> s == 96));
        // The icon is the smallest silhouette: a bare straight wall's arms leave the post gap open.
        assertTrue(Count3.silhouette(bare.icon()) < Count3.silhouette(group(Pieces.Family.WALL, "connector.straight").icon()));
    }

    @Test
    void everyPieceSettlesToAStateOfItsOwnFamily() {
        // Settle2D rejects codes it has no state for; the tables must agree on the family of the rest.
        for (boolean floor : new boolean[] {false, true})
            for (int p = 1; p < Pieces.FAMILY.length; p++)
                assertEquals(Pieces.FAMILY[p], Pieces3.FAMILY[Settle2D.state(p, floor)], "piece " + p);
    }
}
