// Stand-in for Minecraft's class_4778 (WallShape): a wall side's height.
package net.minecraft;

public enum class_4778 implements class_3542 {
    field_22178, // none
    field_22179, // low
    field_22180; // tall

    @Override
    public String method_15434() {
        return new String[] {"none", "low", "tall"}[ordinal()];
    }
}
