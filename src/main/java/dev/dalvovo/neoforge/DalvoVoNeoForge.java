/*
 * Registers a client-to-server network payload on NeoForge and hands each received block-placement
 * payload, with the player who sent it, to the shared placement code.
 */
package dev.dalvovo.neoforge;

import dev.dalvovo.DalvoVo;
import dev.dalvovo.net.PlaceBlocksPayload;

import net.minecraft.class_3222;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@Mod("dalvovo")
public class DalvoVoNeoForge {
    public DalvoVoNeoForge(IEventBus modBus) {
        // Versioned "1" and marked optional, so a connection is not refused when the other side
        // lacks this channel.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event ->
            event.registrar("1").optional().<PlaceBlocksPayload>playToServer(
                PlaceBlocksPayload.ID,
                PlaceBlocksPayload.CODEC,
                (PlaceBlocksPayload payload, IPayloadContext context) -> DalvoVo.place((class_3222) context.player(), payload)));
    }
}
