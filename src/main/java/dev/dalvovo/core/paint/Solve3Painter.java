package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Pieces3;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.edit.Orient;

import java.util.BitSet;

/**
 * A solved 3D doodle ({@link Solver3}) held together with its shape and
 * orientation, so that it can be painted repeatedly with a cached
 * {@link Wrap3}.
 */
public final class Solve3Painter {

	/** Wraps with more blocks than this aren't cached. */
	private static final int KEEP_UP_TO = 2_000_000;

	public final Solver3.Result result;
	private final Shape3 own;
	private final Orient orient;
	private Shape3.Wrapping wrapping;
	private boolean wrapped;
	private Wrap3 last;

	public Solve3Painter(Solver3.Result result, Shape3 own, Orient orient) {
		this.result = result;
		this.own = own;
		this.orient = orient;
	}

	/** Whether the shape has a wrapping of its own; computed once. */
	public synchronized boolean wraps() {
		if (!wrapped) {
			// The null result is cached too, so a shape with an error or no wrapping is never
			// asked again.
			this.wrapping = own.error() == null ? own.wrapping() : null;
			wrapped = true;
		}
		return wrapping != null;
	}

	/** What a paint produced: the painted cells, the directions the wrap's u and v travel (-1 when unused), and the settled result. */
	public record Done(Painted painted, int right, int up, Solver3.Result result) {}

	/**
	 * Render {@code paint} onto the solved doodle. {@code null} when painting
	 * is off or the shape has an error. When some cells are left open, those
	 * cells are removed and the result is settled again without them.
	 */
	public Done paint(Paint paint, boolean fullConnects, Catalog catalog) {
		if (!paint.on() || own.error() != null) {
			return null;
		}
		if (paint.source == Paint.Source.MIX) {
			return new Done(Painter3.mix(result, own, orient, paint, fullConnects, catalog),
					-1, -1, result);
		}
		if (paint.source == Paint.Source.GRADIENT) {
			// A flowing gradient follows the wrapped surface
			boolean along = paint.flowFor(wraps()) == Paint.Flow.ALONG
					|| paint.flowFor(wraps()) == Paint.Flow.ACROSS;
			return new Done(Painter3.gradient(result, own, orient,
					along ? wrap(Paint.Mapping.WRAP) : null, paint,
					fullConnects, catalog), -1, -1, result);
		}
		// wraps() must run before wrap(), because it fills the wrapping field that wrap() reads.
		Wrap3 w = wrap(paint.mappingFor(wraps()));
		Painted p = Painter3.paint(result, w, paint, fullConnects, catalog);
		if (p.open() == 0) {
			return new Done(p, w.right, w.up, result);
		}
		// Take the cells with no piece out and settle the rest around them
		short[] grid = result.grid();
		// Slots hold one entry per non-empty grid cell, in grid order. Cells whose slot is -2 are
		// the open ones.
		BitSet gone = new BitSet(grid.length);
		// Compact the slots to the kept cells alongside the result's grid
		int[] slots = new int[p.slots().length - (int) p.open()];
		int k = 0;
		int o = 0;
		for (int c = 0; c < grid.length; c++) {
			if (grid[c] == 0) {
				continue;
			}
			// k only advances on non-empty cells, so it stays aligned with the painted slots.
			int e = p.slots()[k++];
			if (e == Painted.OPEN) {
				gone.set(c);
			} else {
				slots[o++] = e;
			}
		}
		Solver3.Result settled = Solver3.settle(result, gone, fullConnects, () -> false);
		return new Done(new Painted(slots, 1,
						p.blocks(), p.quarters(), p.why(), p.counts(), p.open(), null),
				w.right, w.up, settled);
	}

	private synchronized Wrap3 wrap(Paint.Mapping m) {
		// Reuse the cached wrap for the same mapping
		if (last != null && last.mapping == m) {
			return last;
		}
		// The shape's wrapping is passed only for the WRAP mapping.
		Wrap3 w = Wrap3.of(result, own, m == Paint.Mapping.WRAP ? wrapping : null, orient, m);
		// An oversized wrap clears the cache, so the next call builds it again.
		last = w.blocks() <= KEEP_UP_TO ? w : null;
		return w;
	}

	/**
	 * Per painted cell: the family ordinal where no piece was chosen, else the
	 * number of families plus the chosen piece index.
	 */
	public static int[] colourIndex(Solver3.Result r, Painted p) {
		int families = Pieces.Family.values().length;
		int[] out = new int[p.slots().length];
		short[] grid = r.grid();
		int k = 0;
		for (int c = 0; c < grid.length; c++) {
			if (grid[c] == 0) {
				continue;
			}
			int e = p.slots()[k];
			// A non-negative slot is a piece index, shifted past the family ordinals. With 5
			// families, piece 3 gives 8.
			out[k++] = e >= 0 ? families + e : Pieces3.FAMILY[grid[c]].ordinal();
		}
		return out;
	}
}
