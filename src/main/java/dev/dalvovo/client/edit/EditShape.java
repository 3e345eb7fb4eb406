package dev.dalvovo.client.edit;

import dev.dalvovo.core.Message;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.edit.Option;
import dev.dalvovo.core.edit.Orient;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Paint;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * A shape as the editor sees it: the region it occupies, the points the user can move, and the blocks it builds.
 */
@Environment(EnvType.CLIENT)
public interface EditShape {
    /** A block the shape places, offset from the region's corner. */
    @Environment(EnvType.CLIENT)
    record Placed(int dx, int dy, int dz, class_2680 state) {
    }

    /**
     * What the shape builds: the blocks to place, the cells to carve, whether tops are coloured, and any error.
     */
    @Environment(EnvType.CLIENT)
    record Content(List<Placed> blocks, List<class_2338> carve, boolean topColours, Message error) {
    }

    /** The editable form of {@code shape}: a 3D one for 3D settings, otherwise a 2D one. */
    static EditShape of(ShapeSettings shape) {
        // is3d() alone picks the editor type. Nothing else in the settings is looked at.
        return shape.is3d() ? new Shape3D(shape) : new Shape2D(shape);
    }

    /** Whether shapes of this generator can be edited; any non-null generator can. */
    static boolean supports(ShapeSettings.Gen gen) {
        // Only a null generator is refused.
        return gen != null;
    }

    /** The size of the region the shape occupies. */
    int[] size();

    /** Resize the region to {@code size}; {@code changed} flags which axes changed. */
    void resize(int[] size, boolean[] changed);

    /** Bump the region along {@code axis}; {@code null} when the shape doesn't support it. */
    default int[] bump(int axis, int dimension, int to) {
        // The default null means bumping is not supported.
        return null;
    }

    /** The rotation a fresh build starts with; by default the one carried over. */
    default Orient orient(Orient carried) {
        return carried;
    }

    /** The rotation after tipping it {@code rolls} times; by default {@link Orient#tip}. */
    default Orient tip(Orient orient, int rolls) {
        return orient.tip(rolls);
    }

    /** The user's points — positions in the local coordinates of whatever {@link #curve} was given. */
    default List<double[]> points() {
        return List.of();
    }

    /** The one plane every point sits in, local to whatever {@link #curve} was given, or {@code -1} when they are
     *  free in space. */
    default int pointPlane() {
        // -1 means points may move on all three axes. Any other value names the one axis they
        // share.
        return -1;
    }

    /**
     * Move point {@code index} to {@code at} (local coords relative to {@link #curve}). Returns the signed region
     * growth {@code { dx, dy, dz }}, or {@code null} if it grew none.
     */
    default int[] movePoint(int index, double[] at) {
        // The default moves nothing and reports no growth.
        return null;
    }

    /** Remove point {@code index}; {@code false} if nothing was removed. */
    default boolean removePoint(int index) {
        return false;
    }

    /** Insert a point at {@code at}; return its index, or {@code -1} if none. */
    default int insertPoint(double[] at) {
        return -1;
    }

    /** Duplicate point {@code index}; return the new index, or {@code -1} if none. */
    default int duplicatePoint(int index) {
        return -1;
    }

    /** Columns shown in the points box. */
    default int pointColumns() { return 0; }

    /** Variant of {@link #removePoint(int)}; by default the same. */
    default boolean removePoint(int index, boolean stateChange) {
        // The stateChange flag is ignored unless a shape overrides this.
        return removePoint(index);
    }

    /** Variant of {@link #insertPoint(double[])}; by default the same. */
    default int insertPoint(double[] at, boolean stateChange) {
        return insertPoint(at);
    }

    /** Variant of {@link #duplicatePoint(int)}; by default the same. */
    default int duplicatePoint(int index, boolean stateChange) {
        return duplicatePoint(index);
    }

    /** Tidy the points after editing; returns the signed region growth, or {@code null} if it grew none. */
    default int[] settle() {
        // The default leaves the points as they are and reports no growth.
        return null;
    }

    /** The point nearest the ray, local to whatever {@link #curve} was given, or {@code null} when there is none. */
    default double[] lookAt(double[] origin, double[] dir) {
        return null;
    }

    /** The curve drawn for a solved shape. */
    double[] curve(Object solved);

    /**
     * Solve the shape for {@code params} at {@code orient}. {@code shouldCancel} is polled so the caller can abort.
     */
    Object solve(ShapeSettings params, Orient orient, BooleanSupplier shouldCancel);

    /** The solved shape with {@code paint} applied; by default unchanged. */
    default Object paint(Object solved, Paint paint, Catalog known) {
        // Returns the very object it was given, so shapes without paint see their own solve back.
        return solved;
    }

    /** Whether solving reads the carve; {@code false} by default. */
    default boolean solveUsesCarve() {
        // Shapes whose solve reads the carve must override this to return true.
        return false;
    }

    /** Whether solving depends on the orientation; {@code true} by default. */
    default boolean solveUsesOrient() {
        // Defaults to true, so a shape must override this to declare its solve independent of
        // orientation.
        return true;
    }

    /** The blocks the shape builds from a solve, at {@code orient}. */
    Content build(Object solved, Orient orient);

    /** The shape's own settings — empty unless the shape has knobs of its own. */
    default List<Option> options() {
        return List.of();
    }

    String describe();
}
