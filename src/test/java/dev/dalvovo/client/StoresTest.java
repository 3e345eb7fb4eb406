/*
 * Checks what the client keeps on disk under config/dalvovo in a fresh temporary game directory:
 * PaintStore writes paint settings and block choices some time after a change and reads them back,
 * falls back from a gradient source when Chroma is missing, and PatternStore seeds and reloads the
 * pattern library. The stores keep their state in static fields that outlive a single test. `swap`
 * clears or restores those fields through reflection to act out a fresh start, and each test puts
 * back what it changed.
 */
package dev.dalvovo.client;

import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Pattern;
import dev.dalvovo.core.paint.Patterns;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** What the client keeps on disk under config/dalvovo: paint, block choices and patterns. */
class StoresTest {
    /**
     * A new empty directory for each test, so no config file exists before the test writes one;
     * the check that paint.json is still missing depends on this.
     */
    @TempDir
    Path game;
    Path config;

    @BeforeEach
    void boot() {
        Main.boot("--gameDir", game.toString());
        config = game.resolve("config").resolve("dalvovo");
    }

    /** Sets a private static field of a store, returning what it held. */
    static Object swap(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on that exact class, and get(null) and
        // set(null) work only because the fields are static.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        Object was = f.get(null);
        f.set(null, value);
        return was;
    }

    @Test
    void paintAndBlockChoicesSavedASecondAfterAChangeThenLoadedBack() throws Exception {
        Paint p = DalvoVoClient.SETTINGS.paint;
        var slab = BlockChoices.CHOICE.get(Pieces.Family.SLAB);
        var spruce = PaintBlocksTest.block("spruce_slab");
        // Load and tick before changing anything, so the changes below come after the store has
        // already seen the current state.
        PaintStore.load();
        PaintStore.tick();
        // Always a real change: a size of 3 becomes 5, and any other size becomes 3.
        int size = p.size == 3 ? 5 : 3;
        p.size = size;
        BlockChoices.CHOICE.put(Pieces.Family.SLAB, spruce);
        PaintStore.tick();
        PaintStore.tick();
        assertFalse(Files.exists(config.resolve("paint.json")), "saved before the second was up");
        // Waits past the one-second delay, so the next tick is the first allowed to write both
        // files.
        Thread.sleep(1100);
        PaintStore.tick();
        // The size is expected as a quoted string, for example "size": "5".
        assertTrue(Files.readString(config.resolve("paint.json")).contains("\"size\": \"" + size + "\""));
        assertTrue(Files.readString(config.resolve("blocks.json")).contains("\"minecraft:spruce_slab\""));
        // Spoils the value in memory so that only a reload from paint.json can bring the saved
        // size back.
        p.size = 1;
        PaintStore.load();
        assertEquals(size, p.size);
        // A fresh start reads the choices on its first tick.
        BlockChoices.CHOICE.put(Pieces.Family.SLAB, slab);
        // With savedBlocks cleared, the next tick acts as the first tick of a start and must
        // replace the oak slab just put back with the spruce slab from blocks.json.
        swap(PaintStore.class, "savedBlocks", null);
        PaintStore.tick();
        assertSame(spruce, BlockChoices.CHOICE.get(Pieces.Family.SLAB));
        BlockChoices.CHOICE.put(Pieces.Family.SLAB, slab);
        // Leaves the slab choice and savedBlocks as the test found them, because both are static.
        swap(PaintStore.class, "savedBlocks", null);
    }

    @Test
    void gradientPaintWithoutChromaFallsBackToOffAndSaysSoOnce() throws Exception {
        Files.createDirectories(config);
        Files.writeString(config.resolve("paint.json"), "{\"source\": \"GRADIENT\"}");
        // Chroma is unavailable only while load runs, and the finally block restores its hooks
        // even if load throws.
        Object hooks = swap(Chroma.class, "hooks", null);
        try {
            PaintStore.load();
        } finally {
            swap(Chroma.class, "hooks", hooks);
        }
        assertEquals(Paint.Source.OFF, DalvoVoClient.SETTINGS.paint.source);
        var messages = class_310.method_1551().field_1724.messages;
        int before = messages.size();
        PaintStore.tick();
        PaintStore.tick();
        // Two ticks add exactly one chat message, so the notice is given once.
        assertEquals(before + 1, messages.size());
        assertEquals(Lang.tr("dalvovo.paint.preset_no_gradient"), Main.overlay());
    }

    @Test
    void bundledPatternsSeededOnAFirstRunAndASavedOneReadBack() throws Exception {
        // Clearing the cache makes list() start over from an empty patterns folder; it should
        // write one file for each bundled pattern, in the bundled order.
        swap(PatternStore.class, "all", null);
        assertEquals(Patterns.BUNDLED.stream().map(p -> p.name).toList(),
                PatternStore.list().stream().map(s -> s.pattern.name).toList());
        try (var files = Files.list(config.resolve("patterns"))) {
            assertEquals(Patterns.BUNDLED.size(), files.count());
        }
        Pattern mine = Patterns.LATTICE.renamed("Mine");
        PatternStore.save(mine);
        // A fresh start reads the library from its files.
        swap(PatternStore.class, "all", null);
        // The pattern was saved as "Mine", so this lookup is expected to match regardless of case.
        assertTrue(PatternStore.find("mine").pattern.sameCells(mine));
        assertEquals(Patterns.BUNDLED.size() + 1, PatternStore.list().size());
        // An edited bundled pattern keeps its key as its name and replaces itself.
        PatternStore.save(Patterns.STRIPES);
        // Saving a bundled pattern overwrites its own entry, so the count stays at bundled plus
        // one.
        assertEquals(Patterns.BUNDLED.size() + 1, PatternStore.list().size());
        swap(PatternStore.class, "all", null);
    }
}
