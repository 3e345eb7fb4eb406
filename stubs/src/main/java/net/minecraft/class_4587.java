// Stand-in for Minecraft's class_4587 (MatrixStack / PoseStack): a stack of pose matrices over JOML.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        stack.addLast(new class_4665(new Matrix4f(stack.getLast().position)));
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

    /** translate (double) */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate (float) */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.getLast().position.scale(x, y, z);
    }

    /** One pose: the position matrix. */
    public static final class class_4665 {
        /**
         * Only the position matrix is kept. The game's pose also carries a normal matrix, which
         * push copies and scale updates.
         */
        final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return position;
        }
    }
}
