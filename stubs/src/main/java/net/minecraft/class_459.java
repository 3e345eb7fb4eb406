// Stand-in for Minecraft's class_459 (ControlsListWidget / KeyBindsList): the options' key bindings in sorted
// order, a header row before each category, each binding with its key button and a reset button.
package net.minecraft;

import java.util.Arrays;

public class class_459 extends class_350<class_459.class_461> {
    private final class_6599 parent;

    public class_459(class_6599 parent, class_310 client) {
        super(client, parent.field_22789, parent.field_22790 - 64, 32, 20);
        this.parent = parent;
        class_304[] keys = client.field_1690.field_1839.clone();
        Arrays.sort(keys);
        String category = null;
        for (class_304 k : keys) {
            if (!k.method_1423().equals(category)) {
                category = k.method_1423();
                method_25321(new class_460(class_2561.method_43471(category)));
            }
            method_25321(new class_462(k));
        }
    }

    @Override
    public int method_25322() {
        return 340;
    }

    /** update: the key buttons show the keys bound now */
    public void method_49006() {
        for (class_461 e : method_25396())
            if (e instanceof class_462 k) k.update();
    }

    /** Entry */
    public abstract static class class_461 extends class_350.class_351<class_461> {
    }

    /** CategoryEntry */
    public class class_460 extends class_461 {
        private final class_2561 text;

        public class_460(class_2561 text) {
            this.text = text;
        }

        @Override
        public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean hovered, float delta) {
            context.method_27534(field_22740.field_1772, text, x + entryWidth / 2, y + entryHeight - 9 - 1, 0xFFFFFFFF);
        }
    }

    /** KeyBindingEntry */
    public class class_462 extends class_461 {
        private final class_304 binding;
        private final class_2561 name;
        private final class_4185 editButton;
        private final class_4185 resetButton;

        class_462(class_304 binding) {
            this.binding = binding;
            this.name = class_2561.method_43471(binding.method_1431());
            this.editButton = class_4185.method_46430(binding.method_16007(), b -> {
                // Only this entry is refreshed here, while the game refreshes the whole list on
                // this press. So another entry that was chosen earlier keeps its "> <" until the
                // next list-wide update.
                parent.field_2727 = binding;
                update();
            }).method_46434(0, 0, 75, 20).method_46431();
            this.resetButton = class_4185.method_46430(class_2561.method_43471("controls.reset"), b -> {
                binding.method_1422(binding.method_1429());
                class_304.method_1426();
                class_459.this.method_49006();
            }).method_46434(0, 0, 50, 20).method_46431();
            update();
        }

        /**
         * Unlike the game's entry, this one never marks a key that another binding also uses. It
         * only wraps the chosen binding's key in "> <" and turns off reset for a binding already
         * on its default key.
         */
        void update() {
            editButton.method_25355(parent.field_2727 == binding
                    ? class_2561.method_43470("> " + binding.method_16007().getString() + " <")
                    : binding.method_16007());
            resetButton.field_22763 = !binding.method_1427();
        }

        @Override
        public void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                 int mouseX, int mouseY, boolean hovered, float delta) {
            int right = method_55442() - 6;
            context.method_27535(field_22740.field_1772, name, x, y + entryHeight / 2 - 4, 0xFFFFFFFF);
            resetButton.method_48229(right - 50, y - 2);
            editButton.method_48229(right - 50 - 5 - 75, y - 2);
            editButton.method_25394(context, mouseX, mouseY, delta);
            resetButton.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            return editButton.method_25402(mouseX, mouseY, button) || resetButton.method_25402(mouseX, mouseY, button);
        }
    }
}
