package dev.dalvovo.client.edit;

import dev.dalvovo.DalvoVo;
import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.Placement;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.client.screen.CurveScreen;
import dev.dalvovo.core.Count3;
import dev.dalvovo.core.Message;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.edit.Orient;
import dev.dalvovo.core.paint.Catalog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The edit session: the shape being built, where it stands and which way it faces. Build starts it on the block
 * looked at, the move keys step it about, PLACE has the server build it and CANCEL ends it. The shape is solved
 * and painted in the background whenever the working settings change, so the HUD can count its blocks.
 */
@Environment(EnvType.CLIENT)
public final class Editor {
    /** Holds only static state: there is one session at a time. */
    private Editor() {
    }

    /** Reach used when picking the block to build against, as for a capture's corners. */
    private static final int REACH = 64;

    private static final int BOX = 0xFF55CCFF;
    private static final int CURVE = 0xFFFFD24A;

    /** A move: the token {@link #lastStep} hands out, and what {@link #retract} takes back. */
    @Environment(EnvType.CLIENT)
    private record Step(class_2350 dir, int n) {
    }

    /**
     * A finished solve and paint, with the settings, block choice and Chroma matcher it was made from, and the
     * solve's curve, which every frame draws.
     */
    @Environment(EnvType.CLIENT)
    private record Work(ShapeSettings params, Map<Pieces.Family, class_2248> choice, int matcher, Object solved,
            double[] curve) {
    }

    /** The shape being edited; null when no session runs. */
    private static EditShape shape;
    /** The block beside the face looked at, moved by the steps taken; {@link #corner} is the region's lowest. */
    private static class_2338 origin;
    /** The face looked at when the session started: the region grows away from it. */
    private static class_2350 face;
    /** Kept from one session to the next, as {@link EditShape#orient} expects. */
    private static Orient orient = Orient.IDENTITY;
    private static Step last;

    /** The latest finished work, and the one running in the background with the settings it was started for. */
    private static Work done;
    private static Future<Work> job;
    private static Work jobFor;
    private static AtomicBoolean jobCancelled;

    /** Start editing the working settings' shape against the block looked at. */
    public static void start() {
        class_310 mc = class_310.method_1551();
        ShapeSettings s = DalvoVoClient.SETTINGS;
        if (mc.field_1724 == null || !EditShape.supports(s.gen))
            return;
        class_239 hit = mc.field_1724.method_5745(REACH, 1f, false);
        if (!(hit instanceof class_3965 b) || hit.method_17783() != class_239.class_240.field_1332) {
            Placement.say(Lang.component("dalvovo.editor.too_far", REACH));
            return;
        }
        stop();
        shape = EditShape.of(s);
        orient = shape.orient(orient);
        // The region starts in the block beside the face looked at, so it never buries the block itself.
        face = b.method_17780();
        origin = b.method_17777().method_10093(face);
        refresh();
    }

    public static boolean isActive() {
        return shape != null;
    }

    /** Moves the shape {@code n} blocks towards direction id {@code dir}; a negative n moves it back. */
    public static void move(int dir, int n) {
        // Nothing moved, so no step is taken and the press has nothing to take back.
        if (shape == null || n == 0)
            return;
        last = new Step(class_2350.method_10143(dir), n);
        origin = origin.method_10079(last.dir(), n);
    }

    /** The last step taken, compared by identity; null when there is none. */
    public static Object lastStep() {
        return last;
    }

    /** Takes {@code step} back if it is still the last one taken; false otherwise. */
    public static boolean retract(Object step) {
        if (shape == null || step == null || step != last)
            return false;
        origin = origin.method_10079(last.dir(), -last.n());
        last = null;
        return true;
    }

    /**
     * Applies {@code change} to the working settings; while editing, the shape is solved again for them.
     * {@code what} names the change for the player, or is null to say nothing.
     */
    public static void edit(Message what, Runnable change) {
        change.run();
        if (what != null)
            Placement.say(Lang.component(what));
        if (shape != null)
            refresh();
    }

    /** Has the server build the shape where it stands, from a finished solve of the current settings. */
    public static void place() {
        if (shape == null)
            return;
        refresh();
        // A solve still running is for these very settings: placing waits for it rather than for a guess.
        harvest(true);
        if (done == null || done.solved() == null) {
            // The solve failed; its settings aren't tried again, so the player must hear of it.
            Placement.say(Lang.component("dalvovo.editor.solve_failed"));
            return;
        }
        EditShape.Content c = shape.build(done.solved(), orient);
        if (c.error() != null) {
            Placement.say(Lang.component(c.error()));
            return;
        }
        // A refused placement keeps the session, so the shape and its moves aren't lost.
        if (Placement.place(corner(), c))
            stop();
    }

    /** CANCEL: a running capture steps back; otherwise the session ends. */
    public static void cancel() {
        if (Capture.isActive())
            Capture.back();
        else
            stop();
    }

    private static void stop() {
        dropWork();
        StepHold.cancel();
        shape = null;
        origin = null;
        last = null;
    }

    /** Cancels the background work and forgets what was solved: it belongs to a shape that is gone. */
    private static void dropWork() {
        if (jobCancelled != null)
            jobCancelled.set(true);
        job = null;
        jobFor = null;
        done = null;
    }

    /** Each tick: take in a finished solve, and start another when the settings moved on. */
    public static void tick() {
        if (shape != null)
            refresh();
    }

    private static void refresh() {
        ShapeSettings s = DalvoVoClient.SETTINGS;
        // A change between flat and solid needs the other kind of shape.
        if (s.is3d() != (shape instanceof Shape3D)) {
            // What was solved belongs to the old kind of shape, and the new one can't read it.
            dropWork();
            shape = EditShape.of(s);
            orient = shape.orient(orient);
        }
        harvest(false);
        Work current = job != null ? jobFor : done;
        // A new Chroma matcher picks other blocks, as PaintPicture and Repaint3 also repaint for it.
        if (current != null && current.params().same(s) && current.choice().equals(BlockChoices.CHOICE)
                && (!s.paint.on() || current.matcher() == Chroma.matcherVersion()))
            return;
        // A stale solve is dropped: only the newest settings are worth finishing.
        if (jobCancelled != null)
            jobCancelled.set(true);
        AtomicBoolean cancelled = new AtomicBoolean();
        ShapeSettings params = s.copy();
        // The catalog reads the block registry and colours, so it is built here rather than on the worker.
        Catalog catalog = params.paint.on() ? PaintBlocks.catalog(params) : null;
        EditShape on = shape;
        Orient at = orient;
        Work stamp = new Work(params, new EnumMap<>(BlockChoices.CHOICE), Chroma.matcherVersion(), null, null);
        jobFor = stamp;
        jobCancelled = cancelled;
        job = CurveScreen.EXEC.submit(() -> work(on, stamp, at, catalog, cancelled::get));
    }

    /** Takes in the background work once it is done, or at once, waiting for it, when {@code wait} is set. */
    private static void harvest(boolean wait) {
        if (job == null || !wait && !job.isDone())
            return;
        try {
            done = job.get();
        } catch (Exception e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.solve"), e);
            // Kept as a solve with nothing in it, so the same settings are not tried again and again.
            done = new Work(jobFor.params(), jobFor.choice(), jobFor.matcher(), null, null);
        }
        job = null;
    }

    /** Solves and paints {@code stamp}'s settings; null when cancelled. */
    private static Work work(EditShape on, Work stamp, Orient at, Catalog catalog, BooleanSupplier cancelled) {
        Object solved = on.solve(stamp.params(), at, cancelled);
        return solved == null ? null : new Work(stamp.params(), stamp.choice(), stamp.matcher(),
                on.paint(solved, stamp.params().paint, catalog), on.curve(solved));
    }

    /**
     * The region's lowest corner. Against a west, north or down face the region reaches back from the block
     * beside the face, so it grows away from the face as it does against the others.
     */
    private static class_2338 corner() {
        int d = face.method_10146(), a = Orient.worldAxis(d);
        if (Orient.sign(d) > 0)
            return origin;
        int[] own = shape.size();
        double extent = Math.abs(world(orient, own, own[0], own[1], own[2])[a] - world(orient, own, 0, 0, 0)[a]);
        return origin.method_10079(face, (int) extent - 1);
    }

    /** The world offsets of a point in the shape's own frame, for a region of own {@code size} turned to {@code o}. */
    static double[] world(Orient o, int[] size, double x, double y, double z) {
        double[] own = {x, y, z}, out = new double[3];
        for (int a = 0; a < 3; a++) {
            int d = o.dir(a);
            // An own axis pointing down, north or west counts from the far side of the region.
            out[Orient.worldAxis(d)] = Orient.sign(d) > 0 ? own[a] : size[a] - own[a];
        }
        return out;
    }

    /** The region's box and the shape's curve, every frame while editing. */
    public static void render(class_4587 matrices, class_243 cam) {
        if (shape == null)
            return;
        class_310 mc = class_310.method_1551();
        int[] own = shape.size();
        double[] size = world(orient, own, own[0], own[1], own[2]);
        double[] zero = world(orient, own, 0, 0, 0);
        class_2338 corner = corner();
        double cx = cam.field_1352 - corner.method_10263(), cy = cam.field_1351 - corner.method_10264(),
                cz = cam.field_1350 - corner.method_10260();
        matrices.method_22903();
        // The box is built in region coordinates, from 0 to its size.
        matrices.method_22904(-cx, -cy, -cz);
        Lines lines = new Lines();
        double[] lo = new double[3], hi = new double[3];
        for (int a = 0; a < 3; a++) {
            lo[a] = Math.min(zero[a], size[a]) - 0.005;
            hi[a] = Math.max(zero[a], size[a]) + 0.005;
        }
        for (int a = 0; a <= 1; a++)
            for (int b = 0; b <= 1; b++) {
                double ya = a == 0 ? lo[1] : hi[1], yb = b == 0 ? lo[1] : hi[1];
                double zb = b == 0 ? lo[2] : hi[2];
                double xa = a == 0 ? lo[0] : hi[0];
                lines.add(lo[0], ya, zb, hi[0], ya, zb, BOX);
                lines.add(xa, lo[1], zb, xa, hi[1], zb, BOX);
                lines.add(xa, yb, lo[2], xa, yb, hi[2], BOX);
            }
        // The last finished solve's curve stays on show while a newer one is worked out.
        double[] curve = done == null || done.solved() == null ? new double[0] : done.curve();
        for (int k = 0; k + 5 < curve.length; k += 6) {
            double[] p = world(orient, own, curve[k], curve[k + 1], curve[k + 2]);
            double[] q = world(orient, own, curve[k + 3], curve[k + 4], curve[k + 5]);
            lines.add(p[0], p[1], p[2], q[0], q[1], q[2], CURVE);
        }
        Vector3fc forward = mc.field_1773.method_19418().method_19335();
        double spread = lineWidth(mc) / 2.0F * halfViewHeight(mc) * 2.0 / mc.method_22683().method_4506();
        lines.submit(matrices, new double[]{cx, cy, cz}, new double[]{forward.x(), forward.y(), forward.z()}, spread);
        matrices.method_22909();
    }

    /** The hold bar, and when the settings ask for them the key hints and what the shape is made of. */
    public static void renderHud(class_332 context) {
        if (shape == null)
            return;
        StepHold.renderBar(context);
        class_310 mc = class_310.method_1551();
        // A capture's hints take the same corner, and a screen covers everything.
        if (mc.field_1755 != null || Capture.isActive())
            return;
        List<String> text = new ArrayList<>();
        if (ModSettings.showKeyHints) {
            StringBuilder moves = new StringBuilder();
            for (DalvoVoClient.StepKey k : DalvoVoClient.STEP_KEYS)
                moves.append(moves.isEmpty() ? "" : " ").append(key(k.key()));
            text.add(Lang.tr("dalvovo.editor.hints", key(DalvoVoClient.PLACE), key(DalvoVoClient.CANCEL),
                    moves.toString()));
        }
        if (ModSettings.showShapeInfo) {
            text.add(shape.describe());
            int[] tally = done != null && done.solved() instanceof Shape3D.Solid s ? s.counts() : null;
            if (tally != null)
                for (Count3.Group g : Count3.GROUPS) {
                    int n = g.count(tally);
                    if (n > 0)
                        text.add(Lang.tr("dalvovo.editor.count", Lang.text(g.name()), n));
                }
        }
        class_327 font = mc.field_1772;
        int y = 6;
        for (String line : text) {
            context.method_25294(4, y - 2, 8 + font.method_1727(line), y + 10, 0x90000000);
            context.method_25303(font, line, 6, y, 0xFFFFFFFF);
            y += 13;
        }
    }

    /** The key's name as the controls screen shows it. */
    public static String key(class_304 k) {
        return k.method_16007().getString();
    }

    /** Line width in pixels: thicker at larger interface scales, so lines stay as visible as the HUD. */
    public static float lineWidth(class_310 mc) {
        return (float) (1.5 * mc.method_22683().method_4495());
    }

    /** Half the view's height at unit distance: the tangent of half the vertical field of view. */
    public static double halfViewHeight(class_310 mc) {
        return Math.tan(Math.toRadians(mc.field_1690.method_41808().method_41753()) / 2);
    }

    /**
     * Line segments drawn as thin quads that face the camera. Each end is widened in proportion to its distance
     * along the view, so a line keeps the same width in pixels however far away it is.
     */
    @Environment(EnvType.CLIENT)
    public static final class Lines {
        private final List<double[]> segments = new ArrayList<>();
        private final List<Integer> colours = new ArrayList<>();

        public Lines() {
        }

        /** A segment in the current matrix frame. */
        public void add(double x0, double y0, double z0, double x1, double y1, double z1, int argb) {
            segments.add(new double[]{x0, y0, z0, x1, y1, z1});
            colours.add(argb);
        }

        /**
         * Draws the segments through {@code matrices}. {@code camInLocal} is the camera in the segments' frame,
         * {@code forward} the view direction, and {@code spread} the half width per unit of view distance.
         */
        public void submit(class_4587 matrices, double[] camInLocal, double[] forward, double spread) {
            class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
            class_1921 layer = class_1921.method_49047();
            class_4588 out = buffers.method_23500(layer);
            Matrix4f pose = matrices.method_23760().method_23761();
            Vector3f eye = new Vector3f((float) camInLocal[0], (float) camInLocal[1], (float) camInLocal[2]);
            for (int k = 0; k < segments.size(); k++) {
                double[] s = segments.get(k);
                Vector3f a = new Vector3f((float) s[0], (float) s[1], (float) s[2]);
                Vector3f b = new Vector3f((float) s[3], (float) s[4], (float) s[5]);
                // Across the segment and across the line of sight, so the quad is seen face on.
                Vector3f side = new Vector3f(b).sub(a).cross(new Vector3f(a).add(b).mul(0.5F).sub(eye));
                if (side.lengthSquared() < 1e-12F)
                    continue; // seen end on, a line is no wider than a point
                side.normalize();
                float wa = width(a, eye, forward, spread), wb = width(b, eye, forward, spread);
                int argb = colours.get(k);
                vertex(out, pose, a, side, -wa, argb);
                vertex(out, pose, a, side, wa, argb);
                vertex(out, pose, b, side, wb, argb);
                vertex(out, pose, b, side, -wb, argb);
            }
            buffers.method_22994(layer);
        }

        /** The half width at {@code p}; a point behind or at the eye gets the width of one just in front. */
        private static float width(Vector3f p, Vector3f eye, double[] forward, double spread) {
            double depth = (p.x - eye.x) * forward[0] + (p.y - eye.y) * forward[1] + (p.z - eye.z) * forward[2];
            return (float) (Math.max(depth, 0.05) * spread);
        }

        private static void vertex(class_4588 out, Matrix4f pose, Vector3f p, Vector3f side, float w, int argb) {
            out.method_22918(pose, p.x + side.x * w, p.y + side.y * w, p.z + side.z * w).method_39415(argb);
        }
    }
}
