// Stand-in for Minecraft's class_1937 (World / Level): blocks kept in a map of positions, air where none is set.
// The host hands the client world and the server world one shared map, as an integrated server's player sees it.
package net.minecraft;

import java.util.Map;

public abstract class class_1937 implements class_1922 {
    /** the non-air blocks, by position */
    public final Map<class_2338, class_2680> blocks;

    protected class_1937(Map<class_2338, class_2680> blocks) {
        this.blocks = blocks;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    /** setBlockState: true when the block changed */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        class_2680 old = state.method_26215() ? blocks.remove(pos) : blocks.put(pos, state);
        return state.method_26215() ? old != null : old != state;
    }
}
