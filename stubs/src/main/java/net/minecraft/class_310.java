// Stand-in for Minecraft's class_310 (MinecraftClient / Minecraft): the client singleton with its options,
// player, world, screen, font, camera, window and textures. The host drives it: it sets the player, world
// and camera, and sends input through the helpers at the end (keys, clicks, typing), as the game's keyboard
// and mouse handlers would.
package net.minecraft;

import java.util.List;

public class class_310 {
    private static class_310 instance;

    /** options */
    public final class_315 field_1690 = new class_315();
    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** gameRenderer */
    public final class_757 field_1773 = new class_757();
    private final class_1041 window = new class_1041(1708, 960, 2);
    private final class_1060 textureManager = new class_1060();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_776 blockRenderManager = new class_776();
    /** Host side: whether a Shift or Control key is held, as the input helpers below keep it. */
    public boolean shiftDown, controlDown;

    /** Host side: the client; there is one, made on first use. */
    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static synchronized class_310 method_1551() {
        if (instance == null) new class_310();
        return instance;
    }

    /**
     * setScreen: the old screen is told it is removed, held keys are let go when a screen opens, and the new
     * screen is initialised at the window's scaled size. Null leaves no screen.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    // ---- Host side: input as the game's keyboard and mouse handlers deliver it (a run calls the mod's two
    // mixin hooks itself, first) ----

    private int modifiers() {
        return (shiftDown ? 1 : 0) | (controlDown ? 2 : 0);
    }

    /**
     * A key goes down: to the open screen if there is one, else to the key bindings (held, and one press
     * queued).
     */
    public void keyDown(int keyCode) {
        if (keyCode == 340 || keyCode == 344) shiftDown = true;
        if (keyCode == 341 || keyCode == 345) controlDown = true;
        if (field_1755 != null) {
            field_1755.method_25404(keyCode, 0, modifiers());
        } else {
            class_3675.class_306 key = class_3675.method_15985(keyCode, 0);
            class_304.method_1416(key, true);
            class_304.method_1420(key);
        }
    }

    /** A key comes up. */
    public void keyUp(int keyCode) {
        if (keyCode == 340 || keyCode == 344) shiftDown = false;
        if (keyCode == 341 || keyCode == 345) controlDown = false;
        if (field_1755 != null) field_1755.method_16803(keyCode, 0, modifiers());
        class_304.method_1416(class_3675.method_15985(keyCode, 0), false);
    }

    /** A key tapped: down and up. */
    public void key(int keyCode) {
        keyDown(keyCode);
        keyUp(keyCode);
    }

    /** Typed text: each character to the open screen, which hands it to its focused child. */
    public void type(String text) {
        for (char c : text.toCharArray())
            if (field_1755 != null) field_1755.method_25400(c, modifiers());
    }

    /** A left click on the open screen, at scaled coordinates: pressed and released in place. */
    public void click(double x, double y) {
        click(x, y, 0);
    }

    /** A click with {@code button} (0 left, 1 right) on the open screen. */
    public void click(double x, double y, int button) {
        if (field_1755 == null) return;
        field_1755.method_25402(x, y, button);
        // The click may have replaced the screen.
        if (field_1755 != null) field_1755.method_25406(x, y, button);
    }

    /** A left drag on the open screen from one point to another, in one move. */
    public void drag(double x0, double y0, double x1, double y1) {
        if (field_1755 == null) return;
        field_1755.method_25402(x0, y0, 0);
        if (field_1755 != null) field_1755.method_25403(x1, y1, 0, x1 - x0, y1 - y0);
        if (field_1755 != null) field_1755.method_25406(x1, y1, 0);
    }

    /** The wheel turned by {@code amount} notches over the open screen; positive is away from the user. */
    public void scroll(double x, double y, double amount) {
        if (field_1755 != null) field_1755.method_25401(x, y, 0, amount);
    }

    /** Files dropped on the open screen. */
    public void drop(List<java.nio.file.Path> paths) {
        if (field_1755 != null) field_1755.method_29638(paths);
    }
}
