package dev.dalvovo.core.paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A bitmap of cells over a palette of distinct cells. Row 0 is the bottom row.
 * <p>
 * The flat form ({@link #encode}) holds {@code name}, {@code width}, {@code height}, {@code palette}
 * (the cells' texts, space-separated) and {@code cells} (palette indices, space-separated, rows top
 * first).
 */
public final class Pattern implements Palette {
    /** Longest side a pattern may have. */
    public static final int MAX_SIDE = 128;

    /**
     * One cell: a block state text ({@code ns:id[props]}), a colour, both, or one of the two
     * markers {@link #EMPTY} and {@link #UNUSABLE}. An rgb below zero means no colour.
     */
    public record Cell(String state, int rgb) {
        /** Leave the cell empty. */
        public static final Cell EMPTY = new Cell(null, -1);
        /** A block that can't be used; it is painted as a gap, not as a hole. */
        public static final Cell UNUSABLE = new Cell(null, -2);

        // A block state text: a namespaced id and an optional bracketed list of key=value.
        private static final java.util.regex.Pattern STATE = java.util.regex.Pattern.compile(
                "[a-z0-9_.-]+:[a-z0-9_./-]+(\\[([a-z0-9_]+=[a-z0-9_]+(,[a-z0-9_]+=[a-z0-9_]+)*)?])?");

        public static Cell block(String state) {
            return new Cell(state, -1);
        }

        public static Cell colour(int rgb) {
            return new Cell(null, rgb & 0xffffff);
        }

        /** The cell {@link #text} wrote, or null when the text is not one. */
        public static Cell parse(String text) {
            if (text == null) return null;
            String t = text.trim();
            if (t.equals("empty")) return EMPTY;
            if (t.equals("unusable")) return UNUSABLE;
            int hash = t.lastIndexOf('#');
            int rgb = -1;
            if (hash >= 0) {
                String hex = t.substring(hash + 1);
                if (!hex.matches("[0-9a-fA-F]{6}")) return null;
                rgb = Integer.parseInt(hex, 16);
                t = t.substring(0, hash);
            }
            if (t.isEmpty()) return hash >= 0 ? new Cell(null, rgb) : null;
            return STATE.matcher(t).matches() ? new Cell(t, rgb) : null;
        }

        public boolean empty() {
            return equals(EMPTY);
        }

        /** The block id without properties, or null when the cell names no block. */
        public String block() {
            return state == null ? null : Ladder.blockOf(state);
        }

        /** The form {@link #parse} reads: {@code ns:id[props]}, {@code #rrggbb}, or both joined. */
        public String text() {
            if (equals(EMPTY)) return "empty";
            if (equals(UNUSABLE)) return "unusable";
            String hex = rgb >= 0 ? String.format(Locale.ROOT, "#%06x", rgb) : "";
            return state == null ? hex : state + hex;
        }
    }

    public final String name;
    public final int width, height;
    private final Cell[] palette;
    private final int[] counts;
    // Palette index per cell, indexed y * width + x with row 0 at the bottom.
    private final int[] cells;

    private Pattern(String name, int width, int height, Cell[] palette, int[] cells) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.cells = cells;
        counts = new int[palette.length];
        for (int k : cells) counts[k]++;
    }

    /** A pattern from rows given top first, all the same length; the palette is built in reading order. */
    public static Pattern of(String name, Cell[][] rows) {
        int h = rows.length, w = h == 0 ? 0 : rows[0].length;
        if (name == null || w < 1 || w > MAX_SIDE || h > MAX_SIDE) throw new IllegalArgumentException();
        Map<Cell, Integer> index = new LinkedHashMap<>();
        int[] cells = new int[w * h];
        for (int r = 0; r < h; r++) {
            if (rows[r].length != w) throw new IllegalArgumentException();
            for (int x = 0; x < w; x++) {
                if (rows[r][x] == null) throw new IllegalArgumentException();
                cells[(h - 1 - r) * w + x] = index.computeIfAbsent(rows[r][x], c -> index.size());
            }
        }
        return new Pattern(name, w, h, index.keySet().toArray(new Cell[0]), cells);
    }

    /** The palette index at (x, y), row 0 at the bottom. */
    public int at(int x, int y) {
        return cells[y * width + x];
    }

    @Override
    public int paletteSize() {
        return palette.length;
    }

    @Override
    public Cell cell(int index) {
        return palette[index];
    }

    @Override
    public int count(int index) {
        return counts[index];
    }

    public Pattern renamed(String name) {
        if (name == null) throw new IllegalArgumentException();
        return new Pattern(name, width, height, palette, cells);
    }

    /** Same size, palette and cells; the name is not compared. */
    public boolean sameCells(Pattern o) {
        return width == o.width && height == o.height && Arrays.equals(palette, o.palette)
                && Arrays.equals(cells, o.cells);
    }

    /** Whether no cell names a block. */
    public boolean colourOnly() {
        for (Cell c : palette) if (c.block() != null) return false;
        return true;
    }

    public Map<String, String> encode() {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("name", name);
        d.put("width", String.valueOf(width));
        d.put("height", String.valueOf(height));
        List<String> texts = new ArrayList<>();
        for (Cell c : palette) texts.add(c.text());
        d.put("palette", String.join(" ", texts));
        StringBuilder b = new StringBuilder();
        for (int y = height - 1; y >= 0; y--)
            for (int x = 0; x < width; x++) b.append(b.isEmpty() ? "" : " ").append(at(x, y));
        d.put("cells", b.toString());
        return d;
    }

    /** The pattern {@link #encode} wrote; null when a key is missing or anything is malformed. Other keys are ignored. */
    public static Pattern decode(Map<String, String> d) {
        if (d == null || d.get("name") == null || d.get("palette") == null || d.get("cells") == null) return null;
        try {
            int w = Integer.parseInt(d.get("width").trim()), h = Integer.parseInt(d.get("height").trim());
            if (w < 1 || h < 1 || w > MAX_SIDE || h > MAX_SIDE) return null;
            String[] texts = d.get("palette").trim().split(" +");
            Cell[] palette = new Cell[texts.length];
            Map<Cell, Integer> seen = new HashMap<>();
            for (int k = 0; k < texts.length; k++) {
                palette[k] = Cell.parse(texts[k]);
                // An unreadable or repeated cell makes the palette unusable.
                if (palette[k] == null || seen.put(palette[k], k) != null) return null;
            }
            String[] idx = d.get("cells").trim().split(" +");
            if (idx.length != w * h) return null;
            int[] cells = new int[w * h];
            for (int i = 0; i < idx.length; i++) {
                int k = Integer.parseInt(idx[i]);
                if (k < 0 || k >= palette.length) return null;
                // Rows come top first, so text row r is pattern row h - 1 - r.
                cells[(h - 1 - i / w) * w + i % w] = k;
            }
            return new Pattern(d.get("name"), w, h, palette, cells);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pattern p && p.name.equals(name) && sameCells(p);
    }

    @Override
    public int hashCode() {
        return (name.hashCode() * 31 + Arrays.hashCode(palette)) * 31 + Arrays.hashCode(cells);
    }
}
