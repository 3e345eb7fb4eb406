package dev.dalvovo.core.paint;

/**
 * The bands along a gradient's run: the extent is split into equal bands, one
 * per step. Ragged seams shift each block's position by a fixed per-position
 * hash, so the result depends only on the inputs.
 */
public final class GradientLayout {

  private final int steps;
  private final double extent;
  private final double band;
  private final double nudge;
  private final boolean reverse;

  /**
   * @param steps palette size; step 0 is the start, steps-1 the end
   * @param extent the run's length
   * @param reverse the whole ramp runs backwards
   * @param ragged whether seams are jittered per block
   */
  public GradientLayout(int steps, double extent, boolean reverse, boolean ragged) {
    // The clamps keep band finite and positive: no steps counts as one, and a non-positive extent
    // counts as 1.
    this.steps = Math.max(1, steps);
    this.extent = extent > 0 ? extent : 1;
    this.reverse = reverse;
    this.band = this.extent / this.steps;
    // jitter by up to a quarter band, at least one block but never more than a band
    this.nudge = ragged && this.steps > 1 ? Math.min(band, Math.max(1, band / 4)) : 0;
  }

  /** The step of the block at (x, y, z), lying {@code at} along the run. */
  public int at(double at, int x, int y, int z) {
    if (nudge > 0) {
      // This shifts the position by between -nudge and +nudge.
      at += nudge * (2 * unit(x, y, z) - 1);
    }
    int k = (int) Math.floor(at / band);
    // Positions pushed past either end clamp to the first or last step.
    k = Math.max(0, Math.min(steps - 1, k));
    return reverse ? steps - 1 - k : k;
  }

  /** A fixed pseudo-random value in [0, 1) for a block position. */
  private static double unit(int x, int y, int z) {
    long h = mix(25214903917L + x * -7046029254386353131L);
    h = mix(h + y * -4417276706812531889L);
    h = mix(h + z * 1609587929392839161L);
    // The unsigned shift keeps 53 bits, so the scaled value stays below 1.
    return (h >>> 11) * 1.1102230246251565e-16;
  }

  private static long mix(long z) {
    z = (z ^ z >>> 30) * -4658895280553007687L;
    z = (z ^ z >>> 27) * -7723592293110705685L;
    return z ^ z >>> 31;
  }
}
