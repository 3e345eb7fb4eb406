// Stand-in for Minecraft's class_362 (AbstractParentElement / AbstractContainerEventHandler): keeps the
// focused child and the dragging flag.
package net.minecraft;

public abstract class class_362 implements class_4069 {
    private class_364 focused;
    private boolean dragging;

    @Override
    public class_364 method_25399() {
        return focused;
    }

    /** Moving the focus takes it from the child that had it. */
    @Override
    public void method_25395(class_364 focused) {
        if (this.focused == focused) return;
        if (this.focused != null) this.focused.method_25365(false);
        if (focused != null) focused.method_25365(true);
        this.focused = focused;
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public void method_25365(boolean focused) {
        if (!focused) method_25395(null);
    }

    @Override
    public boolean method_25370() {
        return focused != null;
    }
}
