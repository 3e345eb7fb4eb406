package dev.dalvovo.client.fabric;

import dev.dalvovo.client.ClientPlatform;
import dev.dalvovo.net.PlaceBlocksPayload;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;

/** The client platform on Fabric: its loader, its networking, and vanilla's baked models. */
@Environment(EnvType.CLIENT)
public final class FabricPlatform implements ClientPlatform {
    @Override
    public boolean canSendToServer() {
        // False too when the server never registered the payload, i.e. runs without the mod.
        return ClientPlayNetworking.canSend(PlaceBlocksPayload.ID);
    }

    @Override
    public void sendToServer(PlaceBlocksPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public List<class_777> quads(class_1087 model, class_2680 state, class_2350 face, class_5819 random) {
        return model.method_4707(state, face, random);
    }

    @Override
    public class_1058 particleIcon(class_1087 model, class_2680 state) {
        // Vanilla's model has one particle sprite, whatever the state.
        return model.method_4711();
    }
}
