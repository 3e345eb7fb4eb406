/*
 * Lets the player reorder the wedges of two wheels, each shown as a column of named rows with an
 * up and a down arrow. Both lists are working copies taken from the saved order and are written
 * back, merged, only by Done, so the default button and every swap change nothing saved until
 * then. The arrows are built per row in method_25426 and capture their row index, so they act on
 * positions, not on wedge ids.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.core.edit.Radial;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Orders the wedges of the two wheels: the starting wheel and the editing wheel, side by side, each
 * wedge movable earlier or later. Done stores both as one order ({@link Radial#merge}); leaving any
 * other way keeps the order as it was.
 */
@Environment(EnvType.CLIENT)
public class WedgeOrderScreen extends ControlScreen {

    private static final int ROW = 20;
    private static final int TOP = 44;
    private static final int COL_W = 150;
    private static final int GAP = 20;

    private final class_437 parent;
    /**
     * A fresh ArrayList, so swaps here leave ModSettings.radialOrder untouched until Done.
     */
    private final List<String> start = new ArrayList<>(Radial.order(Radial.START, ModSettings.radialOrder));
    private final List<String> edit = new ArrayList<>(Radial.order(Radial.EDIT, ModSettings.radialOrder));

    public WedgeOrderScreen(class_437 parent) {
        super(class_2561.method_43471("dalvovo.wedges.title"));
        this.parent = parent;
    }

    /**
     * Centres both columns and the gap: at a width of 400, (400 - 300 - 20) / 2 = 40, so the
     * second column starts at 210.
     */
    private int left() { return (field_22789 - 2 * COL_W - GAP) / 2; }

    @Override
    protected void method_25426() {
        column(start, left());
        column(edit, left() + COL_W + GAP);

        int by = field_22790 - 26;
        // Two 100-wide buttons at mid - 105 and mid + 5 leave a 10-pixel gap centred on the
        // screen.
        int mid = field_22789 / 2;
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.wedges.default"), b -> {
            start.clear();
            start.addAll(Radial.START);
            edit.clear();
            edit.addAll(Radial.EDIT);
            method_41843();
        }).method_46434(mid - 105, by, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.done"), b -> {
            ModSettings.radialOrder = Radial.merge(start, edit);
            method_25419();
        }).method_46434(mid + 5, by, 100, 20).method_46431());
    }

    /** One wheel's wedges: each row's arrows swap it with the one above or below. */
    private void column(List<String> ids, int x) {
        for (int i = 0; i < ids.size(); i++) {
            // An effectively final copy of i for the arrow lambdas.
            int k = i;
            int y = TOP + i * ROW;
            // Up is off on the first row and down on the last, so swap never reaches index -1 or
            // size.
            method_37063(arrow(x + COL_W - 36, y, 16, 16, true, () -> swap(ids, k, k - 1))).field_22763 = k > 0;
            method_37063(arrow(x + COL_W - 18, y, 16, 16, false, () -> swap(ids, k, k + 1))).field_22763 = k < ids.size() - 1;
        }
    }

    private void swap(List<String> ids, int a, int b) {
        // set returns the old value: for [A, B], swap(0, 1) sets index 1 to A, gets B back, and
        // puts B at index 0.
        ids.set(a, ids.set(b, ids.get(a)));
        method_41843();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        g.method_27534(field_22793, field_22785, field_22789 / 2, 11, 0xFFFFFFFF);
        // The same x positions that column uses, so headings and names line up with their arrows.
        int[] xs = {left(), left() + COL_W + GAP};
        List<List<String>> wheels = List.of(start, edit);
        String[] heads = {Lang.tr("dalvovo.wedges.start"), Lang.tr("dalvovo.wedges.edit")};
        for (int c = 0; c < 2; c++) {
            g.method_25303(field_22793, heads[c], xs[c], TOP - 14, 0xFFC8CED6);
            List<String> ids = wheels.get(c);
            for (int i = 0; i < ids.size(); i++) {
                g.method_25303(field_22793, Lang.tr(Radial.name(ids.get(i))), xs[c] + 4, TOP + i * ROW + 4, 0xFFE4E9EF);
            }
        }
    }

    @Override
    public void method_25419() {
        // Returns to the parent without storing, which is how leaving by anything but Done
        // discards the edits.
        field_22787.method_1507(parent);
    }
}
