package dev.dalvovo.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dalvovo.DalvoVo;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.paint.Paint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Persists the live paint settings and block choices as flat JSON objects in the config dir
 * ({@code dalvovo/paint.json} and {@code dalvovo/blocks.json}). Saved debounced (1 s after a
 * change is first seen) and atomically where possible (temp file + move).
 */
@Environment(EnvType.CLIENT)
public final class PaintStore {
    private PaintStore() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final long SAVE_AFTER_MS = 1000L;

    /**
     * The copy is kept so in-place edits to the live paint still show as a difference.
     */
    private static Paint saved;                       // last-saved copy to diff against
    private static Map<String, String> savedBlocks;   // last-saved block choices
    /**
     * 0 means no change is pending.
     */
    private static long changedAt;                    // the clock of the first pending change
    /**
     * The flag holds the notice until a player exists to receive it.
     */
    private static boolean noGradient;                // gradient was requested, Chroma is absent

    private static Path file(String name) {
        return DalvoVoClient.platform.configDir().resolve("dalvovo").resolve(name);
    }

    /** Reads saved paint, if any; a missing or corrupt file leaves the defaults. */
    public static void load() {
        Paint p = DalvoVoClient.SETTINGS.paint;
        Map<String, String> d = readFile(file("paint.json"));
        if (d != null) {
            // Keys present in the file override the defaults; absent keys are left as they are.
            p.apply(d);
        }
        // Gradient paint needs Chroma; without it, paint is switched off and the player told once.
        if (p.source == Paint.Source.GRADIENT && !Chroma.available()) {
            p.source = Paint.Source.OFF;
            noGradient = true;
        }
        // The baseline is taken after any gradient switch-off, so that switch-off alone never
        // triggers a save.
        saved = p.copy();
    }

    /** Reads saved block choices, if any; called from the first {@link #tick} after {@link #load}. */
    private static void loadBlocks() {
        Map<String, String> d = readFile(file("blocks.json"));
        if (d != null) {
            BlockChoices.applyChoices(d, DalvoVoClient.SETTINGS, BlockChoices.CHOICE);
        }
        DalvoVoClient.SETTINGS.fullConnects = BlockChoices.fullConnects(DalvoVoClient.SETTINGS);
        savedBlocks = BlockChoices.captureChoices(DalvoVoClient.SETTINGS, BlockChoices.CHOICE);
    }

    private static Map<String, String> readFile(Path f) {
        // A missing file is silent; only an unreadable or invalid file is logged.
        if (!Files.isRegularFile(f)) {
            return null;
        }
        try {
            Map<String, String> d = read(Files.readString(f));
            if (d == null) {
                DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_invalid", f.getFileName().toString()));
            }
            return d;
        } catch (IOException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_read", f.getFileName().toString()), e);
            return null;
        }
    }

    /** Parses a saved file into its raw key → value map; {@code null} when unparseable. */
    static Map<String, String> read(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            Map<String, String> d = new java.util.LinkedHashMap<>();
            for (var e : root.getAsJsonObject().entrySet()) {
                // Nested objects, arrays and nulls are dropped. Numbers and booleans are kept as
                // their string form.
                if (e.getValue().isJsonPrimitive()) {
                    d.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return d;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /** Serializes a captured key → value map to pretty JSON. */
    static String write(Map<String, String> d) {
        JsonObject o = new JsonObject();
        for (var e : d.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return GSON.toJson(o);
    }

    /** Persists debounced paint and block-choice changes. */
    public static void tick() {
        // The notice is shown once, on the first tick with a player present.
        if (noGradient && class_310.method_1551().field_1724 != null) {
            noGradient = false;
            Placement.say(class_2561.method_43470(Lang.tr("dalvovo.paint.preset_no_gradient")));
        }
        if (saved == null) {
            return;                                  // not loaded yet
        }
        // Block choices are read lazily, once, on the first tick after paint is loaded.
        if (savedBlocks == null) {
            loadBlocks();
        }
        Paint now = DalvoVoClient.SETTINGS.paint;
        Map<String, String> blocks = BlockChoices.captureChoices(DalvoVoClient.SETTINGS, BlockChoices.CHOICE);
        boolean paintChanged = !now.same(saved);
        boolean blocksChanged = !blocks.equals(savedBlocks);
        if (!paintChanged && !blocksChanged) {
            // A change that was undone before saving clears the pending clock.
            changedAt = 0;
            return;
        }
        long t = System.currentTimeMillis();
        // The first tick that sees a change only starts the clock. Later changes do not restart
        // it, so the save comes 1 s after the first change.
        if (changedAt == 0) {
            changedAt = t;
            return;
        }
        if (t - changedAt >= SAVE_AFTER_MS) {
            changedAt = 0;
            if (paintChanged) {
                // A fresh copy becomes the new baseline for the next diff.
                saved = now.copy();
                save(file("paint.json"), saved.capture());
            }
            if (blocksChanged) {
                savedBlocks = blocks;
                save(file("blocks.json"), blocks);
            }
        }
    }

    private static void save(Path f, Map<String, String> d) {
        try {
            Files.createDirectories(f.getParent());
            // The temp file sits next to the target, so the move stays on one filesystem.
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            Files.writeString(tmp, write(d), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                // When an atomic move is unsupported, a plain replacing move is used instead.
                Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_save"), e);
        }
    }
}
