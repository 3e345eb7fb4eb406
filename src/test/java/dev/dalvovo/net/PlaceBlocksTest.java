package dev.dalvovo.net;

import dev.dalvovo.client.Placement;
import dev.dalvovo.client.edit.EditShape;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

/** The placement payload: through its codec, and from the client to the server's world on either loader. */
class PlaceBlocksTest {
    @TempDir
    static Path game;

    /** Stairs turned east and waterlogged: properties away from their defaults must survive. */
    static final class_2680 STAIRS = PlaceBlocksPayload.state("minecraft:oak_stairs")
            .method_11657(class_2741.field_12481, class_2350.field_11034).method_11657(class_2741.field_12508, true);

    /** Sent by the client's Placement, placed and carved by DalvoVo.place in the sender's world. */
    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void placedAndCarvedInTheSendersWorld(boolean neoforge) {
        if (neoforge) Main.boot("--neoforge", "--gameDir", game.toString());
        else Main.boot("--gameDir", game.toString());
        // The host's wall of bricks stands at x -2..2, y 64..66, z -6.
        Placement.place(new class_2338(0, 64, -6), new EditShape.Content(
                List.of(new EditShape.Placed(0, 0, 0, STAIRS), new EditShape.Placed(0, 3, 0, PlaceBlocksPayload.state("minecraft:glass"))),
                List.of(new class_2338(1, 0, 0), new class_2338(0, 3, 0)), false, null));
        assertSame(STAIRS, Main.serverWorld.method_8320(new class_2338(0, 64, -6)));
        assertSame(class_2246.field_10124.method_9564(), Main.serverWorld.method_8320(new class_2338(1, 64, -6)));
        // A cell both carved and placed keeps the placed block.
        assertSame(PlaceBlocksPayload.state("minecraft:glass"), Main.serverWorld.method_8320(new class_2338(0, 67, -6)));
    }
}
