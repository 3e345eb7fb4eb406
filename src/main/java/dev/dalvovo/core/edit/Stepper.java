package dev.dalvovo.core.edit;

/** Steps a value to the next multiple of a step, so an odd value snaps onto the grid on its first step. */
public final class Stepper {
    private Stepper() {}

    /**
     * The next multiple of {@code step} above {@code value} ({@code dir} > 0) or below it
     * ({@code dir} < 0), kept within min..max; a dir of 0 leaves the value as it is. With step 15,
     * 7 goes up to 15 and down to 0, and 15 goes up to 30.
     */
    public static double next(double value, double step, int dir, double min, double max) {
        // The small slack keeps a value a rounding error off a multiple from counting as between two.
        double q = value / step, e = 1e-9;
        double v = dir > 0 ? (Math.floor(q + e) + 1) * step : dir < 0 ? (Math.ceil(q - e) - 1) * step : value;
        return Math.max(min, Math.min(max, v));
    }
}
