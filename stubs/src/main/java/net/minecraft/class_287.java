// Stand-in for Minecraft's class_287 (BufferBuilder): keeps the vertices it is given, draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
    /** One vertex as it was written, in the coordinates given (after any matrix). */
    public static final class Vertex {
        public final float x, y, z;
        public int argb = 0xFFFFFFFF;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        if (vertices.isEmpty()) throw new IllegalStateException("colour before any vertex");
        vertices.getLast().argb = argb;
        return this;
    }

    /** Host side: how many quads the vertices make. */
    public int primitives() {
        return vertices.size() / 4;
    }
}
