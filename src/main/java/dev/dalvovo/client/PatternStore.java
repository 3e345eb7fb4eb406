package dev.dalvovo.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dalvovo.DalvoVo;
import dev.dalvovo.core.paint.Pattern;
import dev.dalvovo.core.paint.PatternNames;
import dev.dalvovo.core.paint.Patterns;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The library: one JSON file per pattern in {@code config/dalvovo/patterns/}, named for the
 * pattern’s name and written atomically. A save that finds its file gone recreates it.
 *
 * <p>The bundled examples are written into the library on a first run and are ordinary saved
 * patterns from then on: editable, renamable, deletable.</p>
 */
public final class PatternStore {
    private PatternStore() {}

    /** File-format version; files of a newer version are not read. */
    private static final int FORMAT_VERSION = 1;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** A saved pattern and the bookkeeping the library shows about it. */
    public static final class Saved {
        public Pattern pattern;
        public boolean pinned;
        /** Save time in epoch millis — the tie-break behind "Recent". */
        public long saved;
        private Path file;

        /** The name to show: bundled patterns name for the current language, yours are yours. */
        public String name() { return shownName(pattern); }
    }

    /** The name to show for a pattern: e.g. the {@code dalvovo.pattern.*} keys translate. */
    public static String shownName(final Pattern p) {
        return shownName(p.name);
    }

    /** The name to show for a stored pattern name: e.g. {@code dalvovo.pattern.*} keys translate. */
    public static String shownName(final String name) {
        return name.startsWith("dalvovo.pattern.") ? Lang.tr(name) : name;
    }


    /** Null until first touch loads it; the list grows as patterns are saved. */
    private static List<Saved> all;

    private static Path dir() {
        return DalvoVoClient.platform.configDir().resolve("dalvovo").resolve("patterns");
    }

    private static List<Saved> all() {
        if (all != null) return all;
        all = new ArrayList<>();

        final Path dir = dir();
        if (!Files.isDirectory(dir)) {
            // A fresh install starts with the bundled patterns, newest first in their listed order.
            final long t = System.currentTimeMillis();
            for (int i = 0; i < Patterns.BUNDLED.size(); i++) {
                final Saved s = new Saved();
                s.pattern = Patterns.BUNDLED.get(i);
                // Staggering by a millisecond makes the newest-first sort keep the bundled order:
                // three patterns get t, t-1 and t-2.
                s.saved = t - i;
                all.add(s);
                // Writing creates the directory, so later runs load files instead of seeding
                // again; if every write fails, the next run seeds again.
                write(s);
            }
            return all;
        }

        final List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting by file name keeps load order, and so the order of equal save times, the
            // same on every run.
            files = s.filter(f -> f.getFileName().toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.patterns_list"), e);
            // The empty list stays cached, so a failed listing is not retried this session.
            return all;
        }
        for (final Path f : files) {
            try {
                final Saved s = read(Files.readString(f));
                // An unreadable file stays on disk but out of the list; fileFor still sees it, so
                // a pattern with the same stem takes a numbered name.
                if (s == null) {
                    DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.pattern_invalid", f.getFileName().toString()));
                } else {
                    s.file = f;
                    all.add(s);
                }
            } catch (IOException e) {
                DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.pattern_read", f.getFileName().toString()), e);
            }
        }
        return all;
    }

    /** Null if the JSON isn’t a pattern this build understands. */
    static Saved read(final String json) {
        try {
            final JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) return null;
            final JsonObject o = root.getAsJsonObject();
            // Decode from scalars only: the file carries metadata alongside the pattern’s fields,
            // and nested values are skipped.
            final Map<String, String> d = new LinkedHashMap<>();
            for (final var e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive()) d.put(e.getKey(), e.getValue().getAsString());
            }
            // A missing version reads as current. A version that does not parse throws and is
            // caught below as not a pattern.
            if (d.containsKey("version") && Integer.parseInt(d.get("version").trim()) > FORMAT_VERSION) return null;
            final Pattern p = Pattern.decode(d);
            if (p == null) return null;
            final Saved s = new Saved();
            s.pattern = p;
            // A missing key reads as unpinned.
            s.pinned = Boolean.parseBoolean(d.get("pinned"));
            // A missing or malformed time reads as 0, so the pattern sorts as the oldest.
            try { s.saved = Long.parseLong(d.getOrDefault("saved", "0").trim()); } catch (NumberFormatException ignored) { s.saved = 0L; }
            return s;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Pure: the saved JSON for a pattern and its bookkeeping. */
    static String write(final Pattern p, final boolean pinned, final long saved) {
        final JsonObject o = new JsonObject();
        o.addProperty("version", FORMAT_VERSION);
        o.addProperty("pinned", pinned);
        o.addProperty("saved", saved);
        for (final var e : p.encode().entrySet()) o.addProperty(e.getKey(), e.getValue());
        return GSON.toJson(o);
    }

    // ---- operations ----

    /** Pinned first, then newest first. Returns a fresh list: safe to sort and scroll. */
    public static List<Saved> list() {
        // A copy, so sorting never reorders the library itself.
        final List<Saved> out = new ArrayList<>(all());
        // false sorts before true, so pinned come first; negating the time puts the newest first.
        out.sort(Comparator.<Saved, Boolean>comparing(s -> !s.pinned).thenComparing(s -> -s.saved));
        return out;
    }

    public static Saved find(final String name) {
        final String shown = shownName(name.trim());
        for (final Saved s : all()) {
            // Matches the shown name, ignoring case and surrounding spaces in the query, so
            // bundled patterns match their translated name, whether asked by it or by their key.
            if (s.name().equalsIgnoreCase(shown)) return s;
        }
        return null;
    }

    /** A library-unique name based on the requested one. */
    public static String unique(final String name) {
        // Uniqueness is therefore by shown name, ignoring case.
        return PatternNames.unique(name, n -> find(n) != null);
    }

    /**
     * Save a pattern, overwriting any pattern with the same name.
     *
     * @return the saved entry
     */
    public static Saved save(final Pattern p) {
        // An existing entry is replaced in place, keeping its pin and its file.
        Saved s = find(p.name);
        if (s == null) {
            s = new Saved();
            all().add(s);
        }
        s.pattern = p;
        s.saved = System.currentTimeMillis();
        write(s);
        return s;
    }

    public static void rename(final Saved s, final String name) {
        s.pattern = s.pattern.renamed(name.trim());
        s.saved = System.currentTimeMillis();
        write(s);
    }

    /**
     * The save time is untouched, so the pattern keeps its place among the pinned or unpinned.
     */
    public static void togglePin(final Saved s) {
        s.pinned = !s.pinned;
        write(s);
    }

    public static void delete(final Saved s) {
        all().remove(s);
        // An entry that was never written has no file to remove.
        if (s.file == null) return;
        try {
            Files.deleteIfExists(s.file);
        } catch (IOException e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.pattern_delete", s.file.getFileName().toString()), e);
        }
    }

    // ---- disk ----

    /** The file a pattern of this name lives in; suffixes a clash among OTHER patterns. */
    private static Path fileFor(final Saved s) {
        final String stem = PatternNames.fileStem(s.pattern.name);
        // The pattern's own file is kept; only a file that belongs to another pattern forces a
        // numbered one.
        int i = 1;
        while (true) {
            // For the stem "spiral" the candidates are spiral.json, spiral-2.json, spiral-3.json
            // and so on.
            final Path f = dir().resolve(stem + (i == 1 ? "" : "-" + i) + ".json");
            // The pattern's own file counts as free, so re-saving never hops to a new number, and
            // a file deleted from disk is simply written again.
            if (f.equals(s.file) || !Files.exists(f)) return f;
            i++;
        }
    }

    /** Atomic write through a temporary file. */
    private static void write(final Saved s) {
        try {
            Files.createDirectories(dir());
            final Path f = fileFor(s);
            // The temporary file sits beside the target so the move stays on one filesystem, which
            // an atomic move needs.
            final Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            Files.writeString(tmp, write(s.pattern, s.pinned, s.saved), StandardCharsets.UTF_8);
            try {
                Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                // A filesystem that can’t move atomically still gives a complete file.
                Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
            }
            // A rename can move a pattern to a new file; never strand the old one.
            if (s.file != null && !s.file.equals(f)) Files.deleteIfExists(s.file);
            s.file = f;
        } catch (IOException e) {
            // On failure the entry keeps its new values in memory and its previous file.
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.pattern_save", s.name()), e);
        }
    }
}
