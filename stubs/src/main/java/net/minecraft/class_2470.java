// Stand-in for Minecraft's class_2470 (BlockRotation / Rotation): quarter turns about the vertical axis.
package net.minecraft;

public enum class_2470 {
    field_11467, // none
    field_11463, // clockwise 90 (north → east, seen from above)
    field_11464, // clockwise 180
    field_11465; // counterclockwise 90 (east → north)

    /** rotate a direction; up and down stay */
    public class_2350 method_10503(class_2350 d) {
        for (int k = 0; k < ordinal(); k++) {
            d = d.method_10170();
        }
        return d;
    }
}
