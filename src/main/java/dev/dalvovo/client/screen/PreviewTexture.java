package dev.dalvovo.client.screen;

import dev.dalvovo.client.ColorIndex;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.paint.Painted;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * A painted 2D solve as a texture: {@link #sub} pixels a cell, each piece in the colour of the
 * block it is painted with, or of the block chosen for its family where it is unpainted. Row 0 of
 * the solve, its bottom, is the image's last row.
 */
@Environment(EnvType.CLIENT)
public final class PreviewTexture {
    /** How the cells are coloured. */
    @Environment(EnvType.CLIENT)
    public enum Colors { BLOCKS }

    /** For a block that has no colour of its own. */
    private static final int GREY = 0x808080;

    /** Pixels a cell: two, so a slab or a stair shows the quarters it fills. */
    public final int sub = 2;
    public int width, height;
    private class_1043 texture;
    private class_2960 id;

    /** The uploaded texture's id; null before the first upload and after {@link #close}. */
    public class_2960 id() {
        return id;
    }

    /**
     * Draws {@code r} into the texture and uploads it.
     *
     * @param top      colour blocks by their top, not their side
     * @param quarters draw slabs and stairs as the quarters they fill, not as whole cells
     * @param choice   the block each family is built from where nothing is painted
     * @param painted  the paint of {@code r}, or null when unpainted; its front layer is shown
     */
    public void update(Solver.Result r, Colors colors, boolean top, boolean quarters,
                       Map<Pieces.Family, class_2248> choice, Painted painted) {
        int w = r.nx() * sub, h = r.ny() * sub;
        if (texture == null || w != width || h != height) {
            // The game sizes a texture once, so another size takes a new one.
            close();
            width = w;
            height = h;
            texture = new class_1043(new class_1011(w, h, false));
        }
        int[] byFamily = Preview3.palette(colors, choice, top);
        int[] byEntry = painted == null ? new int[0] : new int[painted.blocks().size()];
        for (int e = 0; e < byEntry.length; e++) {
            String s = painted.blocks().get(e);
            int b = s.indexOf('[');
            class_2248 block = PaintBlocks.block(b < 0 ? s : s.substring(0, b));
            byEntry[e] = block == null ? -1 : ColorIndex.of(block, top);
        }
        class_1011 image = texture.method_4525();
        image.method_4326(0, 0, w, h, 0);
        for (int j = 0; j < r.ny(); j++) {
            for (int i = 0; i < r.nx(); i++) {
                int p = r.at(i, j) & 0xFF;
                if (p == 0) {
                    continue;
                }
                // Painted slots run (layer, row, column); layer 0 is the front.
                int slot = painted == null ? -1 : painted.at(j * r.nx() + i);
                if (slot == Painted.OPEN) {
                    continue;  // a hole in the pattern leaves the cell empty
                }
                int rgb = slot >= 0 && byEntry[slot] >= 0 ? byEntry[slot] : byFamily[Pieces.FAMILY[p].ordinal()];
                int abgr = abgr(rgb < 0 ? GREY : rgb);
                int q = quarters && p < Solver.QUARTERS.length ? Solver.QUARTERS[p] : 15;
                for (int n = 0; n < 4; n++) {
                    if ((q >> n & 1) != 0) {
                        int x = i * sub + (n & 1) * sub / 2, y = (r.ny() - 1 - j) * sub + (1 - (n >> 1)) * sub / 2;
                        image.method_4326(x, y, sub / 2, sub / 2, abgr);
                    }
                }
            }
        }
        texture.method_4524();
        if (id == null) {
            id = textures().method_4617("dalvovo_preview", texture);
        }
    }

    private static int abgr(int rgb) {
        return 0xFF000000 | (rgb & 0xFF) << 16 | rgb & 0xFF00 | rgb >> 16 & 0xFF;
    }

    private static class_1060 textures() {
        return class_310.method_1551().method_1531();
    }

    /** Frees the texture; the next update makes a new one. */
    public void close() {
        if (id != null) {
            textures().method_4615(id);
        } else if (texture != null) {
            texture.close();
        }
        id = null;
        texture = null;
    }
}
