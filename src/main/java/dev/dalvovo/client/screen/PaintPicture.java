/*
 * Keeps a preview picture in step with the settings given to poll. In 2D mode it runs a background
 * solve whenever anything but the paint changes. Once no solve is pending, it runs a background
 * paint pass on the result whenever the result, the paint or the Chroma matcher version changes.
 * It then rebuilds the shared texture from the finished pass. In 3D mode, polling, errors, drawing
 * and orbiting go to a Picture3 instead. poll must keep being called for finished jobs to be
 * collected, and draw shows whatever was last collected.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.BlockChoices;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Painted;
import dev.dalvovo.core.paint.Painter2D;

import java.util.List;
import java.util.concurrent.Future;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5481;

/** The colour preview for the window: one async solve for the geometry, one async
 *  paint pass, and one texture they share. */
@Environment(EnvType.CLIENT)
public final class PaintPicture {

	private final PreviewTexture texture = new PreviewTexture();

	/**
	 * solving describes the running solve and is moved to solvedFor on collection, so result is
	 * always paired with the settings that produced it.
	 */
	private Future<Solver.Result> solveJob;
	private ShapeSettings solving;
	private ShapeSettings solvedFor;
	private Solver.Result result;

	/**
	 * The painting* fields snapshot the running paint pass, and the painted* fields describe the
	 * picture now shown.
	 */
	private Future<Painted> paintJob;
	private Paint paintingFor;
	private Paint paintedFor;
	private Solver.Result paintingResult;
	private Solver.Result paintedResult;
	private Painted painted;
	private boolean dirty;

	private final Picture3 picture3 = new Picture3();
	private boolean is3d;
	private int paintedMatcher;
	private int paintingMatcher;

	/** Whether the current 2D solve has a centreline without errors. */
	public boolean line() {
		return !is3d && result != null && result.target().error == null
				&& result.target().centre != null;
	}

	/** The result the current colour picture was painted from. */
	public Painted painted() {
		return is3d ? picture3.painted() : painted;
	}

	public Paint paintedFor() {
		return is3d ? picture3.paintedFor() : paintedFor;
	}

	/** The translated error of the shown picture, or null when there is none. */
	public String error() {
		if (is3d) {
			return picture3.error() == null ? null : Lang.text(picture3.error());
		}
		return paintedResult == null || paintedResult.target().error == null
				? null : Lang.text(paintedResult.target().error);
	}

	/** Whether the two settings differ at most in their paint. */
	private static boolean sameShape(ShapeSettings want, ShapeSettings s) {
		// Copies want and gives it the paint of s, so same() effectively compares only the
		// non-paint fields. A change of paint alone therefore never triggers a new solve.
		ShapeSettings now = want.copy();
		now.paint.set(s.paint);
		return now.same(s);
	}

	public void poll(ShapeSettings want) {
		is3d = want.is3d();
		if (is3d) {
			picture3.poll(want);
			return;
		}
		if (solveJob != null && solveJob.isDone()) {
			// A failed solve leaves result null, which blocks painting until a later solve
			// succeeds.
			try { result = solveJob.get(); } catch (Exception e) { result = null; }
			solvedFor = solving;
			solveJob = null;
		}
		// At most one solve runs at a time. A shape change made during a solve is picked up on the
		// first poll after it is collected.
		if (solveJob == null && (solvedFor == null || !sameShape(want, solvedFor))) {
			ShapeSettings copy = want.copy();
			// Two copies are made: one is owned by the job, and one is kept to record what it
			// solved. Later edits to want reach neither.
			solving = want.copy();
			solveJob = CurveScreen.EXEC.submit(() -> Solver.run(copy));
		}

		if (paintJob != null && paintJob.isDone()) {
			try { painted = paintJob.get(); } catch (Exception e) { painted = null; }
			paintedFor = paintingFor;
			paintedResult = paintingResult;
			paintedMatcher = paintingMatcher;
			paintJob = null;
			dirty = true;
		}
		// Painting waits until no solve is pending, so a stale result is never painted.
		// paintedResult != result compares references. When it is false, both are non-null, so
		// paintedFor was set alongside them.
		if (paintJob == null && solveJob == null && result != null
				&& (paintedResult != result || !paintedFor.same(want.paint)
				|| (want.paint.on() && paintedMatcher != Chroma.matcherVersion()))) {
			Paint paint = want.paint.copy();
			// Snapshot of the inputs for the background pass.
			Solver.Result current = result;
			// depth and connects come from the settings the result was solved with, not from the
			// current want.
			int depth = solvedFor.depth;
			boolean connects = solvedFor.fullConnects;
			Catalog catalog = paint.on() ? PaintBlocks.catalog(want) : null;
			paintingFor = paint;
			paintingResult = current;
			paintingMatcher = Chroma.matcherVersion();
			paintJob = CurveScreen.EXEC.submit(
					() -> Painter2D.paint(current, depth, paint, connects, catalog));
		}

		// A texture without an id is always rebuilt, even if nothing changed.
		if (paintedResult != null && texture.id() == null) {
			dirty = true;
		}
		// An erroneous result leaves dirty set, so the texture is rebuilt once a good result
		// arrives.
		if (dirty && paintedResult != null && paintedResult.target().error == null) {
			dirty = false;
			texture.update(paintedResult, PreviewTexture.Colors.BLOCKS, false, true,
					BlockChoices.CHOICE, painted);
		}
	}

	public void draw(class_332 ctx, class_327 font, boolean is3d,
	                 int px0, int py0, int px1, int py1) {
		ctx.method_25294(px0, py0, px1, py1, 0xFF15181D);
		ctx.method_49601(px0 - 1, py0 - 1, px1 - px0 + 2, py1 - py0 + 2, 0xFF3A424D);
		if (is3d) {
			if (error() != null) {
				note(ctx, font, error(), px0, py0, px1, py1, 0xFFFF8098);
			} else if (!picture3.ready()) {
				note(ctx, font, Lang.tr("dalvovo.screen.working"),
						px0, py0, px1, py1, 0xFF9AA5B3);
			} else {
				picture3.draw(ctx, px0, py0, px1, py1);
			}
			return;
		}
		if (error() != null) {
			note(ctx, font, error(), px0, py0, px1, py1, 0xFFFF8098);
		} else if (paintedResult == null || texture.id() == null) {
			note(ctx, font, Lang.tr("dalvovo.screen.working"), px0, py0, px1, py1, 0xFF9AA5B3);
		} else {
			Solver.Result shown = paintedResult;
			float availW = px1 - px0 - 12;
			float availH = py1 - py0 - 12;
			// The grid is fitted inside a 6-pixel margin. For example, a 112x62 pane and a 20x10
			// grid give min(100/20, 50/10) = 5, and originX = px0 + (112-100)/2 = px0+6.
			float zoom = Math.min(availW / shown.nx(), availH / shown.ny());
			float originX = px0 + (px1 - px0 - shown.nx() * zoom) / 2f;
			float originY = py0 + (py1 - py0 - shown.ny() * zoom) / 2f;
			ctx.method_44379(px0, py0, px1, py1);
			class_4587 matrices = ctx.method_51448();
			matrices.method_22903();
			matrices.method_46416(originX, originY, 0f);
			// zoom is per grid cell. Dividing by texture.sub turns it into the scale applied to
			// the texture's own width and height.
			float scale = zoom / texture.sub;
			matrices.method_22905(scale, scale, 1f);
			ctx.method_25290(texture.id(), 0, 0, 0f, 0f, texture.width, texture.height,
					texture.width, texture.height);
			matrices.method_22909();
			ctx.method_44380();
		}
	}

	private static void note(class_332 ctx, class_327 font, String text,
	                         int x0, int y0, int x1, int y1, int colour) {
		List<class_5481> lines = font.method_1728(class_2561.method_43470(text), x1 - x0 - 16);
		// Centres the block of wrapped lines, using a 9-pixel step per line. With 3 lines, the
		// first starts 27/2 = 13 above the middle.
		int y = (y0 + y1) / 2 - lines.size() * 9 / 2;
		for (class_5481 line : lines) {
			ctx.method_35719(font, line, (x0 + x1) / 2, y, colour);
			y += 9;
		}
	}

	public void orbit(double dx, double dy) {
		picture3.orbit(dx, dy);
	}

	/**
	 * Releases both the 2D texture and the 3D picture.
	 */
	public void close() {
		texture.close();
		picture3.close();
	}
}
