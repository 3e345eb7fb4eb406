// Stand-in for Minecraft's class_6599 (KeybindsScreen / KeyBindsScreen): the key binding list. Pressing a
// binding's button and then a key (or mouse button) binds it; Escape unbinds it.
package net.minecraft;

public class class_6599 extends class_437 {
    protected final class_437 field_21335;
    /** selectedKeyBinding: waiting for its new key */
    public class_304 field_2727;
    private class_459 list;

    /**
     * The options argument is ignored and nothing is saved when a key is bound here, unlike the
     * game, where this screen writes the options file each time a binding changes.
     */
    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43471("controls.keybinds.title"));
        this.field_21335 = parent;
    }

    @Override
    protected void method_25426() {
        list = method_37063(new class_459(this, field_22787));
        method_37063(class_4185.method_46430(class_5244.field_24334, b -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }

    private void bind(class_3675.class_306 key) {
        field_2727.method_1422(key);
        field_2727 = null;
        class_304.method_1426();
        list.method_49006();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_2727 != null) {
            bind(class_3675.class_307.field_1672.method_1447(button));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (field_2727 != null) {
            bind(keyCode == 256 ? class_3675.field_16237 : class_3675.method_15985(keyCode, scanCode));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(field_21335);
    }
}
