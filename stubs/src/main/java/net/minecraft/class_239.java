// Stand-in for Minecraft's class_239 (HitResult) and its class_240 (Type).
package net.minecraft;

public abstract class class_239 {
    /** getType */
    public abstract class_240 method_17783();

    /** Type */
    public enum class_240 {
        field_1333, // miss
        field_1332, // block
        field_1331  // entity
    }
}
