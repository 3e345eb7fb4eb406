package dev.dalvovo.core.paint;

import java.util.List;

/** The patterns that ship with the mod. Their names are translation keys. */
public final class Patterns {
    private Patterns() {}

    private static Pattern.Cell b(String id) {
        return Pattern.Cell.block("minecraft:" + id);
    }

    private static final Pattern.Cell OAK = b("oak_planks"), SPRUCE = b("spruce_planks"), BRICKS = b("stone_bricks"),
            MOSSY = b("mossy_stone_bricks"), CRACKED = b("cracked_stone_bricks"), COBBLE = b("cobblestone"),
            ROAD = b("gray_concrete"), EDGE = b("white_concrete"), LINE = b("yellow_concrete"),
            NONE = Pattern.Cell.EMPTY;

    /** Bands of two planks, one block each. The default pattern. */
    public static final Pattern STRIPES = Pattern.of("dalvovo.pattern.stripes", new Pattern.Cell[][] {
            {SPRUCE},
            {OAK}});

    /** Stone bricks with moss, cracks and cobblestone through them; the default mix is taken from it. */
    public static final Pattern MOSSY_MIX = Pattern.of("dalvovo.pattern.mossy_mix", new Pattern.Cell[][] {
            {BRICKS, MOSSY, BRICKS, CRACKED},
            {MOSSY, BRICKS, COBBLE, BRICKS},
            {BRICKS, CRACKED, BRICKS, MOSSY},
            {COBBLE, BRICKS, MOSSY, BRICKS}});

    /** Across: white edges, two grey lanes and a dashed yellow line between them; along: the dash. */
    public static final Pattern TWO_LANE_ROAD = Pattern.of("dalvovo.pattern.two_lane_road", new Pattern.Cell[][] {
            {EDGE, EDGE, EDGE, EDGE},
            {ROAD, ROAD, ROAD, ROAD},
            {ROAD, ROAD, ROAD, ROAD},
            {LINE, LINE, ROAD, ROAD},
            {ROAD, ROAD, ROAD, ROAD},
            {ROAD, ROAD, ROAD, ROAD},
            {EDGE, EDGE, EDGE, EDGE}});

    /** Spruce bars one block apart, with an empty cell between them. */
    public static final Pattern LATTICE = Pattern.of("dalvovo.pattern.lattice", new Pattern.Cell[][] {
            {SPRUCE, NONE},
            {SPRUCE, SPRUCE}});

    /** The library's first contents, in the order they are listed. */
    public static final List<Pattern> BUNDLED = List.of(STRIPES, MOSSY_MIX, TWO_LANE_ROAD, LATTICE);
}
