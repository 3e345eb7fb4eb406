// Stand-in for Chroma Studio's ChromaStudioApi (version 2): saved gradients and palettes from its config files,
// block states for palette entries, the closest-block matcher, and its gradient tab.
package dev.chromastudio.api;

import com.google.gson.Gson;

import dev.chromastudio.core.palette.Palette;
import dev.chromastudio.core.palette.PaletteEntry;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ChromaStudioApi {
    private ChromaStudioApi() {}

    /** the gradient tabs asked for, in order (null: the tab without a gradient) */
    public static final List<String> OPENED = new ArrayList<>();

    public static int apiVersion() {
        return 2;
    }

    /** {@code config/chromastudio/gradients.json}: an array of {name, stops: [{rgb, blockId}], blocks: [{idealRgb, blockId, chosenByHand}]} */
    public static List<SavedGradient> savedGradients() {
        return read("gradients.json", SavedGradient[].class);
    }

    /** {@code config/chromastudio/palettes.json}: an array of {name, entries: [{idWithProperties, weight}]} */
    public static List<Palette> palettes() {
        return read("palettes.json", Palette[].class);
    }

    private static <T> List<T> read(String file, Class<T[]> type) {
        Path p = FabricLoader.getInstance().getConfigDir().resolve("chromastudio").resolve(file);
        if (!Files.exists(p)) {
            return List.of();
        }
        try (Reader r = Files.newBufferedReader(p)) {
            T[] all = new Gson().fromJson(r, type);
            return all == null ? List.of() : List.of(all);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** the state an entry names, or null for an unknown block, property or value */
    public static class_2680 blockState(PaletteEntry e) {
        String s = e.idWithProperties();
        int b = s.indexOf('[');
        class_2960 id = class_2960.method_12829(b < 0 ? s : s.substring(0, b));
        if (id == null || !class_7923.field_41175.method_10250(id)) {
            return null;
        }
        class_2248 block = class_7923.field_41175.method_10223(id);
        class_2680 state = block.method_9564();
        if (b >= 0 && s.endsWith("]") && s.length() > b + 2) {
            for (String kv : s.substring(b + 1, s.length() - 1).split(",")) {
                int eq = kv.indexOf('=');
                class_2769<?> p = eq < 0 ? null : block.method_9595().method_11663(kv.substring(0, eq));
                state = p == null ? null : with(state, p, kv.substring(eq + 1));
                if (state == null) {
                    return null;
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 s, class_2769<T> p, String value) {
        Optional<T> v = p.method_11900(value);
        return v.isPresent() ? s.method_11657(p, v.get()) : null;
    }

    /** opens Chroma Studio's gradient tab, on the named gradient when one is given */
    public static boolean openGradientTab(String name) {
        OPENED.add(name);
        return true;
    }

    /** whether the colour index is built: the stand-in's colours are known from the start */
    public static boolean indexReady() {
        return true;
    }

    public static int indexVersion() {
        return 1;
    }

    /** a matcher among {@code blocks} by the colour of their {@code face}; the filter is not used */
    public static BlockMatcher matcher(List<class_2680> blocks, class_2350 face, Object filter) {
        return new BlockMatcher(blocks, face);
    }
}
