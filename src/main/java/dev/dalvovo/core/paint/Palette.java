package dev.dalvovo.core.paint;

/** Numbered entries to paint with, each with a weight: a pattern's cells, a mix or a gradient. */
public interface Palette {
    int paletteSize();

    Pattern.Cell cell(int index);

    /** The entry's weight: how many cells use it, its mix share, or 1 per gradient step. */
    int count(int index);
}
