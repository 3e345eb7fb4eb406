// Stand-in for Minecraft's class_309 (Keyboard / KeyboardHandler): key events from the window, handed to the client.
package net.minecraft;

public class class_309 {
    /** onKey: action 1 press, 0 release, 2 repeat */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (action == 0) {
            class_310.method_1551().keyUp(key);
        } else if (action == 1) {
            class_310.method_1551().keyDown(key);
        }
    }
}
