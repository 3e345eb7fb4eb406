// Stand-in for Minecraft's class_638 (ClientWorld / ClientLevel).
package net.minecraft;

import java.util.Map;

public class class_638 extends class_1937 {
    public class_638(Map<class_2338, class_2680> blocks) {
        super(blocks);
    }
}
