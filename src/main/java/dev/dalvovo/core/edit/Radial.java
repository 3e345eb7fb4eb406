package dev.dalvovo.core.edit;

/**
 * Layout and geometry for the radial wheels: the default wedge orders, their
 * names, label placement and wedge picking.
 */
public final class Radial {

  private Radial() {}

  /** The default order of the starting wheel. */
  public static final java.util.List<String> START =
      java.util.List.of("2d", "3d", "presets", "last", "capture");

  /** The default order of the editing wheel. */
  public static final java.util.List<String> EDIT =
      java.util.List.of("options", "blocks", "paint", "presets", "export", "full",
          "place", "cancel");

  /** The translation key for a wedge id, or the id itself when unknown. */
  public static String name(String id) {
    return switch (id) {
      case "2d" -> "dalvovo.radial.2d";
      case "3d" -> "dalvovo.radial.3d";
      case "presets" -> "dalvovo.radial.presets";
      case "last" -> "dalvovo.radial.last";
      case "capture" -> "dalvovo.radial.capture";
      case "options" -> "dalvovo.radial.options";
      case "blocks" -> "dalvovo.radial.blocks";
      case "paint" -> "dalvovo.paint.title";
      case "export" -> "dalvovo.radial.export";
      case "full" -> "dalvovo.radial.full";
      case "place" -> "dalvovo.radial.place";
      case "cancel" -> "dalvovo.radial.cancel";
      default -> id;
    };
  }

  /** Label box width and height, in pixels. */
  public static final int LABEL_W = 80;

  public static final int LABEL_H = 22;

  /** The most wedges a wheel holds. */
  public static final int MAX_WEDGES = 12;

  /** Outer radius and inner hole radius of the ring mask. */
  public static final int RING = 26;

  public static final int RING_IN = 9;

  /** Extra vertical margin kept clear below the label ellipse. */
  public static final int FOOT = 24;

  /**
   * The wedge a vector falls in, or -1 inside the dead zone or when there are
   * no wedges. The y axis points down; wedge 0 is straight up and the rest
   * step clockwise.
   */
  public static int wedgeAt(double dx, double dy, int n, double dead, double stretch, boolean round) {
    double u = dx / stretch;
    // The n check keeps floorMod from dividing by zero. When not round, the dead zone is tested on
    // the x-squashed vector, so it stretches into an ellipse like the ring.
    if (n <= 0 || Math.hypot(round ? dx : u, dy) < dead) return -1;
    // This gives the fraction of a full turn from straight up, positive clockwise because y points
    // down. It runs from -0.5 to 0.5.
    double turn = Math.atan2(u, -dy) / (2 * Math.PI);
    // Rounding centres each wedge on its direction, and floorMod wraps negative turns. For
    // example, straight left is turn -0.25, so with n=4 it gives round(-1), which wraps to wedge
    // 3.
    return Math.floorMod((int) Math.round(turn * n), n);
  }

  /** Where the disc sits along an axis of {@code size} cells: on a whole cell when round, exactly halfway otherwise. */
  public static double centre(int size, boolean round) {
    // The integer division puts the round disc on a cell. Size 5 gives 2 when round and 2.5
    // otherwise.
    return round ? size / 2 : size / 2.0;
  }

  /** Half-width of the ring mask: the disc's radius in cells, or that radius stretched along x. */
  public static int ringHalf(double stretch, boolean round) {
    // For example, stretch 1.5 gives ceil(26 * 1.5) = 39.
    return round ? RING : (int) Math.ceil(RING * stretch);
  }

  /** The backdrop's wedge mask, row-major: each cell's wedge index, or -1 outside the ring or on a wedge boundary. */
  public static byte[] ring(int n, double stretch, boolean round) {
    int half = ringHalf(stretch, round);
    // The mask is 2*half cells wide and 2*RING rows tall, indexed j * width + i.
    byte[] out = new byte[2 * half * RING * 2];
    for (int j = 0; j < RING * 2; j++) {
      for (int i = 0; i < 2 * half; i++) {
        // Sampling cell centres keeps the offsets symmetric about the disc centre.
        double dx = i + 0.5 - half;
        double dy = j + 0.5 - RING;
        int w = -1;
        if (round) {
          // RING_IN as the dead zone cuts the centre hole.
          w = Math.hypot(dx, dy) > RING ? -1 : wedgeAt(dx, dy, n, RING_IN, stretch, true);
          // drop cells whose corners fall in different wedges
          for (int c = 0; c < 4 && w >= 0; c++) {
            // The corners are checked with no dead zone, so corners near the hole still get a
            // wedge. Bits of c pick the four ±0.5 offsets.
            if (wedgeAt(dx + (c & 1) - 0.5, dy + (c >> 1) - 0.5, n, 0, stretch, true) != w) w = -1;
          }
        } else {
          // stretched: keep the ring band, minus a thin gap along each wedge boundary
          double u = dx / stretch;
          double r = Math.hypot(u, dy);
          if (r >= RING_IN && r <= RING) {
            double part = Math.atan2(u, -dy) / (2 * Math.PI) * n;
            // edge is the distance to the nearest wedge boundary in wedge units, from 0 to 0.5.
            // Times 2πr/n it becomes arc length in cells, and cells closer than 0.6 to a boundary
            // are dropped.
            double edge = 0.5 - Math.abs(part - Math.rint(part));
            if (n == 1 || edge * 2 * Math.PI * r / n >= 0.6) w = wedgeAt(dx, dy, n, 0, stretch, false);
          }
        }
        // Wedge indices up to MAX_WEDGES and -1 all fit in a byte.
        out[j * 2 * half + i] = (byte) w;
      }
    }
    return out;
  }

  /** How much wider than tall the label ellipse is, measured to the label centres. */
  public static double stretch(int rx, int ry) {
    // For example, rx 150 and ry 100 give (150 + 40) / (100 + 11), about 1.71.
    return (rx + LABEL_W / 2.0) / (ry + LABEL_H / 2.0);
  }

  /**
   * Each label's top-left, arrayed clockwise from straight up.
   *
   * @param cx wheel centre x
   * @param cy wheel centre y
   * @param rx label distance from the centre left-right, in pixels
   * @param ry ... and up-down
   */
  public static int[][] labels(int n, int cx, int cy, int rx, int ry) {
    int[][] out = new int[n][];
    for (int k = 0; k < n; k++) {
      double angle = 2 * Math.PI * k / n;
      double sin = Math.sin(angle);
      double cos = Math.cos(angle);
      // The radius reaches the label centre, then shifts back by half the box. Sine drives x and
      // minus cosine drives y, so label 0 sits straight up.
      double x = cx + (rx + LABEL_W / 2.0) * sin;
      double y = cy - (ry + LABEL_H / 2.0) * cos;
      out[k] = new int[]{(int) Math.round(x - LABEL_W / 2.0), (int) Math.round(y - LABEL_H / 2.0)};
    }
    return out;
  }

  /** The label ellipse's radii for a screen, clamped to 40..150 across and 30..100 down. */
  public static int[] radii(int width, int height) {
    // A 1920x1080 screen clamps to 150 and 100. A 320x240 screen gives 160 - 84 = 76 and 120 - 46
    // = 74.
    return new int[]{
        Math.max(40, Math.min(150, width / 2 - LABEL_W - 4)),
        Math.max(30, Math.min(100, height / 2 - LABEL_H - FOOT))};
  }

  /**
   * Arrange a saved order onto the defaults: known entries keep their saved
   * order, missing defaults go in after their predecessor.
   */
  public static java.util.List<String> order(java.util.List<String> defaults,
                                             java.util.List<String> saved) {
    java.util.List<String> out = new java.util.ArrayList<>();
    // known entries in their saved order
    for (String id : saved) if (defaults.contains(id) && !out.contains(id)) out.add(id);
    // then new entries after their predecessor
    for (int k = 0; k < defaults.size(); k++) {
      String id = defaults.get(k);
      if (out.contains(id)) continue;
      // The predecessor is always placed already, since defaults are walked in order. Defaults
      // [a,b,c] with saved [c,a] give [c,a,b].
      out.add(k == 0 ? 0 : out.indexOf(defaults.get(k - 1)) + 1, id);
    }
    return out;
  }

  /**
   * One combined order from both wheels: the entries before "presets" in each,
   * a single "presets", then the entries after it in each. Empty when both
   * orders are the defaults.
   */
  public static java.util.List<String> merge(java.util.List<String> start,
                                             java.util.List<String> edit) {
    // An empty result stands for "both at defaults".
    if (start.equals(START) && edit.equals(EDIT)) return new java.util.ArrayList<>();
    java.util.List<String> out = new java.util.ArrayList<>();
    // Both orders must contain "presets". An index of -1 would make subList throw.
    int s = start.indexOf("presets");
    int e = edit.indexOf("presets");
    out.addAll(start.subList(0, s));
    out.addAll(edit.subList(0, e));
    out.add("presets");
    out.addAll(start.subList(s + 1, start.size()));
    out.addAll(edit.subList(e + 1, edit.size()));
    return out;
  }
}
