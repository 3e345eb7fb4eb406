// Stand-in for Minecraft's class_4597 (VertexConsumerProvider / MultiBufferSource).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    /** getBuffer: the consumer that takes vertices for {@code layer} */
    class_4588 method_23500(class_1921 layer);

    /**
     * Immediate: one buffer per layer. Drawing only counts; the vertices stay so a run or a test can read them.
     */
    class class_4598 implements class_4597 {
        public final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 method_23500(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_287());
        }

        /** draw: all layers */
        public void method_22993() {
        }

        /** draw: one layer */
        public void method_22994(class_1921 layer) {
        }

        /** Host side: the quads written to {@code layer} so far. */
        public int primitives(class_1921 layer) {
            class_287 b = buffers.get(layer);
            return b == null ? 0 : b.primitives();
        }
    }
}
