// Stand-in for Minecraft's class_4587 (MatrixStack / PoseStack): a stack of pose matrices over JOML.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** push */
    public void method_22903() {
        class_4665 top = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    /** pop */
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pop of the last pose");
        stack.removeLast();
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** isEmpty: only the base pose is left */
    public boolean method_22911() {
        return stack.size() == 1;
    }

    /** translate (double) */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate (float) */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** scale; the normal matrix takes the inverse scale so normals stay perpendicular */
    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.getLast();
        top.position.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) top.normal.scale(-1);
        } else {
            top.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    /** multiply by a rotation */
    public void method_22907(Quaternionf q) {
        class_4665 top = stack.getLast();
        top.position.rotate(q);
        top.normal.rotate(q);
    }

    /** multiplyPositionMatrix */
    public void method_34425(Matrix4f m) {
        stack.getLast().position.mul(m);
    }

    /** loadIdentity */
    public void method_34426() {
        class_4665 top = stack.getLast();
        top.position.identity();
        top.normal.identity();
    }

    /** One pose: the position matrix and the normal matrix. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return position;
        }

        /** getNormalMatrix */
        public Matrix3f method_23762() {
            return normal;
        }
    }
}
