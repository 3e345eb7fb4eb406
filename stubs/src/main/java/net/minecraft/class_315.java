// Stand-in for Minecraft's class_315 (GameOptions / Options): the key bindings (some of the game's own, then
// those mods add) and the field of view.
package net.minecraft;

import java.util.Arrays;

public class class_315 {
    private static final String MOVE = "key.categories.movement", PLAY = "key.categories.gameplay",
            INV = "key.categories.inventory", MULTI = "key.categories.multiplayer", MISC = "key.categories.misc";

    /** allKeys: the game's keys and then every key a mod registers */
    public class_304[] field_1839 = {
            new class_304("key.attack", class_3675.class_307.field_1672, 0, PLAY),
            new class_304("key.use", class_3675.class_307.field_1672, 1, PLAY),
            new class_304("key.pickItem", class_3675.class_307.field_1672, 2, PLAY),
            new class_304("key.chat", 84, MULTI), new class_304("key.playerlist", 258, MULTI),
            new class_304("key.command", 47, MULTI), new class_304("key.screenshot", 291, MISC),
            new class_304("key.inventory", 69, INV), new class_304("key.drop", 81, INV),
            new class_304("key.forward", 87, MOVE), new class_304("key.left", 65, MOVE),
            new class_304("key.back", 83, MOVE), new class_304("key.right", 68, MOVE),
            new class_304("key.jump", 32, MOVE), new class_304("key.sneak", 340, MOVE),
            new class_304("key.sprint", 341, MOVE)};
    private final class_7172<Integer> fov = new class_7172<>(70);

    /** getFov: degrees */
    public class_7172<Integer> method_41808() {
        return fov;
    }

    /** Host side: adds a mod's key binding to {@link #field_1839}, as registering one does. */
    public void add(class_304 key) {
        field_1839 = Arrays.copyOf(field_1839, field_1839.length + 1);
        field_1839[field_1839.length - 1] = key;
    }
}
