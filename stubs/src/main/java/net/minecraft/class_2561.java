// Stand-in for Minecraft's class_2561 (Text / Component): plain or translated text with its args.
package net.minecraft;

public interface class_2561 extends class_5348 {
    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", null, null, new Object[0]);
    }

    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, null, new Object[0]);
    }

    /** translatable with args */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, null, args);
    }

    /** translatableWithFallback: {@code fallback} (formatted with the args) when no language file has the key */
    static class_5250 method_48322(String key, String fallback, Object... args) {
        return new class_5250(null, key, fallback, args);
    }
}
