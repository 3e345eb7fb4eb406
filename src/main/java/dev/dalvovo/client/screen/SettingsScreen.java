/*
 * Builds a two-column form over ModSettings: each widget is given the current setting when it is
 * built and writes every change straight back through a setter lambda. Numeric rows pair a label,
 * kept in the labels list and drawn in method_25394, with a spin field to its right; on/off
 * settings use cyclers or toggles with tooltips. method_25426 sets colW before any row is added,
 * because number uses it to place fields. Settings are saved in method_25432, and closing goes
 * back to the parent screen.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_459;
import net.minecraft.class_5676;
import net.minecraft.class_6599;
import net.minecraft.class_7919;

/** Client preferences that apply over the shape being edited. */
@Environment(EnvType.CLIENT)
public class SettingsScreen extends ControlScreen {
    /** Outer margin on each side of the form. */
    private static final int M = 6;
    /** Height of a form row. */
    private static final int ROW = 22;
    /** Between the two value columns. */
    private static final int GAP = 8;
    /** Width of a value field. */
    private static final int FIELD_W = 62;

    /**
     * Screen that method_25419 opens again when this one closes.
     */
    private final class_437 parent;

    /** A line of text drawn next to its field in the form. */
    @Environment(EnvType.CLIENT)
    private record Label(int x, int y, String text) {}

    /**
     * Cleared at the start of each method_25426, so a second build of the form does not draw every
     * label twice.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * Width of one form column, set in method_25426 before any row is built; number needs it to
     * right-align its field.
     */
    private int colW;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43471("dalvovo.screen.curve_generator_settings"));
        this.parent = parent;
    }

    /** Vertical position of a form row. */
    private int row(int n) {
        // Rows start 30 px down, below the title. For example, row 2 sits at 30 + 2 * 22 = 74.
        return 30 + n * ROW;
    }

    @Override
    protected void method_25426() {
        labels.clear();
        // Each column takes half the width left after the margins and the gap, capped at 220. With
        // a width of 600: (600 - 12 - 8) / 2 = 290, capped to 220; left = (600 - 440 - 8) / 2 =
        // 76, right = 76 + 220 + 8 = 304.
        colW = Math.min(220, (this.field_22789 - 2 * M - GAP) / 2);
        int left = (this.field_22789 - 2 * colW - GAP) / 2;
        int right = left + colW + GAP;

        // column 1: behaviour
        number(left, 0, Lang.tr("dalvovo.screen.hold_time_seconds"),
                Lang.tr("dalvovo.screen.how_long_to_hold_a_move_key_before_the"),
                () -> ModSettings.holdSeconds, v -> ModSettings.holdSeconds = v,
                0.5, 0.5, 10, 1, false);
        // The minimum is 0, so this delay can be turned off completely, while hold time stays at
        // 0.5 seconds or more.
        number(left, 1, Lang.tr("dalvovo.screen.bar_delay_seconds"),
                Lang.tr("dalvovo.screen.how_long_to_hold_a_move_key_before_its"),
                () -> ModSettings.barDelaySeconds, v -> ModSettings.barDelaySeconds = v,
                0.1, 0, 5, 1, false);
        // The first value, false, is labelled hold and true is labelled press; the choice is
        // written to radialToggle.
        class_5676<Boolean> radial = cycler(List.of(false, true), ModSettings.radialToggle,
                v -> class_2561.method_43471(v ? "dalvovo.screen.press" : "dalvovo.screen.hold"),
                left, row(2), colW, Lang.tr("dalvovo.screen.radial_menu"),
                v -> ModSettings.radialToggle = v);
        radial.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.screen.hold_the_menu_stays_open_while_you_hold_its")));
        method_37063(radial);
        class_5676<Boolean> ring = cycler(List.of(false, true), ModSettings.radialRound,
                v -> class_2561.method_43471(v ? "dalvovo.screen.round" : "dalvovo.screen.stretched"),
                left, row(3), colW, Lang.tr("dalvovo.screen.ring_shape"),
                v -> ModSettings.radialRound = v);
        ring.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.screen.stretched_the_ring_in_the_middle_of_the_radial")));
        method_37063(ring);
        // The label is chosen once, when the form is built: the default wording when radialOrder
        // is empty, otherwise the custom one. The button opens WedgeOrderScreen with this screen
        // as its parent.
        class_4185 order = class_4185.method_46430(
                        class_2561.method_43471(ModSettings.radialOrder.isEmpty()
                                ? "dalvovo.screen.wedge_order_default"
                                : "dalvovo.screen.wedge_order_custom"),
                        b -> field_22787.method_1507(new WedgeOrderScreen(this)))
                .method_46434(left, row(4), colW, 20).method_46431();
        method_37063(order);
        class_5676<Boolean> hints = toggle(ModSettings.showKeyHints, left, row(5), colW,
                Lang.tr("dalvovo.screen.key_hints"), v -> ModSettings.showKeyHints = v);
        hints.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.screen.lists_a_shape_s_keys_on_screen_while_you")));
        method_37063(hints);
        class_5676<Boolean> info = toggle(ModSettings.showShapeInfo, left, row(6), colW,
                Lang.tr("dalvovo.screen.shape_info"), v -> ModSettings.showShapeInfo = v);
        info.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.screen.shows_a_shape_s_kind_size_and_block_counts")));
        method_37063(info);

        // column 2: aiming and view
        number(right, 0, Lang.tr("dalvovo.screen.handle_size_blocks"), null,
                () -> ModSettings.handleSize, v -> ModSettings.handleSize = v,
                0.05, 0.05, 1, 1, false);
        number(right, 1, Lang.tr("dalvovo.screen.pick_radius_blocks"),
                Lang.tr("dalvovo.screen.how_close_to_a_handle_you_must_look_to"),
                () -> ModSettings.pickRadius, v -> ModSettings.pickRadius = v,
                0.05, 0.1, 2, 1, false);
        // Scale 100 shows the stored fraction as a whole percent. A stored 0.4 shows as 40, and
        // entering 40 stores 40 / 100 = 0.4; entries are limited to 10..100 and one notch is 5.
        number(right, 2, Lang.tr("dalvovo.screen.hologram_opacity"), null,
                () -> ModSettings.hologramOpacity, v -> ModSettings.hologramOpacity = v,
                5, 10, 100, 100, true);
        // Integer field with a scale of 1; the setter truncates the double to an int. One notch is
        // 5000 blocks.
        number(right, 3, Lang.tr("dalvovo.screen.hologram_block_limit"),
                Lang.tr("dalvovo.screen.shapes_with_more_blocks_than_this_show_only_their"),
                () -> ModSettings.hologramBlockLimit,
                v -> ModSettings.hologramBlockLimit = (int) v, 5000, 0, 1_000_000, 1, true);
        class_5676<Boolean> invert = toggle(ModSettings.invertDragScroll, right, row(4), colW,
                Lang.tr("dalvovo.screen.invert_drag_scroll"), v -> ModSettings.invertDragScroll = v);
        invert.method_47400(class_7919.method_47407(class_2561.method_43471("dalvovo.screen.reverses_which_way_scrolling_moves_a_handle_while_you")));
        method_37063(invert);

        // footer: key bindings on the left, reset and done on the right
        int by = this.field_22790 - 26;
        int pad = 16;
        int keysW = tw(Lang.tr("dalvovo.screen.key_bindings")) + pad;
        int resetW = tw(Lang.tr("dalvovo.screen.reset_to_defaults")) + pad;
        // Done is 8 px wider than the other footer buttons.
        int doneW = tw(Lang.tr("dalvovo.screen.done")) + pad + 8;
        class_4185 keys = class_4185.method_46430(class_2561.method_43471("dalvovo.screen.key_bindings"),
                        b -> openKeys())
                .method_46434(left, by, keysW, 20).method_46431();
        method_37063(keys);
        // Right edge of column 2; the reset and done buttons are right-aligned to it.
        int end = right + colW;
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.reset_to_defaults"), b -> {
            ModSettings.reset();
            method_41843();
        }).method_46434(end - doneW - GAP / 2 - resetW, by, resetW, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("dalvovo.screen.done"),
                        b -> method_25419())
                .method_46434(end - doneW, by, doneW, 20).method_46431());
    }

    /**
     * One form row: a label and a numeric field. {@code scale} turns the stored
     * value into the shown one, {@code step} is one scroll notch, and entered
     * values are clamped to {@code min..max} in shown units.
     */
    private void number(int x, int n, String label, String tip, DoubleSupplier get,
            DoubleConsumer set, double step, double min, double max, double scale,
            boolean integer) {
        // Text sits 6 px below the row top, inside the 20 px high field beside it.
        labels.add(new Label(x, row(n) + 6, label));
        // Converts the stored value into shown units on each call, so the spin field always reads
        // the live setting.
        DoubleSupplier shown = () -> get.getAsDouble() * scale;
        // Starting text: integer fields are rounded to a whole number, other fields are formatted
        // by coord.
        String value = integer ? String.valueOf(Math.round(shown.getAsDouble())) : coord(shown.getAsDouble());
        spin(x + colW - FIELD_W, row(n), FIELD_W, 20, value, v -> {
            double d = parse(v, min, max, integer);
            // parse returns NaN for input it rejects, and the setting is then left unchanged.
            // Accepted values are divided by scale to turn them back into stored units.
            if (!Double.isNaN(d)) set.accept(d / scale);
        }, shown, step, min, max, () -> true, integer)
                .method_47400(tip == null ? null : class_7919.method_47407(class_2561.method_43470(tip)));
    }

    /**
     * Opens the vanilla key bindings screen, scrolled to this mod's category.
     */
    private void openKeys() {
        // The screen is opened first, and its list is scrolled after the row count is known.
        class_6599 keys = new class_6599(this, field_22787.field_1690);
        field_22787.method_1507(keys);
        class_304[] mappings = field_22787.field_1690.field_1839.clone();
        // The clone is sorted so the live options array keeps its order. The count below assumes
        // that bindings of one category sit next to each other after sorting.
        Arrays.sort(mappings);
        int row = 0;
        String category = null;
        // Each new category adds one row for its header and each binding adds one row. The loop
        // stops at this mod's header, so row counts every entry above it. With one earlier
        // category of 3 keys, row = 1 + 3 = 4 and the scroll is 80. If the category is absent, row
        // ends as the total count.
        for (class_304 k : mappings) {
            if (!k.method_1423().equals(category)) {
                category = k.method_1423();
                if (category.equals("key.category.dalvovo.main")) break;
                row++;
            }
            row++;
        }
        for (class_364 child : keys.method_25396()) {
            if (child instanceof class_459 list) {
                // 20 px is taken as the height of one list entry.
                list.method_25307(row * 20);
            }
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, field_22785, this.field_22789 / 2, 11, 0xFFFFFFFF);
        // Labels are drawn after super, so they appear on top of the widgets.
        for (Label l : labels) ctx.method_25303(field_22793, l.text, l.x, l.y, 0xFFC8CED6);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        // A translucent dark layer is drawn over the whole background after super draws it.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x80101317);
    }

    @Override
    public void method_25432() {
        // Runs each time the screen is left, so changes are written even when it is left through
        // the key binding or wedge order screens.
        ModSettings.save();
        super.method_25432();
    }

    @Override
    public void method_25419() {
        // Returns to the parent screen instead of closing every screen.
        field_22787.method_1507(parent);
    }
}
