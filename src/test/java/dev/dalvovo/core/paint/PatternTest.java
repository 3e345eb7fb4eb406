/*
 * Encodes a two-row pattern holding every kind of cell and decodes it back, then feeds
 * Pattern.decode one broken key at a time. It also checks how PatternNames builds unique names,
 * file stems and search matches.
 */
package dev.dalvovo.core.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PatternTest {
    /**
     * A block-only cell, a colour-only cell, and one with both a block and a colour.
     */
    private static final Pattern.Cell LOG = Pattern.Cell.block("minecraft:oak_log[axis=x]"),
            RED = Pattern.Cell.colour(0xff2000), BOTH = new Pattern.Cell("minecraft:stone", 0x808080);

    /** Rows top first: the bottom row holds the log. */
    private static final Pattern P = Pattern.of("mine", new Pattern.Cell[][] {
            {RED, Pattern.Cell.EMPTY, BOTH},
            {LOG, Pattern.Cell.UNUSABLE, LOG}});

    @Test
    void encodeDecodeRoundTripsEveryKindOfCell() {
        // Keys stored beside the pattern are ignored.
        Map<String, String> d = new HashMap<>(P.encode());
        d.put("version", "1");
        d.put("pinned", "true");
        Pattern back = Pattern.decode(d);
        assertEquals(P, back);
        // at(x, y) counts rows from the bottom: y = 0 is the log row, so (1, 0) is UNUSABLE and
        // (1, 1) is EMPTY.
        assertEquals(Pattern.Cell.UNUSABLE, back.cell(back.at(1, 0)));
        assertEquals(Pattern.Cell.EMPTY, back.cell(back.at(1, 1)));
    }

    @Test
    void malformedInputDecodesToNull() {
        // Each case overwrites one key of a valid encoding: a missing cell list, a width that is
        // not a number or does not fit the six cells, a zero height, an index past the five
        // palette entries, an unreadable block id, and a repeated palette entry.
        for (String[] bad : new String[][] {
                {"cells", null}, {"width", "x"}, {"width", "4"}, {"height", "0"}, {"cells", "0 1 2 3 4 9"},
                {"palette", "#ff2000 empty unusable minecraft:stone#808080 Not_A_Block"},
                {"palette", "#ff2000 empty #ff2000 minecraft:stone#808080 minecraft:oak_log[axis=x]"}}) {
            Map<String, String> d = new HashMap<>(P.encode());
            d.put(bad[0], bad[1]);
            assertNull(Pattern.decode(d), String.join("=", bad[0], String.valueOf(bad[1])));
        }
        assertNull(Pattern.Cell.parse("#12345"));
        assertNull(Pattern.Cell.parse(""));
    }

    @Test
    void namesAreUniqueFileSafeAndSearchable() {
        Set<String> taken = Set.of("capture", "capture 2");
        // Names are trimmed and tested in lower case by the given check; since capture and capture
        // 2 are taken, both inputs land on the first free number, 3.
        assertEquals("Capture 3", PatternNames.unique(" Capture ", n -> taken.contains(n.toLowerCase())));
        assertEquals("Capture 3", PatternNames.unique("Capture 2", n -> taken.contains(n.toLowerCase())));
        assertEquals("Wave", PatternNames.unique("Wave", taken::contains));
        // Stems are lower case with spaces turned to underscores and other symbols dropped; a name
        // left with no usable characters falls back to pattern.
        assertEquals("my_spiral", PatternNames.fileStem("My Spiral!?"));
        assertEquals("pattern", PatternNames.fileStem("../.."));
        // Each query word must appear in the name, in any case or order; an empty query matches
        // anything.
        assertTrue(PatternNames.matches("Mossy mix", " MIX "));
        assertTrue(PatternNames.matches("Mossy mix", "mix mossy"));
        assertTrue(PatternNames.matches("Mossy mix", ""));
        assertFalse(PatternNames.matches("Mossy mix", "road"));
    }
}
