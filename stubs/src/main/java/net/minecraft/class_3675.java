// Stand-in for Minecraft's class_3675 (InputUtil / InputConstants): keys by code and by saved name, with the
// GLFW key codes and the game's "key.keyboard.*" and "key.mouse.*" names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3675 {
    private static final Map<String, class_306> BY_NAME = new HashMap<>();
    private static final String[] NAMED = {
            "32", "space", "39", "apostrophe", "44", "comma", "45", "minus", "46", "period", "47", "slash",
            "59", "semicolon", "61", "equal", "91", "left.bracket", "92", "backslash", "93", "right.bracket",
            "96", "grave.accent", "256", "escape", "257", "enter", "258", "tab", "259", "backspace", "260", "insert",
            "261", "delete", "262", "right", "263", "left", "264", "down", "265", "up", "266", "page.up",
            "267", "page.down", "268", "home", "269", "end", "280", "caps.lock", "281", "scroll.lock",
            "282", "num.lock", "283", "print.screen", "284", "pause", "330", "keypad.decimal", "331", "keypad.divide",
            "332", "keypad.multiply", "333", "keypad.subtract", "334", "keypad.add", "335", "keypad.enter",
            "336", "keypad.equal", "340", "left.shift", "341", "left.control", "342", "left.alt", "343", "left.win",
            "344", "right.shift", "345", "right.control", "346", "right.alt", "347", "right.win", "348", "menu"};
    private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

    /** UNKNOWN_KEY */
    public static final class_306 field_16237;

    static {
        for (int i = 0; i < NAMED.length; i += 2) KEY_NAMES.put(Integer.parseInt(NAMED[i]), NAMED[i + 1]);
        for (int c = 'A'; c <= 'Z'; c++) KEY_NAMES.put(c, String.valueOf((char) Character.toLowerCase(c)));
        for (int c = '0'; c <= '9'; c++) KEY_NAMES.put(c, String.valueOf((char) c));
        for (int f = 1; f <= 25; f++) KEY_NAMES.put(289 + f, "f" + f);
        for (int k = 0; k <= 9; k++) KEY_NAMES.put(320 + k, "keypad." + k);
        field_16237 = class_307.field_1668.method_1447(-1);
        // Every named key is made now, so its saved name is found in BY_NAME.
        for (int code : KEY_NAMES.keySet()) class_307.field_1668.method_1447(code);
        for (int button = 0; button < 3; button++) class_307.field_1672.method_1447(button);
    }

    private class_3675() {
    }

    /** fromKeyCode: by key code, or by scancode when the key code is unknown */
    public static class_306 method_15985(int keyCode, int scanCode) {
        return keyCode == -1 ? class_307.field_1671.method_1447(scanCode) : class_307.field_1668.method_1447(keyCode);
    }

    /** fromTranslationKey: the key saved under {@code name}; an unknown name throws */
    public static class_306 method_15981(String name) {
        class_306 k = BY_NAME.get(name);
        if (k != null) return k;
        int dot = name.lastIndexOf('.');
        try {
            int n = Integer.parseInt(name.substring(dot + 1));
            if (name.startsWith("key.mouse.")) return class_307.field_1672.method_1447(n - 1);
            if (name.startsWith("scancode.")) return class_307.field_1671.method_1447(n);
            if (name.startsWith("key.keyboard.")) return class_307.field_1668.method_1447(n);
        } catch (NumberFormatException ignored) {
            // Not a numbered key either.
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** Key */
    public static final class class_306 {
        private final String name;
        private final class_307 type;
        private final int code;

        private class_306(String name, class_307 type, int code) {
            this.name = name;
            this.type = type;
            this.code = code;
        }

        /** getCategory */
        public class_307 method_1442() {
            return type;
        }

        /** getCode */
        public int method_1444() {
            return code;
        }

        /** getTranslationKey: the saved name, e.g. key.keyboard.w or key.mouse.4 */
        public String method_1441() {
            return name;
        }

        /** getLocalizedText: the lang file's name, else one made from the saved name */
        public class_2561 method_27445() {
            if (type == class_307.field_1672 && code > 2)
                return class_2561.method_43469("key.mouse", code + 1);
            String rest = name.substring(name.lastIndexOf(type == class_307.field_1672 ? "mouse." : "keyboard.")
                    + (type == class_307.field_1672 ? 6 : 9));
            StringBuilder fallback = new StringBuilder();
            for (String word : rest.split("\\."))
                fallback.append(fallback.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1));
            return class_2561.method_48322(name, fallback.toString());
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668("key.keyboard"),
        /** SCANCODE */
        field_1671("scancode"),
        /** MOUSE */
        field_1672("key.mouse");

        private final String prefix;
        private final Map<Integer, class_306> keys = new HashMap<>();

        class_307(String prefix) {
            this.prefix = prefix;
        }

        /** createFromCode: one key object per code */
        public class_306 method_1447(int code) {
            class_306 k = keys.get(code);
            if (k != null) return k;
            String name;
            if (this == field_1668) {
                name = prefix + "." + KEY_NAMES.getOrDefault(code, code == -1 ? "unknown" : String.valueOf(code));
            } else if (this == field_1672) {
                name = prefix + "." + switch (code) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(code + 1);
                };
            } else {
                name = prefix + "." + code;
            }
            // Looked up again: naming a key can load the key names, which makes the unknown key.
            k = keys.computeIfAbsent(code, c -> new class_306(name, this, c));
            BY_NAME.putIfAbsent(name, k);
            return k;
        }
    }
}
