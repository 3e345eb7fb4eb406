// Stand-in for Minecraft's class_3481 (BlockTags): the tags the mod reads.
package net.minecraft;

public final class class_3481 {
    private class_3481() {}

    /** wooden_fences */
    public static final class_6862<class_2248> field_17619 = new class_6862<>(class_2960.method_60654("wooden_fences"));
}
