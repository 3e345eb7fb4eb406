package dev.dalvovo.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * The presets' row icons: pin, rename and delete. The pattern library draws the same icons on its
 * rows, so the art lives here as plain pixel rows ({@code #} drawn, anything else left clear) and is
 * drawn with fills, in whatever colour the row's state asks for.
 */
@Environment(EnvType.CLIENT)
final class PresetsScreen {
    private PresetsScreen() {}

    /** Icons are 12 by 12. */
    private static final int SIZE = 12;

    /** A push pin: head, collar and needle. */
    static final String[] PIN = {
            "...######...",
            "....####....",
            "....####....",
            "....####....",
            "..########..",
            "..########..",
            ".....##.....",
            ".....##.....",
            ".....##.....",
            ".....##.....",
            ".....#......",
            "............",
    };

    /** A pencil, tip at the bottom left. */
    static final String[] PENCIL = {
            ".........##.",
            "........####",
            ".......####.",
            "......####..",
            ".....####...",
            "....####....",
            "...####.....",
            "..####......",
            ".####.......",
            ".###........",
            ".#..........",
            "............",
    };

    /** A bin with its lid and handle. */
    static final String[] TRASH = {
            "....####....",
            ".##########.",
            "............",
            "..########..",
            "..#.#..#.#..",
            "..#.#..#.#..",
            "..#.#..#.#..",
            "..#.#..#.#..",
            "..#.#..#.#..",
            "..#.#..#.#..",
            "..########..",
            "............",
    };

    /** Draws {@code art} with its top-left at (x, y), each run of set pixels in a row as one fill. */
    static void drawArt(class_332 gg, String[] art, int x, int y, int argb) {
        for (int r = 0; r < SIZE; r++) {
            String row = art[r];
            int c = 0;
            while (c < SIZE) {
                if (row.charAt(c) != '#') { c++; continue; }
                int end = c;
                while (end < SIZE && row.charAt(end) == '#') end++;
                gg.method_25294(x + c, y + r, x + end, y + r + 1, argb);
                c = end;
            }
        }
    }
}
