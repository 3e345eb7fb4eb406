// Stand-in for Minecraft's class_3965 (BlockHitResult).
package net.minecraft;

/**
 * Holds a block hit's side, position and miss flag; Minecraft also keeps pos and insideBlock.
 */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(false, side, blockPos);
    }

    private class_3965(boolean missed, class_2350 side, class_2338 blockPos) {
        this.missed = missed;
        this.side = side;
        this.blockPos = blockPos;
    }

    /** createMissed */
    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) {
        return new class_3965(true, side, blockPos);
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }

    /** getSide */
    public class_2350 method_17780() {
        return side;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.field_1332;
    }
}
