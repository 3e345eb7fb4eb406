package dev.dalvovo;

import dev.dalvovo.net.PlaceBlocksPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common entry point: the server's half of the mod is the one job of placing what a client
 * built, so this registers that payload and places it.
 */
public class DalvoVo implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("dalvovo");

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playC2S().register(PlaceBlocksPayload.ID, PlaceBlocksPayload.CODEC);
        // The receiver runs on the server thread, where the world may be changed.
        ServerPlayNetworking.registerGlobalReceiver(PlaceBlocksPayload.ID,
                (payload, context) -> place(context.player(), payload));
    }

    /** Carves, then places, in the sender's world; a block placed on a carve cell stays. */
    public static void place(class_3222 player, PlaceBlocksPayload payload) {
        class_3218 world = player.method_51469();
        class_2338 origin = payload.origin();
        for (class_2338 c : payload.carve()) {
            world.method_8501(at(origin, c), class_2246.field_10124.method_9564());
        }
        for (PlaceBlocksPayload.Block b : payload.blocks()) {
            world.method_8501(at(origin, b.offset()), b.state());
        }
    }

    private static class_2338 at(class_2338 origin, class_2338 offset) {
        return origin.method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());
    }
}
