package dev.dalvovo.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dalvovo.DalvoVo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The client's preferences, as the settings screen edits them, kept in
 * {@code config/dalvovo/settings.json}. Every public static field is one entry, under its own name.
 */
@Environment(EnvType.CLIENT)
public final class ModSettings {
    private ModSettings() {}

    public static double holdSeconds;
    public static double barDelaySeconds;
    public static boolean radialToggle;
    public static boolean radialRound;
    /** Empty while both wheels keep their default order. */
    public static List<String> radialOrder;
    public static boolean showKeyHints;
    public static boolean showShapeInfo;
    public static double handleSize;
    public static double pickRadius;
    /** A fraction, 0.1 to 1; the settings screen shows it as a percent. */
    public static double hologramOpacity;
    public static int hologramBlockLimit;
    public static boolean invertDragScroll;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** The entries: the public static fields, in declaration order. */
    private static final List<Field> FIELDS = Arrays.stream(ModSettings.class.getDeclaredFields())
            .filter(f -> Modifier.isPublic(f.getModifiers()))
            .toList();

    static {
        reset();
    }

    /** Back to the defaults; the file changes only at the next save. */
    public static void reset() {
        holdSeconds = 1.0;
        barDelaySeconds = 0.3;
        radialToggle = false;
        radialRound = false;
        radialOrder = new ArrayList<>();
        showKeyHints = true;
        showShapeInfo = true;
        handleSize = 0.25;
        pickRadius = 0.5;
        hologramOpacity = 0.5;
        hologramBlockLimit = 50_000;
        invertDragScroll = false;
    }

    private static Path file() {
        return DalvoVoClient.platform.configDir().resolve("dalvovo").resolve("settings.json");
    }

    public static void save() {
        JsonObject o = new JsonObject();
        try {
            for (Field f : FIELDS) o.add(f.getName(), GSON.toJsonTree(f.get(null), f.getGenericType()));
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(o));
        } catch (IOException | IllegalAccessException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_save"), e);
        }
    }

    /** Reads the saved settings; a missing file or entry keeps the current value. */
    public static void load() {
        Path f = file();
        if (!Files.isRegularFile(f)) return;
        try {
            JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
            for (Field field : FIELDS) {
                if (o.has(field.getName())) field.set(null, GSON.fromJson(o.get(field.getName()), field.getGenericType()));
            }
        } catch (IOException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_read", f.getFileName().toString()), e);
        } catch (RuntimeException | IllegalAccessException e) {
            // A wrong type stops the read there: entries before it are taken, the rest keep theirs.
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.settings_invalid", f.getFileName().toString()));
        }
    }
}
