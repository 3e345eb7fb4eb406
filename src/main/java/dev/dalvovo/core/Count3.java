/*
 * Builds, once at class load, a fixed list of state groups for counting. Each state from 1 upward
 * is keyed by its family ordinal plus its name, so two states share a group only when both match.
 * Groups are emitted in Family declaration order and, within a family, in the order their first
 * state appeared. Group.count then sums a per-state tally over a group's members.
 */
package dev.dalvovo.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Groups of {@link Pieces3} states that share a family and a name. */
public final class Count3 {
    /** A named group of states, with the state shown as its icon. */
    public record Group(Pieces.Family family, Message name, int[] states, int icon) {
        /**
         * The tally is indexed by state id, so it must be longer than the largest member state.
         */
        public int count(int[] tally) {
            int n = 0;
            for (int s : states) n += tally[s];
            return n;
        }
    }

    public static final List<Group> GROUPS;

    private Count3() {}

    private static final String[] FACING = {"north", "east", "south", "west", "down", "up"};

    static {
        // Group states by family and name.
        Map<String, List<Integer>> byName = new LinkedHashMap<>();
        // Starting at 1 keeps state 0 out of every group.
        for (int s = 1; s < Pieces3.STATES; s++)
            byName.computeIfAbsent(Pieces3.FAMILY[s].ordinal() + "/" + name(s), k -> new ArrayList<>()).add(s);

        List<Group> out = new ArrayList<>();
        for (Pieces.Family f : Pieces.Family.values())
            for (List<Integer> states : byName.values()) {
                int first = states.get(0);
                // Each family rescans all groups and keeps only its own, so a family with no
                // states adds no group.
                if (Pieces3.FAMILY[first] != f) continue;
                // The icon is the member whose silhouette covers the fewest pixels.
                int icon = first;
                // Strict less-than keeps the earliest state on ties.
                for (int s : states) if (silhouette(s) < silhouette(icon)) icon = s;
                out.add(new Group(f, name(first), states.stream().mapToInt(Integer::intValue).toArray(), icon));
            }
        GROUPS = List.copyOf(out);
    }

    /** The translatable name of a state's group. */
    public static Message name(int s) {
        String key = switch (Pieces3.FAMILY[s]) {
            case FULL -> "full";
            case SLAB -> Pieces3.half(s) == 1 ? "slab.top" : "slab.bottom";
            case STAIRS -> {
                String u = Pieces3.half(s) == 1 ? "inverted." : "upright.";
                // Shapes 1 and 2 both count as inner, and any value above 2 counts as outer.
                String shape = switch (Pieces3.stairShape(s)) {
                    case 0 -> "straight";
                    case 1, 2 -> "inner";
                    default -> "outer";
                };
                yield "stairs." + u + shape;
            }
            case TRAPDOOR -> Pieces3.open(s) ? "trapdoor.open"
                           : (Pieces3.half(s) == 1 ? "trapdoor.top" : "trapdoor.bottom");
            case SHELF -> "shelf." + FACING[Pieces3.facing(s)];
            case CHAIN -> switch (Pieces3.axis(s)) {
                case 0 -> "chain.x";
                case 1 -> "chain.y";
                default -> "chain.z";
            };
            case ROD -> "rod." + FACING[Pieces3.facing(s)];
            case FENCE, PANE, WALL -> {
                int n = 0;
                for (int d = 0; d < 4; d++) if (Pieces3.side(s, d) > 0) n++;
                // With two sides, straight means sides 0 and 2 are both set or both unset; for
                // example, sides 0 and 2 give straight, while sides 0 and 1 give corner.
                boolean straight = n == 2 && (Pieces3.side(s, 0) > 0) == (Pieces3.side(s, 2) > 0);
                String sides = switch (n) {
                    case 0 -> "post";
                    case 1 -> "one";
                    case 2 -> straight ? "straight" : "corner";
                    case 3 -> "three";
                    default -> "four";
                };
                // Walls with arms but no post get their own name.
                yield "connector." + sides
                    + (Pieces3.isWall(s) && n > 0 && !Pieces3.up(s) ? ".no_post" : "");
            }
            // Any family not listed above falls back to the air key.
            default -> "air";
        };
        return Message.of("dalvovo.count3." + key);
    }

    /** Distinct cells of the 16x16 x/y grid covered by the state's boxes. */
    static int silhouette(int s) {
        // The grid holds one flag per x/y cell and ignores z, so boxes stacked along z count their
        // shared cells once; box coordinates must lie within 0 to 16, with ends exclusive.
        boolean[] seen = new boolean[256];
        int n = 0;
        for (int[] b : Pieces3.BOXES[s])
            for (int y = b[1]; y < b[4]; y++)
                for (int x = b[0]; x < b[3]; x++)
                    if (!seen[y * 16 + x]) { seen[y * 16 + x] = true; n++; }
        return n;
    }
}
