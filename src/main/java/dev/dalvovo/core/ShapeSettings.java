package dev.dalvovo.core;

import dev.dalvovo.core.paint.Paint;
import java.util.Arrays;
import java.util.Objects;

/** The working settings of a shape: what generates it, its size and how it is painted. */
public final class ShapeSettings {
    /** The generators: ELLIPSE is flat, TORUS and EQUATION3 are solids. */
    public enum Gen {
        ELLIPSE, TORUS, EQUATION3;

        public boolean is3d() {
            return this != ELLIPSE;
        }
    }

    public Gen gen = Gen.ELLIPSE;
    /** Extents along x, y and z; a flat shape uses x and y. */
    public int[] size = {9, 7, 9};
    /** How many blocks deep a flat shape is stacked. */
    public int depth = 1;
    /** Whether a flat shape lies as a floor rather than stands as a wall. */
    public boolean floor;
    public boolean topColours;
    public boolean fullConnects;
    /** EQUATION3's expression in x, y, z over -1..1; the shape is where it is at most 0. */
    public String equation = "x^2 + y^2 + z^2 - 1";
    public Paint paint = new Paint();

    public boolean is3d() {
        return gen.is3d();
    }

    /** A copy that shares nothing with this one, paint included. */
    public ShapeSettings copy() {
        ShapeSettings c = new ShapeSettings();
        c.gen = gen;
        c.size = size.clone();
        c.depth = depth;
        c.floor = floor;
        c.topColours = topColours;
        c.fullConnects = fullConnects;
        c.equation = equation;
        c.paint = paint.copy();
        return c;
    }

    /** Whether every setting, paint included, is the same. */
    public boolean same(ShapeSettings o) {
        return gen == o.gen && Arrays.equals(size, o.size) && depth == o.depth && floor == o.floor
                && topColours == o.topColours && fullConnects == o.fullConnects
                && Objects.equals(equation, o.equation) && paint.same(o.paint);
    }
}
