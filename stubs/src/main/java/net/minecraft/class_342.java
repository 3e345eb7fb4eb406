// Stand-in for Minecraft's class_342 (TextFieldWidget / EditBox): one line of editable text with a cursor and
// a selection. It takes typed characters and editing keys while focused; every edit tells the changed
// listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private int selectionStart;
    private int selectionEnd;
    private boolean editable = true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    private void changed(String newText) {
        if (changedListener != null) changedListener.accept(newText);
    }

    /** setText: cut to the maximum length, the cursor put at the end */
    public void method_1852(String text) {
        if (text == null) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        method_1872(false);
        method_1884(selectionStart);
        changed(this.text);
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** write: replaces the selection with {@code s}, kept to the maximum length */
    public void method_1867(String s) {
        int from = Math.min(selectionStart, selectionEnd), to = Math.max(selectionStart, selectionEnd);
        int room = maxLength - text.length() + (to - from);
        String insert = s.length() > room ? s.substring(0, Math.max(0, room)) : s;
        text = text.substring(0, from) + insert + text.substring(to);
        method_1875(from + insert.length());
        method_1884(selectionStart);
        changed(text);
    }

    /** eraseCharacters: the selection, or {@code n} characters from the cursor (back when negative) */
    public void method_1878(int n) {
        if (text.isEmpty()) return;
        if (selectionEnd != selectionStart) {
            method_1867("");
            return;
        }
        int cursor = selectionStart, to = Math.max(0, Math.min(text.length(), cursor + n));
        int a = Math.min(cursor, to), b = Math.max(cursor, to);
        if (a == b) return;
        text = text.substring(0, a) + text.substring(b);
        method_1875(a);
        method_1884(a);
        changed(text);
    }

    /** setMaxLength: cuts the text if it is longer */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed(text);
        }
    }

    /** setCursor: with {@code shift} the selection is extended rather than dropped */
    public void method_1883(int cursor, boolean shift) {
        method_1875(cursor);
        if (!shift) method_1884(selectionStart);
    }

    /** setCursorToStart */
    public void method_1870(boolean shift) {
        method_1883(0, shift);
    }

    /** setCursorToEnd */
    public void method_1872(boolean shift) {
        method_1883(text.length(), shift);
    }

    /** setSelectionStart: the cursor */
    public void method_1875(int cursor) {
        selectionStart = Math.max(0, Math.min(text.length(), cursor));
    }

    /** setSelectionEnd: the other end of the selection */
    public void method_1884(int index) {
        selectionEnd = Math.max(0, Math.min(text.length(), index));
    }

    /** setEditable */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** setPlaceholder: shown while the text is empty and the field unfocused */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** isActive: visible, focused and editable */
    public boolean method_20315() {
        return field_22764 && method_25370() && editable;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_20315()) return false;
        if (chr >= ' ' && chr != 127 && chr != '\u00a7') {
            method_1867(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315()) return false;
        boolean shift = (modifiers & 1) != 0, ctrl = (modifiers & 2) != 0;
        switch (keyCode) {
            case 259 -> method_1878(-1);
            case 261 -> method_1878(1);
            case 263 -> method_1883(selectionStart - 1, shift);
            case 262 -> method_1883(selectionStart + 1, shift);
            case 268 -> method_1870(shift);
            case 269 -> method_1872(shift);
            case 65 -> {
                if (!ctrl) return false;
                method_1872(false);
                method_1884(0);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character clicked. */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        int at = (int) ((mouseX - method_46426() - 4) / class_327.CHAR_WIDTH + 0.5);
        method_1883(at, class_437.method_25442());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_55442(), method_55443(), 0xFF000000);
        int tx = method_46426() + 4, ty = method_46427() + (field_22759 - 8) / 2;
        if (text.isEmpty() && !method_25370() && placeholder != null)
            context.method_27535(font, placeholder, tx, ty, 0xFF707070);
        else
            context.method_51433(font, text, tx, ty, editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
