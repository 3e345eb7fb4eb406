package dev.dalvovo.core.paint;

/** CIE L*a*b* colours of sRGB values (D65 white) and their distance, for matching blocks by colour. */
final class Lab {
    private Lab() {}

    // The D65 white point in XYZ.
    private static final double XN = 0.95047, YN = 1.0, ZN = 1.08883;

    /** {L, a, b} of a 0xRRGGBB colour; the bits above 24 are ignored. */
    static double[] of(int rgb) {
        double r = ImagePattern.toLinear((rgb >> 16 & 255) / 255.0);
        double g = ImagePattern.toLinear((rgb >> 8 & 255) / 255.0);
        double b = ImagePattern.toLinear((rgb & 255) / 255.0);
        double x = f((0.4124564 * r + 0.3575761 * g + 0.1804375 * b) / XN);
        double y = f((0.2126729 * r + 0.7151522 * g + 0.0721750 * b) / YN);
        double z = f((0.0193339 * r + 0.1191920 * g + 0.9503041 * b) / ZN);
        return new double[] {116 * y - 16, 500 * (x - y), 200 * (y - z)};
    }

    /** The CIE76 colour difference: the straight distance in Lab. */
    static double distance(double[] a, double[] b) {
        double dl = a[0] - b[0], da = a[1] - b[1], db = a[2] - b[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    private static double f(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }
}
