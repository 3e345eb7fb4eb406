// Stand-in for NeoForge's RegisterPayloadHandlersEvent, posted on the mod bus for payload registration.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** a registrar for channels of this version */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
