package dev.dalvovo.client;

import dev.dalvovo.net.PlaceBlocksPayload;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/**
 * Client-only: Fabric strips this type from dedicated-server environments, so common or server
 * code must not reference it.
 */
@Environment(EnvType.CLIENT)
public interface ClientPlatform {
    /**
     * Lets callers check whether a payload can be sent before calling sendToServer.
     */
    boolean canSendToServer();

    void sendToServer(PlaceBlocksPayload payload);

    Path configDir();

    boolean isModLoaded(String modId);

    /** The game/instance root directory. */
    Path gameDir();

    /** Block model geometry quads for the given state and face. */
    List<class_777> quads(class_1087 model, class_2680 state, class_2350 face, class_5819 random);

    /** Representative sprite for particles. */
    class_1058 particleIcon(class_1087 model, class_2680 state);
}
