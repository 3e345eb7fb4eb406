// Stand-in for Chroma Studio's PaletteEntry: a block (with properties) and its weight in a palette.
package dev.chromastudio.core.palette;

public record PaletteEntry(String idWithProperties, int weight) {
}
