// Stand-in for Minecraft's class_312 (Mouse / MouseHandler): button events from the window. Without a screen a
// button drives the key bindings bound to it (use, attack, …).
package net.minecraft;

public class class_312 {
    /** onMouseButton: action 1 press, 0 release */
    public void method_1601(long window, int button, int action, int mods) {
        if (class_310.method_1551().field_1755 == null) {
            class_3675.class_306 key = class_3675.class_307.field_1672.method_1447(button);
            class_304.method_1416(key, action == 1);
            if (action == 1) {
                class_304.method_1420(key);
            }
        }
    }
}
