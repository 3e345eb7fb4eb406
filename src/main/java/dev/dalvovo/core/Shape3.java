package dev.dalvovo.core;

/**
 * A 3-D shape in its own frame: a region of cells, the shape's {@code size} from the settings with
 * {@link #pad()} empty cells around it, and which of those cells it fills. The empty rim keeps
 * every outer face of the shape visible and lets a settle look past its edge without bounds checks.
 */
public abstract class Shape3 {

    /** Empty cells on every side of the shape. */
    private static final int PAD = 1;

    private final int nx, ny, nz;

    /**
     * How a wrapping shape is laid out flat, for painting: a strip {@code length} long and
     * {@code width} wide, which may close on itself along and across.
     */
    public interface Wrapping {
        double length();

        double width();

        boolean closedAlong();

        boolean closedAcross();

        /** Writes the strip position (along to {@code at[0]}, across to {@code at[1]}) of a point in grid units. */
        void place(double x, double y, double z, double[] at);
    }

    Shape3(int[] size) {
        // A side below one cell would leave the shape no room at all.
        nx = Math.max(1, size[0]) + 2 * PAD;
        ny = Math.max(1, size[1]) + 2 * PAD;
        nz = Math.max(1, size[2]) + 2 * PAD;
    }

    /** The shape the settings' 3-D generator describes. */
    public static Shape3 of(ShapeSettings s) {
        return switch (s.gen) {
            case TORUS -> new Torus(s.size);
            case EQUATION3 -> new Equation(s.size, s.equation);
            // The flat generators are solved by Solver, never as a 3-D shape.
            default -> throw new IllegalArgumentException(String.valueOf(s.gen));
        };
    }

    public int nx() {
        return nx;
    }

    public int ny() {
        return ny;
    }

    public int nz() {
        return nz;
    }

    public int pad() {
        return PAD;
    }

    /** Why the shape can't be built, or null. */
    public Message error() {
        return null;
    }

    /** The shape's own wrapping, or null when it has none and paints only by the flat mappings. */
    public Wrapping wrapping() {
        return null;
    }

    /** Whether the shape fills grid cell (x, y, z), pad included. */
    public abstract boolean filled(int x, int y, int z);

    /**
     * A solid ring lying flat: its centre line is an ellipse across x and z, and its tube is an
     * ellipse too, a third of the narrower side wide and as tall as the region. The tube fills the
     * region's box exactly and leaves a hole as wide as the tube in a round one.
     */
    private static final class Torus extends Shape3 implements Wrapping {
        private final double cx, cy, cz, tube, half;
        private final Arc ring, round;

        Torus(int[] size) {
            super(size);
            cx = nx() / 2.0;
            cy = ny() / 2.0;
            cz = nz() / 2.0;
            double sx = nx() - 2 * PAD, sz = nz() - 2 * PAD;
            tube = Math.min(sx, sz) / 6;
            half = (ny() - 2 * PAD) / 2.0;
            ring = new Arc(sx / 2 - tube, sz / 2 - tube);
            round = new Arc(tube, half);
        }

        @Override
        public Wrapping wrapping() {
            return this;
        }

        @Override
        public boolean filled(int x, int y, int z) {
            // Tested at the cell's centre.
            double px = x + .5 - cx, pz = z + .5 - cz, s = out(px, pz) / tube, t = (y + .5 - cy) / half;
            return s * s + t * t <= 1;
        }

        /** How far a point lies outwards of the centre line, in the ring's plane. */
        private double out(double px, double pz) {
            return Math.hypot(px, pz) - ring.radius(Math.atan2(pz, px));
        }

        @Override
        public double length() {
            return ring.length();
        }

        @Override
        public double width() {
            return round.length();
        }

        @Override
        public boolean closedAlong() {
            return true;
        }

        @Override
        public boolean closedAcross() {
            return true;
        }

        /**
         * Along is the arc length of the centre line from +x, across that of the tube's section
         * from its outer equator, upwards: a point inside the tube takes the spot straight out from
         * the section's centre.
         */
        @Override
        public void place(double x, double y, double z, double[] at) {
            double px = x - cx, pz = z - cz;
            at[0] = ring.at(Math.atan2(pz, px));
            at[1] = round.at(Math.atan2(y - cy, out(px, pz)));
        }
    }

    /** Arc lengths around an ellipse with semi-axes a (along 0 rad) and b, by polar angle. */
    private static final class Arc {
        private static final int STEPS = 1024;
        private final double a, b;
        private final double[] upTo = new double[STEPS + 1];

        Arc(double a, double b) {
            this.a = a;
            this.b = b;
            double px = a, py = 0;
            for (int k = 1; k <= STEPS; k++) {
                double t = 2 * Math.PI * k / STEPS, r = radius(t), x = r * Math.cos(t), y = r * Math.sin(t);
                upTo[k] = upTo[k - 1] + Math.hypot(x - px, y - py);
                px = x;
                py = y;
            }
        }

        /** The distance from the centre to the ellipse in direction {@code t}. */
        double radius(double t) {
            return a * b / Math.hypot(b * Math.cos(t), a * Math.sin(t));
        }

        double length() {
            return upTo[STEPS];
        }

        /** The arc length from angle 0 to angle {@code t}, going towards +90 degrees. */
        double at(double t) {
            double k = (t < 0 ? t + 2 * Math.PI : t) / (2 * Math.PI) * STEPS;
            int i = Math.min(STEPS - 1, (int) k);
            return upTo[i] + (upTo[i + 1] - upTo[i]) * (k - i);
        }
    }

    /**
     * The cells where {@code equation} in x, y and z is at most zero, each axis scaled to -1..1
     * across the shape's box and read at the cell's centre.
     */
    private static final class Equation extends Shape3 {
        private final Expr f;
        private final Message error;

        Equation(int[] size, String equation) {
            super(size);
            f = Expr.parse(equation);
            error = f == null ? Message.of("dalvovo.solver.equation_malformed")
                    : fillsNone() ? Message.of("dalvovo.solver.equation_empty") : null;
        }

        private boolean fillsNone() {
            for (int y = 0; y < ny(); y++)
                for (int z = 0; z < nz(); z++)
                    for (int x = 0; x < nx(); x++)
                        if (filled(x, y, z)) return false;
            return true;
        }

        @Override
        public Message error() {
            return error;
        }

        @Override
        public boolean filled(int x, int y, int z) {
            if (f == null || x < PAD || y < PAD || z < PAD || x >= nx() - PAD || y >= ny() - PAD || z >= nz() - PAD) return false;
            // NaN, as from 0/0, is never at most zero, so it fills nothing.
            return f.at(scaled(x, nx()), scaled(y, ny()), scaled(z, nz())) <= 0;
        }

        private static double scaled(int c, int n) {
            return (c + .5 - PAD) / (n - 2 * PAD) * 2 - 1;
        }
    }

    /**
     * An equation read by recursive descent: sums of products of powers, {@code ^} binding
     * tightest and to the right, unary minus below it, so {@code -x^2} is {@code -(x^2)}.
     */
    private interface Expr {
        double at(double x, double y, double z);

        /** The expression, or null when the text isn't one. */
        static Expr parse(String text) {
            if (text == null) return null;
            var p = new Parser(text);
            try {
                Expr e = p.sum();
                return p.peek() == 0 ? e : null;
            } catch (IllegalArgumentException unread) {
                return null;
            }
        }
    }

    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        /** The next character past any spaces, or 0 at the end. */
        char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        Expr sum() {
            Expr e = product();
            for (char c; (c = peek()) == '+' || c == '-'; ) {
                i++;
                Expr l = e, r = product();
                e = c == '+' ? (x, y, z) -> l.at(x, y, z) + r.at(x, y, z) : (x, y, z) -> l.at(x, y, z) - r.at(x, y, z);
            }
            return e;
        }

        Expr product() {
            Expr e = unary();
            for (char c; (c = peek()) == '*' || c == '/'; ) {
                i++;
                Expr l = e, r = unary();
                e = c == '*' ? (x, y, z) -> l.at(x, y, z) * r.at(x, y, z) : (x, y, z) -> l.at(x, y, z) / r.at(x, y, z);
            }
            return e;
        }

        Expr unary() {
            if (peek() != '-') return power();
            i++;
            Expr e = unary();
            return (x, y, z) -> -e.at(x, y, z);
        }

        Expr power() {
            Expr base = atom();
            if (peek() != '^') return base;
            i++;
            // The exponent may carry its own minus: x^-2.
            Expr exp = unary();
            return (x, y, z) -> Math.pow(base.at(x, y, z), exp.at(x, y, z));
        }

        Expr atom() {
            char c = peek();
            i++;
            switch (Character.toLowerCase(c)) {
                case 'x': return (x, y, z) -> x;
                case 'y': return (x, y, z) -> y;
                case 'z': return (x, y, z) -> z;
                case '(': {
                    Expr e = sum();
                    if (peek() != ')') throw new IllegalArgumentException();
                    i++;
                    return e;
                }
                default:
            }
            int from = --i;
            while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
            // Double.parseDouble throws NumberFormatException, an IllegalArgumentException, on
            // "", "." or "1.2.3".
            double v = Double.parseDouble(s.substring(from, i));
            return (x, y, z) -> v;
        }
    }
}
