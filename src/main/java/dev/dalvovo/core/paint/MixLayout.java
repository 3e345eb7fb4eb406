package dev.dalvovo.core.paint;

public final class MixLayout {
    public static final int MIN_PATCH = 2;
    public static final int MAX_PATCH = 16;

    private final boolean patches;
    private final long seed;
    private final double patch;
    private final double rough;
    private final long[] upTo;

    public MixLayout(Palette palette, Paint.Arrange arrange, int patch, int seed) {
        this.patches = arrange == Paint.Arrange.PATCHES;
        // Scrambles the seed so that neighbouring seeds give unrelated layouts.
        this.seed = mix(seed * 0x9E3779B97F4A7C15L + 7146057691288625177L);
        this.patch = Math.max(MIN_PATCH, Math.min(MAX_PATCH, patch));
        // Jitter amplitude of a position, growing with the patch size up to half a block.
        this.rough = Math.min(1.0, this.patch / 4.0) * 0.5;
        this.upTo = new long[palette.paletteSize()];
        long total = 0;
        // Cumulative weights, for example counts 3, 1, 2 give 3, 4, 6. The last entry is the
        // total.
        for (int k = 0; k < upTo.length; k++) upTo[k] = total += palette.count(k);
        if (total <= 0) throw new IllegalArgumentException();
    }

    /** The palette index a position reads; identical for identical arguments, wherever it is asked. */
    public int at(int x, int y, int z) {
        if (!patches) {
            // Independent weighted pick per position.
            return pick(hash(x, y, z, 1));
        }
        // Warp the position, then find the nearest jittered feature point among the 27 patches
        // around the warped cell.
        double px = x + 0.5 + rough * (unit(hash(x, y, z, 2)) - 0.5) * 2;
        double py = y + 0.5 + rough * (unit(hash(x, y, z, 3)) - 0.5) * 2;
        double pz = z + 0.5 + rough * (unit(hash(x, y, z, 4)) - 0.5) * 2;
        // Grid cell of the warped point, with patch-sized cells.
        int gx = (int) Math.floor(px / patch);
        int gy = (int) Math.floor(py / patch);
        int gz = (int) Math.floor(pz / patch);
        double best = Double.MAX_VALUE;
        // Every position nearest the same feature point hashes the same owner, so a whole patch
        // reads one index.
        long owner = 0;
        for (int dz = -1; dz <= 1; dz++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    int cx = gx + dx;
                    int cy = gy + dy;
                    int cz = gz + dz;
                    // Each grid cell holds one feature point at a hashed offset inside it.
                    double fx = (cx + unit(hash(cx, cy, cz, 5))) * patch - px;
                    double fy = (cy + unit(hash(cx, cy, cz, 6))) * patch - py;
                    double fz = (cz + unit(hash(cx, cy, cz, 7))) * patch - pz;
                    double dist2 = fx * fx + fy * fy + fz * fz;
                    if (dist2 < best) {
                        best = dist2;
                        owner = hash(cx, cy, cz, 8);
                    }
                }
            }
        }
        return pick(owner);
    }

    private int pick(long h) {
        // A raw hash is negative half the time; keep the word unsigned before taking it modulo the total.
        long r = Math.floorMod(h >>> 1, upTo[upTo.length - 1]);
        int lo = 0;
        int hi = upTo.length - 1;
        // Finds the first index whose cumulative weight exceeds r. With 3, 4, 6, r = 3 gives 1 and
        // r = 5 gives 2.
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (upTo[mid] > r) hi = mid;
            else lo = mid + 1;
        }
        return lo;
    }

    private long hash(int x, int y, int z, int salt) {
        // The salt keeps the pick, the three jitter axes, the feature offsets and the owner as
        // independent streams.
        long h = seed ^ (salt * 0xD1B54A32D192ED03L);
        h = mix(h + x * 0x9E3779B97F4A7C15L);
        h = mix(h + y * 0xC2B2AE3D27D4EB4FL);
        h = mix(h + z * 0x165667B19E3779B9L);
        return h;
    }

    private static double unit(long h) {
        // The top 53 bits are scaled into [0, 1).
        return (h >>> 11) * 0x1.0p-53;
    }

    /**
     * SplitMix64-style finaliser, so every input bit affects every output bit.
     */
    private static long mix(long state) {
        state = (state ^ (state >>> 30)) * 0xBF58476D1CE4E5B9L;
        state = (state ^ (state >>> 27)) * 0x94D049BB133111EBL;
        return state ^ state >>> 31;
    }
}
