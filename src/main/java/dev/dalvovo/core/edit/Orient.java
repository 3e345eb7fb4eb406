package dev.dalvovo.core.edit;

/**
 * Where a shape's own axes x, y, z point in the world, each as a direction id: 0 down, 1 up,
 * 2 north, 3 south, 4 west, 5 east (as the game numbers them, so opposite ids differ in bit 0).
 */
public final class Orient {
    /** Own x east, y up, z south: the world's own frame. */
    public static final Orient IDENTITY = new Orient(new int[] {5, 1, 3});

    private final int[] dirs;

    private Orient(int[] dirs) {
        this.dirs = dirs;
    }

    /** The world direction of own axis 0 (x), 1 (y) or 2 (z). */
    public int dir(int ownAxis) {
        return dirs[ownAxis];
    }

    /**
     * The orientation tipped over by {@code rolls} quarter turns about its own x axis: each turn
     * lays own y where own z pointed and own z opposite where own y pointed. Negative rolls turn back.
     */
    public Orient tip(int rolls) {
        int y = dirs[1], z = dirs[2];
        for (int n = Math.floorMod(rolls, 4); n > 0; n--) {
            int t = y;
            y = z;
            z = opposite(t);
        }
        return new Orient(new int[] {dirs[0], y, z});
    }

    /** The world axis of a direction: 0 x (west, east), 1 y (down, up), 2 z (north, south). */
    public static int worldAxis(int d) {
        return d < 2 ? 1 : d < 4 ? 2 : 0;
    }

    /** +1 for up, south and east, the directions that count up; -1 for the others. */
    public static int sign(int d) {
        return d == 1 || d == 3 || d == 5 ? 1 : -1;
    }

    public static int opposite(int d) {
        return d ^ 1;
    }
}
