// Stand-in for Minecraft's class_4184 (Camera): where the view is and which way it looks. The host sets it.
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);

    /**
     * Host side: puts the camera at {@code pos} looking along yaw and pitch in degrees, as the game counts
     * them: yaw 0 looks south (+z) and 90 west (-x), pitch 90 looks straight down.
     */
    public void set(class_243 pos, float yaw, float pitch) {
        this.pos = pos;
        this.yaw = yaw;
        this.pitch = pitch;
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        look.set(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        // The up vector is the look turned 90 degrees up within the same vertical plane.
        up.set(-Math.sin(y) * Math.sin(p), Math.cos(p), Math.cos(y) * Math.sin(p));
    }

    /** Host side: puts the camera at {@code pos} looking at {@code target}. */
    public void lookAt(class_243 pos, class_243 target) {
        class_243 d = target.method_1020(pos);
        double flat = Math.sqrt(d.field_1352 * d.field_1352 + d.field_1350 * d.field_1350);
        set(pos, (float) Math.toDegrees(Math.atan2(-d.field_1352, d.field_1350)),
                (float) Math.toDegrees(Math.atan2(-d.field_1351, flat)));
    }

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** getHorizontalPlane: the unit look direction */
    public Vector3f method_19335() {
        return look;
    }

    /** getVerticalPlane: the unit up direction */
    public Vector3f method_19336() {
        return up;
    }

    /** getYaw */
    public float method_19330() {
        return yaw;
    }

    /** getPitch */
    public float method_19329() {
        return pitch;
    }
}
