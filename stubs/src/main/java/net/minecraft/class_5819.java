// Stand-in for Minecraft's class_5819 (Random / RandomSource): only handed on to the models, none of which
// draws from it.
package net.minecraft;

public interface class_5819 {
    /** create */
    static class_5819 method_43047() {
        return new class_5819() {
        };
    }
}
