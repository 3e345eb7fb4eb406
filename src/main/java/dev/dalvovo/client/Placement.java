package dev.dalvovo.client;

import dev.dalvovo.client.edit.EditShape;
import dev.dalvovo.net.PlaceBlocksPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

/** Telling the player things, and handing what a shape builds to the server to place. */
@Environment(EnvType.CLIENT)
public final class Placement {
    private Placement() {}

    /** Shows the message above the hotbar; with no player there is no one to tell. */
    public static void say(class_2561 message) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.method_7353(message, true);
    }

    /** Sends the content, placed from {@code origin}, or says why it can't be; false when it wasn't sent. */
    public static boolean place(class_2338 origin, EditShape.Content content) {
        if (!DalvoVoClient.platform.canSendToServer()) {
            say(Lang.component("dalvovo.place.no_server"));
            return false;
        }
        List<PlaceBlocksPayload.Block> blocks = new ArrayList<>();
        for (EditShape.Placed p : content.blocks()) {
            blocks.add(new PlaceBlocksPayload.Block(new class_2338(p.dx(), p.dy(), p.dz()), p.state()));
        }
        DalvoVoClient.platform.sendToServer(new PlaceBlocksPayload(origin, blocks, content.carve()));
        return true;
    }
}
