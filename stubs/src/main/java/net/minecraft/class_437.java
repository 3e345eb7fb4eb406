// Stand-in for Minecraft's class_437 (Screen): a full-window parent of widgets. Escape closes it, which by
// default leaves no screen; the tooltip set for a frame is drawn after the screen (renderWithTooltip).
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4068 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private List<class_5481> tooltip;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init with a size: the client, font and size are set, the children cleared, then {@link #method_25426} */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** init: the screen's own widgets */
    protected void method_25426() {
    }

    /** setInitialFocus */
    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    /** clearAndInit */
    protected void method_41843() {
        method_37067();
        method_25395(null);
        method_25426();
    }

    /** clearChildren */
    protected void method_37067() {
        children.clear();
        drawables.clear();
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** render: the background, then each drawable */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 d : List.copyOf(drawables)) d.method_25394(context, mouseX, mouseY, delta);
    }

    /** renderWithTooltip: a frame as the game draws it, the screen and then the tooltip set during it */
    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        tooltip = null;
        method_25394(context, mouseX, mouseY, delta);
        if (tooltip != null) {
            context.method_51447(field_22793, tooltip, mouseX, mouseY);
            tooltip = null;
        }
    }

    /** setTooltip: shown for this frame */
    public void method_47414(List<class_5481> tooltip) {
        this.tooltip = tooltip;
    }

    /** renderBackground */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** Escape closes the screen; other keys go to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** close: back to no screen */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: the screen is being replaced */
    public void method_25432() {
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** filesDragged */
    public void method_29638(List<Path> paths) {
    }

    /** tick */
    public void method_25393() {
    }

    /** hasShiftDown */
    public static boolean method_25442() {
        return class_310.method_1551().shiftDown;
    }
}
