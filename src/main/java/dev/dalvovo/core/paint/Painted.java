package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Settle2D;

import java.util.List;

/**
 * The painter's answer: every painted piece of the piece map as a slot index, -1, or
 * {@link #OPEN}, indexed by (layer, row, column). {@code layers} is 1 or the stack depth.
 *
 * {@code quarters} holds a quarter turn per slot. {@code why} and {@code counts} split every piece
 * by family: the reason each piece got its block, and the piece count per slot. {@link #OPEN}
 * cells are left out of {@code counts}.
 *
 * @param settled the settle computed with the open cells removed; null when nothing is open.
 */
public record Painted(int[] slots, int layers, List<String> blocks, int[] quarters,
                      long[][] why, long[][] counts, long open, Settle2D settled) {

    /**
     * slot value of a cell left open by a hole
     */
    public static final int OPEN = -2;

    /**
     * For results with nothing open: open is 0 and settled is null.
     */
    public Painted(int[] slots, int layers, List<String> blocks, int[] quarters, long[][] why, long[][] counts) {
        this(slots, layers, blocks, quarters, why, counts, 0, null);
    }

    public int at(int slot) {
        return slots[slot];
    }

    /**
     * Sums every family and reason. The pattern painter gives open cells no why entry, so they are
     * not counted here.
     */
    public long total() {
        long n = 0;
        for (var f : why) for (long v : f) n += v;
        return n;
    }

    public long closest() {
        return sum(Ladder.Why.CLOSEST);
    }

    public long fellBack() {
        // Counts the GAP and BLOCKS_TAB reasons together.
        return sum(Ladder.Why.GAP) + sum(Ladder.Why.BLOCKS_TAB);
    }

    public long sum(Ladder.Why w) {
        long n = 0;
        for (var f : why) n += f[w.ordinal()];
        return n;
    }

    public long count(Pieces.Family f, Ladder.Why w) {
        // why is indexed by family ordinal, then reason ordinal.
        return why[f.ordinal()][w.ordinal()];
    }
}
