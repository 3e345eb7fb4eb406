package dev.dalvovo.core.paint;

/**
 * Flatten a 3D build into a {@link Pattern} as seen from a camera. The depth
 * axis is the one the view looks down; across follows the camera's {@code up}
 * projected onto the view plane; along is the remaining axis.
 */
public final class Flatten {

  private Flatten() {
  }

  /**
   * The viewer-projected frame of a build: which local axis runs along the
   * bitmap's width and across its height, and how each runs (+1 as the grid
   * stores it, -1 reversed).
   */
  public record Frame(int along, int alongSign, int across, int acrossSign, int depth, int depthSign) {
    /** Bitmap width in blocks. */
    public int width(int[] size) {
      return size[along];
    }

    /** Bitmap height in blocks. */
    public int height(int[] size) {
      return size[across];
    }
  }

  /**
   * Which way is which, from the view. Depth is the axis with the largest look
   * component; when the build is one cell thin along some axis, only such thin
   * axes are considered. Across is the heavier of the camera up's two plane
   * components (the look direction stands in when up has almost none); along
   * is the remaining plane axis.
   */
  public static Frame frame(int[] size, double[] eye, double[] look, double[] up) {
    // a thin build flattens against its thin face
    boolean thin = size[0] == 1 || size[1] == 1 || size[2] == 1;
    int depth = -1;
    for (int a = 0; a < 3; a++) {
      // The strict comparison breaks ties in favour of the lower axis.
      if ((!thin || size[a] == 1) && (depth < 0 || Math.abs(look[a]) > Math.abs(look[depth]))) {
        depth = a;
      }
    }
    // run depth away from the viewer: by the eye when it is outside the build, else by the look
    int depthSign = eye[depth] < 0 ? 1 : eye[depth] > size[depth] ? -1 : (look[depth] < 0 ? -1 : 1);
    int next = (depth + 1) % 3, after = (depth + 2) % 3;
    double[] u = up;
    // When up lies almost along depth, it gives no plane direction, so the look stands in.
    if (Math.hypot(up[next], up[after]) < 0.1) {
      u = look;
    }
    // Ties go to next.
    int across = Math.abs(u[after]) > Math.abs(u[next]) ? after : next;
    int acrossSign = u[across] < 0 ? -1 : 1;
    int along = (across == next) ? after : next;
    // along runs as across x (toward the viewer), so the frame stays right-handed
    var a3 = unitVec(across, acrossSign);
    var s3 = unitVec(depth, -depthSign);
    // c is across × (toward viewer). Across +y with depthSign +1 (toward viewer -z) gives along
    // -x. Since along is perpendicular to both, c[along] is ±1.
    int[] c = {a3[1] * s3[2] - a3[2] * s3[1], a3[2] * s3[0] - a3[0] * s3[2], a3[0] * s3[1] - a3[1] * s3[0]};
    return new Frame(along, c[along], across, acrossSign, depth, depthSign);
  }

  /** Unit vector along an axis with a sign. */
  private static int[] unitVec(int axis, int sign) {
    int[] v = new int[3];
    v[axis] = sign;
    return v;
  }

  /** The cell at a voxel coordinate. */
  @FunctionalInterface
  public interface Cells {
    Pattern.Cell at(int x, int y, int z);
  }

  /**
   * Project a build into a bitmap: each bitmap cell takes the first non-empty
   * cell along the depth axis, nearest the viewer, or EMPTY when there is none.
   */
  public static Pattern flatten(String name, int[] size, Frame f, Cells cells) {
    int w = size[f.along()], h = size[f.across()], d = size[f.depth()];
    Pattern.Cell[][] rows = new Pattern.Cell[h][w];
    int[] at = new int[3];
    for (int py = 0; py < h; py++) {
      for (int px = 0; px < w; px++) {
        // A negative sign reverses the index. With w=5, px 0 reads cell 4.
        at[f.along()] = f.alongSign() > 0 ? px : w - 1 - px;
        at[f.across()] = f.acrossSign() > 0 ? py : h - 1 - py;
        Pattern.Cell found = Pattern.Cell.EMPTY;
        // The walk starts at the viewer's side and stops at the first non-empty cell.
        for (int k = 0; k < d; k++) {
          at[f.depth()] = f.depthSign() > 0 ? k : d - 1 - k;
          Pattern.Cell c = cells.at(at[0], at[1], at[2]);
          if (!c.equals(Pattern.Cell.EMPTY)) {
            found = c;
            break;
          }
        }
        // rows run top first; across runs upward
        rows[h - 1 - py][px] = found;
      }
    }
    return Pattern.of(name, rows);
  }
}
