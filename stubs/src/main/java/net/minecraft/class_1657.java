// Stand-in for Minecraft's class_1657 (PlayerEntity / Player): keeps the messages it is sent, for a run to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1297 {
    /** every message sent, in order */
    public final List<class_2561> messages = new ArrayList<>();
    /** the last overlay (action bar) message, or null */
    public class_2561 overlay;

    public class_1657(class_1937 world) {
        super(world);
    }

    /** sendMessage: to the chat, or to the overlay above the hotbar */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
        if (overlay) {
            this.overlay = message;
        }
    }
}
