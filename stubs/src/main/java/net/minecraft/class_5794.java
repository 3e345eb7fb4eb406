// Stand-in for Minecraft's class_5794 (BlockFamily): a base block and its variant blocks.
package net.minecraft;

import java.util.Map;

public class class_5794 {
    private final class_2248 base;
    private final Map<class_5796, class_2248> variants;

    class_5794(class_2248 base, Map<class_5796, class_2248> variants) {
        this.base = base;
        this.variants = variants;
    }

    /** getBaseBlock */
    public class_2248 method_33469() {
        return base;
    }

    /** getVariants */
    public Map<class_5796, class_2248> method_33474() {
        return variants;
    }

    /** Variant: the ones the stand-in blocks have, under their intermediary names. */
    public enum class_5796 {
        field_28536, // fence
        field_28539, // slab
        field_28540, // stairs
        field_28543, // trapdoor
        field_28544  // wall
    }
}
