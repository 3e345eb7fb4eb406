// Stand-in for Minecraft's class_2741 (Properties / BlockStateProperties): the vanilla properties the stand-in blocks use.
package net.minecraft;

public final class class_2741 {
    private class_2741() {}

    /** axis */
    public static final class_2754<class_2350.class_2351> field_12496 = class_2754.method_11850("axis", class_2350.class_2351.class);
    /** facing, horizontal */
    public static final class_2753 field_12481 = class_2753.method_11844("facing",
            class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039);
    /** facing, all six */
    public static final class_2753 field_12525 = class_2753.method_11844("facing", class_2350.values());
    /** type (slab) */
    public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
    /** half (stairs, trapdoor) */
    public static final class_2754<class_2760> field_12518 = class_2754.method_11850("half", class_2760.class);
    /** shape (stairs) */
    public static final class_2754<class_2778> field_12503 = class_2754.method_11850("shape", class_2778.class);
    /** open */
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    /** powered */
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    /** north, east, south, west (fence and pane arms) */
    public static final class_2746 field_12489 = class_2746.method_11825("north");
    public static final class_2746 field_12487 = class_2746.method_11825("east");
    public static final class_2746 field_12540 = class_2746.method_11825("south");
    public static final class_2746 field_12527 = class_2746.method_11825("west");
    /** up (wall post) */
    public static final class_2746 field_12519 = class_2746.method_11825("up");
    /** east, north, south, west wall sides */
    public static final class_2754<class_4778> field_22155 = class_2754.method_11850("east", class_4778.class);
    public static final class_2754<class_4778> field_22156 = class_2754.method_11850("north", class_4778.class);
    public static final class_2754<class_4778> field_22157 = class_2754.method_11850("south", class_4778.class);
    public static final class_2754<class_4778> field_22158 = class_2754.method_11850("west", class_4778.class);
    /** persistent (leaves) */
    public static final class_2746 field_12514 = class_2746.method_11825("persistent");
    /** distance 1..7 (leaves) */
    public static final class_2758 field_12541 = class_2758.method_11867("distance", 1, 7);
    /** waterlogged */
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
}
