// Stand-in for Minecraft's class_3218 (ServerWorld / ServerLevel).
package net.minecraft;

import java.util.Map;

public class class_3218 extends class_1937 {
    public class_3218(Map<class_2338, class_2680> blocks) {
        super(blocks);
    }
}
