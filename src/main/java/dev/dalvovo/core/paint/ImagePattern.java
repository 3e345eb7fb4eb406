package dev.dalvovo.core.paint;

/**
 * The image to pattern converter: area-average a bitmap down to a banded
 * {@link Pattern} of at most 128 by 128 cells. Pixels are ARGB ints so it
 * never touches an image type.
 */
public final class ImagePattern {

  private ImagePattern() {}

  /**
   * The widest a pattern may be for a {@code w}x{@code h} image: at most 128
   * cells, and at least 1.
   */
  public static int maxWidth(int w, int h) {
    // The extra half keeps heightFor's rounding within 128. A 100x300 image allows 42, giving
    // height 126, while 43 would round to 129.
    return (int) Math.max(1, Math.min(Pattern.MAX_SIDE, Math.floor(128.5 * w / h)));
  }

  /** The height that {@code width} gives by the image's aspect, clamped to 1..128. */
  public static int heightFor(int w, int h, int width) {
    return (int) Math.max(1, Math.min(Pattern.MAX_SIDE, Math.round((double) h * width / w)));
  }

  /** An sRGB value to linear light. */
  static double toLinear(double c) {
    return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
  }

  /** A linear value back to sRGB. */
  private static double fromLinear(double c) {
    return c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
  }

  /** A linear channel value as sRGB 0..255, banded to 5 bits. */
  static int level(double linear) {
    // q lies in 0..31, and the division rounds back to 0..255. q=16 gives (4080 + 15) / 31 = 132.
    int q = (int) Math.round(fromLinear(Math.max(0, Math.min(1, linear))) * 31);
    return (q * 255 + 15) / 31;
  }

  /** A source of ARGB pixels. */
  public interface Pixels {
    /** The ARGB int at ({@code x}, {@code y}); transparent reads alpha 0. */
    int argb(int x, int y);
  }

  /**
   * Area-average an image to a {@code width}-wide pattern, banded to 5 bits
   * per channel, and transparent wherever a cell's alpha-weighted coverage
   * falls under half. Null when no cell survives.
   */
  public static Pattern of(String name, Pixels img, int w, int h, int width) {
    // Widths above maxWidth are rejected rather than clamped.
    if (w < 1 || h < 1 || width < 1 || width > maxWidth(w, h)) {
      throw new IllegalArgumentException();
    }
    int height = heightFor(w, h, width);
    // blend in linear light: averaging gamma-encoded values dims a mix and dirties its hue
    double[] lin = new double[256];
    // Each 8-bit level is converted once, into a lookup table.
    for (int k = 0; k < lin.length; k++) lin[k] = toLinear(k / 255.0);
    Pattern.Cell[][] rows = new Pattern.Cell[height][width];
    boolean any = false;
    for (int cy = 0; cy < height; cy++) {
      double y0 = (double) cy * h / height, y1 = (double) (cy + 1) * h / height; // area-average, not point-sample
      for (int cx = 0; cx < width; cx++) {
        double x0 = (double) cx * w / width, x1 = (double) (cx + 1) * w / width;
        double area = 0, alpha = 0;
        double r = 0, g = 0, b = 0; // premultiplied, so a hole's stored colour never bleeds into a blend
        // The loops include partly covered edge pixels and stop at the image's edge.
        for (int py = (int) y0; py < Math.min(h, Math.ceil(y1)); py++) {
          // With w=3 and width=2, cell 0 spans x 0 to 1.5, so pixel 1 counts for 0.5.
          double wy = Math.min(py + 1, y1) - Math.max(py, y0);
          for (int px = (int) x0; px < Math.min(w, Math.ceil(x1)); px++) {
            double cover = wy * (Math.min(px + 1, x1) - Math.max(px, x0)); // the source pixel's share of this cell
            int c = img.argb(px, py);
            double weight = (c >>> 24) / 255.0 * cover; // coverage weighted by alpha
            area += cover;
            alpha += weight;
            r += weight * lin[(c >> 16) & 255];
            g += weight * lin[(c >> 8) & 255];
            b += weight * lin[c & 255];
          }
        }
        // This is alpha / area < 0.5, multiplied out. area is always above 0.
        if (alpha * 255 < 127.5 * area) {
          rows[cy][cx] = Pattern.Cell.EMPTY; // under half covered
        } else {
          // un-premultiply, back to sRGB, banded to 5 bits per channel
          rows[cy][cx] = Pattern.Cell.colour(level(r / alpha) << 16 | level(g / alpha) << 8 | level(b / alpha));
          any = true;
        }
      }
    }
    // A fully transparent result gives null rather than an all-empty pattern.
    return any ? Pattern.of(name, rows) : null;
  }
}
