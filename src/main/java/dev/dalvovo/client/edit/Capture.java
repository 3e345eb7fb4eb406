package dev.dalvovo.client.edit;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.client.Placement;
import dev.dalvovo.client.screen.NameDialogScreen;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.paint.Flatten;
import dev.dalvovo.core.paint.Pattern;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

import org.joml.Vector3fc;

/**
 * Turns a plain bit of your own build into a pattern. Two picks decide the size: first corner, then the opposite
 * corner, each confirmed by looking at the block you want and right-clicking. Then the
 * chosen cuboid is read through the current camera and named.
 */
@Environment(EnvType.CLIENT)
public final class Capture {
    /**
     * Holds only static state, so there is a single capture at a time and nothing to instantiate.
     */
    private Capture() {
    }

    /** Reach used when picking a corner. */
    private static final int REACH = 64;

    /**
     * Box and size text colour while the flattened width and height are both within 128.
     */
    private static final int LINE = 0xFFFFFFFF;
    /**
     * Colour used once either flattened side passes 128, in the world box and on the HUD.
     */
    private static final int TOO_BIG = 0xFFFF5566;

    @Environment(EnvType.CLIENT)
    private enum Step {OFF, FIRST, SECOND, NAMING}

    /**
     * Moves OFF, FIRST, SECOND, NAMING and back to OFF. first is set only from SECOND on, and
     * second only in NAMING.
     */
    private static Step step = Step.OFF;
    private static class_2338 first;
    private static class_2338 second;
    private static Consumer<Pattern> done;
    /** Mouse buttons whose press was taken by a pick, so their release is eaten as well. Bit set per button. */
    private static int swallowed;

    public static boolean isActive() {
        return step != Step.OFF;
    }

    /** Start a fresh capture. The pattern is handed to {@code done} once it has a name. */
    public static void start(Consumer<Pattern> onSaved) {
        step = Step.FIRST;
        first = null;
        second = null;
        done = onSaved;
    }

    /** Step back one point, or give up if there's nothing earlier to undo. */
    public static void back() {
        switch (step) {
            case FIRST -> {
                stop();
                Placement.say(Lang.component("dalvovo.capture.stopped"));
            }
            case SECOND, NAMING -> {
                step = Step.FIRST;
                first = null;
                second = null;
            }
            default -> {
            }
        }
    }

    private static void stop() {
        step = Step.OFF;
        first = null;
        second = null;
        done = null;
        swallowed = 0;
    }

    /** Each tick: drop back to {@link Step#SECOND} once the name dialog is closed without a name. */
    public static void tick(class_310 mc) {
        if (step == Step.OFF)
            return;
        // Losing the player or the world ends the capture outright, since picks and reads need
        // both.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            stop();
            return;
        }
        if (step == Step.NAMING && mc.field_1755 == null) {
            // Abandoned rather than named — start the second pick again rather than leaving the tool dead.
            step = Step.SECOND;
            second = null;
        }
    }

    private static class_2338 looking(class_310 mc) {
        if (mc.field_1724 == null)
            return null;
        // Null unless the hit is a class_3965 of type field_1332, so only a block within REACH can
        // be picked.
        class_239 hit = mc.field_1724.method_5745(REACH, 1f, false);
        return hit instanceof class_3965 b && hit.method_17783() == class_239.class_240.field_1332
                ? b.method_17777() : null;
    }

    /** Consume the right button while a capture is reading it, so the block under the cursor isn't opened. */
    public static boolean mouseButton(int button, boolean pressed) {
        // One bit per button number. Button 1 gives 0b10.
        int bit = 1 << button;
        if (!pressed) {
            // Releases are answered in every step, so a press taken just before the capture ended
            // still has its release eaten. stop() clears all bits, though, so this holds only
            // while the capture runs.
            boolean took = (swallowed & bit) != 0;
            swallowed &= ~bit;
            return took;
        }
        if ((step != Step.FIRST && step != Step.SECOND) || button != org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT)
            return false;
        // Set before any check can fail, so a press that picks nothing still hides its release
        // from the world.
        swallowed |= bit;
        class_310 mc = class_310.method_1551();
        class_2338 at = looking(mc);
        if (at == null) {
            Placement.say(Lang.component("dalvovo.capture.too_far", REACH));
            return true;
        }
        if (step == Step.FIRST) {
            first = at;
            step = Step.SECOND;
            return true;
        }
        // Corners may come in any order. With first (5,2,9) and at (3,4,9), lo is (3,2,9) and size
        // is {3,3,1}.
        class_2338 lo = min(first, at);
        int[] size = size(first, at);
        Flatten.Frame f = frame(mc, lo, size);
        int w = f.width(size), h = f.height(size);
        // Only the two flattened sides are limited, not the depth. The step stays SECOND so
        // another corner can be tried.
        if (w > Pattern.MAX_SIDE || h > Pattern.MAX_SIDE) {
            Placement.say(Lang
                    .component("dalvovo.capture.too_big", w, h, Pattern.MAX_SIDE).method_27692(class_124.field_1061));
            return true;
        }
        Pattern p = read(mc, lo, size, f);
        // An all-empty read also leaves the step at SECOND rather than opening the name dialog.
        if (p == null) {
            Placement.say(Lang.component("dalvovo.capture.nothing"));
            return true;
        }
        second = at;
        step = Step.NAMING;
        // Cleared here because the dialog opened by name() handles this release.
        swallowed &= ~bit; // the release belongs to the open screen
        name(mc, p);
        return true;
    }

    private static class_2338 min(class_2338 a, class_2338 b) {
        return new class_2338(Math.min(a.method_10263(), b.method_10263()), Math.min(a.method_10264(), b.method_10264()),
                Math.min(a.method_10260(), b.method_10260()));
    }

    /**
     * Inclusive on both ends, so picking the same block twice gives {1,1,1}.
     */
    private static int[] size(class_2338 a, class_2338 b) {
        return new int[]{Math.abs(a.method_10263() - b.method_10263()) + 1, Math.abs(a.method_10264() - b.method_10264()) + 1,
                Math.abs(a.method_10260() - b.method_10260()) + 1};
    }

    /** The camera's own flattening of this cuboid — the origin is where the eye sits inside it. */
    private static Flatten.Frame frame(class_310 mc, class_2338 lo, int[] size) {
        // The eye is given relative to lo, matching the cuboid's own coordinates.
        class_4184 cam = mc.field_1773.method_19418();
        class_243 eye = cam.method_19326();
        Vector3fc look = cam.method_19335();
        Vector3fc up = cam.method_19336();
        return Flatten.frame(size, new double[]{eye.field_1352 - lo.method_10263(), eye.field_1351 - lo.method_10264(),
                        eye.field_1350 - lo.method_10260()},
                new double[]{look.x(), look.y(), look.z()}, new double[]{up.x(), up.y(), up.z()});
    }

    private static Pattern read(class_310 mc, class_2338 lo, int[] size, Flatten.Frame f) {
        // Copied into a set because every cell of the cuboid tests membership.
        Set<class_2248> full = new HashSet<>(BlockChoices.candidates(Pieces.Family.FULL));
        // Read with an empty name. The real name is applied later through renamed().
        Pattern p = Flatten.flatten("", size, f, (x, y, z) -> PaintBlocks.cell(
                mc.field_1687.method_8320(lo.method_10069(x, y, z)), full));
        // A pattern whose palette holds only empty cells counts as nothing captured.
        for (int k = 0; k < p.paletteSize(); k++)
            if (!p.cell(k).empty())
                return p;
        return null;
    }

    private static void name(class_310 mc, Pattern p) {
        String suggested = PatternStore.unique(Lang.tr("dalvovo.capture.default_name"));
        mc.method_1507(new NameDialogScreen(null, Lang.tr("dalvovo.capture.name_title"), suggested, name -> {
            // A blank name can't be saved. A taken one can, but the button reads as a replace.
            if (name.isBlank())
                return new NameDialogScreen.Check(false, Lang.tr("dalvovo.screen.save"),
                        Lang.tr("dalvovo.capture.type_a_name"));
            if (PatternStore.find(name) != null)
                return new NameDialogScreen.Check(true, Lang.tr("dalvovo.capture.replace"),
                        Lang.tr("dalvovo.capture.name_taken"));
            return new NameDialogScreen.Check(true, Lang.tr("dalvovo.screen.save"), null);
        }, name -> {
            // The trimmed name is used for both the saved pattern and the message.
            Pattern saved = PatternStore.save(p.renamed(name.trim())).pattern;
            // done is read first because stop() clears it. The callback then runs with the capture
            // already OFF.
            Consumer<Pattern> then = done;
            stop();
            Placement.say(Lang.component("dalvovo.capture.saved", name.trim()));
            if (then != null)
                then.accept(saved);
        }));
    }

    /** The box between the first corner and the second, or the block looked at until the second is picked. */
    public static void render(class_4587 matrices, class_243 cam) {
        class_310 mc = class_310.method_1551();
        if (first == null || mc.field_1724 == null)
            return;
        // A finished second pick is kept while the name dialog is open, so the box doesn't follow the cursor.
        class_2338 other = second != null ? second : looking(mc);
        // Before the second pick, with no block in reach, the box shrinks to the first block
        // alone.
        if (other == null)
            other = first;
        class_2338 lo = min(first, other);
        int[] size = size(first, other);
        Flatten.Frame f = frame(mc, lo, size);
        // Same 128 limit as the pick, so a red box means the click will be refused.
        int colour = f.width(size) <= Pattern.MAX_SIDE && f.height(size) <= Pattern.MAX_SIDE ? LINE : TOO_BIG;
        Vector3fc forward = mc.field_1773.method_19418().method_19335();
        double cx = cam.field_1352 - lo.method_10263(), cy = cam.field_1351 - lo.method_10264(),
                cz = cam.field_1350 - lo.method_10260();
        matrices.method_22903();
        // Moves the origin to lo, so the box can be built in cuboid coordinates from 0 to size.
        matrices.method_22904(-cx, -cy, -cz);
        Editor.Lines lines = new Editor.Lines();
        // Inflated slightly so the box's edges never land on the block faces it is drawn against.
        double e = 0.005, x0 = -e, y0 = -e, z0 = -e, x1 = size[0] + e, y1 = size[1] + e, z1 = size[2] + e;
        // Each (a, b) pair gives one edge along each axis, so four pairs make the cuboid's 12
        // edges.
        for (int a = 0; a <= 1; a++)
            for (int b = 0; b <= 1; b++) {
                double ya = a == 0 ? y0 : y1, yb = b == 0 ? y0 : y1, za = a == 0 ? z0 : z1, zb = b == 0 ? z0 : z1;
                double xa = a == 0 ? x0 : x1;
                lines.add(x0, ya, zb, x1, ya, zb, colour);
                lines.add(xa, y0, zb, xa, y1, zb, colour);
                lines.add(xa, yb, z0, xa, yb, z1, colour);
            }
        // The same pixel-width scaling the editor's own lines use.
        float width = Editor.lineWidth(mc);
        double spread = width / 2.0F * Editor.halfViewHeight(mc) * 2.0 / mc.method_22683().method_4506();
        lines.submit(matrices, new double[]{cx, cy, cz}, new double[]{forward.x(), forward.y(), forward.z()}, spread);
        matrices.method_22909();
    }

    /** Say what to do next, and the size of the box as the cursor goes over the second corner. */
    public static void renderHud(class_332 context) {
        class_310 mc = class_310.method_1551();
        // The hint appears only while a corner is being picked.
        if (step != Step.FIRST && step != Step.SECOND)
            return;
        // Hidden under any open screen, including the name dialog.
        if (mc.field_1724 == null || mc.field_1755 != null)
            return;
        class_327 font = mc.field_1772;
        String cancel = Editor.key(DalvoVoClient.CANCEL);
        class_2561 hint = Lang.component(step == Step.FIRST ? "dalvovo.capture.hint_first" : "dalvovo.capture.hint_second",
                REACH, cancel);
        int y = 6;
        // Wrapped to the screen width less 12. Lines are stacked 13 px apart on a dark backing.
        for (class_5481 line : font.method_1728(hint, context.method_51421() - 12)) {
            context.method_25294(4, y - 2, 8 + font.method_30880(line), y + 10, 0x90000000);
            context.method_35720(font, line, 6, y, 0xFFFFFFFF);
            y += 13;
        }
        if (step != Step.SECOND)
            return;
        class_2338 other = looking(mc);
        if (other == null)
            return;
        int[] size = size(first, other);
        Flatten.Frame f = frame(mc, min(first, other), size);
        // The depth is the size along the axis the frame flattens away. It is shown only when more
        // than one block deep.
        int w = f.width(size), h = f.height(size), d = size[f.depth()];
        boolean big = w > Pattern.MAX_SIDE || h > Pattern.MAX_SIDE;
        String text = d > 1 ? Lang.tr("dalvovo.capture.size_deep", w, h, d) : Lang.tr("dalvovo.capture.size", w, h);
        // Drawn just below and right of the screen centre, beside the crosshair.
        int tx = context.method_51421() / 2 + 8, ty = context.method_51443() / 2 + 6;
        context.method_25294(tx - 2, ty - 2, tx + font.method_1727(text) + 2, ty + 10, 0x90000000);
        context.method_25303(font, text, tx, ty, big ? TOO_BIG : LINE);
        if (big) {
            String why = Lang.tr("dalvovo.capture.size_limit", Pattern.MAX_SIDE);
            context.method_25294(tx - 2, ty + 11, tx + font.method_1727(why) + 2, ty + 23, 0x90000000);
            context.method_25303(font, why, tx, ty + 13, TOO_BIG);
        }
    }

}
