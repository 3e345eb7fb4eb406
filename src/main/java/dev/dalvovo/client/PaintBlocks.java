package dev.dalvovo.client;

import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Settle2D;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.MaterialNames;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;
import dev.dalvovo.core.paint.Palette;
import dev.dalvovo.core.paint.Pattern;
import dev.dalvovo.core.paint.Solve3Painter;
import dev.dalvovo.net.PlaceBlocksPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_5793;
import net.minecraft.class_5794;
import net.minecraft.class_7923;

/**
 * Adapts the painting engine to Minecraft's block registry and block states: block-id lookup, the
 * material → piece variants, and the states painted cells render and place with. A paint entry is
 * either a block id or an id plus properties ({@code id[prop=value,…]}), reassembled by name here.
 */
@Environment(EnvType.CLIENT)
public final class PaintBlocks {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private PaintBlocks() {}

    /** The block family variant used for each piece family. */
    private static final java.util.Map<Pieces.Family, class_5794.class_5796> VARIANT =
            new java.util.EnumMap<>(java.util.Map.of(
                    Pieces.Family.SLAB, class_5794.class_5796.field_28539,
                    Pieces.Family.STAIRS, class_5794.class_5796.field_28540,
                    Pieces.Family.WALL, class_5794.class_5796.field_28544,
                    Pieces.Family.FENCE, class_5794.class_5796.field_28536,
                    Pieces.Family.TRAPDOOR, class_5794.class_5796.field_28543));

    /** material base id → its pieces; built once, on first use. */
    private static java.util.Map<String, java.util.Map<Pieces.Family, String>> variants;
    /** piece id → its material base id (reverse lookup; a base maps to itself). */
    private static java.util.Map<String, String> material;

    /** A block's registry id, e.g. {@code "minecraft:oak_planks"}. */
    public static String id(class_2248 b) {
        return class_7923.field_41175.method_10221(b).toString();
    }

    /** The block for a registry id, or {@code null} (also for a malformed or absent id). */
    public static class_2248 block(String id) {
        class_2960 key = class_2960.method_12829(id);
        return key != null && class_7923.field_41175.method_10250(key)
                ? class_7923.field_41175.method_10223(key) : null;
    }

    /**
     * The piece variants of a material base id: those of the registered block families, plus
     * name-based guesses that fit their family where no block family supplies one. Empty for an id
     * with no pieces at all.
     */
    public static java.util.Map<Pieces.Family, String> pieces(String base) {
        materials();
        return variants.getOrDefault(base, java.util.Map.of());
    }

    /** The material base id a paint entry is built from, or {@code null} for an unknown id. */
    public static String materialOf(String id) {
        materials();
        return material.get(id);
    }

    /**
     * Builds both lookup maps once, on first use. variants is the built flag, so it is assigned
     * last, after material; synchronized so two first callers cannot both build.
     */
    private static synchronized void materials() {
        if (variants != null) {
            return;
        }
        java.util.Map<String, java.util.Map<Pieces.Family, String>> v = new java.util.HashMap<>();
        java.util.Map<String, String> m = new java.util.HashMap<>();
        // The registered block families come first; the id-convention guesses only fill their gaps,
        // and then only when the guessed block really fits the family. The ids are collected once,
        // not per guess.
        class_5793.method_33467().forEach(fam -> {
            String base = id(fam.method_33469());
            java.util.Map<Pieces.Family, String> pieces =
                    v.computeIfAbsent(base, k -> new java.util.EnumMap<>(Pieces.Family.class));
            for (var e : VARIANT.entrySet()) {
                class_2248 b = fam.method_33474().get(e.getValue());
                if (b != null) {                 // a family lacking a variant simply isn't used for it
                    pieces.putIfAbsent(e.getKey(), id(b));
                    m.putIfAbsent(id(b), base);  // a piece is made of its family's base block
                }
            }
        });
        // The full id set is gathered once, up front, so each name guess is a set lookup, not a
        // registry walk.
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (class_2248 b : class_7923.field_41175) {
            ids.add(id(b));
        }
        for (class_2248 b : BlockChoices.candidates(Pieces.Family.FULL)) {
            String base = id(b);
            java.util.Map<Pieces.Family, String> pieces =
                    v.computeIfAbsent(base, k -> new java.util.EnumMap<>(Pieces.Family.class));
            // A full-block candidate is always its own FULL piece, even when a family listed it
            // otherwise.
            pieces.put(Pieces.Family.FULL, base);
            // putIfAbsent keeps an earlier mapping, so a full block that some family already
            // claimed as its piece keeps that base.
            m.putIfAbsent(base, base);
            for (Pieces.Family f : BlockChoices.FAMILIES) {
                // Slots already filled by a registered family are skipped; only gaps are guessed.
                if (f == Pieces.Family.FULL || pieces.containsKey(f)) {
                    continue;
                }
                String guess = MaterialNames.variant(base, f, ids);
                class_2248 g = guess == null ? null : block(guess);
                // A guess must exist, fit the family and not already belong to another material.
                if (g != null && BlockChoices.fits(g, f) && !m.containsKey(guess)) {
                    pieces.put(f, guess);
                    m.put(guess, base);
                }
            }
        }
        material = m;
        variants = v;
    }

    /**
     * A block state's paint cell: a usable full block as its id plus non-default properties, a piece
     * as its material's full block when that is usable, else unusable.
     */
    public static Pattern.Cell cell(class_2680 s, java.util.Set<class_2248> full) {
        // Air reads as an empty cell, not an unusable one.
        if (s.method_26215()) {
            return Pattern.Cell.EMPTY;
        }
        String id = id(s.method_26204());
        if (full.contains(s.method_26204())) {
            // A usable full block keeps its non-default properties, so for example an orientation
            // survives into the pattern.
            return Pattern.Cell.block(id + properties(s));
        }
        // A piece is painted as its material's plain full block, without the piece's own
        // properties.
        String base = materialOf(id);                  // a slab/stair/wall paints its material if full
        class_2248 b = base == null ? null : block(base);
        return b != null && full.contains(b) ? Pattern.Cell.block(base)
                : Pattern.Cell.UNUSABLE;
    }

    /**
     * Whether a paint entry can be placed: an existing block that is a full-block candidate, or a
     * piece whose material is one.
     */
    public static boolean placeable(String id) {
        class_2248 b = block(id);
        if (b == null) {
            return false;
        }
        // Full-block candidates are fetched on every call.
        List<class_2248> full = BlockChoices.candidates(Pieces.Family.FULL);
        if (full.contains(b)) {
            return true;
        }
        String base = materialOf(id);
        class_2248 m = base == null ? null : block(base);
        return m != null && full.contains(m);
    }

    /** A state's non-default properties as {@code [name=value,…]}; empty for a state at its defaults. */
    private static String properties(class_2680 s) {
        // Each property is compared with the block's default state. A state differing in two
        // properties gives "[a=x,b=y]", in the state's property order.
        class_2680 d = s.method_26204().method_9564();
        StringBuilder out = new StringBuilder();
        for (class_2769<?> p : s.method_28501()) {
            if (s.method_11654(p).equals(d.method_11654(p))) {
                continue;
            }
            out.append(out.isEmpty() ? "[" : ",").append(p.method_11899())
                    .append('=').append(PlaceBlocksPayload.valueName(s, p));
        }
        return out.isEmpty() ? "" : out.append(']').toString();
    }

    /** Builds a {@link Catalog} from the current materials and the settings' paint. */
    public static Catalog catalog(ShapeSettings s) {
        return catalog(s, BlockChoices.CHOICE);
    }

    /** {@link #catalog(ShapeSettings)} from an explicit block choice. */
    public static Catalog catalog(ShapeSettings s, java.util.Map<Pieces.Family, class_2248> chosen) {
        materials();
        // 3D shapes colour by the top-colours setting, 2D shapes by the floor setting.
        boolean top = s.is3d() ? s.topColours : s.floor;
        java.util.Map<Pieces.Family, List<String>> allowed = new java.util.EnumMap<>(Pieces.Family.class);
        java.util.Map<String, Integer> colours = new java.util.HashMap<>();
        java.util.Set<String> noConnect = new java.util.HashSet<>();
        java.util.Set<String> wooden = new java.util.HashSet<>();
        for (Pieces.Family f : BlockChoices.FAMILIES) {
            List<String> ids = new ArrayList<>();
            for (class_2248 b : BlockChoices.candidates(f)) {
                String id = id(b);
                ids.add(id);
                colours.put(id, ColorIndex.of(b, top));
                // Only full blocks are checked for connecting; only fences are checked for the
                // wooden tag.
                if (f == Pieces.Family.FULL && !BlockChoices.connects(b)) {
                    noConnect.add(id);
                }
                if (f == Pieces.Family.FENCE && b.method_9564().method_26164(class_3481.field_17619)) {
                    wooden.add(id);                  // a fence tagged as wooden
                }
            }
            allowed.put(f, ids);
        }
        Palette p = s.paint.palette();
        for (int k = 0; k < p.paletteSize(); k++) {
            String id = p.cell(k).block();
            class_2248 b = id == null ? null : block(id);
            if (b != null) {
                // putIfAbsent lets candidate colours win. Palette blocks outside the candidates
                // still get a colour, and an unresolvable palette id gets none.
                colours.putIfAbsent(id, ColorIndex.of(b, top));
            }
        }
        java.util.Map<Pieces.Family, String> choice = new java.util.EnumMap<>(Pieces.Family.class);
        for (var e : chosen.entrySet()) {
            choice.put(e.getKey(), id(e.getValue()));
        }
        // The shared material and variant maps are passed as they are, not copied here.
        return new Catalog(allowed, colours, material, variants, noConnect, wooden, choice,
                Chroma.matcher(top, allowed, Catalog.lab(colours)));
    }

    /** Every candidate block per family, as ids. */
    public static java.util.Map<Pieces.Family, List<String>> allowedIds() {
        java.util.Map<Pieces.Family, List<String>> allowed = new java.util.EnumMap<>(Pieces.Family.class);
        for (Pieces.Family f : BlockChoices.FAMILIES) {
            List<String> ids = new ArrayList<>();
            for (class_2248 b : BlockChoices.candidates(f)) {
                ids.add(id(b));
            }
            allowed.put(f, ids);
        }
        return allowed;
    }

    /**
     * Whether full blocks connect to their neighbours: decided by the palette's blocks when paint is
     * on and the palette settles it, else by the chosen full block.
     */
    public static boolean fullConnects(ShapeSettings s) {
        return fullConnects(s, BlockChoices.CHOICE);
    }

    /** {@link #fullConnects(ShapeSettings)} from an explicit block choice. */
    public static boolean fullConnects(ShapeSettings s, java.util.Map<Pieces.Family, class_2248> choice) {
        if (s.paint.on()) {
            // Paint.connects returning null means the palette does not settle it, so the chosen
            // full block decides.
            Boolean most = Paint.connects(s.paint.palette(), id -> {
                class_2248 b = block(id);
                return b == null || BlockChoices.connects(b);  // an unresolvable id never suppresses
            });
            if (most != null) {
                return most;
            }
        }
        return BlockChoices.connects(choice.get(Pieces.Family.FULL));
    }

    /**
     * A painted pattern's entries resolved to blocks: per entry its block and its full-block state
     * (properties applied, turned by the entry's quarters). An entry whose id no longer resolves
     * leaves both slots {@code null}.
     */
    @Environment(EnvType.CLIENT)
    public record Resolved(class_2248[] blocks, class_2680[] full) {
        /** The block an entry paints, or {@code null}. */
        public class_2248 block(int entry) {
            // Negative entries, unpainted or painted as air, paint no block.
            return entry < 0 ? null : blocks[entry];
        }
    }

    /** Resolves the pattern's entries, turning them about {@code viewer}. */
    public static Resolved resolve(Painted p, class_2350 viewer) {
        int n = p.blocks().size();
        class_2248[] blocks = new class_2248[n];
        class_2680[] full = new class_2680[n];
        for (int k = 0; k < n; k++) {
            String s = p.blocks().get(k);
            int bracket = s.indexOf('[');
            // The block id is the text before '['. The properties are the text between '[' and the
            // final character, which is taken as ']'.
            class_2248 b = block(bracket < 0 ? s : s.substring(0, bracket));
            if (b != null) {
                blocks[k] = b;
                // Properties are applied first, then the state is turned, then finished by
                // BlockChoices.
                full[k] = BlockChoices.finish(turn(PlaceBlocksPayload.state(b, bracket < 0 ? "" : s.substring(bracket + 1, s.length() - 1)),
                        p.quarters()[k], viewer));
            }
        }
        return new Resolved(blocks, full);
    }

    /**
     * The block state of a 2D solve's cell, or {@code null} for an empty or air-painted cell: a
     * painted full block's resolved state, a connector by the settled joints, else the piece's state
     * by its neighbours. {@code painted} is {@code null} for an unpainted solve.
     */
    public static class_2680 state2D(Solver.Result r, int i, int j, int k, int depth,
            class_2350 right, class_2350 forward, Painted painted, Resolved paint) {
        int p = r.at(i, j);
        if (p == 0) {
            return null;
        }
        int entry = entry2D(painted, r, i, j, k);
        if (entry == Painted.OPEN) {                 // painted as air
            return null;
        }
        // Only piece type 1 takes an entry's resolved full state; other pieces are rebuilt from
        // the entry's block below.
        if (entry >= 0 && p == 1 && paint.full()[entry] != null) {
            return paint.full()[entry];
        }
        class_2248 block = paint == null ? null : paint.block(entry);
        Settle2D settled = painted == null ? null : painted.settled();
        if (settled != null && Pieces.isConnector(p)) {
            return BlockChoices.connector(p, settled.joints(i, j, k), right, forward, block);
        }
        // The top row has nothing above it, so it reads 0.
        int above = j + 1 < r.ny() ? r.at(i, j + 1) : 0;
        boolean post = !r.floor() && Pieces.FAMILY[p] == Pieces.Family.WALL && r.placedWallPost(i, j, k, depth);
        return BlockChoices.stateFor(p, above, post, right, forward, k, depth, r.floor(), block);
    }

    /** The painted entry of a 2D solve's cell (i, j) in level k: -1 unpainted, {@link Painted#OPEN} left open. */
    public static int entry2D(Painted painted, Solver.Result r, int i, int j, int k) {
        // Entries are stored layer by layer, then row by row, then by column. A one-layer pattern
        // serves every k. Example: nx=4, ny=3, k=2, j=1, i=3 gives 2*12 + 1*4 + 3 = 31.
        return painted == null ? -1 : painted.at((painted.layers() == 1 ? 0 : k) * r.nx() * r.ny() + j * r.nx() + i);
    }

    /**
     * Per-piece block state cache for one painted pattern. Unpainted cells share the plain states;
     * each painted entry gets its own states per piece type, built lazily by
     * {@link BlockChoices#stateFor3}, with a full block taking the entry's resolved state.
     */
    @Environment(EnvType.CLIENT)
    public static final class States3 {
        private final Resolved paint;
        private final class_2680[] plain;
        private final class_2680[][] states;

        public States3(Resolved paint) {
            this.paint = paint;
            this.plain = BlockChoices.statesFor3();
            // Without a paint there are no entry rows; get returns the plain state before
            // indexing.
            this.states = new class_2680[paint == null ? 0 : paint.blocks().length][];
        }

        /** The state for piece type {@code piece} in a cell carrying {@code entry} (or plain). */
        public class_2680 get(int piece, int entry) {
            // Unpainted, air-painted and unresolved entries all share the plain states.
            if (entry < 0 || paint == null || paint.blocks()[entry] == null) {
                return plain[piece];
            }
            class_2680[] row = states[entry];
            if (row == null) {                       // indexed by piece type
                // The row covers piece types 0 through 256; a larger index throws.
                row = states[entry] = new class_2680[plain.length];
            }
            class_2680 s = row[piece];
            if (s == null) {
                s = row[piece] = piece == 1 && paint.full()[entry] != null
                        ? paint.full()[entry]
                        : BlockChoices.stateFor3(piece, paint.blocks()[entry]);
            }
            return s;
        }
    }

    /** The viewer direction of a 3D paint result; up when it has no right direction. */
    public static class_2350 viewer3(Solve3Painter.Done done) {
        // A negative right index means the result has no right direction.
        return done.right() < 0 ? class_2350.field_11036
                : viewer(class_2350.method_10143(done.right()), class_2350.method_10143(done.up()));
    }

    /**
     * A pattern's palette: the per-family colours followed by each painted entry's colour from the
     * catalog, else the colour of the first family that uses the entry.
     */
    public static int[] palette3(Painted p, int[] byFamily, Catalog catalog) {
        int families = byFamily.length;
        // The output holds the family colours first, then one slot per entry. Example: 3 families
        // and 2 entries give length 5, with entry 1 at index 4.
        int[] out = java.util.Arrays.copyOf(byFamily, families + p.blocks().size());
        for (int e = 0; e < p.blocks().size(); e++) {
            String id = p.blocks().get(e);
            int bracket = id.indexOf('[');
            Integer rgb = catalog.colours().get(bracket < 0 ? id : id.substring(0, bracket));
            int fam = 0;                                 // the first family that uses the entry
            // Entry e is counted at column e + 1 of each family's counts row.
            for (long[] c : p.counts()) {
                if (c[e + 1] > 0) {
                    break;
                }
                fam++;
            }
            // A negative or missing catalog colour falls back to a family colour. When no family
            // uses the entry, fam runs past the end and is clamped to the last family.
            out[families + e] = rgb != null && rgb >= 0 ? rgb : byFamily[Math.min(fam, families - 1)];
        }
        return out;
    }

    /**
     * A block state turned {@code quarters × 90°} about the viewer's axis: by the block's own rotation
     * when viewed from above, else by turning its axis and direction properties.
     */
    public static class_2680 turn(class_2680 s, int quarters, class_2350 viewer) {
        // floorMod makes a negative count turn the other way; -1 becomes 3 quarters.
        quarters = Math.floorMod(quarters, 4);
        if (quarters == 0) {
            return s;
        }
        // Viewed from above, the block's own rotation handles every property at once.
        if (viewer == class_2350.field_11036) {
            return s.method_26186(quarters == 1 ? class_2470.field_11465
                    : quarters == 2 ? class_2470.field_11464 : class_2470.field_11463);
        }
        for (class_2769<?> p : s.method_28501()) {
            // The axis is turned as its positive direction and read back as that direction's axis.
            if (p == class_2741.field_12496) {       // the axis turns like a direction along it
                class_2350.class_2351 a = s.method_11654(class_2741.field_12496);
                class_2350 d = turn(class_2350.method_10169(a, class_2350.class_2352.field_11056), quarters, viewer);
                s = s.method_11657(class_2741.field_12496, d.method_10166());
                continue;
            }
            if (p.method_11902() != class_2350.class) {
                continue;
            }
            @SuppressWarnings("unchecked")            // a property whose values are directions
            class_2769<class_2350> dp = (class_2769<class_2350>) p;
            class_2350 d = turn(s.method_11654(dp), quarters, viewer);
            // When the turned direction is outside the property's allowed values, the old value
            // stays.
            if (dp.method_11898().contains(d)) {   // only a direction the property allows
                s = s.method_11657(dp, d);
            }
        }
        return s;
    }

    /** The viewer's direction: {@code right × up}, or up when that is not axis-aligned. */
    public static class_2350 viewer(class_2350 right, class_2350 up) {
        // The cross product right × up. Example: right=(1,0,0), up=(0,1,0) gives (0,0,1).
        int x = right.method_10164() * up.method_10165() - right.method_10165() * up.method_10164();
        int y = right.method_10165() * up.method_10148() - right.method_10148() * up.method_10165();
        int z = right.method_10148() * up.method_10164() - right.method_10164() * up.method_10148();
        // Parallel inputs give the zero vector, which has no direction, so the result falls back
        // to up.
        return nearest(x, y, z, class_2350.field_11036);
    }

    /** The direction of an axis-aligned vector, or {@code fallback} if there is none. */
    private static class_2350 nearest(int x, int y, int z, class_2350 fallback) {
        class_2350 d = class_2350.method_50026(x, y, z);
        return d != null ? d : fallback;
    }

    /** A direction turned {@code quarters × 90°} about the viewer's axis; unchanged along that axis. */
    static class_2350 turn(class_2350 d, int quarters, class_2350 viewer) {
        // Each step is one cross product, viewer × d. Example: viewer=(0,1,0), d=(1,0,0) gives
        // (0,0,-1); four steps return to d.
        for (int k = 0; k < quarters; k++) {
            // A direction along the viewer's axis is its own turn and never moves.
            if (d.method_10166() == viewer.method_10166()) {
                return d;
            }
            int x = viewer.method_10164() * d.method_10165() - viewer.method_10165() * d.method_10164();
            int y = viewer.method_10165() * d.method_10148() - viewer.method_10148() * d.method_10165();
            int z = viewer.method_10148() * d.method_10164() - viewer.method_10164() * d.method_10148();
            d = nearest(x, y, z, d);
        }
        return d;
    }
}
