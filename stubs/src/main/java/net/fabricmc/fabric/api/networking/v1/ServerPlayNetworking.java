// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.client.main.Channels;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** false when the type already has a receiver; throws when the type was never registered */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return Channels.receiver("fabric", id, (T payload, class_3222 player) -> handler.receive(payload, () -> player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        /** the player who sent the payload */
        class_3222 player();
    }
}
