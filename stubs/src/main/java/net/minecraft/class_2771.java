// Stand-in for Minecraft's class_2771 (SlabType).
package net.minecraft;

public enum class_2771 implements class_3542 {
    field_12679, // top
    field_12681, // bottom
    field_12682; // double

    @Override
    public String method_15434() {
        return new String[] {"top", "bottom", "double"}[ordinal()];
    }
}
