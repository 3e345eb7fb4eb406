// Stand-in for Minecraft's class_776 (BlockRenderManager / BlockRenderDispatcher): each block's baked model, one quad
// per face, the top and bottom with the block's top colour and the sides with its side colour.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_776 {
    private final Map<class_2248, class_1087> models = new HashMap<>();

    /** getModel */
    public class_1087 method_3349(class_2680 state) {
        return models.computeIfAbsent(state.method_26204(), b -> {
            if (b == class_2246.field_10124) {
                return new Model(null, null);
            }
            return new Model(new class_1058(b.top), new class_1058(b.side));
        });
    }

    private record Model(class_1058 top, class_1058 side) implements class_1087 {
        @Override
        public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
            if (top == null || face == null) {
                return List.of();
            }
            return List.of(new class_777(face.method_10166() == class_2350.class_2351.field_11052 ? top : side, face));
        }

        @Override
        public class_1058 method_4711() {
            return side;
        }
    }
}
