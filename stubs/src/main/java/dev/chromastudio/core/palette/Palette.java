// Stand-in for Chroma Studio's Palette: a named list of weighted blocks.
package dev.chromastudio.core.palette;

import java.util.List;

public class Palette {
    public String name;
    public List<PaletteEntry> entries = List.of();
}
