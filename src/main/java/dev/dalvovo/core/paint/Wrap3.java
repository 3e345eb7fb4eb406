package dev.dalvovo.core.paint;

import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;

import java.util.stream.IntStream;

/**
 * Assigns each filled block of a solved 3-D shape a strip position
 * ({@code u}, {@code v}). {@code WRAP} places blocks along the shape's wrap
 * path; the other mappings project onto a plane of the piece's own frame.
 * {@code u} is mirrored along the strip when the orientation's handedness is
 * positive.
 */
public final class Wrap3 {

  private interface Placer {
    void place(double[] p, double[] at);
  }

  public final float[] u, v;

  public final Tiling.Strip strip;
  public final Paint.Mapping mapping;
  public final int right, up; // direction u / v travels along; -1 for WRAP

  private Wrap3(int blocks, Tiling.Strip strip, Paint.Mapping mapping, int right, int up) {
    this.u = new float[blocks];
    this.v = new float[blocks];
    this.strip = strip;
    this.mapping = mapping;
    this.right = right;
    this.up = up;
  }

  public int blocks() {
    return u.length;
  }

  /** Build positions for {@code mapping} on a solved shape placed with {@code o}. */
  public static Wrap3 of(
      Solver3.Result r, Shape3 own, Orient o, Paint.Mapping mapping) {
    // The wrap path is fetched only for WRAP. Other mappings pass null, which only the WRAP branch
    // reads.
    return of(r, own, mapping == Paint.Mapping.WRAP ? own.wrapping() : null, o, mapping);
  }

  /**
   * Build positions using the wrap path {@code w} (only used for
   * {@code WRAP}) and the frame of {@code own}.
   */
  public static Wrap3 of(
      Solver3.Result r, Shape3 own, Shape3.Wrapping w, Orient o, Paint.Mapping mapping) {
    int nx = r.nx(), ny = r.ny(), nz = r.nz();
    short[] g = r.grid();
    // Row prefix popcount → each (y) job knows its compact block-slot base.
    int[] start = new int[ny + 1];
    for (int y = 0; y < ny; y++) {
      // The grid is y-major slabs of nz*nx cells, with index (y*nz + z)*nx + x.
      int n = 0, c = y * nz * nx, e = c + nz * nx;
      for (; c < e; c++) if (g[c] != 0) n++;
      start[y + 1] = start[y] + n;
    }

    // Map grid coordinates into this piece's own frame.
    int[] axis = new int[3];
    int[] size = {own.nx(), own.ny(), own.nz()};
    boolean[] back = new boolean[3];
    for (int a = 0; a < 3; a++) {
      axis[a] = Orient.worldAxis(o.dir(a));
      back[a] = Orient.sign(o.dir(a)) < 0;
    }
    boolean flip = handedness(o) > 0;

    if (mapping == Paint.Mapping.WRAP) {
      Wrap3 out =
          new Wrap3(
              start[ny],
              new Tiling.Strip(w.length(), w.width(), w.closedAlong(), w.closedAcross()),
              mapping,
              -1,
              -1);
      out.fill(r, start, flip, (p, at) -> w.place(own(p, 0, axis, back, size), own(p, 1, axis, back, size), own(p, 2, axis, back, size), at));
      return out;
    }

    // Face orientation: SIDE runs u along own axis 2, ABOVE runs v along own
    // axis 2; otherwise u follows axis 0 and v axis 1. The strip spans the
    // bounds of the filled blocks in that plane.
    int ua = mapping == Paint.Mapping.SIDE ? 2 : 0;
    int va = mapping == Paint.Mapping.ABOVE ? 2 : 1;

    double[] lo = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    double[] hi = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    double[] wc = new double[3];
    int c = 0;
    for (int y = 0; y < ny; y++)
      for (int z = 0; z < nz; z++)
        for (int x = 0; x < nx; x++, c++) {
          if (g[c] == 0) continue;
          wc[0] = x;
          wc[1] = y;
          wc[2] = z;
          // On a backward axis own() maps a cell's low corner to its far edge. For example, size
          // 4, x=0 gives 4, but the block spans 3..4, so subtract 1.
          double pu = own(wc, ua, axis, back, size) - (back[ua] ? 1 : 0);
          double pv = own(wc, va, axis, back, size) - (back[va] ? 1 : 0);
          lo[0] = Math.min(lo[0], pu);
          hi[0] = Math.max(hi[0], pu + 1);
          lo[1] = Math.min(lo[1], pv);
          hi[1] = Math.max(hi[1], pv + 1);
        }
    // With no filled blocks, lo and hi stay infinite, so fall back to a 1x1 strip rather than an
    // infinite length.
    if (start[ny] == 0) { lo[0] = lo[1] = 0; hi[0] = hi[1] = 1; } // degenerate
    double len = hi[0] - lo[0];
    // Reversed to match u being mirrored in fill when flip is set.
    int right = flip ? Orient.opposite(o.dir(ua)) : o.dir(ua);
    Wrap3 out = new Wrap3(start[ny], new Tiling.Strip(len, hi[1] - lo[1], false), mapping, right, o.dir(va));
    out.fill(
        r,
        start,
        flip,
        (p, at) -> {
          at[0] = own(p, ua, axis, back, size) - lo[0];
          at[1] = own(p, va, axis, back, size) - lo[1];
        });
    return out;
  }

  private void fill(
      Solver3.Result r,
      int[] start,
      boolean flip,
      Placer placer) {
    int nx = r.nx(), nz = r.nz();
    short[] g = r.grid();
    double len = strip.length();
    IntStream.range(0, r.ny()).parallel().forEach(y -> {
      // Scratch arrays are created per job because sharing them across parallel rows would race.
      double[] p = new double[3];
      double[] at = new double[2];
      // Each y-job writes only its slots start[y] to start[y+1]-1, so parallel rows never share an
      // index. Order matches the counting loop: z, then x.
      int k = start[y], c = y * nz * nx;
      for (int z = 0; z < nz; z++)
        for (int x = 0; x < nx; x++, c++) {
          if (g[c] == 0) continue;
          // Blocks are placed at their centres, so a block spanning 0..1 lands at u 0.5.
          p[0] = x + 0.5;
          p[1] = y + 0.5;
          p[2] = z + 0.5;
          placer.place(p, at);
          // Mirroring keeps u within 0..len, and len - u reverses the direction of travel.
          u[k] = (float) (flip ? len - at[0] : at[0]);
          v[k] = (float) at[1];
          k++;
        }
    });
  }

  /** Coordinate along the piece's own axis {@code a}, mirrored where that axis runs backwards. */
  private static double own(double[] wc, int a, int[] axis, boolean[] back, int[] size) {
    double c = wc[axis[a]];
    return back[a] ? size[a] - c : c;
  }

  /** Sign of the orientation's determinant; −1 means it flips handedness. */
  public static int handedness(Orient o) {
    double[][] m = new double[3][];
    for (int a = 0; a < 3; a++) {
      double[] row = new double[3];
      row[Orient.worldAxis(o.dir(a))] = Orient.sign(o.dir(a));
      m[a] = row;
    }
    double det =
        m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
            - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
            + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
    // A zero determinant also yields -1.
    return det > 0 ? 1 : -1;
  }
}
