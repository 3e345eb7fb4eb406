package dev.dalvovo.core.paint;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * How a solved shape is painted with blocks. {@code source} picks the mode: off, a {@link Pattern},
 * a {@link Mix}, or a {@link Gradient}. The remaining fields are the knobs of each mode and of the
 * placement on the surface.
 *
 * <p>A pattern entry whose cell is {@link Pattern.Cell#EMPTY} can leave holes when {@code empty}
 * is {@link Empty#OPEN}.</p>
 */
public final class Paint {

    /**
     * Largest pattern size.
     */
    public static final int MAX_SIZE = 8;

    /**
     * Largest slide in either direction.
     */
    public static final int MAX_SLIDE = 4096;

    /**
     * what paints: off, a bitmap pattern, a mix, or a gradient.
     */
    public Source source = Source.OFF;

    //pattern
    public Pattern pattern = Patterns.STRIPES;

    /**
     * the pattern's one-material setting
     */
    public boolean patternOneMaterial;

    // mix
    public Mix mix = Mix.of(Patterns.MOSSY_MIX);
    public Arrange arrange = Arrange.PATCHES;

    /**
     * mix patch size, 2..16
     */
    public int patch = 4;

    /**
     * Seed for the mix layout; apply accepts any int value.
     */
    public int seed;

    /**
     * the mix's one-material setting
     */
    public boolean mixOneMaterial;

    // gradient
    public Gradient gradient;
    /**
     * flowFor turns ALONG and ACROSS into UP where the shape does not wrap.
     */
    public Flow flow = Flow.UP;
    public boolean reverse;

    /**
     * ragged or sharp gradient edges
     */
    public Edges edges = Edges.RAGGED;

    /**
     * the gradient's one-material setting
     */
    public boolean gradientOneMaterial = true;

    // placement
    public On on = On.FACE;

    /**
     * null = the surface default (REPEAT, or REPEAT_ALONG on a line)
     */
    public Fit fit;

    /**
     * Pattern size, 1..MAX_SIZE.
     */
    public int size = 1;

    /**
     * the pattern's turn, 0..359
     */
    public int turn;

    /**
     * mirror the pattern
     */
    public boolean mirror;

    /**
     * pattern offset along the curve, within ±MAX_SLIDE
     */
    public int along;

    /**
     * pattern offset across the strip, within ±MAX_SLIDE
     */
    public int across;

    /**
     * mappingFor turns WRAP into ABOVE where the shape does not wrap.
     */
    public Mapping mapping = Mapping.WRAP;
    /**
     * Only holes() reads this, so it matters only for a pattern source.
     */
    public Empty empty = Empty.FILL;

    public Paint() {
    }

    /**
     * Whether anything is painted: the source is not off, and a gradient source has a gradient.
     */
    public boolean on() {
        // A gradient source without a gradient paints nothing, so when this is true and the source
        // is GRADIENT, gradient is set.
        return source != Source.OFF && (source != Source.GRADIENT || gradient != null);
    }

    /**
     * Effective fit for a strip. Without an explicit fit, a line uses {@link Fit#REPEAT_ALONG} and
     * anything else {@link Fit#REPEAT}.
     */
    public Fit fitFor(boolean line) {
        return fit != null ? fit : (line ? Fit.REPEAT_ALONG : Fit.REPEAT);
    }

    /**
     * Effective mapping for a curve shape — WRAP falls back to ABOVE where the shape does not wrap.
     */
    public Mapping mappingFor(boolean wraps) {
        return mapping == Mapping.WRAP && !wraps ? Mapping.ABOVE : mapping;
    }

    /**
     * Effective flow — ALONG and ACROSS fall back to UP where the shape does not wrap.
     */
    public Flow flowFor(boolean wraps) {
        return !wraps && (flow == Flow.ALONG || flow == Flow.ACROSS) ? Flow.UP : flow;
    }

    /**
     * EDGE only applies to stacks deeper than one layer; otherwise FACE.
     */
    public On onFor(int depth) {
        return depth > 1 ? on : On.FACE;
    }

    /**
     * The one-material setting of the active source.
     */
    public boolean oneMaterial() {
        return switch (source) {
            // OFF shares the pattern's setting so the switch covers every source.
            case PATTERN, OFF -> patternOneMaterial;
            case MIX -> mixOneMaterial;
            case GRADIENT -> gradientOneMaterial;
        };
    }

    /**
     * Per-entry "paints nothing" mask for a pattern painted with {@link Empty#OPEN}, or null when
     * the source is not a pattern, empty is not OPEN, or the pattern has no holes.
     */
    public boolean[] holes() {
        // The mask is indexed by palette entry, the same index a tiling sample returns.
        if (source != Source.PATTERN || empty != Empty.OPEN || !hasHoles(pattern)) return null;
        var out = new boolean[pattern.paletteSize()];
        for (int k = 0; k < out.length; k++) out[k] = opens(pattern, k);
        return out;
    }

    public static boolean hasHoles(Pattern p) {
        for (int k = 0; k < p.paletteSize(); k++) {
            if (opens(p, k)) {
                return true;
            }
        }
        return false;
    }

    private static boolean opens(Pattern p, int k) {
        // An entry with count zero never opens a hole, even when its cell is EMPTY.
        return p.count(k) > 0 && p.cell(k).equals(Pattern.Cell.EMPTY);
    }

    /**
     * The palette the active source reads.
     */
    public Palette palette() {
        // OFF, and a gradient source with no gradient, read the pattern.
        return source == Source.MIX ? mix
                : source == Source.GRADIENT && gradient != null ? gradient : pattern;
    }

    // ---- copy & compare ----

    public Paint copy() {
        // The copy shares the pattern, mix and gradient objects with this one; set assigns the
        // references without duplicating them.
        var p = new Paint();
        p.set(this);
        return p;
    }

    /**
     * Every field must appear here and in same, capture and apply, or copies and captures drop it.
     */
    public void set(Paint o) {
        source = o.source;
        pattern = o.pattern;
        on = o.on;
        mapping = o.mapping;
        fit = o.fit;
        size = o.size;
        turn = o.turn;
        mirror = o.mirror;
        along = o.along;
        across = o.across;
        empty = o.empty;
        patternOneMaterial = o.patternOneMaterial;
        mix = o.mix;
        arrange = o.arrange;
        patch = o.patch;
        seed = o.seed;
        mixOneMaterial = o.mixOneMaterial;
        gradient = o.gradient;
        flow = o.flow;
        reverse = o.reverse;
        edges = o.edges;
        gradientOneMaterial = o.gradientOneMaterial;
    }

    public boolean same(Paint o) {
        // pattern and mix must be non-null here; gradient and fit may be null.
        return source == o.source && pattern.equals(o.pattern)
                && on == o.on && mapping == o.mapping && fit == o.fit
                && size == o.size && turn == o.turn && mirror == o.mirror
                && along == o.along && across == o.across && empty == o.empty
                && patternOneMaterial == o.patternOneMaterial
                && mix.equals(o.mix) && arrange == o.arrange && patch == o.patch
                && seed == o.seed && mixOneMaterial == o.mixOneMaterial
                && Objects.equals(gradient, o.gradient)
                && flow == o.flow && reverse == o.reverse && edges == o.edges
                && gradientOneMaterial == o.gradientOneMaterial;
    }

    // ---- capture & apply ----

    /**
     * Whether most of the palette's block cells, weighted by count, connect. Null when no entry
     * names a block.
     */
    public static Boolean connects(Palette p, Predicate<String> connects) {
        // Entries without a block are skipped. A tie counts as connecting: 3 pieces yes and 3 no
        // give true.
        long yes = 0, no = 0;
        for (int k = 0; k < p.paletteSize(); k++) {
            String b = p.cell(k).block();
            if (b == null) {
                continue;
            }
            if (connects.test(b)) {
                yes += p.count(k);
            } else {
                no += p.count(k);
            }
        }
        return yes + no == 0 ? null : yes >= no;
    }

    /**
     * Keys are the field names. fit is written only when explicit, and gradient keys only when a
     * gradient is set. Nested palettes go under the prefixes "pattern.", "mix." and "gradient.".
     */
    public Map<String, String> capture() {
        var d = new LinkedHashMap<String, String>();
        d.put("source", source.name());
        d.put("on", on.name());
        d.put("mapping", mapping.name());
        if (fit != null) {
            d.put("fit", fit.name());
        }
        d.put("size", String.valueOf(size));
        d.put("turn", String.valueOf(turn));
        d.put("mirror", String.valueOf(mirror));
        d.put("along", String.valueOf(along));
        d.put("across", String.valueOf(across));
        d.put("empty", empty.name());
        d.put("patternOneMaterial", String.valueOf(patternOneMaterial));
        d.put("arrange", arrange.name());
        d.put("patch", String.valueOf(patch));
        d.put("seed", String.valueOf(seed));
        d.put("mixOneMaterial", String.valueOf(mixOneMaterial));
        d.put("flow", flow.name());
        d.put("reverse", String.valueOf(reverse));
        d.put("edges", edges.name());
        d.put("gradientOneMaterial", String.valueOf(gradientOneMaterial));
        for (var e : pattern.encode().entrySet()) {
            d.put("pattern." + e.getKey(), e.getValue());
        }
        for (var e : mix.encode().entrySet()) {
            d.put("mix." + e.getKey(), e.getValue());
        }
        if (gradient != null) {
            for (var e : gradient.encode().entrySet()) {
                d.put("gradient." + e.getKey(), e.getValue());
            }
        }
        return d;
    }

    /**
     * Reads a capture back; missing or unreadable values keep the current setting.
     */
    public void apply(Map<String, String> d) {
        // A present but unreadable source becomes OFF, while the other enums keep their current
        // value.
        if (d.containsKey("source")) source = enumOf(Source.class, d.get("source"), Source.OFF);
        on = enumOf(On.class, d.get("on"), on);
        mapping = enumOf(Mapping.class, d.get("mapping"), mapping);
        // A missing fit keeps the current one, so a capture made with the surface default does not
        // clear an explicit fit.
        if (d.containsKey("fit")) fit = enumOf(Fit.class, d.get("fit"), fit);
        // Numbers are clamped to their range: size "12" becomes 8.
        size = integer(d, "size", 1, MAX_SIZE, size);
        turn = integer(d, "turn", 0, 359, turn);
        // Boolean.parseBoolean gives false for anything but "true" in any case, so an unreadable
        // boolean becomes false instead of keeping its value.
        if (d.containsKey("mirror")) mirror = Boolean.parseBoolean(d.get("mirror"));
        along = integer(d, "along", -MAX_SLIDE, MAX_SLIDE, along);
        across = integer(d, "across", -MAX_SLIDE, MAX_SLIDE, across);
        empty = enumOf(Empty.class, d.get("empty"), empty);
        if (d.containsKey("patternOneMaterial")) {
            patternOneMaterial = Boolean.parseBoolean(d.get("patternOneMaterial"));
        }
        arrange = enumOf(Arrange.class, d.get("arrange"), arrange);
        patch = integer(d, "patch", MixLayout.MIN_PATCH, MixLayout.MAX_PATCH, patch);
        // A number outside the int range fails to parse and keeps the current seed.
        seed = integer(d, "seed", Integer.MIN_VALUE, Integer.MAX_VALUE, seed);
        if (d.containsKey("mixOneMaterial")) {
            mixOneMaterial = Boolean.parseBoolean(d.get("mixOneMaterial"));
        }
        flow = enumOf(Flow.class, d.get("flow"), flow);
        if (d.containsKey("reverse")) reverse = Boolean.parseBoolean(d.get("reverse"));
        edges = enumOf(Edges.class, d.get("edges"), edges);
        if (d.containsKey("gradientOneMaterial")) {
            gradientOneMaterial = Boolean.parseBoolean(d.get("gradientOneMaterial"));
        }

        // A null decode keeps the current palette. Each decoder gets only its own keys, with the
        // prefix cut off.
        var read = Pattern.decode(under(d, "pattern."));
        if (read != null) pattern = read;
        var m = Mix.decode(under(d, "mix."));
        if (m != null) mix = m;
        var g = Gradient.decode(under(d, "gradient."));
        if (g != null) gradient = g;
    }

    /**
     * Keeps the keys that start with the prefix and cuts the prefix off: "mix.x" becomes "x".
     */
    private static Map<String, String> under(Map<String, String> d, String prefix) {
        var p = new LinkedHashMap<String, String>();
        for (var e : d.entrySet()) {
            if (e.getKey().startsWith(prefix)) p.put(e.getKey().substring(prefix.length()), e.getValue());
        }
        return p;
    }

    /**
     * A missing key, a non-number or a number past the int range gives def. Other values are
     * clamped to lo..hi, so along "-5000" gives -4096. Surrounding spaces are allowed.
     */
    private static int integer(Map<String, String> d, String k, int lo, int hi, int def) {
        try {
            return Math.max(lo, Math.min(hi, Integer.parseInt(d.get(k).trim())));
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Names match in any case; Locale.ROOT keeps upper-casing independent of the default locale.
     * Null or an unknown name gives def.
     */
    private static <E extends Enum<E>> E enumOf(Class<E> c, String v, E def) {
        try {
            return Enum.valueOf(c, v.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return def;
        }
    }

    // ---- the vocabulary ----

    public enum Source {
        /**
         * capture stores constant names, so renaming a constant makes older captures fall back to
         * the current value on apply.
         */
        OFF, PATTERN, MIX, GRADIENT
    }

    public enum On {
        FACE, EDGE
    }

    public enum Mapping {
        WRAP, ABOVE, FRONT, SIDE
    }

    public enum Fit {
        REPEAT, REPEAT_ALONG, STRETCH
    }

    public enum Empty {
        FILL, OPEN
    }

    public enum Arrange {
        SCATTER, PATCHES
    }

    public enum Flow {UP, ALONG, ACROSS, OUT}

    public enum Edges {
        SHARP, RAGGED
    }
}
