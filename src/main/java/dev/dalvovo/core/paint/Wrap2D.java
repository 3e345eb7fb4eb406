package dev.dalvovo.core.paint;

import dev.dalvovo.core.Solver;

import java.util.Collections;
import java.util.List;

/// **Solved layout → flat strips.** Maps every filled cell of a solved grid onto a strip coordinate
/// (strip index, u, v). Without edge or centre lines the whole filled area becomes one rectangular
/// strip over its bounding box. Otherwise the target's segments are chained into polylines, each
/// polyline becomes a strip, and every cell is projected onto its nearest polyline segment:
/// u is the arclength along the polyline, v the signed offset from it (or -1 in edge mode).
public final class Wrap2D {

  public final int[] strip;
  public final float[] u, v;
  public final java.util.List<Tiling.Strip> strips;

  /// True when the target carries centre lines; those are laid instead of the overlay.
  public final boolean line;

  private Wrap2D(int n, boolean line) {
    strip = new int[n]; u = new float[n]; v = new float[n];
    strips = new java.util.ArrayList<>(); this.line = line;
    // -1 marks a cell with no strip.
    java.util.Arrays.fill(strip, -1);
  }

  /// Lift a solved layout onto strips; in edge mode the strips are [depth] cells wide.
  public static Wrap2D of(Solver.Result r, boolean edge, int depth) {
    var t = r.target();
    var nx = r.nx();
    var ny = r.ny();
    var line = t.centre != null;
    var w = new Wrap2D(nx * ny, line);
    if (line || edge) return alongLines(r, w, edge, depth);

    // Plain fill: a single strip spanning the bounding box of the filled cells.
    var i0 = nx;
    var j0 = ny;
    var i1 = -1;
    var j1 = -1;
    for (var j = 0; j < ny; j++)
      for (var i = 0; i < nx; i++)
        if (r.at(i, j) != 0) {
          i0 = Math.min(i0, i); i1 = Math.max(i1, i);
          j0 = Math.min(j0, j); j1 = Math.max(j1, j);
        }
    // With no filled cell, no strip is added and every cell stays -1.
    if (i1 < 0) return w;
    w.strips.add(new Tiling.Strip(i1 - i0 + 1, j1 - j0 + 1, false));
    for (var j = j0; j <= j1; j++)
      for (var i = i0; i <= i1; i++) {
        var c = j * nx + i;
        if (r.at(i, j) == 0) continue;
        // u and v are measured at the cell centre, so the corner cell (i0, j0) gets (0.5, 0.5).
        w.strip[c] = 0; w.u[c] = i - i0 + .5f; w.v[c] = j - j0 + .5f;
      }
    return w;
  }

  /// Chain the target's segments into polylines, one strip each, and project every filled cell
  /// onto its nearest polyline segment.
  private static Wrap2D alongLines(Solver.Result r, Wrap2D w, boolean edge, int depth) {
    var t = r.target();
    var nx = r.nx();
    var ny = r.ny();
    var line = t.centre != null;

    // Centre lines alone, or else the overlay plus dashed lines and the rim.
    var src = new java.util.ArrayList<>(line ? t.centre : t.overlay);
    if (!line) {
      src.addAll(t.dashed);
      if (t.rim != null) src.add(t.rim);
    }
    var g = Poly.chain(src, r.floor());
    // Indices above 2047 would shift into the sign bit, so a packed code could turn negative and
    // be mistaken for the -1 that means "no segment".
    if (g.size() > 2047) {                                      // the packed code only holds 11 bits of polyline index
      // Only the 2047 longest polylines are kept. Shorter ones get no strip, and their cells fall
      // to whichever kept polyline is nearest.
      g.sort((a, b) -> Double.compare(b.length, a.length));
      g = new java.util.ArrayList<>(g.subList(0, 2047));
    }
    // Edge mode uses depth cells, centre lines use their own width, and everything else is 1 cell
    // wide.
    var width = edge ? depth : line ? t.centreWidth : 1.0;
    for (var poly : g) w.strips.add(new Tiling.Strip(poly.length, width, poly.closed));
    if (g.isEmpty()) return w;

    var filled = new boolean[nx * ny];
    for (var c = 0; c < filled.length; c++) filled[c] = r.grid()[c] != 0;
    // Centre lines only search cells within half their width; otherwise every cell is swept.
    var nn = Nearest.of(nx, ny, g,
        line ? (int)Math.ceil(t.centreWidth / 2d) + 1 : 1,
        line ? filled : null, filled);
    for (var j = 0; j < ny; j++)
      for (var i = 0; i < nx; i++) {
        var k = j * nx + i;
        // Cells that found no segment keep strip -1 and u, v at 0.
        if (r.at(i, j) == 0 || nn[k] < 0) continue;
        var poly = g.get(nn[k] >>> 20);
        var p = poly.project(nn[k] & 0xFFFFF, i + .5, j + .5);
        // The polyline index doubles as the strip index, because strips were added in the same
        // order as g.
        w.strip[k] = nn[k] >>> 20;
        w.u[k] = (float) p[0];
        // edge mode marks v as -1; otherwise v is the offset centred in the strip width
        w.v[k] = edge ? -1f : (float)(width / 2 + p[1]);
      }
    return w;
  }

  /// Nearest polyline segment per cell, packed as (polyline << 20 | segment), -1 where none.
  static final class Nearest {
    /// Bucket size, in cells, of the exact pass.
    private static final int COARSE = 8;
    /// Largest search radius, in cells, of the exact pass.
    private static final int EXACT = 16;

    /// Collects the segments whose box, grown by [halfWidth], covers each cell (restricted to [mask]
    /// when given), then picks the closest; without a mask the result is refined over the whole grid.
    static int[] of(int nx, int ny, java.util.List<Poly> g, int halfWidth, boolean[] mask, boolean[] wanted) {
      var n = nx * ny;
      // Two-pass bucket fill into one flat array: count per cell, then place.
      var start = new int[n + 1];
      for (var pass = 0; pass < 2; pass++) {
        // Pass 1 writes through cursors that start at each cell's prefix-sum offset.
        var cur = pass == 1 ? start.clone() : null;
        var all = pass == 1 ? new int[start[n]] : null;
        for (var gi = 0; gi < g.size(); gi++) {
          var poly = g.get(gi);
          for (var s = 0; s < poly.segments(); s++) {
            // Clamping pulls a segment that lies off the grid onto the border cells.
            var i0 = clamp((int)Math.floor(Math.min(poly.xs[s], poly.xs[s + 1])) - halfWidth, nx);
            var i1 = clamp((int)Math.floor(Math.max(poly.xs[s], poly.xs[s + 1])) + halfWidth, nx);
            var j0 = clamp((int)Math.floor(Math.min(poly.ys[s], poly.ys[s + 1])) - halfWidth, ny);
            var j1 = clamp((int)Math.floor(Math.max(poly.ys[s], poly.ys[s + 1])) + halfWidth, ny);
            for (var j = j0; j <= j1; j++)
              for (var i = i0; i <= i1; i++) {
                var c = j * nx + i;
                if (mask != null && !mask[c]) continue;
                if (pass == 0) start[c + 1]++;
                else all[cur[c]++] = (gi << 20) | s;
              }
          }
        }
        if (pass != 0) return finish(nx, ny, g, start, all, mask == null, wanted);
        // After pass 0, start[c] becomes the offset of cell c's first candidate, and start[n] is
        // the total count.
        for (var c = 0; c < n; c++) start[c + 1] += start[c];
      }
      // Never reached, because pass 1 always returns.
      throw new IllegalStateException();
    }

    /// Picks each cell's closest candidate; when [sweep] is set, spreads winners to neighbours in
    /// forward and backward raster sweeps and then refines the [wanted] cells exactly.
    private static int[] finish(int nx, int ny, java.util.List<Poly> g, int[] start, int[] near, boolean sweep, boolean[] wanted) {
      var n = nx * ny;
      var nn = new int[n];
      var sq = new double[n];
      for (var c = 0; c < n; c++) {
        nn[c] = -1; sq[c] = Double.MAX_VALUE;
        var px = c % nx + .5; var py = c / nx + .5;
        for (var q = start[c]; q < start[c + 1]; q++) {
          var gi = near[q];
          var dd = g.get(gi >>> 20).distance2(gi & 0xFFFFF, px, py);
          if (dd < sq[c]) { sq[c] = dd; nn[c] = gi; }
        }
      }
      if (!sweep) return nn;
      // already visited neighbours: forward sweep looks left/up, backward sweep right/down
      var dx = new int[]{-1, -1, 0, 1}; var dy = new int[]{0, -1, -1, -1};
      var rx = new int[]{1, 1, 0, -1}; var ry = new int[]{0, 1, 1, 1};
      // Two rounds of forward and backward sweeps let winners travel around corners that a single
      // pair of passes misses.
      for (var rounds = 0; rounds < 2; rounds++) {
        for (var j = 0; j < ny; j++)
          for (var i = 0; i < nx; i++)
            relax(i, j, nx, ny, dx, dy, nn, sq, g);
        for (var j = ny - 1; j >= 0; j--)
          for (var i = nx - 1; i >= 0; i--)
            relax(i, j, nx, ny, rx, ry, nn, sq, g);
      }
      exact(nx, ny, g, nn, sq, wanted);
      return nn;
    }

    /// Checks every segment in the buckets within the cell's current distance (capped at [EXACT]
    /// cells) and keeps the closest one.
    private static void exact(int nx, int ny, java.util.List<Poly> g, int[] nn, double[] sq, boolean[] wanted) {
      var zx0 = Double.MAX_VALUE; var zy0 = Double.MAX_VALUE;
      var zx1 = -Double.MAX_VALUE; var zy1 = -Double.MAX_VALUE;
      for (var p : g)
        for (var s = 0; s < p.xs.length; s++) {
          zx0 = Math.min(zx0, p.xs[s]); zx1 = Math.max(zx1, p.xs[s]);
          zy0 = Math.min(zy0, p.ys[s]); zy1 = Math.max(zy1, p.ys[s]);
        }
      var bx0 = Math.floor(zx0); var by0 = Math.floor(zy0);
      // Buckets cover the vertices' bounding box from its floored corner. For example, xs spanning
      // 0..20 give (20-0)/8+1 = 3 columns.
      var bw = (int)((zx1 - bx0) / COARSE) + 1; var bh = (int)((zy1 - by0) / COARSE) + 1;
      var bucketStart = new int[bw * bh + 1]; int[] bucketSegs = null, cur = null;
      for (var pass = 0; pass < 2; pass++) {
        if (pass == 1) {
          for (var c = 0; c < bw * bh; c++) bucketStart[c + 1] += bucketStart[c];
          bucketSegs = new int[bucketStart[bw * bh]]; cur = bucketStart.clone();
        }
        for (var gi = 0; gi < g.size(); gi++) {
          var poly = g.get(gi);
          for (var s = 0; s < poly.segments(); s++) {
            var bi0 = clamp((int)((Math.min(poly.xs[s], poly.xs[s + 1]) - bx0) / COARSE), bw);
            var bi1 = clamp((int)((Math.max(poly.xs[s], poly.xs[s + 1]) - bx0) / COARSE), bw);
            var bj0 = clamp((int)((Math.min(poly.ys[s], poly.ys[s + 1]) - by0) / COARSE), bh);
            var bj1 = clamp((int)((Math.max(poly.ys[s], poly.ys[s + 1]) - by0) / COARSE), bh);
            for (var bj = bj0; bj <= bj1; bj++)
              for (var bi = bi0; bi <= bi1; bi++)
                if (pass == 0) bucketStart[bj * bw + bi + 1]++;
                else bucketSegs[cur[bj * bw + bi]++] = (gi << 20) | s;
          }
        }
      }
      for (var c = 0; c < nx * ny; c++) {
        // Cells the sweep never reached stay -1, and cells outside the mask are left as the sweep
        // set them.
        if (nn[c] < 0 || (wanted != null && !wanted[c])) continue;
        // The radius is capped at EXACT cells (squared, 256). A segment farther than that is never
        // found here, even if it beats a worse winner from the sweep.
        var cap = Math.min(sq[c], EXACT * EXACT);
        // From here on, cell coordinates are relative to the bucket origin.
        var px = c % nx + .5 - bx0; var py = c / nx + .5 - by0;
        var rad = Math.sqrt(cap);
        var bi0 = clamp((int)Math.floor((px - rad) / COARSE), bw);
        var bi1 = clamp((int)Math.floor((px + rad) / COARSE), bw);
        var bj0 = clamp((int)Math.floor((py - rad) / COARSE), bh);
        var bj1 = clamp((int)Math.floor((py + rad) / COARSE), bh);
        for (var bj = bj0; bj <= bj1; bj++)
          for (var bi = bi0; bi <= bi1; bi++) {
            // skip buckets whose nearest point is already farther than the best distance
            var gx = Math.max(0d, Math.max(bi * COARSE - px, px - (bi + 1) * COARSE));
            var gy = Math.max(0d, Math.max(bj * COARSE - py, py - (bj + 1) * COARSE));
            if (gx * gx + gy * gy >= Math.min(sq[c], cap)) continue;
            for (var q = bucketStart[bj * bw + bi]; q < bucketStart[bj * bw + bi + 1]; q++) {
              var gi = bucketSegs[q];
              var dd = g.get(gi >>> 20).distance2(gi & 0xFFFFF, px + bx0, py + by0);
              if (dd < sq[c]) { sq[c] = dd; nn[c] = gi; }
            }
          }
      }
    }

    private static void relax(int i, int j, int nx, int ny, int[] dx, int[] dy, int[] nn, double[] sq, java.util.List<Poly> g) {
      var c = j * nx + i; var px = i + .5; var py = j + .5;
      for (var d = 0; d < dx.length; d++) {
        var a = i + dx[d]; var b = j + dy[d];
        if (a < 0 || b < 0 || a >= nx || b >= ny) continue;
        var gi = nn[b * nx + a];
        // Skip a neighbour that has no winner, or one whose winner this cell already holds.
        if (gi < 0 || gi == nn[c]) continue;
        var dd = g.get(gi >>> 20).distance2(gi & 0xFFFFF, px, py);
        if (dd < sq[c]) { sq[c] = dd; nn[c] = gi; }
      }
    }

    private static int clamp(int v, int n) { return v < 0 ? 0 : v >= n ? n - 1 : v; }
  }

  static final class Poly {
    final double[] xs, ys, at;                            // at = arclength up to each vertex
    final double length;
    /// Set when the chained run ended where it started.
    final boolean closed;
    private static final double JOIN = 0.05;

    Poly(double[] x, double[] y, boolean closed) {
      xs = x;
      ys = y;
      this.closed = closed;
      at = new double[x.length];
      // Cumulative length at each vertex. For example, the points (0,0),(3,4),(3,10) give 0, 5,
      // 11.
      for (var s = 1; s < x.length; s++) at[s] = at[s - 1] + Math.hypot(x[s] - x[s - 1], y[s] - y[s - 1]);
      length = at[x.length - 1];
    }

    int segments() { return xs.length - 1; }

    /// u = arclength of the closest point on segment [s] from the poly's start,
    /// v = distance from the segment, positive on its left side.
    double[] project(int s, double px, double py) {
      var ax = xs[s]; var ay = ys[s]; var vx = xs[s + 1] - ax; var vy = ys[s + 1] - ay;
      var t2 = vx * vx + vy * vy;
      // t is clamped to the segment; a zero-length segment projects onto its start.
      var t = t2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * vx + (py - ay) * vy) / t2));
      var qx = ax + vx * t; var qy = ay + vy * t;
      var d = Math.hypot(px - qx, py - qy);
      var cross = vx * (py - ay) - vy * (px - ax);
      return new double[] { at[s] + t * Math.sqrt(t2), cross >= 0 ? d : -d };
    }

    double distance2(int s, double px, double py) {
      var ax = xs[s]; var ay = ys[s]; var vx = xs[s + 1] - ax; var vy = ys[s + 1] - ay;
      var t2 = vx * vx + vy * vy;
      var t = t2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * vx + (py - ay) * vy) / t2));
      var qx = ax + vx * t - px; var qy = ay + vy * t - py;
      return qx * qx + qy * qy;
    }

    /// Endpoint identity, rounded to a millionth.
    private record Key(long x, long y) {
      static Key of(double x, double y) {
        // Endpoints that round to the same millionth count as one point.
        return new Key(Math.round(x * 1e6), Math.round(y * 1e6));
      }
    }

    private record Run(java.util.List<double[]> pts, boolean inOrder) { }

    /// Joins segments (x0, y0, x1, y1 groups of four) that share endpoints into polylines. Closed
    /// loops are oriented counter-clockwise and start at their lowest (or, with [down], highest) y.
    static java.util.List<Poly> chain(java.util.List<double[]> src, boolean down) {
      // drop degenerate segments and duplicates in either direction
      var s = new java.util.ArrayList<double[]>();
      var seen = new java.util.HashSet<java.util.List<Key>>();
      for (var poly : src)
        for (var i = 0; i + 3 < poly.length; i += 4) {
          var from = Key.of(poly[i], poly[i + 1]);
          var to = Key.of(poly[i + 2], poly[i + 3]);
          // A segment counts as a duplicate whether it repeats in the same direction or reversed.
          // Zero-length segments are dropped too.
          if (from.equals(to) || !seen.add(List.of(from, to)) || !seen.add(List.of(to, from))) continue;
          s.add(new double[] { poly[i], poly[i + 1], poly[i + 2], poly[i + 3] });
        }
      // Maps each endpoint to the segments touching it; a list of size 1 marks a loose end.
      var at = new java.util.HashMap<Key, java.util.List<Integer>>();
      for (var i = 0; i < s.size(); i++) {
        var e = s.get(i);
        at.computeIfAbsent(Key.of(e[0], e[1]), k -> new java.util.ArrayList<>()).add(i);
        at.computeIfAbsent(Key.of(e[2], e[3]), k -> new java.util.ArrayList<>()).add(i);
      }
      var done = new boolean[s.size()];
      var out = new java.util.ArrayList<Run>();
      // first pass starts walks only at loose ends; the second picks up the remaining loops
      for (var pass = 0; pass < 2; pass++)
        for (var i = 0; i < s.size(); i++) {
          if (done[i]) continue;
          var a = s.get(i);
          var la = at.get(Key.of(a[0], a[1])).size() == 1;
          var lb = at.get(Key.of(a[2], a[3])).size() == 1;
          if (pass == 0 && !la && !lb) continue;
          // Pass 0 starts each walk from the segment's loose end. In pass 1 every remaining
          // segment lies on a loop, so the walk just starts forward.
          out.add(walk(s, at, done, i, pass == 1 || la));
        }
      mend(out);
      var polys = new java.util.ArrayList<Poly>();
      for (var run : out) {
        var p = finish(run, down);
        // Runs shorter than 0.1 in total length are dropped.
        if (p.length > .1) polys.add(p);
      }
      return polys;
    }

    /// Collect one chain of unused segments starting from a seed segment.
    private static Run walk(java.util.List<double[]> src, java.util.Map<Key, java.util.List<Integer>> at,
        boolean[] done, int start, boolean fromFirstEnd) {
      var pts = new java.util.ArrayList<double[]>();
      var e = src.get(start);
      pts.add(fromFirstEnd ? new double[] { e[0], e[1] } : new double[] { e[2], e[3] });
      var tip = fromFirstEnd ? new double[] { e[2], e[3] } : new double[] { e[0], e[1] };
      pts.add(tip);
      done[start] = true;
      var ordered = fromFirstEnd;
      var prev = start;
      while (true) {                                  // greedy walk; at junctions the first unused segment wins
        var pick = -1;
        // At a junction, the unused segment listed first is taken; the others start chains of
        // their own later.
        for (var j : at.get(Key.of(tip[0], tip[1]))) if (!done[j]) { pick = j; break; }
        if (pick < 0) break;
        var f = src.get(pick);
        var forward = Key.of(f[0], f[1]).equals(Key.of(tip[0], tip[1]));
        // The run stays in order only while each step follows the next source segment in its given
        // direction.
        ordered &= forward && pick == prev + 1;
        tip = forward ? new double[] { f[2], f[3] } : new double[] { f[0], f[1] };
        pts.add(tip);
        done[pick] = true;
        prev = pick;
      }
      return new Run(pts, ordered);
    }

    private static boolean near(double[] p, double[] q) {
      return Math.abs(p[0] - q[0]) <= JOIN && Math.abs(p[1] - q[1]) <= JOIN;
    }

    /// Joins open runs whose ends lie within [JOIN] of each other, until no more join.
    private static void mend(java.util.List<Run> runs) {
      // Above 500 runs, no joining is done at all.
      if (runs.size() > 500) return;                // quadratic search; skip for many runs
      var merged = true;
      while (merged) {
        merged = false;
        outer: for (var i = 0; i < runs.size(); i++)
          for (var j = i + 1; j < runs.size(); j++) {
            var a = runs.get(i).pts();
            var b = runs.get(j).pts();
            // Runs that already close on themselves are never joined.
            if (near(a.getFirst(), a.getLast()) || near(b.getFirst(), b.getLast())) continue;
            java.util.List<double[]> join = null;
            if (near(a.getLast(), b.getFirst())) join = concat(a, b);
            else if (near(b.getLast(), a.getFirst())) join = concat(b, a);
            else if (near(a.getLast(), b.getLast())) join = concat(a, b.reversed());
            else if (near(a.getFirst(), b.getFirst())) join = concat(a.reversed(), b);
            if (join != null) {
              // A joined run never counts as in order, so finish may still flip it.
              runs.set(i, new Run(join, false));
              runs.remove(j);
              merged = true;
              // Restart the scan after each join, since removing j shifts the indices.
              break outer;
            }
          }
      }
    }

    private static java.util.List<double[]> concat(java.util.List<double[]> a, java.util.List<double[]> b) {
      var joined = new java.util.ArrayList<>(a);
      joined.addAll(b.subList(1, b.size()));                  // b's first point duplicates a's last
      return joined;
    }

    /// Turns a run into a Poly: a run ending at its start becomes a closed loop, otherwise an open
    /// run not kept in source order is flipped to run left to right.
    private static Poly finish(Run chain, boolean down) {
      var pts = new java.util.ArrayList<>(chain.pts());
      var tip = pts.getLast();
      // At least four points are needed, so at least three distinct vertices once the repeat is
      // removed. A single segment walked there and back does not count as a loop.
      var closed = pts.size() > 3 && near(pts.getFirst(), tip);
      if (closed) {
        pts.removeLast();
        var doubled = 0.0;
        for (var j = 0; j < pts.size(); j++) {
          var a = pts.get(j);
          var b = pts.get((j + 1) % pts.size());
          // Shoelace sum, equal to twice the signed area. For example, the square
          // (0,0),(1,0),(1,1),(0,1) gives +2.
          doubled += a[0] * b[1] - b[0] * a[1];
        }
        if (doubled < 0) Collections.reverse(pts);      // one orientation for every loop
        var seam = 0;
        for (var s = 1; s < pts.size(); s++) {
          var ly = pts.get(s)[1];
          var seamY = pts.get(seam)[1];
          // The comparison is strict, so on ties the earliest such vertex stays the seam.
          if (down ? (ly > seamY) : (ly < seamY)) seam = s;
        }
        Collections.rotate(pts, -seam);
        // Repeat the seam point so the last segment closes the loop.
        pts.add(pts.getFirst());
      } else if (!chain.inOrder() && pts.getFirst()[0] > tip[0]) Collections.reverse(pts);
      var x = new double[pts.size()];
      var y = new double[pts.size()];
      for (var i = 0; i < x.length; i++) { x[i] = pts.get(i)[0]; y[i] = pts.get(i)[1]; }
      return new Poly(x, y, closed);
    }
  }
}
