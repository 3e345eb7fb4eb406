// Stand-in for Minecraft's class_339 (ClickableWidget / AbstractWidget): a widget with a place, a message,
// a tooltip, and the active and visible flags. Drawing one records its message; hovering shows its tooltip
// on the open screen.
package net.minecraft;

/**
 * Tests hovering and clicks against the widget's rectangle, passes left clicks on an active,
 * visible widget to method_25348, and draws itself as a filled box with the centred message.
 */
public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    protected int field_22758;
    protected int field_22759;
    /** active: an inactive widget takes no clicks or keys */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    protected boolean field_22762;
    private int x;
    private int y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
        class_310 client = class_310.method_1551();
        if (tooltip != null && field_22762 && client.field_1755 != null)
            client.field_1755.method_47414(tooltip.method_47405(client));
    }

    /** renderWidget: the message, centred */
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Minecraft leaves renderWidget abstract in this class; this stub gives it a body that
        // draws a grey box and the centred message.
        context.method_25294(x, y, x + field_22758, y + field_22759, field_22763 ? 0xFF6F6F6F : 0xFF2F2F2F);
        context.method_27534(class_310.method_1551().field_1772, message, x + field_22758 / 2,
                y + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** isValidClickButton: the left button */
    protected boolean method_25351(int button) {
        return button == 0;
    }

    /** clicked: active, visible and under the mouse */
    protected boolean method_25361(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758
                && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25351(button) || !method_25361(mouseX, mouseY)) return false;
        // Minecraft also plays the button click sound before onClick; this stub plays no sound.
        method_25348(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return method_25351(button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return method_25351(button);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return method_25361(mouseX, mouseY);
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setTooltip; null takes it away */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public int method_25368() {
        return field_22758;
    }

    @Override
    public int method_25364() {
        return field_22759;
    }

    /** setHeight */
    public void method_53533(int height) {
        this.field_22759 = height;
    }

    /** getRight */
    public int method_55442() {
        return x + field_22758;
    }

    /** getBottom */
    public int method_55443() {
        return y + field_22759;
    }
}
