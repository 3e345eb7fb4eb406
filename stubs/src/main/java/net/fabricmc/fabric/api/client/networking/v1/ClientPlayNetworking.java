// Stand-in for Fabric API's ClientPlayNetworking: sends payloads to the host's server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_8710;
import net.minecraft.client.main.Channels;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** whether the server receives this type */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return Channels.canSend(id);
    }

    public static void send(class_8710 payload) {
        Channels.send(payload);
    }
}
