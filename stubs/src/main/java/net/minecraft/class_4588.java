// Stand-in for Minecraft's class_4588 (VertexConsumer): the vertex sink quads and lines are written to.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex: starts a vertex at (x, y, z), white until a colour is given */
    class_4588 method_22912(float x, float y, float z);

    /** color (argb) of the current vertex */
    class_4588 method_39415(int argb);

    /** normal of the current vertex; kept by nothing here */
    default class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    /** color from 0..255 parts */
    default class_4588 method_1336(int r, int g, int b, int a) {
        return method_39415((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255);
    }

    /** color from 0..1 parts */
    default class_4588 method_22915(float r, float g, float b, float a) {
        return method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    /** vertex through a position matrix */
    default class_4588 method_22918(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    /** vertex through a pose */
    default class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
        return method_22918(pose.method_23761(), x, y, z);
    }

    /** normal through a pose */
    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f n = pose.method_23762().transform(x, y, z, new Vector3f());
        return method_22914(n.x, n.y, n.z);
    }
}
