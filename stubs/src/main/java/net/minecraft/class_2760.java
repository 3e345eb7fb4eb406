// Stand-in for Minecraft's class_2760 (BlockHalf / Half): the half of a stairs or trapdoor.
package net.minecraft;

public enum class_2760 implements class_3542 {
    field_12617, // top
    field_12619; // bottom

    @Override
    public String method_15434() {
        return this == field_12617 ? "top" : "bottom";
    }
}
