/*
 * Checks that ColorIndex.of averages a block's top or side faces by the flag, and gives -1 for a
 * textureless block.
 */
package dev.dalvovo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalvovo.client.fabric.FabricPlatform;

import org.junit.jupiter.api.Test;

class ColorIndexTest {
    @Test
    void topAndSideAverageTheirOwnFacesAndATexturelessBlockHasNone() {
        // ColorIndex reads textures through the platform, so set it first.
        DalvoVoClient.platform = new FabricPlatform();
        // The stand-in's chain has a darker top than sides.
        assertEquals(0x2F3440, ColorIndex.of(PaintBlocksTest.block("chain"), true));
        assertEquals(0x3C4250, ColorIndex.of(PaintBlocksTest.block("chain"), false));
        assertEquals(-1, ColorIndex.of(PaintBlocksTest.block("air"), true));
    }
}
