// Stand-in for Minecraft's class_2350 (Direction), with its nested Axis (class_2351) and AxisDirection (class_2352).
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033(0, -1, 0), // down
    field_11036(0, 1, 0),  // up
    field_11043(0, 0, -1), // north
    field_11035(0, 0, 1),  // south
    field_11039(-1, 0, 0), // west
    field_11034(1, 0, 0);  // east

    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};
    private final int x, y, z;

    class_2350(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getId: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east */
    public int method_10146() {
        return ordinal();
    }

    /** byId */
    public static class_2350 method_10143(int id) {
        return values()[Math.floorMod(id, 6)];
    }

    /** getOffsetX */
    public int method_10148() {
        return x;
    }

    /** getOffsetY */
    public int method_10164() {
        return y;
    }

    /** getOffsetZ */
    public int method_10165() {
        return z;
    }

    /** getAxis */
    public class_2351 method_10166() {
        return x != 0 ? class_2351.field_11048 : y != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return values()[ordinal() ^ 1];
    }

    /** rotateYClockwise (seen from above: north → east → south → west); up and down stay */
    public class_2350 method_10170() {
        return y != 0 ? this : method_50026(-z, 0, x);
    }

    /** from(axis, axisDirection) */
    public static class_2350 method_10169(class_2351 axis, class_2352 dir) {
        int s = dir.method_10181();
        return axis == class_2351.field_11048 ? method_50026(s, 0, 0)
                : axis == class_2351.field_11052 ? method_50026(0, s, 0) : method_50026(0, 0, s);
    }

    /** fromVector: the direction of a unit axis vector, or null for any other vector */
    public static class_2350 method_50026(int x, int y, int z) {
        for (class_2350 d : values()) {
            if (d.x == x && d.y == y && d.z == z) {
                return d;
            }
        }
        return null;
    }

    /** fromRotation: the horizontal direction a yaw (degrees, 0 = south, 90 = west) faces */
    public static class_2350 method_10150(double yaw) {
        int q = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[q];
    }

    @Override
    public String method_15434() {
        return NAMES[ordinal()];
    }

    @Override
    public String toString() {
        return NAMES[ordinal()];
    }

    /** Axis */
    public enum class_2351 implements class_3542 {
        field_11048, // x
        field_11052, // y
        field_11051; // z

        @Override
        public String method_15434() {
            return new String[] {"x", "y", "z"}[ordinal()];
        }

        @Override
        public String toString() {
            return method_15434();
        }
    }

    /** AxisDirection */
    public enum class_2352 {
        field_11056; // positive

        /** offset: +1 or -1 */
        public int method_10181() {
            return this == field_11056 ? 1 : -1;
        }
    }
}
