// Stand-in for Minecraft's class_1087 (BakedModel).
package net.minecraft;

import java.util.List;

public interface class_1087 {
    /** getQuads for a state and a face (null: the quads no face culls) */
    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);

    /** getParticleSprite */
    class_1058 method_4711();
}
