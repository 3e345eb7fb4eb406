package dev.dalvovo.client;

import dev.dalvovo.core.Message;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Pieces3;
import dev.dalvovo.core.Settle2D;
import dev.dalvovo.core.ShapeSettings;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2769;
import net.minecraft.class_5793;
import net.minecraft.class_5794;
import net.minecraft.class_7923;

/**
 * The block chosen for each piece family, and the block states every piece is built with. States
 * are assembled by property name ({@code type}, {@code facing}, {@code half}, {@code shape},
 * {@code open}, {@code axis}, the four sides and {@code up}), so a block lacking a property simply
 * keeps its default there.
 */
@Environment(EnvType.CLIENT)
public final class BlockChoices {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private BlockChoices() {}

    /** The families in the order they are listed: the declaration order, which counts also use. */
    public static final List<Pieces.Family> FAMILIES = List.of(Pieces.Family.values());

    /** The block each family is built from until the player chooses another. */
    private static final Map<Pieces.Family, String> DEFAULTS = new EnumMap<>(Map.of(
            Pieces.Family.FULL, "minecraft:stone", Pieces.Family.SLAB, "minecraft:stone_slab",
            Pieces.Family.STAIRS, "minecraft:stone_stairs", Pieces.Family.TRAPDOOR, "minecraft:oak_trapdoor",
            Pieces.Family.SHELF, "minecraft:oak_shelf", Pieces.Family.CHAIN, "minecraft:chain",
            Pieces.Family.ROD, "minecraft:end_rod", Pieces.Family.FENCE, "minecraft:oak_fence",
            Pieces.Family.PANE, "minecraft:glass_pane", Pieces.Family.WALL, "minecraft:cobblestone_wall"));

    /** Candidates per family, gathered once: the registry does not change after start-up. */
    private static final Map<Pieces.Family, List<class_2248>> CANDIDATES = new EnumMap<>(Pieces.Family.class);
    /** The fences block families list, gathered with the candidates. */
    private static Set<class_2248> fences;

    /**
     * The live choice per family. An EnumMap, since previews snapshot it with {@code new EnumMap<>(CHOICE)};
     * a family with no registered block at all has no entry.
     */
    public static final Map<Pieces.Family, class_2248> CHOICE = defaults();

    /** Stair shapes in {@link Pieces3#stairShape} order, as the {@code shape} property names them. */
    private static final String[] SHAPES = {"straight", "inner_left", "inner_right", "outer_left", "outer_right"};
    /** Wall side heights by arm value. */
    private static final String[] WALL_SIDE = {"none", "low", "tall"};
    /** Side property names in the N, E, S, W order of {@link Pieces3#side}. */
    private static final String[] SIDE = {"north", "east", "south", "west"};
    /** The facing index along each chain axis x, y, z. */
    private static final int[] AXIS_FACING = {1, 5, 2};
    /** The frame the 3D states are written in: x east, y up, z south. */
    private static final class_2350[] OWN = frame(class_2350.field_11034, class_2350.field_11035,
            class_2350.field_11036);

    private static Map<Pieces.Family, class_2248> defaults() {
        Map<Pieces.Family, class_2248> out = new EnumMap<>(Pieces.Family.class);
        for (Pieces.Family f : Pieces.Family.values()) {
            class_2248 b = PaintBlocks.block(DEFAULTS.get(f));
            // A default missing from the registry gives way to the family's first candidate.
            if (b == null || !fits(b, f)) {
                List<class_2248> all = candidates(f);
                b = all.isEmpty() ? null : all.get(0);
            }
            if (b != null) {
                out.put(f, b);
            }
        }
        return out;
    }

    /** The registered blocks a family can be built from, in registry order. */
    public static List<class_2248> candidates(Pieces.Family f) {
        synchronized (CANDIDATES) {
            return CANDIDATES.computeIfAbsent(f, k -> {
                List<class_2248> out = new ArrayList<>();
                for (class_2248 b : class_7923.field_41175) {
                    if (fits(b, k)) {
                        out.add(b);
                    }
                }
                return List.copyOf(out);
            });
        }
    }

    /** Whether a block can stand for pieces of the family. */
    public static boolean fits(class_2248 b, Pieces.Family f) {
        return b != null && family(b) == f;
    }

    /**
     * The family a block is a piece of, or {@code null} for one that is none (air, a torch…): a full
     * cube is a full block, any other block is known by the properties its states are shaped with.
     */
    private static Pieces.Family family(class_2248 b) {
        class_2680 s = b.method_9564();
        if (s.method_26215()) {
            return null;
        }
        if (s.method_26234(class_2682.field_12294, new class_2338(0, 0, 0))) {
            return Pieces.Family.FULL;
        }
        Set<String> p = new HashSet<>();
        for (class_2769<?> q : s.method_28501()) {
            p.add(q.method_11899());
        }
        // Any piece may stand in water; that says nothing about its shape.
        p.remove("waterlogged");
        if (p.contains("north")) {
            // Fences and panes share their properties; fences are the ones block families list.
            return p.contains("up") ? Pieces.Family.WALL
                    : fences().contains(b) ? Pieces.Family.FENCE : Pieces.Family.PANE;
        }
        if (p.contains("half")) {
            return p.contains("shape") ? Pieces.Family.STAIRS : p.contains("open") ? Pieces.Family.TRAPDOOR : null;
        }
        if (p.equals(Set.of("type"))) {
            return Pieces.Family.SLAB;
        }
        if (p.equals(Set.of("axis"))) {
            return Pieces.Family.CHAIN;
        }
        // A rod faces any way and has nothing else; a shelf faces round and can be powered.
        return p.equals(Set.of("facing")) ? Pieces.Family.ROD
                : p.equals(Set.of("facing", "powered")) ? Pieces.Family.SHELF : null;
    }

    /** The fences the registered block families list. */
    private static Set<class_2248> fences() {
        synchronized (CANDIDATES) {
            if (fences == null) {
                Set<class_2248> out = new HashSet<>();
                class_5793.method_33467().forEach(fam -> {
                    class_2248 f = fam.method_33474().get(class_5794.class_5796.field_28536);
                    if (f != null) {
                        out.add(f);
                    }
                });
                fences = out;
            }
            return fences;
        }
    }

    /**
     * Whether fences, panes and walls join a full block of this kind: a full cube, but not leaves
     * (known by their persistence), which they never join. {@code null} joins nothing.
     */
    public static boolean connects(class_2248 b) {
        return fits(b, Pieces.Family.FULL)
                && b.method_9595().method_11663("persistent") == null;
    }

    /** Whether full blocks connect, as the settings' paint or the chosen full block decides. */
    public static boolean fullConnects(ShapeSettings s) {
        return PaintBlocks.fullConnects(s);
    }

    /** The last touch on a state to place: leaves are kept persistent, so a built shape never decays. */
    public static class_2680 finish(class_2680 s) {
        return s == null ? null : with(s, "persistent", "true");
    }

    /** A family's shown name. */
    public static Message familyName(Pieces.Family f) {
        return Message.of("dalvovo.family." + key(f));
    }

    /** The key a family's choice is saved under. */
    private static String key(Pieces.Family f) {
        return f.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Loads saved choices (family → block id, and {@code topColours}) into {@code into} and the
     * settings. An id that no longer exists or no longer fits its family keeps the current choice.
     */
    public static void applyChoices(Map<String, String> saved, ShapeSettings s, Map<Pieces.Family, class_2248> into) {
        for (Pieces.Family f : FAMILIES) {
            String id = saved.get(key(f));
            class_2248 b = id == null ? null : PaintBlocks.block(id);
            if (fits(b, f)) {
                into.put(f, b);
            }
        }
        String top = saved.get("topColours");
        if (top != null) {
            s.topColours = Boolean.parseBoolean(top);
        }
    }

    /** The choices as saved: family → block id in family order, then {@code topColours}. */
    public static Map<String, String> captureChoices(ShapeSettings s, Map<Pieces.Family, class_2248> from) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Pieces.Family f : FAMILIES) {
            class_2248 b = from.get(f);
            if (b != null) {
                out.put(key(f), PaintBlocks.id(b));
            }
        }
        out.put("topColours", String.valueOf(s.topColours));
        return out;
    }

    /** The chosen blocks' states for every 3D state, indexed by state; entry 0 (empty) is null. */
    public static class_2680[] statesFor3() {
        class_2680[] out = new class_2680[Pieces3.FAMILY.length];
        for (int s = 1; s < out.length; s++) {
            out[s] = stateFor3(s, null);
        }
        return out;
    }

    /**
     * The block state of 3D state {@code state3d} in its own frame (x east, y up, z south), built from
     * {@code block}, or from the family's choice when it is null; null when the family has no block.
     */
    public static class_2680 stateFor3(int state3d, class_2248 block) {
        return build(state3d, block, OWN);
    }

    /**
     * The block state of an unsettled 2D piece, by its neighbours: {@code above} is the piece in the
     * next row (0 past the top), {@code post} a wall layout's wall post as the solve places it,
     * {@code k} the level among {@code depth} (a wall's depth, a floor's height). {@code right} is
     * the world direction of the grid's columns and {@code forward} that of the
     * {@link Settle2D#FRONT} joint: a wall's next level, a floor's next row. Uses the family's choice
     * when {@code block} is null.
     */
    public static class_2680 stateFor(int piece2d, int above2d, boolean post, class_2350 right, class_2350 forward,
            int k, int depth, boolean floor, class_2248 block) {
        if (Pieces.isConnector(piece2d)) {
            return connector(piece2d, joints(piece2d, above2d, post, k, depth, floor), right, forward, block);
        }
        return build(Settle2D.state(piece2d, floor), block, frame(right, forward, floor));
    }

    /**
     * A fence, pane or wall with the given {@link Settle2D} joints: left and right arms along
     * {@code right}, front and back along {@code forward}, and a wall's post.
     */
    public static class_2680 connector(int piece2d, int joints, class_2350 right, class_2350 forward,
            class_2248 block) {
        Pieces.Family f = Pieces.FAMILY[piece2d];
        class_2248 b = block != null ? block : CHOICE.get(f);
        if (b == null) {
            return null;
        }
        class_2680 s = b.method_9564();
        s = arm(s, f, right.method_10153(), Settle2D.side(joints, Settle2D.LEFT));
        s = arm(s, f, right, Settle2D.side(joints, Settle2D.RIGHT));
        s = arm(s, f, forward, Settle2D.side(joints, Settle2D.FRONT));
        s = arm(s, f, forward.method_10153(), Settle2D.side(joints, Settle2D.BACK));
        if (f == Pieces.Family.WALL) {
            s = with(s, "up", String.valueOf((joints & Settle2D.POST) != 0));
        }
        return finish(s);
    }

    /**
     * The joints of an unsettled 2D connector from its code and neighbours: the code's arms; in a wall
     * layout the levels before and after, which are the same piece, and a wall's cover from the code
     * or the piece above; in a floor layout the level above makes a wall's arms tall.
     */
    private static int joints(int p, int above, boolean post, int k, int depth, boolean floor) {
        int left, right, front = 0, back = 0;
        boolean up;
        if (floor) {
            // Floor codes carry four arm bits from the family's base.
            int bits = p - (p >= 90 ? 90 : p >= 74 ? 74 : 58);
            int arm = Pieces.FAMILY[p] == Pieces.Family.WALL && k + 1 < depth ? 2 : 1;
            left = (bits & 1) != 0 ? arm : 0;
            right = (bits & 2) != 0 ? arm : 0;
            front = (bits & 4) != 0 ? arm : 0;
            back = (bits & 8) != 0 ? arm : 0;
            // As the game raises it: a post unless the arms run straight through.
            boolean straight = left > 0 && right > 0 && front + back == 0 || front > 0 && back > 0 && left + right == 0;
            up = !straight;
        } else if (p >= 20 && p < 56) {
            // Decoded as Pieces.wall packs them: sides, cover, post.
            int c = p - 20, l = (c >> 2) / 3, r = (c >> 2) % 3;
            boolean covered = (c >> 1 & 1) != 0
                    || above != 0 && (Pieces3.COVER[Settle2D.state(above, false)] & 0x10) != 0;
            // A covered wall's arms rise to full height.
            int raise = covered ? 2 : 1;
            left = l > 0 ? Math.max(l, raise) : 0;
            right = r > 0 ? Math.max(r, raise) : 0;
            front = back = raise;
            up = post;
        } else {
            int bits = p - (Pieces.FAMILY[p] == Pieces.Family.FENCE ? 12 : 16);
            left = bits & 1;
            right = bits >> 1 & 1;
            front = back = 1;
            up = false;
        }
        if (!floor) {
            // A wall layout's levels are copies of one another, so each joins the next and the last.
            front = k + 1 < depth ? front : 0;
            back = k > 0 ? back : 0;
        }
        return left << Settle2D.LEFT | right << Settle2D.RIGHT | front << Settle2D.FRONT
                | back << Settle2D.BACK | (up ? Settle2D.POST : 0);
    }

    /**
     * World directions of a 2D layout's frame, in N, E, S, W, down, up order: east is {@code right},
     * the front joint's side (a floor's north, a wall's south) is {@code forward}, and up completes
     * them as a turn, never a mirror, so a tipped shape's pieces tip with it.
     */
    private static class_2350[] frame(class_2350 right, class_2350 forward, boolean floor) {
        class_2350 south = floor ? forward.method_10153() : forward;
        return frame(right, south, cross(south, right));
    }

    private static class_2350[] frame(class_2350 east, class_2350 south, class_2350 up) {
        return new class_2350[]{south.method_10153(), east, south, east.method_10153(), up.method_10153(), up};
    }

    /** 3D state {@code s3} built from {@code block} (or the choice) with its frame turned to {@code dirs}. */
    private static class_2680 build(int s3, class_2248 block, class_2350[] dirs) {
        Pieces.Family f = Pieces3.FAMILY[s3];
        class_2248 b = block != null ? block : CHOICE.get(f);
        if (b == null) {
            return null;
        }
        class_2680 s = b.method_9564();
        // An upside-down frame flips halves.
        boolean flip = dirs[5].method_10164() < 0;
        switch (f) {
            case SLAB -> s = with(s, "type", Pieces3.half(s3) == 1 != flip ? "top" : "bottom");
            case STAIRS -> {
                s = with(s, "facing", dirs[Pieces3.facing(s3)]);
                s = with(s, "half", Pieces3.half(s3) == 1 != flip ? "top" : "bottom");
                s = with(s, "shape", SHAPES[Pieces3.stairShape(s3)]);
            }
            case TRAPDOOR -> {
                s = with(s, "half", Pieces3.half(s3) == 1 != flip ? "top" : "bottom");
                s = with(s, "open", String.valueOf(Pieces3.open(s3)));
                if (Pieces3.open(s3)) {
                    s = with(s, "facing", dirs[Pieces3.facing(s3)]);
                }
            }
            case SHELF, ROD -> s = with(s, "facing", dirs[Pieces3.facing(s3)]);
            case CHAIN -> s = with(s, "axis", dirs[AXIS_FACING[Pieces3.axis(s3)]].method_10166());
            case FENCE, PANE, WALL -> {
                for (int d = 0; d < 4; d++) {
                    s = arm(s, f, dirs[d], Pieces3.side(s3, d));
                }
                if (f == Pieces.Family.WALL) {
                    s = with(s, "up", String.valueOf(Pieces3.up(s3)));
                }
            }
            default -> { }
        }
        return finish(s);
    }

    /** One side of a connector: a fence or pane joins or not, a wall's side is none, low or tall. */
    private static class_2680 arm(class_2680 s, Pieces.Family f, class_2350 d, int value) {
        String side = side(d);
        if (side == null) {
            return s;                                 // a vertical arm has no side to show on
        }
        return with(s, side, f == Pieces.Family.WALL ? WALL_SIDE[Math.min(value, 2)] : String.valueOf(value > 0));
    }

    /** The side property a horizontal direction names, or null for up and down. */
    private static String side(class_2350 d) {
        int x = d.method_10148(), z = d.method_10165();
        return z < 0 ? SIDE[0] : x > 0 ? SIDE[1] : z > 0 ? SIDE[2] : x < 0 ? SIDE[3] : null;
    }

    /** {@code a × b}; null when they are parallel. */
    private static class_2350 cross(class_2350 a, class_2350 b) {
        return class_2350.method_50026(a.method_10164() * b.method_10165() - a.method_10165() * b.method_10164(),
                a.method_10165() * b.method_10148() - a.method_10148() * b.method_10165(),
                a.method_10148() * b.method_10164() - a.method_10164() * b.method_10148());
    }

    /**
     * The state with the named property set: a string is parsed as the property names its values, a
     * direction or axis is used as it is. An absent property or a value it does not allow leaves the
     * state unchanged.
     */
    private static class_2680 with(class_2680 s, String name, Object value) {
        class_2769<?> p = s.method_26204().method_9595().method_11663(name);
        return p == null ? s : set(s, p, value);
    }

    private static <T extends Comparable<T>> class_2680 set(class_2680 s, class_2769<T> p, Object value) {
        Optional<T> v = value instanceof String n ? p.method_11900(n)
                : p.method_11902().isInstance(value) ? Optional.of(p.method_11902().cast(value)) : Optional.empty();
        return v.filter(p.method_11898()::contains).map(x -> s.method_11657(p, x)).orElse(s);
    }
}
