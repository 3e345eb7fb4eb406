// Stand-in for Minecraft's class_1297 (Entity): a position, a yaw and a pitch in a world, and the block raycast.
package net.minecraft;

public class class_1297 {
    private final class_1937 world;
    private double x, y, z;
    private float yaw, pitch;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getStandingEyeHeight */
    public float method_5751() {
        // Fixed at 1.62 for every entity in this stub, unlike the game, where the standing eye
        // height comes from the entity's type and dimensions.
        return 1.62F;
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(x, y + method_5751(), z);
    }

    /** getRotationVec: the unit look vector */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored here, unlike the game, which interpolates pitch and yaw between
        // ticks with it.
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getHorizontalFacing */
    public class_2350 method_5735() {
        return class_2350.method_10150(yaw);
    }

    /** raycast: the first non-air block along the look within maxDistance, else a miss */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        // This stub ignores includeFluids and tickDelta and treats every non-air block as a full
        // cube, unlike the game, which traces block outline shapes and can stop at fluids.
        return cast(world, method_33571(), method_5828(tickDelta), maxDistance);
    }

    /** Walks the blocks a ray passes through, in order, and answers the first that is not air. */
    protected static class_239 cast(class_1922 world, class_243 from, class_243 dir, double max) {
        double[] o = {from.field_1352, from.field_1351, from.field_1350}, d = {dir.field_1352, dir.field_1351, dir.field_1350};
        double len = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        int[] b = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        int axis = 0;
        for (int a = 0; a < 3; a++) {
            d[a] /= len;
            b[a] = (int) Math.floor(o[a]);
            step[a] = d[a] > 0 ? 1 : -1;
            delta[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[a]);
            next[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : (d[a] > 0 ? b[a] + 1 - o[a] : o[a] - b[a]) * delta[a];
            axis = Math.abs(d[a]) > Math.abs(d[axis]) ? a : axis;
        }
        double t = 0;
        while (t <= max) {
            class_2338 pos = new class_2338(b[0], b[1], b[2]);
            if (!world.method_8320(pos).method_26215()) {
                return new class_3965(new class_243(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t),
                        face(axis, -step[axis]), pos, t == 0);
            }
            axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[axis];
            next[axis] += delta[axis];
            b[axis] += step[axis];
        }
        class_243 end = new class_243(o[0] + d[0] * max, o[1] + d[1] * max, o[2] + d[2] * max);
        int main = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
        return class_3965.method_17778(end, face(main, d[main] > 0 ? 1 : -1), class_2338.method_49637(end.field_1352,
                end.field_1351, end.field_1350));
    }

    private static class_2350 face(int axis, int sign) {
        return class_2350.method_50026(axis == 0 ? sign : 0, axis == 1 ? sign : 0, axis == 2 ? sign : 0);
    }
}
