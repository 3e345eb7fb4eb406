// Stand-in for Minecraft's class_156 (Util): the game's monotonic clock.
package net.minecraft;

import java.util.function.LongSupplier;

public final class class_156 {
    /** Host side: the clock behind {@link #method_658}; a run or a test may set its own. */
    public static LongSupplier clock = () -> System.nanoTime() / 1_000_000L;

    private class_156() {
    }

    /** getMeasuringTimeMs */
    public static long method_658() {
        return clock.getAsLong();
    }
}
