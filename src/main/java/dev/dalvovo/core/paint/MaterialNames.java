/*
 * Derives the block ids of a material's shaped variants from a namespaced id. The stems helper
 * lists candidate stems, and variant appends the family's suffix to each stem in turn, returning
 * the first result found in the caller's id set. A family with no suffix, or an id with no colon,
 * gives null.
 */
package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Derives the block ids of a material's shaped variants from its name. */
public final class MaterialNames {
    private MaterialNames() {
    }

    private static final Map<Pieces.Family, String> SUFFIX = new EnumMap<>(Map.of(
            Pieces.Family.SLAB, "_slab", Pieces.Family.STAIRS, "_stairs", Pieces.Family.WALL, "_wall",
            Pieces.Family.FENCE, "_fence", Pieces.Family.TRAPDOOR, "_trapdoor", Pieces.Family.SHELF, "_shelf",
            Pieces.Family.PANE, "_pane"));

    static List<String> stems(String path) {
        List<String> out = new ArrayList<>();
        // For example "oak_planks" yields stems "oak" then "oak_planks", and "stone_bricks" yields
        // "stone_brick" then "stone_bricks".
        for (var rule : new String[][]{{"_planks", ""}, {"_bricks", "_brick"}, {"_tiles", "_tile"}, {"_block", ""}}) {
            if (path.endsWith(rule[0])) out.add(path.substring(0, path.length() - rule[0].length()) + rule[1]);
        }
        // The unchanged path goes last, so a shortened stem wins when both forms exist.
        out.add(path);
        return out;
    }

    public static String variant(String id, Pieces.Family family, Set<String> ids) {
        String suffix = SUFFIX.get(family);
        int colon = id.indexOf(':');
        // Families missing from SUFFIX, such as FULL, and ids without a namespace never produce a
        // variant.
        if (suffix == null || colon < 0) return null;
        String ns = id.substring(0, colon + 1);
        for (String stem : stems(id.substring(colon + 1))) {
            String v = ns + stem + suffix;
            if (ids.contains(v)) return v;
        }
        return null;
    }
}
