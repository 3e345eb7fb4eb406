// Stand-in for Minecraft's class_7923 (Registries / BuiltInRegistries): the block registry.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = class_2246.REGISTRY;
}
