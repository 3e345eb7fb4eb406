// Stand-in for Chroma Studio's SavedGradient: a gradient the user saved, its colour stops and its block steps.
package dev.chromastudio.api;

import java.util.List;

public record SavedGradient(String name, List<Stop> stops, List<Step> blocks) {
    public record Stop(int rgb, String blockId) {
    }

    public record Step(int idealRgb, String blockId, boolean chosenByHand) {
    }
}
