// Stand-in for Minecraft's class_243 (Vec3d / Vec3): an immutable vector of doubles.
package net.minecraft;

public class class_243 {
    /** ZERO */
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** ofCenter: the centre of a block */
    public static class_243 method_24953(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    /** getX */
    public double method_10216() {
        return field_1352;
    }

    /** getY */
    public double method_10214() {
        return field_1351;
    }

    /** getZ */
    public double method_10215() {
        return field_1350;
    }

    /** add */
    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** add */
    public class_243 method_1019(class_243 v) {
        return method_1031(v.field_1352, v.field_1351, v.field_1350);
    }

    /** subtract */
    public class_243 method_1020(class_243 v) {
        return method_1031(-v.field_1352, -v.field_1351, -v.field_1350);
    }

    /** multiply */
    public class_243 method_1021(double k) {
        return new class_243(field_1352 * k, field_1351 * k, field_1350 * k);
    }

    /** dotProduct */
    public double method_1026(class_243 v) {
        return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350;
    }

    /** lengthSquared */
    public double method_1027() {
        return method_1026(this);
    }

    /** length */
    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    /** normalize; a very short vector gives zero */
    public class_243 method_1029() {
        double l = method_1033();
        return l < 1.0E-4 ? field_1353 : method_1021(1 / l);
    }

    /** squaredDistanceTo */
    public double method_1025(class_243 v) {
        return method_1020(v).method_1027();
    }

    /** distanceTo */
    public double method_1022(class_243 v) {
        return Math.sqrt(method_1025(v));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
