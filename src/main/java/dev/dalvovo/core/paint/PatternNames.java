package dev.dalvovo.core.paint;

import java.util.Locale;
import java.util.function.Predicate;

/** Names of saved patterns: unique names, file names and the library's search. */
public final class PatternNames {
    /** Longest file stem; the rest of a long name is cut. */
    private static final int MAX_STEM = 64;

    private PatternNames() {}

    /**
     * The requested name, trimmed, or when that is taken the first free one numbered from 2: "Capture"
     * gives "Capture 2", and a taken "Capture 2" gives "Capture 3" rather than "Capture 2 2".
     */
    public static String unique(String requested, Predicate<String> taken) {
        String name = requested.trim();
        if (!taken.test(name)) return name;
        String base = name.replaceFirst(" [0-9]+$", "");
        for (int n = 2; ; n++) {
            String c = base + " " + n;
            if (!taken.test(c)) return c;
        }
    }

    /**
     * A file stem safe on any system: lower case letters, digits, '-' and '_', with every other run
     * of characters as one '_'. A name with nothing usable gives "pattern"; clashes are the caller's.
     */
    public static String fileStem(String patternName) {
        String s = patternName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_").replaceAll("^_+|_+$", "");
        if (s.length() > MAX_STEM) s = s.substring(0, MAX_STEM);
        return s.isEmpty() ? "pattern" : s;
    }

    /** Whether a shown name holds every word of the query, ignoring case; a blank query matches all. */
    public static boolean matches(String shownName, String query) {
        String name = shownName.toLowerCase(Locale.ROOT);
        for (String w : query.toLowerCase(Locale.ROOT).trim().split("\\s+"))
            if (!name.contains(w)) return false;
        return true;
    }
}
