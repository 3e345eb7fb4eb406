// Stand-in for Minecraft's class_239 (HitResult) and its class_240 (Type).
package net.minecraft;

public abstract class class_239 {
    protected final class_243 field_1329;

    protected class_239(class_243 pos) {
        this.field_1329 = pos;
    }

    /** getType */
    public abstract class_240 method_17783();

    /** getPos */
    public class_243 method_17784() {
        return field_1329;
    }

    /** Type */
    public enum class_240 {
        field_1333, // miss
        field_1332, // block
        field_1331  // entity
    }
}
