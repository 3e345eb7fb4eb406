// Stand-in for NeoForge's PayloadRegistrar: registers payloads with the host's server path, as NeoForge's.
package net.neoforged.neoforge.network.registration;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.client.main.Channels;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** a registrar whose channels peers without them may lack */
    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version);
    }

    /** a client-to-server payload, handled on the server with the sending player in the context */
    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        Channels.codec("neoforge", type, codec);
        Channels.receiver("neoforge", type, (T payload, net.minecraft.class_3222 player) -> handler.handle(payload, () -> player));
        return this;
    }
}
