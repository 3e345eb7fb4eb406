package dev.dalvovo.core.paint;

import dev.dalvovo.core.Pieces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A palette's catalogue of blocks that are safe to place.
 *
 * @param allowed safe blocks per family
 * @param colours rgb per safe id
 * @param material family-neutral material key per id
 * @param variants family variants per material
 * @param noConnect ids shipped plain rather than connecting to a neighbour
 * @param woodenFences the plain wooden fences
 * @param choice the chosen block id per family (missing where absent)
 * @param matcher nearest-colour lookup
 */
public record Catalog(
    Map<Pieces.Family, List<String>> allowed,
    Map<String, Integer> colours,
    Map<String, String> material,
    Map<String, Map<Pieces.Family, String>> variants,
    Set<String> noConnect,
    Set<String> woodenFences,
    Map<Pieces.Family, String> choice,
    Matcher matcher) {

  /** Nearest colour match among a set of candidate blocks. */
  public interface Matcher {
    String closest(int rgb, List<String> allowed);
  }

  /** A matcher by Lab distance over the candidates that have a known colour. */
  public static Matcher lab(Map<String, Integer> colours) {
    // Lab values are computed once, from colours as they are at this call.
    Map<String, double[]> lab = new HashMap<>();
    for (var e : colours.entrySet()) lab.put(e.getKey(), Lab.of(e.getValue()));
    return (rgb, allowed) -> {
      double[] want = Lab.of(rgb);
      String best = null;
      double bd = Double.MAX_VALUE;
      for (String id : allowed) {
        double[] c = lab.get(id);
        // Candidates without a colour are skipped. With none left, the result is null.
        if (c == null) continue;
        double d = Lab.distance(c, want);
        // The strict comparison lets the earliest candidate in allowed order win ties.
        if (d < bd) {
          bd = d;
          best = id;
        }
      }
      return best;
    };
  }

  /** Whether {@code id} may be placed as {@code f}. */
  public boolean allows(Pieces.Family f, String id) {
    // A null id or a family with no list is never allowed.
    return id != null && allowed.getOrDefault(f, List.of()).contains(id);
  }

  /**
   * The variant of {@code id}'s material safe in {@code f}: the named
   * variant, or the material itself for FULL; null when neither is allowed.
   */
  public String variant(String id, Pieces.Family f) {
    // An id with no material entry stands for itself.
    id = material.getOrDefault(id, id); // map a variant back to its material
    String v = variants.getOrDefault(id, Map.of()).get(f);
    // Only FULL falls back to the bare material. Other families need an explicit variant.
    if (v == null && f == Pieces.Family.FULL) v = id;
    return allows(f, v) ? v : null;
  }

  /** The fences to use: the chosen fence alone when it is not a wooden one, otherwise every allowed wooden fence. */
  public List<String> fences() {
    String tab = choice.get(Pieces.Family.FENCE);
    // A chosen wooden fence widens to every allowed wooden fence, in allowed-list order.
    if (!woodenFences.contains(tab)) return tab == null ? List.of() : List.of(tab);
    var out = new ArrayList<String>();
    for (String id : allowed.getOrDefault(Pieces.Family.FENCE, List.of())) {
      if (woodenFences.contains(id)) out.add(id);
    }
    return out;
  }
}
