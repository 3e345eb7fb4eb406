// Stand-in for Minecraft's integrated server networking, the host's part: the one receiving path of client-to-server
// payloads. Fabric API's and NeoForge's networking stand-ins register into it, each under its loader's name; the
// server listens to the loader the host runs as.
package net.minecraft.client.main;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Channels {
    private Channels() {}

    /** the loader the host runs as, "fabric" or "neoforge" */
    public static String loader = "fabric";
    /** the server player a client's payloads arrive from */
    public static class_3222 player;

    private static final Map<String, Map<class_2960, class_9139<? super class_9129, ?>>> CODECS = new HashMap<>();
    private static final Map<String, Map<class_2960, BiConsumer<?, class_3222>>> RECEIVERS = new HashMap<>();

    /** Registers a payload type's codec; a second registration of a type is refused, as both loaders do. */
    public static void codec(String loader, class_8710.class_9154<?> id, class_9139<? super class_9129, ?> codec) {
        if (CODECS.computeIfAbsent(loader, k -> new HashMap<>()).putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.comp_2242() + " is already registered");
        }
    }

    /** Registers the server's receiver of a registered type; false when it already has one. */
    public static <T extends class_8710> boolean receiver(String loader, class_8710.class_9154<T> id, BiConsumer<T, class_3222> r) {
        if (!CODECS.getOrDefault(loader, Map.of()).containsKey(id.comp_2242())) {
            throw new IllegalArgumentException("No payload type registered with name " + id.comp_2242());
        }
        return RECEIVERS.computeIfAbsent(loader, k -> new HashMap<>()).putIfAbsent(id.comp_2242(), r) == null;
    }

    /** Whether the server receives this type. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return RECEIVERS.getOrDefault(loader, Map.of()).containsKey(id.comp_2242());
    }

    /** Sends a payload: encoded with its codec, decoded again and handed to the server's receiver with the player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void send(T payload) {
        class_2960 id = payload.method_56479().comp_2242();
        if (!canSend(payload.method_56479())) {
            throw new IllegalStateException("The server does not receive " + id);
        }
        class_9139<? super class_9129, T> codec = (class_9139<? super class_9129, T>) CODECS.get(loader).get(id);
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        ((BiConsumer<T, class_3222>) RECEIVERS.get(loader).get(id)).accept(codec.decode(buf), player);
    }
}
