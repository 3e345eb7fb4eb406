// Stand-in for Minecraft's class_410 (ConfirmScreen): a question with a yes and a no button; the answer goes
// to the callback, which decides what screen comes next. Escape answers no.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
    protected final BooleanConsumer field_2403;
    private final class_2561 message;
    protected class_2561 field_2402;
    protected class_2561 field_2399;

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesText,
                     class_2561 noText) {
        super(title);
        this.field_2403 = callback;
        this.message = message;
        this.field_2402 = yesText;
        this.field_2399 = noText;
    }

    @Override
    protected void method_25426() {
        int y = Math.min(field_22790 / 2 + 40, field_22790 - 28);
        method_37063(class_4185.method_46430(field_2402, b -> field_2403.accept(true))
                .method_46434(field_22789 / 2 - 155, y, 150, 20).method_46431());
        method_37063(class_4185.method_46430(field_2399, b -> field_2403.accept(false))
                .method_46434(field_22789 / 2 + 5, y, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title and message are drawn at fixed heights here, while the game's confirm screen
        // places them from the height of the wrapped message.
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFFFF);
        context.method_51440(field_22793, message, field_22789 / 2 - 150, 90, 300, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            field_2403.accept(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
