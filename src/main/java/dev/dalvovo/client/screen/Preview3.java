package dev.dalvovo.client.screen;

import dev.dalvovo.client.ColorIndex;
import dev.dalvovo.core.Mesh3;
import dev.dalvovo.core.Pieces;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_332;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Draws a solved 3D shape in a screen rectangle: the faces of its {@link Mesh3}, turned by an
 * orbit camera and seen without perspective, as flat coloured quads shaded by the way they face.
 * The quads go far to near, so nearer faces cover farther ones without a depth buffer.
 */
@Environment(EnvType.CLIENT)
public final class Preview3 implements AutoCloseable {
    /** Brightness by face direction (down, up, north, south, west, east), as the game shades block sides. */
    private static final float[] SHADE = {0.5f, 1f, 0.8f, 0.8f, 0.6f, 0.6f};
    /** Each direction's normal, as (x, y, z). */
    private static final int[][] NORMAL = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    /** For a block that has no colour of its own. */
    private static final int GREY = 0x808080;
    private static final int WIRE = 0xFFFFE070;

    /** The camera the mouse turns. */
    @Environment(EnvType.CLIENT)
    public static final class Camera {
        /** Degrees about the vertical, and above the horizon. */
        private double yaw = 35, pitch = 30;

        /** Turns by a drag of (dx, dy) pixels, half a degree a pixel; never past straight up or down. */
        public void orbit(double dx, double dy) {
            yaw += dx * 0.5;
            pitch = Math.max(-90, Math.min(90, pitch + dy * 0.5));
        }
    }

    public final Camera cam = new Camera();

    private List<Mesh3.Face> faces = List.of();
    /** Colours by index, and each cell's index into them; null perBlock gives every cell the full block's. */
    private int[] palette = new int[0];
    private int[] perBlock;
    private List<?> wires = List.of();
    private int wireCount;
    /** The region's centre in grid units, the pixels a grid unit takes, and the rectangle's centre. */
    private float cx, cy, cz, scale, sx, sy;

    /** The faces to draw; {@code pad} is the empty rim around the shape, which {@link #fit} leaves out too. */
    public void mesh(Mesh3 mesh, int pad) {
        faces = mesh == null ? List.of() : mesh.faces;
    }

    /**
     * Colours for a painted mesh: {@code perBlock} holds, per filled cell, its index into
     * {@code palette} (the families' colours, then the painted entries').
     */
    public void palette(int[] palette, int[] perBlock) {
        this.palette = palette;
        this.perBlock = perBlock;
    }

    /** Colours for an unpainted mesh, one per family. */
    public void palette(int[] byFamily) {
        palette(byFamily, null);
    }

    /**
     * One colour per {@link Pieces.Family} ordinal: the chosen block's, its top or its side, as
     * 0xRRGGBB; -1 where the family has no block or the block has no colour.
     */
    public static int[] palette(PreviewTexture.Colors colors, Map<Pieces.Family, class_2248> choice, boolean top) {
        // BLOCKS is the only colouring: each family in its chosen block's colour.
        int[] out = new int[Pieces.Family.values().length];
        for (Pieces.Family f : Pieces.Family.values()) {
            class_2248 b = choice.get(f);
            out[f.ordinal()] = b == null ? -1 : ColorIndex.of(b, top);
        }
        return out;
    }

    /**
     * Guide lines drawn over the faces: the first {@code n} entries that are {@code double[]}
     * segments (x0, y0, z0, x1, y1, z1, … in grid units).
     */
    public void wires(List<?> wires, int n) {
        this.wires = wires;
        this.wireCount = n;
    }

    /**
     * Places the camera so the shape in a region of {@code nx × ny × nz} cells, {@code pad} of them
     * empty on every side, fits the rectangle whichever way it is turned.
     */
    public void fit(int nx, int ny, int nz, int pad, int x0, int y0, int x1, int y1) {
        cx = nx / 2f;
        cy = ny / 2f;
        cz = nz / 2f;
        // The shape's bounding sphere fits the shorter side, with a small margin.
        double radius = Math.sqrt(sq(nx - 2 * pad) + sq(ny - 2 * pad) + sq(nz - 2 * pad)) / 2;
        scale = (float) (0.95 * Math.min(x1 - x0, y1 - y0) / 2 / Math.max(radius, 0.5));
        sx = (x0 + x1) / 2f;
        sy = (y0 + y1) / 2f;
    }

    private static double sq(double v) {
        return v * v;
    }

    /** Draws the faces that look toward the camera, far to near, then the wires. */
    public void draw(class_332 gg, int x0, int y0, int x1, int y1) {
        if (faces.isEmpty() || scale == 0) {
            return;
        }
        double yaw = Math.toRadians(cam.yaw), pitch = Math.toRadians(cam.pitch);
        float[] view = {(float) Math.cos(yaw), (float) Math.sin(yaw), (float) Math.cos(pitch), (float) Math.sin(pitch)};
        // Per shown face: its index and its depth toward the camera.
        List<float[]> shown = new ArrayList<>();
        for (int k = 0; k < faces.size(); k++) {
            Mesh3.Face f = faces.get(k);
            int[] n = NORMAL[f.dir()];
            if (depth(view, n[0], n[1], n[2]) <= 0) {
                continue;  // faces away
            }
            float[] c = f.corners();
            float d = 0;
            for (int i = 0; i < 12; i += 3) {
                d += depth(view, c[i] - cx, c[i + 1] - cy, c[i + 2] - cz);
            }
            shown.add(new float[]{k, d});
        }
        shown.sort(Comparator.comparingDouble(a -> a[1]));
        Matrix4f m = gg.method_51448().method_23760().method_23761();
        class_4588 buf = gg.method_51450().method_23500(class_1921.method_51784());
        float[] p = new float[2];
        for (float[] s : shown) {
            Mesh3.Face f = faces.get((int) s[0]);
            int argb = shade(colour(f.cell()), SHADE[f.dir()]);
            float[] c = f.corners();
            for (int i = 0; i < 12; i += 3) {
                project(view, c[i], c[i + 1], c[i + 2], p);
                buf.method_22918(m, p[0], p[1], 0).method_39415(argb);
            }
        }
        for (int w = 0; w < Math.min(wireCount, wires.size()); w++) {
            if (wires.get(w) instanceof double[] seg) {
                for (int i = 0; i + 5 < seg.length; i += 6) {
                    line(buf, m, view, seg, i);
                }
            }
        }
        gg.method_51452();
    }

    /** A segment as a quad one pixel wide. */
    private void line(class_4588 buf, Matrix4f m, float[] view, double[] seg, int i) {
        float[] a = new float[2], b = new float[2];
        project(view, (float) seg[i], (float) seg[i + 1], (float) seg[i + 2], a);
        project(view, (float) seg[i + 3], (float) seg[i + 4], (float) seg[i + 5], b);
        float dx = b[0] - a[0], dy = b[1] - a[1], len = (float) Math.hypot(dx, dy);
        if (len == 0) {
            return;
        }
        // Half a pixel either side of the line.
        float ox = -dy / len / 2, oy = dx / len / 2;
        buf.method_22918(m, a[0] + ox, a[1] + oy, 0).method_39415(WIRE);
        buf.method_22918(m, a[0] - ox, a[1] - oy, 0).method_39415(WIRE);
        buf.method_22918(m, b[0] - ox, b[1] - oy, 0).method_39415(WIRE);
        buf.method_22918(m, b[0] + ox, b[1] + oy, 0).method_39415(WIRE);
    }

    /**
     * How far a vector from the centre points toward the camera. The camera turns yaw about the
     * vertical, then pitch up; view holds their cosines and sines.
     */
    private static float depth(float[] view, float x, float y, float z) {
        float rz = view[1] * x + view[0] * z;
        return view[3] * y + view[2] * rz;
    }

    /** A grid point's place on screen: right along the turned x, up along the tilted vertical. */
    private void project(float[] view, float x, float y, float z, float[] out) {
        x -= cx;
        y -= cy;
        z -= cz;
        float rx = view[0] * x - view[1] * z, rz = view[1] * x + view[0] * z;
        out[0] = sx + scale * rx;
        out[1] = sy - scale * (view[2] * y - view[3] * rz);
    }

    /** A cell's colour, 0xRRGGBB. Unpainted, a 3D solve is all full blocks, so a cell takes the full block's. */
    private int colour(int cell) {
        int k = perBlock == null ? Pieces.Family.FULL.ordinal()
                : cell < perBlock.length ? perBlock[cell] : -1;
        return k >= 0 && k < palette.length && palette[k] >= 0 ? palette[k] : GREY;
    }

    private static int shade(int rgb, float f) {
        int r = (int) ((rgb >> 16 & 0xFF) * f), g = (int) ((rgb >> 8 & 0xFF) * f), b = (int) ((rgb & 0xFF) * f);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /** Drops the mesh; the preview holds nothing else, and takes a new mesh as before. */
    @Override
    public void close() {
        faces = List.of();
        palette = new int[0];
        perBlock = null;
    }
}
