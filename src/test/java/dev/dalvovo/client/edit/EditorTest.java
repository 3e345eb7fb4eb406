package dev.dalvovo.client.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.client.screen.InputScreen;
import dev.dalvovo.client.screen.NameDialogScreen;
import dev.dalvovo.client.screen.PatternLibraryScreen;
import dev.dalvovo.client.screen.SettingsScreenTest;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Patterns;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.client.main.Channels;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The editor driven as the game runs it: keys through the keyboard hook and the client, right clicks through the
 * mouse hook, ticks and frames from the host. The player stands at (0.5, 64, 0.5) facing north at a wall of bricks
 * on z = -6, so Build starts the shape at (0, 65, -5), spreading east and up.
 */
class EditorTest {
    private static final int G = 71, ENTER = 257, BACKSPACE = 259, RIGHT = 262, PAGE_UP = 266, CTRL = 341, A = 65;

    @TempDir
    static Path game;
    private static long now;
    private final class_310 mc = class_310.method_1551();

    @BeforeEach
    void boot() {
        class_156.clock = () -> now;
        Main.boot("--gameDir", game.toString());
        // Anything a previous test left running ends here.
        Editor.cancel();
        ShapeSettings s = DalvoVoClient.SETTINGS;
        s.gen = ShapeSettings.Gen.ELLIPSE;
        s.size = new int[]{3, 3, 3};
        s.depth = 1;
        s.floor = false;
        s.paint = new Paint();
    }

    @Test
    void aTapMovesTheShapeOneBlockOfThePlayersFacing() {
        build();
        tap(PAGE_UP);
        // Facing north, right is east.
        tap(RIGHT);
        tap(ENTER);
        // The 3 × 3 ellipse, built on x 0..2 from y 65, now stands on x 1..3 from y 66.
        assertFalse(air(3, 67, -5));
        assertTrue(air(0, 67, -5) && air(2, 65, -5));
        assertFalse(Editor.isActive(), "placing ends the session");
    }

    @Test
    void cancelStopsTheEditorAndPlacesNothing() {
        build();
        tap(BACKSPACE);
        assertFalse(Editor.isActive());
        tap(ENTER);
        for (int x = 0; x < 3; x++)
            for (int y = 65; y < 68; y++) assertTrue(air(x, y, -5));
    }

    @Test
    void buildAgainstAWestFaceGrowsWestFromIt() {
        Main.place("minecraft:stone_bricks", 5, 64, 0);
        Main.lookAt(5, 64, 0);
        build();
        tap(ENTER);
        assertFalse(air(2, 65, 0));
        for (int x = 5; x < 8; x++)
            for (int y = 64; y < 67; y++)
                assertEquals(x == 5 && y == 64 ? "Block{minecraft:stone_bricks}" : "Block{minecraft:air}", Main.block(x, y, 0));
    }

    @Test
    void aRefusedPlacementKeepsTheShape() {
        build();
        // No loader of that name registered the payload, as on a server without the mod.
        Channels.loader = "vanilla";
        try {
            tap(ENTER);
        } finally {
            Channels.loader = "fabric";
        }
        assertEquals(Lang.tr("dalvovo.place.no_server"), Main.overlay());
        assertTrue(Editor.isActive());
        assertTrue(air(1, 65, -5));
        tap(ENTER);
        assertFalse(air(1, 65, -5));
    }

    @Test
    void aHoldAsksHowFarAndTheFirstStepIsTakenBack() {
        build();
        Main.key(PAGE_UP, 1);
        Main.tick();
        now += (long) (ModSettings.holdSeconds * 1000) + 100;
        Main.tick();
        assertInstanceOf(InputScreen.class, mc.field_1755);
        Main.key(PAGE_UP, 0);
        mc.key(BACKSPACE);
        mc.type("5");
        mc.key(ENTER);
        assertNull(mc.field_1755);
        tap(ENTER);
        assertFalse(air(1, 70, -5), "five blocks up");
        assertTrue(air(1, 69, -5));
    }

    @Test
    void placingBuildsThePaintedShapeInTheServersWorld() {
        DalvoVoClient.SETTINGS.size = new int[]{9, 7, 9};
        build();
        PatternLibraryScreen.choose(Patterns.STRIPES);
        tap(ENTER);
        Solver.Result r = Solver.run(DalvoVoClient.SETTINGS);
        Set<String> blocks = new HashSet<>();
        int placed = 0;
        for (int x = 0; x < 9; x++)
            for (int y = 65; y < 72; y++)
                if (!air(x, y, -5)) {
                    placed++;
                    blocks.add(Main.block(x, y, -5).replaceAll("Block\\{minecraft:(\\w+?)_(planks|stairs|slab)}.*", "$1"));
                }
        assertEquals(r.grid().length - r.counts()[0], placed);
        assertEquals(Set.of("oak", "spruce"), blocks);
    }

    @Test
    void captureSavesTheBricksAndCancelStepsBack() {
        mc.method_1507(new PatternLibraryScreen(null, p -> { }, null));
        press("dalvovo.patterns.capture");
        assertTrue(pick(-2, 64, -6));
        // Back to the first corner: the next pick starts over instead of finishing the box.
        tap(BACKSPACE);
        // A right click on an open screen is the screen's, not a corner.
        mc.method_1507(new PatternLibraryScreen(null, p -> { }, null));
        assertFalse(pick(-2, 64, -6));
        mc.method_1507(null);
        pick(2, 66, -6);
        assertNull(mc.field_1755);
        pick(-2, 64, -6);
        assertInstanceOf(NameDialogScreen.class, mc.field_1755);
        Main.key(CTRL, 1);
        Main.key(A, 1);
        Main.key(A, 0);
        Main.key(CTRL, 0);
        mc.type("Wall bricks");
        mc.key(ENTER);
        assertNotNull(PatternStore.find("Wall bricks"));
        Paint paint = DalvoVoClient.SETTINGS.paint;
        assertEquals(Paint.Source.PATTERN, paint.source);
        assertEquals("Wall bricks", paint.pattern.name);
        assertEquals(15, paint.pattern.width * paint.pattern.height);
    }

    /** Build from the shape screen, which the OPEN key brings up, against the block looked at. */
    private void build() {
        tap(G);
        press("dalvovo.curve.build");
        assertTrue(Editor.isActive());
    }

    private void tap(int key) {
        Main.key(key, 1);
        Main.tick();
        Main.key(key, 0);
        Main.tick();
        Main.frame(0, 0);
    }

    /** Clicks the open screen's button captioned {@code key}. */
    private static void press(String key) {
        SettingsScreenTest.click(Lang.tr(key));
    }

    /** A right click on a block, as the mouse hook takes it; true when the capture took it. */
    private static boolean pick(int x, int y, int z) {
        Main.lookAt(x, y, z);
        boolean took = Main.mouse(1, true);
        Main.mouse(1, false);
        return took;
    }

    private static boolean air(int x, int y, int z) {
        return Main.block(x, y, z).contains("minecraft:air");
    }
}
