package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps each palette cell to the block every piece family takes from it. Inputs are data, output is plain
 * strings.
 */
public final class Ladder {
    /**
     * OWN is the cell's own material or its variant, CLOSEST the nearest colour among candidates,
     * GAP a full block dropped for connection parity, EMPTY an empty cell, BLOCKS_TAB a non-empty
     * cell that nothing else claimed.
     */
    public enum Why {OWN, CLOSEST, BLOCKS_TAB, GAP, EMPTY}

    private static final Pieces.Family[] FAMILIES = Pieces.Family.values();
    /**
     * -1 is a valid cached result, so "not computed" needs a value no pick can take.
     */
    private static final int UNSET = Integer.MIN_VALUE; // a slot not yet computed (-1 means "no block")

    private final Catalog catalog;
    private final Palette palette;
    private final boolean oneMaterial;
    private final boolean shapeConnects;
    private final boolean connectors;
    private final List<Pieces.Family> needed = new ArrayList<>();
    private final Map<Pieces.Family, Set<String>> allowed = new EnumMap<>(Pieces.Family.class);
    private final Map<Pieces.Family, List<String>> candidates = new EnumMap<>(Pieces.Family.class);

    final List<String> blocks = new ArrayList<>(); // index to block id, shared by every query
    private final Map<String, Integer> index = new HashMap<>();
    private final int[][] pick; // per cell, per family: block index, -1 nothing fits, UNSET = not computed
    private final Why[][] why;
    private final String[] base; // per cell: resolved material, "" when none, null when not yet resolved
    private List<String> swapTo;
    private List<String> agreeing;

    public Ladder(Catalog catalog, Palette palette, boolean oneMaterial, boolean shapeConnects,
                  Set<Pieces.Family> used) {
        this.catalog = catalog;
        this.palette = palette;
        this.oneMaterial = oneMaterial;
        this.shapeConnects = shapeConnects;
        // Full blocks only have to respect connection parity when fences, panes or walls are used.
        this.connectors = used.contains(Pieces.Family.FENCE) || used.contains(Pieces.Family.PANE)
                || used.contains(Pieces.Family.WALL);
        for (Pieces.Family f : new Pieces.Family[]{Pieces.Family.SLAB, Pieces.Family.STAIRS}) {
            if (used.contains(f)) needed.add(f);
        }
        // Copy the allowed lists into sets for lookup.
        for (var e : catalog.allowed().entrySet()) allowed.put(e.getKey(), new HashSet<>(e.getValue()));
        for (Pieces.Family f : FAMILIES) {
            // Fence candidates come from the catalogue's fence list rather than the allowed map,
            // and the allowed set for fences is then rebuilt to match it.
            candidates.put(f, f == Pieces.Family.FENCE ? catalog.fences() : catalog.allowed().getOrDefault(f, List.of()));
        }
        // Fences are allowed exactly when they are fence candidates.
        allowed.put(Pieces.Family.FENCE, new HashSet<>(candidates.get(Pieces.Family.FENCE)));
        pick = new int[palette.paletteSize()][FAMILIES.length];
        why = new Why[palette.paletteSize()][FAMILIES.length];
        for (int[] row : pick) Arrays.fill(row, UNSET);
        base = new String[palette.paletteSize()];
    }

    /**
     * Index of the block {@code family} takes from {@code cell}, appending to {@link #blocks()} when new;
     * -1 when nothing fits.
     */
    public int pick(int cell, Pieces.Family family) {
        int k = family.ordinal();
        // Each slot is computed once, so a block joins the blocks list the first time any cell or
        // family picks it.
        if (pick[cell][k] == UNSET) compute(cell, family);
        return pick[cell][k];
    }

    public Why why(int cell, Pieces.Family family) {
        // Called only for its side effect of filling the why slot.
        pick(cell, family);
        return why[cell][family.ordinal()];
    }

    /** The blocks picked so far; a pick's index addresses this list. */
    public List<String> blocks() {
        return blocks;
    }

    /** Whether {@code id} is an allowed block for {@code family}. */
    private boolean allows(Pieces.Family family, String id) {
        return id != null && allowed.getOrDefault(family, Set.of()).contains(id);
    }

    /** The cell's own colour, or the catalogue colour of its block when it has none. */
    private int colour(Pattern.Cell cell) {
        return cell.rgb() >= 0 ? cell.rgb() : catalog.colours().getOrDefault(cell.block(), -1);
    }

    /** Decide one family of one cell, and record the pick and why it won. */
    private void compute(int cell, Pieces.Family family) {
        Pattern.Cell info = palette.cell(cell);
        String chosen = null;
        // If nothing is chosen, this default stays and the pick becomes -1.
        Why reason = info.empty() ? Why.EMPTY : Why.BLOCKS_TAB;
        int rgb = -1;
        if (!info.empty()) {
            rgb = colour(info);
            String mat = material(cell, rgb);
            // Whether the cell's material was swapped for another one.
            boolean swapped = mat != null && info.block() != null
                    && !mat.equals(catalog.material().getOrDefault(info.block(), info.block()));
            if (family == Pieces.Family.FULL) {
                // An unswapped full block keeps the cell's full state string with its properties,
                // not just the material id.
                if (!swapped && allows(family, info.block())) chosen = info.state();
                else if (allows(family, mat)) chosen = mat;
            } else if (mat != null) {
                String v = catalog.variant(mat, family);
                if (allows(family, v)) chosen = v;
            }
            if (chosen != null) reason = Why.OWN;
            else if (rgb >= 0 && (chosen = catalog.matcher().closest(rgb, candidates.get(family))) != null) {
                reason = Why.CLOSEST;
            }
        }
        // With connectors in use, a full block must match the shape's connection parity.
        if (family == Pieces.Family.FULL && connectors) {
            if (chosen != null && attaches(chosen) != shapeConnects) {
                chosen = null;
                reason = Why.GAP;
            }
            // If the tab's full block has the wrong parity, fall back to the closest block that agrees.
            String tab = catalog.choice().get(Pieces.Family.FULL);
            // This also runs for empty cells, which then take the colour of the tab's block. A
            // block found here keeps the GAP, EMPTY or BLOCKS_TAB reason.
            if (chosen == null && tab != null && attaches(tab) != shapeConnects) {
                int near = rgb >= 0 ? rgb : catalog.colours().getOrDefault(tab, -1);
                if (near >= 0) chosen = catalog.matcher().closest(near, agreeing());
            }
        }
        // Equal block ids share one index across all cells and families, and indices never change
        // once given.
        pick[cell][family.ordinal()] = chosen == null ? -1
                : index.computeIfAbsent(chosen, id -> {
                    blocks.add(id);
                    return blocks.size() - 1;
                });
        why[cell][family.ordinal()] = reason;
    }

    /** Whether a block state is not listed as non-connecting. */
    private boolean attaches(String full) {
        return !catalog.noConnect().contains(blockOf(full));
    }

    static String blockOf(String state) {
        // Drops the state properties, so "ns:block[a=b]" becomes "ns:block".
        int b = state.indexOf('[');
        return b < 0 ? state : state.substring(0, b);
    }

    /** Candidate full blocks whose connection matches the shape's. */
    private List<String> agreeing() {
        if (agreeing == null) {
            agreeing = new ArrayList<>();
            for (String id : candidates.get(Pieces.Family.FULL)) {
                if (attaches(id) == shapeConnects) agreeing.add(id);
            }
        }
        return agreeing;
    }

    /**
     * The material a cell is built from, cached per cell. With a single material, a cell whose material lacks
     * the needed variants is swapped for the complete material closest in colour.
     */
    private String material(int cell, int rgb) {
        // "" marks a cell resolved to no material, which keeps it apart from null, meaning not yet
        // resolved.
        if (base[cell] != null) return base[cell].isEmpty() ? null : base[cell];
        String b = palette.cell(cell).block();
        String mat = b == null ? null : catalog.material().getOrDefault(b, b);
        // A swap happens only in single-material mode with a known colour. Without a target, the
        // cell keeps its own material, which may be null.
        if (oneMaterial && (mat == null || !complete(mat)) && rgb >= 0) {
            String target = catalog.matcher().closest(rgb, swapTargets());
            if (target != null) mat = target;
        }
        base[cell] = mat == null ? "" : mat;
        return mat;
    }

    private boolean complete(String mat) {
        // A material is complete only when its full variant and every needed slab or stairs
        // variant are allowed.
        if (!allows(Pieces.Family.FULL, catalog.variant(mat, Pieces.Family.FULL))) return false;
        for (Pieces.Family family : needed) {
            if (!allows(family, catalog.variant(mat, family))) return false;
        }
        return true;
    }

    private List<String> swapTargets() {
        if (swapTo == null) {
            swapTo = new ArrayList<>();
            for (String mat : catalog.variants().keySet()) {
                // Targets are full-block ids, and a chosen one is then used as the cell's
                // material.
                if (complete(mat)) swapTo.add(catalog.variant(mat, Pieces.Family.FULL));
            }
        }
        return swapTo;
    }

}
