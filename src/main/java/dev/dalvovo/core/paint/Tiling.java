package dev.dalvovo.core.paint;

/**
 * A {@link Pattern} tiled across a strip at a {@link Paint.Fit}, scale, turn
 * and slide. On a closed strip the turn is snapped to a direction in which
 * the tiles meet themselves around the loop; a strip closed across is
 * sampled through a sheared map whose columns land on whole tiles.
 */
public final class Tiling {

	/**
	 * The strip painted on, in the image's units. {@code closed}: the strip
	 * loops back lengthwise; {@code closedAcross}: its width is joined too.
	 */
	public record Strip(double length, double width, boolean closed, boolean closedAcross) {

		public Strip(double length, double width, boolean closed) {
			this(length, width, closed, false);
		}
	}

	private final Pattern pattern;
	private final Paint.Fit fit;
	private final boolean mirror;
	private final boolean wrapAcross;
	private final boolean sheared;
	private final int w, h;
	private final double su, sv, cos, sin;
	private final double ou, ov;
	private final double slideU, slideV;
	// Sheared map (u,v) -> pixel; unused unless sheared
	private final double m00, m01, m10, m11;

	/** The turn as applied, in degrees. */
	public final double angle;

	public Tiling(Pattern pattern, Paint paint, Paint.Fit fit, Strip strip) {
		this.pattern = pattern;
		this.fit = fit;
		mirror = paint.mirror;
		w = pattern.width;
		h = pattern.height;
		// Keeps the divisions below finite when the strip has zero size.
		double L = Math.max(1e-9, strip.length);
		double A = Math.max(1e-9, strip.width);
		double theta = Math.toRadians(paint.turn);
		double s = paint.size;
		double u = s, v = s, //
				ou = 0, ov = 0, //
				slideU = paint.along, slideV = paint.across;
		// Whole turns, including negative ones like -360, count as unturned.
		boolean turned = paint.turn % 360 != 0;
		switch (fit) {
		// Tiles at the given size, from the origin
		case REPEAT -> {
			ou = 0;
			ov = 0;
		}
		// One image across the strip's width, centred across
		case REPEAT_ALONG -> {
			v = A / h;
			ou = 0;
			ov = A / 2;
		}
		// Whole image stretched over the strip, centred
		default -> {
			u = L / w;
			v = A / h;
			ou = L / 2;
			ov = A / 2;
		}
		}
		// A turned tile crosses the strip's edges, so it must repeat across as well as along.
		wrapAcross = fit == Paint.Fit.REPEAT || turned || strip.closedAcross && fit != Paint.Fit.STRETCH;
		sheared = strip.closedAcross && fit != Paint.Fit.STRETCH;
		double m00 = 0, m01 = 0, m10 = 0, m11 = 0;
		if (sheared) {
			double cos = Math.cos(theta);
			double sin = Math.sin(theta);
			// Start from the plain turned map
			m00 = cos / u;
			m10 = -sin / v;
			// Tiles crossed over the strip's width, snapped to whole numbers
			double ib = A * sin / (u * w);
			double id = A * cos / (v * h);
			long a = Math.round(ib);
			long b = Math.round(id);
			// Never snap to no tiles at all: take the larger component
			if (a == 0 && b == 0) {
				if (Math.abs(ib) > Math.abs(id)) {
					a = ib < 0 ? -1 : 1;
				} else {
					b = id < 0 ? -1 : 1;
				}
			}
			if (strip.closed) {
				// Whole tiles along the strip's length, too
				long p = Math.round(L * cos / (u * w));
				long q = Math.round(-L * sin / (v * h));
				if (p == 0 && q == 0) {
					p = cos < 0 ? -1 : 1;
				}
				// Keep the two directions independent
				if (p * b - q * a == 0) {
					a = -q;
					b = p;
				}
				// A full lap maps to (p*w, q*h), a whole-tile step, so the pattern meets itself at
				// the seam.
				m00 = (double) p * w / L;
				m10 = (double) q * h / L;
			}
			m01 = (double) a * w / A;
			m11 = (double) b * h / A;
			// Requires a clearly positive determinant. The negated test also rejects NaN.
			if (!(m00 * m11 - m01 * m10 > 1.e-9 * (Math.abs(m00 * m11) + Math.abs(m01 * m10) + 1.e-12))) {
				// Degenerate basis: take the unit step across with the largest positive determinant
				double best = 0;
				for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
					double nib = (double) d[0] * w / A, nid = (double) d[1] * h / A;
					double det = m00 * nid - nib * m10;
					if (det > best) {
						best = det;
						m01 = nib;
						m11 = nid;
					}
				}
			}
			// The reported turn follows the snapped map, not the requested one.
			theta = Math.atan2(m01, m00);
		} else if (strip.closed && fit != Paint.Fit.STRETCH) {
			// Tiles passed over one lap, snapped to whole numbers
			double cx = L * Math.cos(theta) / (u * w);
			double cy = -L * Math.sin(theta) / (v * h);
			long p = Math.round(cx);
			// Without wrapping across, a lap may not drift across the tiles, so the turn becomes
			// zero.
			long q = wrapAcross ? Math.round(cy) : 0;
			if (p == 0 && q == 0) {
				p = cx < 0 ? -1 : 1;
			}
			// Turn that gives exactly q tiles across over the lap, cos signed like p
			double sin = -q * h * v / L;
			double cos = Math.copySign(Math.sqrt(Math.max(0, 1 - sin * sin)), p);
			// p can still be 0 when q isn't. The p != 0 test rejects that division. For L=300,
			// w=100, u=1 and no turn, p=3 and scale=1.
			double scale = L * cos / (p * w);
			// Only accepted within a factor of two of the requested size.
			if (p != 0 && Math.abs(sin) <= 1 && scale > u / 2 && scale < u * 2) {
				// Keep the size across, stretch along to fit p tiles
				theta = Math.atan2(sin, cos);
				u = scale;
			} else {
				// Otherwise follow the integer direction (p * w, q * h) at a uniform scale
				theta = -Math.atan2((double) q * h, (double) p * w);
				// A uniform scale makes (p*w, q*h) exactly one lap long.
				scale = L / Math.hypot((double) p * w, (double) q * h);
				u = scale;
				v = scale;
			}
		}
		this.m00 = m00;
		this.m01 = m01;
		this.m10 = m10;
		this.m11 = m11;
		this.su = u;
		this.sv = v;
		this.cos = Math.cos(theta);
		this.sin = Math.sin(theta);
		this.angle = Math.toDegrees(theta);
		this.ou = ou;
		this.ov = ov;
		this.slideU = slideU;
		this.slideV = slideV;
	}

	/** The pattern pixel under strip coordinate {@code (u, v)}. */
	public int sample(double u, double v) {
		// Undo the slide and the offset
		double a = u - slideU - ou, 
				b = v - slideV - ov, 
				px, py;
		if (sheared) {
			// The offset comes back in pixels, as the plain map adds it before scaling
			px = ou / su + m00 * a + m01 * b;
			py = ov / sv + m10 * a + m11 * b;
		} else {
			u = ou + a * cos + b * sin;
			v = ov - a * sin + b * cos;
			px = u / su;
			py = v / sv;
		}
		int ix, iy;
		if (fit == Paint.Fit.STRETCH) {
			ix = clamp((int) Math.floor(px), w);
			iy = clamp((int) Math.floor(py), h);
			if (mirror) {
				ix = w - 1 - ix;
			}
		} else {
			// floorMod keeps negative coordinates inside the tile.
			ix = Math.floorMod((long) Math.floor(px), w);
			if (mirror) {
				ix = w - 1 - ix;
			}
			iy = wrapAcross ? Math.floorMod((long) Math.floor(py), h) : clamp((int) Math.floor(py), h);
		}
		return pattern.at(ix, iy);
	}

	/** Quarter turns implied by {@link #angle} (0..3). */
	public int quarters() {
		// floorMod maps negative turns into 0..3, so -90 gives 3.
		return Math.floorMod(Math.round(angle / 90), 4);
	}

	private static int clamp(int k, int n) {
		return k < 0 ? 0 : (k >= n ? n - 1 : k);
	}
}
