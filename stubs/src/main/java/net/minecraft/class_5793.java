// Stand-in for Minecraft's class_5793 (BlockFamilies): the vanilla families of the stand-in blocks.
package net.minecraft;

import java.util.stream.Stream;

public final class class_5793 {
    private class_5793() {}

    /** getFamilies */
    public static Stream<class_5794> method_33467() {
        return class_2246.FAMILIES.stream();
    }
}
