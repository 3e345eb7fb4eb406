/*
 * A fixed weighted palette of distinct, non-empty cells with positive weights. It can be built
 * directly, taken from a pattern's cell counts, or decoded from a name and "cell*weight" map that
 * encode writes. Equality and hashing use the name, the cell order and the weights.
 */
package dev.dalvovo.core.paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mix implements Palette {
    public final String name;
    private final Pattern.Cell[] cells;
    private final int[] weights;

    public Mix(String name, List<Pattern.Cell> cells, int[] weights) {
        // A null name, no cells or a cell and weight count mismatch is rejected with
        // IllegalArgumentException.
        if (cells.isEmpty() || cells.size() != weights.length || name == null) throw new IllegalArgumentException();
        for (int k = 0; k < weights.length; k++) {
            // The indexOf check rejects duplicates: in [a, b, a] the second a has first index 0,
            // not 2.
            if (weights[k] <= 0 || cells.get(k).empty() || cells.indexOf(cells.get(k)) != k) {
                throw new IllegalArgumentException();
            }
        }
        this.name = name;
        this.cells = cells.toArray(new Pattern.Cell[0]);
        // Cloned so later changes to the caller's array cannot alter the weights.
        this.weights = weights.clone();
    }

    /** The pattern's recipe (name and weights kept), or {@code null} when the pattern has no material. */
    public static Mix of(Pattern pattern) {
        List<Pattern.Cell> cells = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        for (int k = 0; k < pattern.paletteSize(); k++) {
            // Empty cells and cells with a zero count are left out, and a pattern with none left
            // gives null.
            if (!pattern.cell(k).empty() && pattern.count(k) != 0) {
                cells.add(pattern.cell(k));
                weights.add(pattern.count(k));
            }
        }
        if (cells.isEmpty()) return null;
        return new Mix(pattern.name, cells, weights.stream().mapToInt(Integer::intValue).toArray());
    }

    @Override
    public int paletteSize() {
        return cells.length;
    }

    @Override
    public Pattern.Cell cell(int index) {
        return cells[index];
    }

    @Override
    public int count(int index) {
        return weights[index];
    }

    /** The palette form: {@code name} plus {@code blocks} as {@code "<cell>*<weight> ..."}. */
    public Map<String, String> encode() {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("name", name);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < cells.length; k++) {
            // Two cells a and b with weights 3 and 1 encode as "a*3 b*1".
            sb.append(k == 0 ? "" : " ").append(cells[k].text()).append('*').append(weights[k]);
        }
        out.put("blocks", sb.toString());
        return out;
    }

    public static Mix decode(Map<String, String> data) {
        if (data == null || data.get("blocks") == null) return null;
        try {
            List<Pattern.Cell> cells = new ArrayList<>();
            // The string is split on runs of spaces. The last '*' of each part separates the
            // weight, so cell text may itself contain '*'.
            String[] parts = data.get("blocks").trim().split(" +");
            int[] weights = new int[parts.length];
            for (int k = 0; k < parts.length; k++) {
                int star = parts[k].lastIndexOf('*');
                if (star < 0) return null;
                Pattern.Cell cell = Pattern.Cell.parse(parts[k].substring(0, star));
                if (cell == null || cell.empty()) return null;
                cells.add(cell);
                // A non-numeric weight throws here, and the constructor throws on a zero or
                // negative weight or a repeated cell. Both are caught below and give null.
                weights[k] = Integer.parseInt(parts[k].substring(star + 1));
            }
            String name = data.get("name");
            // A missing name becomes "", so the constructor's null check passes.
            return new Mix(name == null ? "" : name, cells, weights);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Mix other && other.name.equals(name)
                && Arrays.equals(other.cells, cells) && Arrays.equals(other.weights, weights);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * name.hashCode() + Arrays.hashCode(cells)) + Arrays.hashCode(weights);
    }
}
