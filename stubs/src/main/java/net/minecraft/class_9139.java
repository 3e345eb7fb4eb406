// Stand-in for Minecraft's class_9139 (PacketCodec / StreamCodec): writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** of(encoder, decoder): the encoder takes the value first, as {@code Payload::write} does */
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }
}
