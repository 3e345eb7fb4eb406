/*
 * Holds a named list of colour stops and a ramp of steps, and serves the ramp as a palette of
 * cells, one per step. The constructor checks every step's block and builds the cell array that
 * paletteSize, cell and count index into. encode writes the stops and steps as space-separated
 * strings in a map, and decode parses that map back. decode returns null on any malformed piece
 * instead of throwing. equals and hashCode compare name, stops and steps only, since the cells are
 * derived from the steps.
 */
package dev.dalvovo.core.paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A gradient palette: its saved colour stops and the ramp of blocks placed
 * along a run, one cell per step.
 */
public final class Gradient implements Palette {

  /** A colour stop, with an optional block. */
  public record Stop(int rgb, String block) {}

  /**
   * A ramp entry. {@code ideal} is the colour the ramp wants at this
   * position; {@code byHand} marks a block chosen by hand.
   */
  public record Step(int ideal, String block, boolean byHand) {}

  public final String name;
  private final List<Stop> stops;
  private final List<Step> steps;
  /**
   * Parallel to steps: cells[k] pairs step k's block with its ideal colour, masked to 24 bits.
   */
  private final Pattern.Cell[] cells;

  public Gradient(String name, List<Stop> stops, List<Step> steps) {
    // decode passes "" for a missing name, so only a direct caller with a null name or an empty
    // step list lands here.
    if (name == null || steps.isEmpty()) throw new IllegalArgumentException();
    this.name = name;
    this.stops = List.copyOf(stops);
    this.steps = List.copyOf(steps);
    this.cells = new Pattern.Cell[steps.size()];
    for (int k = 0; k < cells.length; k++) {
      Step s = steps.get(k);
      // Each step must name a block that parses to a cell with a non-null state; otherwise the
      // constructor throws IllegalArgumentException.
      if (s.block == null || Pattern.Cell.parse(s.block) == null
          || Pattern.Cell.parse(s.block).state() == null) {
        throw new IllegalArgumentException();
      }
      cells[k] = new Pattern.Cell(s.block, s.ideal & 0xffffff);
    }
  }

  public List<Stop> stops() {
    return stops;
  }

  public List<Step> steps() {
    return steps;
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
    return 1; // each step is its own band
  }

  /** Wire shape: name, stops "#rrggbb[@block]", steps "#rrggbb@block[!]", each space-separated. */
  public Map<String, String> encode() {
    var d = new LinkedHashMap<String, String>();
    d.put("name", name);
    var b = new StringBuilder();
    // The builder starts empty, so a space goes in front of every entry except the first.
    for (Stop s : stops) b.append(b.isEmpty() ? "" : " ").append(hex(s.rgb))
        .append(s.block == null ? "" : "@" + s.block);
    d.put("stops", b.toString());
    // The same builder is reused for the steps, so it has to be cleared first.
    b.setLength(0);
    for (Step s : steps) b.append(b.isEmpty() ? "" : " ").append(hex(s.ideal))
        .append('@').append(s.block).append(s.byHand ? "!" : "");
    d.put("steps", b.toString());
    return d;
  }

  /** Null on anything malformed. */
  public static Gradient decode(Map<String, String> d) {
    if (d == null || d.get("steps") == null) return null;
    try {
      var stops = new ArrayList<Stop>();
      String st = d.getOrDefault("stops", "").trim();
      // A missing or blank stops entry gives no stops, but each step token must contain "@".
      if (!st.isEmpty()) for (String t : st.split(" +")) {
        int at = t.indexOf('@');
        String block = at < 0 ? null : t.substring(at + 1);
        if (block != null && !isBlock(block)) return null;
        stops.add(new Stop(colour(at < 0 ? t : t.substring(0, at)), block));
      }
      var steps = new ArrayList<Step>();
      for (String t : d.get("steps").trim().split(" +")) {
        int at = t.indexOf('@');
        if (at < 0) return null;
        // The trailing "!" is stripped before the block check, so "#ff0000@b!" gives colour
        // 0xff0000, block "b" and byHand true.
        boolean hand = t.endsWith("!");
        String block = t.substring(at + 1, hand ? t.length() - 1 : t.length());
        if (!isBlock(block)) return null;
        steps.add(new Step(colour(t.substring(0, at)), block, hand));
      }
      String name = d.get("name");
      return new Gradient(name == null ? "" : name, stops, steps);
    } catch (RuntimeException ignored) {
      return null;
    }
  }

  private static boolean isBlock(String t) {
    Pattern.Cell c = Pattern.Cell.parse(t);
    return c != null && c.state() != null;
  }

  private static String hex(int rgb) {
    return String.format(Locale.ROOT, "#%06x", rgb & 0xffffff);
  }

  private static int colour(String t) {
    if (!t.startsWith("#") || t.length() != 7) throw new IllegalArgumentException();
    return Integer.parseInt(t.substring(1), 16);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Gradient g
        && g.name.equals(name) && g.stops.equals(stops) && g.steps.equals(steps);
  }

  @Override
  public int hashCode() {
    return (name.hashCode() * 31 + stops.hashCode()) * 31 + steps.hashCode();
  }
}
