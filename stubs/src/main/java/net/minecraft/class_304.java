// Stand-in for Minecraft's class_304 (KeyBinding / KeyMapping): a named action bound to a key. The host
// presses and releases keys through the static methods, as the game's keyboard and mouse handlers do.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 implements Comparable<class_304> {
    private static final Map<String, class_304> BY_ID = new HashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();
    /** The order of categories: the game's first, then others as they come. */
    private static final Map<String, Integer> CATEGORY_ORDER = new HashMap<>();

    static {
        String[] game = {"key.categories.movement", "key.categories.misc", "key.categories.multiplayer",
                "key.categories.gameplay", "key.categories.ui", "key.categories.inventory", "key.categories.creative"};
        int[] order = {1, 7, 5, 2, 6, 3, 4};
        for (int i = 0; i < game.length; i++) CATEGORY_ORDER.put(game[i], order[i]);
    }

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final String category;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.boundKey = defaultKey;
        this.category = category;
        BY_ID.put(translationKey, this);
        CATEGORY_ORDER.computeIfAbsent(category,
                c -> CATEGORY_ORDER.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
        method_1426();
    }

    /** onKeyPressed: one press queued on each binding of the key */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 k : BY_KEY.getOrDefault(key, List.of())) k.timesPressed++;
    }

    /** setKeyPressed: whether the key is held */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 k : BY_KEY.getOrDefault(key, List.of())) k.method_23481(pressed);
    }

    /** updateKeysByCode: after a binding changes key */
    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 k : BY_ID.values()) BY_KEY.computeIfAbsent(k.boundKey, x -> new ArrayList<>()).add(k);
    }

    /** unpressAll */
    public static void method_1437() {
        for (class_304 k : BY_ID.values()) {
            k.pressed = false;
            k.timesPressed = 0;
        }
    }

    /** wasPressed: takes one queued press */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isPressed: held now */
    public boolean method_1434() {
        return pressed;
    }

    /** setPressed */
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** getCategory */
    public String method_1423() {
        return category;
    }

    /** getTranslationKey */
    public String method_1431() {
        return translationKey;
    }

    /** getDefaultKey */
    public class_3675.class_306 method_1429() {
        return defaultKey;
    }

    /** setBoundKey; call {@link #method_1426} after */
    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }

    /** isDefault */
    public boolean method_1427() {
        return boundKey.equals(defaultKey);
    }

    /** getBoundKeyTranslationKey: the saved name of the bound key */
    public String method_1428() {
        return boundKey.method_1441();
    }

    /** getBoundKeyLocalizedText */
    public class_2561 method_16007() {
        return boundKey.method_27445();
    }

    /** matchesKey: the key code, or the scancode when the key code is unknown */
    public boolean method_1417(int keyCode, int scanCode) {
        if (keyCode == -1)
            return boundKey.method_1442() == class_3675.class_307.field_1671 && boundKey.method_1444() == scanCode;
        return boundKey.method_1442() == class_3675.class_307.field_1668 && boundKey.method_1444() == keyCode;
    }

    /** By category order, then by the translated name. */
    @Override
    public int compareTo(class_304 o) {
        if (category.equals(o.category))
            return class_2561.method_43471(translationKey).getString()
                    .compareTo(class_2561.method_43471(o.translationKey).getString());
        return Integer.compare(CATEGORY_ORDER.get(category), CATEGORY_ORDER.get(o.category));
    }
}
