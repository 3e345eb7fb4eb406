package dev.dalvovo.client.chroma;

import dev.chromastudio.api.BlockMatcher;
import dev.chromastudio.api.ChromaStudioApi;
import dev.chromastudio.api.SavedGradient;
import dev.chromastudio.core.palette.Palette;
import dev.chromastudio.core.palette.PaletteEntry;
import dev.dalvovo.client.MixSources;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Gradient;
import dev.dalvovo.core.paint.Mix;
import dev.dalvovo.core.paint.Pattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

/**
 * Chroma Studio, hooked up: the class that links against {@code dev.chromastudio.api}, loaded
 * only once Chroma Studio is confirmed present.
 *
 * <p>Installing it also makes Chroma’s palettes available through {@link MixSources#palettes}.</p>
 */
final class ChromaBridge implements Chroma.Hooks {

    private ChromaBridge() {}

    /** The API version the bridge is written against. */
    private static final int MIN_API = 2;

    /** Whether the linked API advertises what the bridge uses (a plain version check: caller ensures it’s loaded). */
    static boolean supported() {
        try {
            return ChromaStudioApi.apiVersion() >= MIN_API;
        } catch (final NoSuchMethodError e) {   // an API without the version method
            return false;
        }
    }

    /** Hook up: install the palette-mix source. Caller has verified support via {@link #supported()}. */
    static Chroma.Hooks install() {
        // Installing also replaces the palette source for mixes.
        MixSources.palettes = ChromaBridge::palettes;
        return new ChromaBridge();
    }

    @Override
    public List<Gradient> gradients() {
        final List<Gradient> out = new ArrayList<>();
        for (final SavedGradient g : ChromaStudioApi.savedGradients()) {
            final List<Gradient.Stop> stops = new ArrayList<>();
            for (final SavedGradient.Stop s : g.stops()) stops.add(new Gradient.Stop(s.rgb(), s.blockId()));
            final List<Gradient.Step> steps = new ArrayList<>();
            for (final SavedGradient.Step s : g.blocks()) steps.add(new Gradient.Step(s.idealRgb(), s.blockId(), s.chosenByHand()));
            // A gradient the constructor rejects is dropped and the rest are still returned.
            try {
                out.add(new Gradient(g.name(), stops, steps));
            } catch (final IllegalArgumentException ignored) {
                // a gradient our model refuses is skipped
            }
        }
        return out;
    }

    /** Chroma palettes as mixes, keeping only entries with a known block state. */
    private static List<Mix> palettes() {
        final List<Mix> out = new ArrayList<>();
        for (final Palette p : ChromaStudioApi.palettes()) {
            // Merge by cell: entries naming the same block and state add their weights.
            final Map<Pattern.Cell, Integer> weights = new LinkedHashMap<>();
            for (final PaletteEntry e : p.entries) {
                final Pattern.Cell cell = Pattern.Cell.parse(e.idWithProperties());
                if (cell == null || cell.state() == null || ChromaStudioApi.blockState(e) == null) continue;
                // Two entries of the same block and state with weights 3 and 2 become one cell of
                // weight 5.
                weights.merge(cell, e.weight(), Integer::sum);
            }
            if (weights.isEmpty()) continue;   // a palette with no usable entries
            // Values come out in key order, so weight i belongs to cell i.
            final int[] w = weights.values().stream().mapToInt(Integer::intValue).toArray();
            out.add(new Mix(p.name == null ? "" : p.name, new ArrayList<>(weights.keySet()), w));
        }
        return out;
    }

    @Override
    public boolean openGradientTab(final String name) {
        return ChromaStudioApi.openGradientTab(name);
    }

    // ---- the matcher lane: Chroma Studio’s closest-block pick ----

    /** Matchers made so far, by top/side and by block list. */
    private static final Map<Boolean, Map<List<String>, BlockMatcher>> MADE = new HashMap<>();
    /** The index version {@link #MADE} describes; a change of it clears the store wholesale. */
    private static int madeFor = Integer.MIN_VALUE;
    /** Last matcher handed out, with its key, so a repeated query reuses it. */
    private static Catalog.Matcher last;
    private static Object lastFor;

    @Override
    public int matcherVersion() {
        return ChromaStudioApi.indexReady() ? ChromaStudioApi.indexVersion() : -1;
    }

    @Override
    public Catalog.Matcher matcher(final boolean top, final Map<Pieces.Family, List<String>> allowed) {
        if (!ChromaStudioApi.indexReady()) return null;
        final int version = ChromaStudioApi.indexVersion();
        // A new index or an oversized store starts the store afresh.
        if (version != madeFor || MADE.values().stream().mapToInt(Map::size).sum() > 64) {
            MADE.clear();
            madeFor = version;
            last = null;
        }
        // Compares top and the allowed map by value, so an equal map built anew still reuses the
        // last matcher.
        final Object key = List.of(top, allowed);   // the lookup identity for the repeated-query shortcut
        if (last != null && key.equals(lastFor)) return last;
        final Map<List<String>, BlockMatcher> made = MADE.computeIfAbsent(top, k -> new HashMap<>());

        // Top surfaces are matched from above, others from the side. Each block also remembers
        // the first matcher that knows it, for lists that are not asked for whole.
        final class_2350 face = top ? class_2350.field_11036 : class_2350.field_11043;
        final Map<List<String>, BlockMatcher> whole = new IdentityHashMap<>();
        final Map<String, class_2680> states = new HashMap<>();
        final Map<String, BlockMatcher> holder = new HashMap<>();
        for (final List<String> ids : allowed.values()) {
            BlockMatcher m = made.get(ids);
            final List<class_2680> list = new ArrayList<>();
            for (final String id : ids) {
                final class_2248 b = PaintBlocks.block(id);
                // Unknown ids are left out, so a matcher may cover fewer blocks than its list
                // names.
                if (b == null) continue;   // an unknown block id
                states.put(id, b.method_9564());
                list.add(b.method_9564());
            }
            // Keyed by a copy, so later changes to the caller's list do not change the stored key.
            if (m == null) made.put(List.copyOf(ids), m = ChromaStudioApi.matcher(list, face, null));
            whole.put(ids, m);
            for (final String id : ids) {
                // The first family whose matcher covers the block wins; later families do not
                // replace it.
                if (states.containsKey(id) && !holder.containsKey(id)
                        && m.blocks().contains(states.get(id))) holder.put(id, m);
            }
        }
        final Map<List<String>, BlockMatcher> byValue = new HashMap<>(whole);
        final Map<class_2680, String> ids = new HashMap<>();
        // Maps a chosen state back to its id; if two ids share a default state, only one is kept.
        for (final var e : states.entrySet()) ids.putIfAbsent(e.getValue(), e.getKey());
        lastFor = key;
        return last = (rgb, idList) -> {
            // A list that was asked for whole: by identity first, then by value.
            BlockMatcher m = whole.get(idList);
            if (m == null) m = byValue.get(idList);
            if (m != null) {
                final class_2680 best = m.closest(rgb);
                // Null lets Chroma.matcher fall back to its own pick.
                return best == null ? null : ids.get(best);
            }
            // Any other list: the nearest block among those some matcher knows.
            String best = null;
            double bd = Double.MAX_VALUE;
            for (final String id : idList) {
                final BlockMatcher h = holder.get(id);
                // Ids no matcher knows are skipped; if none is known the result is null and the
                // caller falls back.
                if (h == null) continue;
                final double d = h.distance(rgb, states.get(id));
                // Strict comparison keeps the earliest id in the list on equal distances.
                if (d < bd) {
                    bd = d;
                    best = id;
                }
            }
            return best;
        };
    }
}
