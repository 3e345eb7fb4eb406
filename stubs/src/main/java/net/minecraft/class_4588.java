// Stand-in for Minecraft's class_4588 (VertexConsumer): the vertex sink quads and lines are written to.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex: starts a vertex at (x, y, z), white until a colour is given */
    class_4588 method_22912(float x, float y, float z);

    /** color (argb) of the current vertex */
    class_4588 method_39415(int argb);

    /** vertex through a position matrix */
    default class_4588 method_22918(Matrix4f m, float x, float y, float z) {
        Vector3f v = m.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }
}
