// Stand-in for Minecraft's class_4599 (BufferBuilderStorage / RenderBuffers): the client's shared buffers.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    /** getEntityVertexConsumers: what world rendering writes quads and lines to */
    public class_4597.class_4598 method_23000() {
        return entityVertexConsumers;
    }
}
