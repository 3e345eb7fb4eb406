// Stand-in for Minecraft's class_2778 (StairShape), in vanilla order.
package net.minecraft;

public enum class_2778 implements class_3542 {
    field_12710, // straight
    field_12712, // inner_left
    field_12713, // inner_right
    field_12708, // outer_left
    field_12709; // outer_right

    @Override
    public String method_15434() {
        return new String[] {"straight", "inner_left", "inner_right", "outer_left", "outer_right"}[ordinal()];
    }
}
