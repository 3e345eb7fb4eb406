// Stand-in for Minecraft's class_350 (EntryListWidget / AbstractSelectionList): a scrolling column of rows
// of one height. Only the rows in view are drawn; clicks go to the row under the mouse.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps rows of one height in a list, shifts them up by the scroll amount, and finds the row under
 * the mouse by floor division of its y.
 */
public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    protected final class_310 field_22740;
    protected final int field_22741;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private E focusedEntry;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = client;
        this.field_22741 = itemHeight;
    }

    /** children: the rows */
    public List<E> method_25396() {
        return entries;
    }

    /** addEntry: gives its index */
    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** getRowLeft */
    public int method_25342() {
        return method_46426() + field_22758 / 2 - method_25322() / 2 + 2;
    }

    /** getRowTop */
    protected int method_25337(int index) {
        return method_46427() + 4 - (int) scrollAmount + index * field_22741;
    }

    /** getMaxScroll */
    public int method_25331() {
        return Math.max(0, entries.size() * field_22741 + 4 - (field_22759 - 4));
    }

    /** getScrollAmount */
    public double method_25341() {
        return scrollAmount;
    }

    /** setScrollAmount: kept within 0..max */
    public void method_25307(double amount) {
        scrollAmount = Math.max(0, Math.min(method_25331(), amount));
    }

    private E entryAt(double mouseX, double mouseY) {
        if (mouseX < method_46426() || mouseX >= method_55442() || mouseY < method_46427() || mouseY >= method_55443())
            return null;
        int i = (int) Math.floor((mouseY - method_46427() - 4 + scrollAmount) / field_22741);
        return i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    /**
     * In Minecraft, a click on the list can also grab the scrollbar; this stub passes clicks only
     * to rows.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        E e = entryAt(mouseX, mouseY);
        if (e == null || !e.method_25402(mouseX, mouseY, button)) return false;
        if (focusedEntry != null && focusedEntry != e) focusedEntry.method_25365(false);
        focusedEntry = e;
        e.method_25365(true);
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        method_25307(scrollAmount - vertical * field_22741 / 2.0);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return focusedEntry != null && focusedEntry.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Minecraft also draws a scrollbar when the list can scroll; this stub only clips to the
        // list's box and draws the rows in view.
        context.method_44379(method_46426(), method_46427(), method_55442(), method_55443());
        int left = method_25342(), width = method_25322();
        for (int i = 0; i < entries.size(); i++) {
            int top = method_25337(i);
            if (top + field_22741 < method_46427() || top > method_55443()) continue;
            boolean hovered = entryAt(mouseX, mouseY) == entries.get(i);
            entries.get(i).method_25343(context, i, top, left, width, field_22741 - 4, mouseX, mouseY, hovered, delta);
        }
        context.method_44380();
    }

    /** Entry: one row */
    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        private boolean focused;

        /** render */
        public abstract void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float delta);

        @Override
        public void method_25365(boolean focused) {
            this.focused = focused;
        }

        @Override
        public boolean method_25370() {
            return focused;
        }
    }
}
