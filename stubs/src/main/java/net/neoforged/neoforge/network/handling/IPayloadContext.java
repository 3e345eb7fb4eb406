// Stand-in for NeoForge's IPayloadContext.
package net.neoforged.neoforge.network.handling;

import net.minecraft.class_1657;

@FunctionalInterface
public interface IPayloadContext {
    /** the player on the other side: for a payload to the server, its sender */
    class_1657 player();
}
