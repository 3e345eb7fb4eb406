// Stand-in for Minecraft's class_5819 (Random / RandomSource).
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    /** nextInt(bound) */
    int method_43048(int bound);

    /** create */
    static class_5819 method_43047() {
        Random r = new Random();
        return r::nextInt;
    }

    /** create(seed) */
    static class_5819 method_43049(long seed) {
        Random r = new Random(seed);
        return r::nextInt;
    }
}
