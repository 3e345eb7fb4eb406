// Stand-in for Minecraft's class_2248 (Block): a block with its states, its tags and, for the stand-in's baked
// models, a top and a side colour.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_2248 extends class_4970 {
    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;
    /** the colours its top and its sides are painted with (0xRRGGBB) */
    final int top, side;
    /** whether it is a full cube */
    final boolean full;
    final Set<class_6862<class_2248>> tags = new HashSet<>();

    class_2248(int top, int side, boolean full, class_2769<?>... properties) {
        this.top = top;
        this.side = side;
        this.full = full;
        this.stateManager = new class_2689<>(this, class_2680::new, properties);
        this.defaultState = stateManager.method_11662().getFirst();
    }

    /** Host side: the colour a face is painted with, the top's on the top and bottom, else the sides'. */
    public int colour(class_2350 face) {
        return face.method_10166() == class_2350.class_2351.field_11052 ? top : side;
    }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** getStateManager */
    public class_2689<class_2248, class_2680> method_9595() {
        return stateManager;
    }

    /** getTranslationKey, e.g. block.minecraft.oak_planks */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832();
    }

    /** getName: translated, falling back to the English name the id spells */
    public class_5250 method_9518() {
        StringBuilder english = new StringBuilder();
        for (String w : class_7923.field_41175.method_10221(this).method_12832().split("_")) {
            english.append(english.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_48322(method_9539(), english.toString());
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
