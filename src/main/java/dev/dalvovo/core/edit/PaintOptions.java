package dev.dalvovo.core.edit;

import dev.dalvovo.core.paint.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The option list of a paint source, in order: the source cycler, then what
 * that source offers.
 */
public final class PaintOptions {

  /** The "needs a saved gradient" prompt. */
  public static final String NO_GRADIENT = "dalvovo.paint.status_no_gradient";
  /** The tip shown on a mix's pattern options. */
  public static final String MIX_OFF = "dalvovo.radial.paint.mix_tip";

  private PaintOptions() {}

  /** The full list. */
  public static List<Option> of(Paint p) {
    return of(p, true, true);
  }

  /**
   * The list, optionally without the gradient source.
   *
   * @param gradients whether gradient paint is offered (kept anyway while it is the current source)
   * @param wholeRun whether every flow is offered, rather than only up and out
   */
  public static List<Option> of(Paint p, boolean gradients, boolean wholeRun) {
    List<Option> out = new ArrayList<>();
    // The list is copied so GRADIENT can be removed. The cycler maps indices through this list,
    // not through ordinals, so indices stay right when GRADIENT is missing.
    List<Paint.Source> sources = new ArrayList<>(List.of(Paint.Source.values()));
    // GRADIENT stays while it is the current source. Otherwise indexOf would find no entry for the
    // value being shown.
    if (!gradients && p.source != Paint.Source.GRADIENT) {
      sources.remove(Paint.Source.GRADIENT);
    }
    List<String> names = new ArrayList<>();
    for (Paint.Source s : sources) {
      names.add("dalvovo.paint.source." + s.name().toLowerCase(Locale.ROOT));
    }
    out.add(new Option.Cycler(
        "dalvovo.paint.source", null, names,
        () -> sources.indexOf(p.source), v -> p.source = sources.get(v)));
    // Only the current source's options follow, chosen once at build time. After the source
    // changes, the list must be built again.
    switch (p.source) {
      case OFF ->
        out.addAll(pattern(p, "dalvovo.paint.off_tip"));
      case PATTERN ->
        out.addAll(pattern(p, null));
      case MIX ->
        out.addAll(pattern(p, MIX_OFF));
      case GRADIENT ->
        out.addAll(gradient(p, p.gradient == null ? NO_GRADIENT : null, wholeRun));
    }
    return out;
  }

  private static List<Option> gradient(Paint p, String off, boolean wholeRun) {
    // Without wholeRun, only UP and OUT are offered. The flow cycler's index is looked up in this
    // shortened list.
    List<Paint.Flow> choices = wholeRun ? List.of(Paint.Flow.values()) : List.of(Paint.Flow.UP, Paint.Flow.OUT);
    List<String> flows = new ArrayList<>();
    for (Paint.Flow f : choices) {
      flows.add("dalvovo.radial.paint.flow." + f.name().toLowerCase(Locale.ROOT));
    }
    List<String> edges = new ArrayList<>();
    for (Paint.Edges e : Paint.Edges.values()) {
      edges.add("dalvovo.paint.edges." + e.name().toLowerCase(Locale.ROOT));
    }
    return List.of(
        new Option.Cycler(
            "dalvovo.paint.flow", off, flows,
            () -> choices.indexOf(p.flowFor(wholeRun)), v -> p.flow = choices.get(v)),
        Option.toggle("dalvovo.paint.reverse", off, () -> p.reverse, v -> p.reverse = v),
        new Option.Cycler("dalvovo.paint.edges", off, edges, () -> p.edges.ordinal(), v -> p.edges = Paint.Edges.values()[v]));
  }

  private static List<Option> pattern(Paint p, String off) {
    // The source's off text wins. Only without it does size get its own tip under a STRETCH fit.
    String sizeOff = off != null ? off : (p.fit == Paint.Fit.STRETCH ? "dalvovo.paint.size_stretch_tip" : null);
    return List.of(
        new Option.Number("dalvovo.paint.turn", off, () -> p.turn, v -> p.turn = (int) v, 0, 359, 15, true, true),
        new Option.Number("dalvovo.radial.paint.along", off, () -> p.along, v -> p.along = (int) v, -4096, 4096, 1, true),
        new Option.Number("dalvovo.radial.paint.across", off, () -> p.across, v -> p.across = (int) v, -4096, 4096, 1, true),
        new Option.Number("dalvovo.paint.size", sizeOff, () -> p.size, v -> p.size = (int) v, 1, 8, 1, true),
        Option.toggle("dalvovo.paint.mirror", off, () -> p.mirror, v -> p.mirror = v));
  }
}
