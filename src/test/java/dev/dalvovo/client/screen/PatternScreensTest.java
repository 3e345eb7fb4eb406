/*
 * Drives the pattern library, its rename and delete dialogs, image import, and the mix and
 * gradient choosers as a player would, with clicks, keys, typing and file drops. Each test boots
 * in its own game directory, resets the paint and opens the plain `paint` screen first. The
 * library or chooser sits on top of it, and a finished choice should return to `paint` and pass
 * the chosen object to `picked`. Assertions read the strings of a drawn frame, the open screen and
 * the stores, and rows are clicked at centres that rowY works out from the layout constants.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.MixSources;
import dev.dalvovo.client.PatternStore;
import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.core.paint.Gradient;
import dev.dalvovo.core.paint.Mix;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Pattern;
import dev.dalvovo.core.paint.Patterns;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static dev.dalvovo.client.screen.SettingsScreenTest.click;
import static dev.dalvovo.client.screen.SettingsScreenTest.retype;
import static dev.dalvovo.client.screen.SettingsScreenTest.widget;
import static dev.dalvovo.client.screen.SettingsScreenTest.widgets;
import static org.junit.jupiter.api.Assertions.*;

/** The pattern library with its dialogs, image import, and the mix and gradient choosers. */
class PatternScreensTest {
    /** Where the library's rows start and how tall they are, and its icons' centres (pin, rename, delete). */
    static final int TOP = 50, ROW = 22, PIN = 208, RENAME = 222, DELETE = 236;
    /** The choosers' list: 320 wide, centred on the 854-wide window, from y 26. */
    static final int CHOOSER_X = 300, CHOOSER_TOP = 26;

    @TempDir
    Path game;
    class_310 mc;
    /** The screen the library or chooser was opened over. */
    final class_437 paint = new class_437(class_2561.method_43470("Paint")) {};
    /**
     * Receives a Pattern from the library or the image import, a Mix from the mix chooser, or a
     * Gradient from the gradient chooser; each test casts it to the type it expects.
     */
    final AtomicReference<Object> picked = new AtomicReference<>();

    @BeforeEach
    void boot() {
        mc = Main.boot("--gameDir", game.toString());
        // Clears paint state left behind by earlier tests in the shared settings.
        DalvoVoClient.SETTINGS.paint.set(new Paint());
        // Opened first, so it is the screen that a finished choice returns to.
        mc.method_1507(paint);
    }

    private void openLibrary() {
        mc.method_1507(new PatternLibraryScreen(paint, picked::set, null));
    }

    /** The strings a frame of the open screen draws, with the pointer out of the way. */
    private List<String> drawn() {
        // With the pointer at (-1, -1) it is over no widget, so no hover text enters the strings.
        return Main.frame(-1, -1).strings;
    }

    /**
     * The vertical centre of a row, for example the library's row 1 at 50 + 22 + 11 = 83.
     */
    private static int rowY(int top, int row) { return top + row * ROW + 11; }

    @Test
    void librarySearchesPinsRenamesAndDeletes() throws Exception {
        // Makes Alpha's saved value 1000 lower, so Beta counts as newer and is listed first: Beta
        // is row 0 and Alpha is row 1.
        PatternStore.save(Patterns.STRIPES.renamed("Quartz Alpha")).saved -= 1000;
        PatternStore.save(Patterns.MOSSY_MIX.renamed("Quartz Beta"));
        openLibrary();
        // Typed with no field clicked, the text goes to the search, and "quartz b" matches only
        // Beta.
        mc.type("quartz b");
        assertTrue(drawn().contains("Quartz Beta"));
        assertFalse(drawn().contains("Quartz Alpha"));
        // Backspace removes the "b", leaving "quartz " to match both.
        mc.key(259);
        assertTrue(drawn().containsAll(List.of("Quartz Alpha", "Quartz Beta")));

        // Newest first, until the pin puts Alpha on top.
        mc.click(PIN, rowY(TOP, 1));
        assertTrue(PatternStore.find("Quartz Alpha").pinned);
        // Pinning has moved Alpha to row 0, so this rename is Alpha's.
        mc.click(RENAME, rowY(TOP, 0));
        assertInstanceOf(NameDialogScreen.class, mc.field_1755);
        class_342 name = widgets(class_342.class).getFirst();
        retype(name, "quartz beta");
        // "quartz beta" differs from Beta only in case and is still refused, so the Rename button
        // is inactive.
        assertFalse(widget(Lang.tr("dalvovo.screen.rename")).field_22763, "a name in use is refused");
        assertTrue(drawn().contains(Lang.tr("dalvovo.patterns.name_used")));
        // Enter with a refused name leaves the dialog open.
        mc.key(257);
        assertInstanceOf(NameDialogScreen.class, mc.field_1755);
        retype(name, "Quartz Gamma");
        mc.key(257);
        assertInstanceOf(PatternLibraryScreen.class, mc.field_1755);
        assertNull(PatternStore.find("Quartz Alpha"));
        // The rename replaces the name but keeps the pin.
        assertTrue(PatternStore.find("Quartz Gamma").pinned);

        // Gamma is still pinned and still on row 0.
        mc.click(DELETE, rowY(TOP, 0));
        assertInstanceOf(class_410.class, mc.field_1755);
        // Delete asks for confirmation on a separate screen, and its Delete button confirms it.
        click(Lang.tr("dalvovo.screen.delete"));
        assertInstanceOf(PatternLibraryScreen.class, mc.field_1755);
        assertNull(PatternStore.find("Quartz Gamma"));
        assertEquals(List.of("Quartz Beta"), drawn().stream().filter(s -> s.startsWith("Quartz")).toList());
        // Besides the entry, no file whose name contains "gamma" is left in the patterns folder.
        try (var files = Files.list(game.resolve("config/dalvovo/patterns"))) {
            assertTrue(files.noneMatch(f -> f.getFileName().toString().contains("gamma")));
        }
    }

    @Test
    void aDroppedImageBecomesAPatternOnceItsNameAndWidthAreGood() throws Exception {
        assertTrue(Chroma.available());
        // A 4 × 2 image whose two left columns are red and two right columns are blue.
        BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 2; y++) img.setRGB(x, y, x < 2 ? 0xFFFF0000 : 0xFF0000FF);
        // The default name should be the file name without ".png", here "zircon tiles".
        Path png = game.resolve("zircon tiles.png");
        ImageIO.write(img, "png", png.toFile());
        openLibrary();
        mc.drop(List.of(png));
        assertInstanceOf(ImagePatternScreen.class, mc.field_1755);
        List<class_342> fields = widgets(class_342.class);
        assertEquals("zircon tiles", fields.get(0).method_1882());
        assertEquals("4", fields.get(1).method_1882());
        class_339 save = widget(Lang.tr("dalvovo.screen.save"));

        // A name of spaces counts as blank: Save is disabled, and Enter leaves the dialog open.
        retype(fields.get(0), "  ");
        assertFalse(save.field_22763, "a blank name");
        mc.key(257);
        assertInstanceOf(ImagePatternScreen.class, mc.field_1755);
        retype(fields.get(0), "Zircon Tiles");
        // One more than the largest width, 128, so Save stays disabled.
        retype(fields.get(1), "129");
        assertFalse(save.field_22763, "wider than 128");
        // Half of the image's width of 4; the test then expects the height to halve as well, from
        // 2 rows to 1.
        retype(fields.get(1), "2");
        click(save);

        // Saving goes straight back to the paint screen, not to the library.
        assertSame(paint, mc.field_1755);
        Pattern p = (Pattern) picked.get();
        assertEquals("Zircon Tiles", p.name);
        assertEquals(2, p.width);
        assertEquals(1, p.height);
        assertNotNull(PatternStore.find("Zircon Tiles"));
    }

    @Test
    void mixChooserListsPatternMixesAndChromaPalettesAndPicksOne() throws Exception {
        // A Chroma palette file with one palette whose two entries weigh 2 and 1.
        Path chroma = Files.createDirectories(game.resolve("config/chromastudio"));
        Files.writeString(chroma.resolve("palettes.json"), """
                [{"name": "Zircon Greys", "entries": [{"idWithProperties": "minecraft:stone", "weight": 2},
                  {"idWithProperties": "minecraft:cobblestone", "weight": 1}]}]""");
        var patterns = MixSources.patterns;
        // Fixes the pattern source to exactly two patterns so that the row layout is known, and
        // the finally block restores it.
        MixSources.patterns = () -> List.of(Patterns.STRIPES, Patterns.MOSSY_MIX);
        try {
            DalvoVoClient.SETTINGS.paint.pattern = Patterns.STRIPES;
            DalvoVoClient.SETTINGS.paint.mix = Mix.of(Patterns.STRIPES);
            mc.method_1507(new MixChooserScreen(paint, picked::set));
            // A heading, the two patterns' mixes, a heading, the palette.
            assertTrue(drawn().containsAll(List.of(Lang.tr("dalvovo.paint.mix_patterns"),
                    PatternStore.shownName(Patterns.STRIPES), PatternStore.shownName(Patterns.MOSSY_MIX),
                    Lang.tr("dalvovo.paint.mix_palettes"), "Zircon Greys")));
            // Row 4 is the palette: heading, two pattern mixes, heading, then "Zircon Greys", at y
            // 26 + 88 + 11 = 125.
            mc.click(CHOOSER_X, rowY(CHOOSER_TOP, 4));
        } finally {
            MixSources.patterns = patterns;
        }
        assertSame(paint, mc.field_1755);
        Mix m = (Mix) picked.get();
        assertEquals("Zircon Greys", m.name);
        // The entry weights 2 and 1 come through as the counts of the picked mix.
        assertEquals(List.of(2, 1), List.of(m.count(0), m.count(1)));
    }

    @Test
    void gradientChooserPicksAChromaGradient() throws Exception {
        Path chroma = Files.createDirectories(game.resolve("config/chromastudio"));
        // One gradient with a single stop and two blocks; the test expects its palette size to be
        // 2, so it counts the blocks.
        Files.writeString(chroma.resolve("gradients.json"), """
                [{"name": "Zircon Dusk", "stops": [{"rgb": 0, "blockId": "minecraft:black_concrete"}],
                  "blocks": [{"idealRgb": 0, "blockId": "minecraft:black_concrete", "chosenByHand": false},
                    {"idealRgb": 16777215, "blockId": "minecraft:white_concrete", "chosenByHand": true}]}]""");
        mc.method_1507(new GradientChooserScreen(paint, picked::set));
        mc.click(CHOOSER_X, rowY(CHOOSER_TOP, 0));
        assertSame(paint, mc.field_1755);
        Gradient g = (Gradient) picked.get();
        assertEquals("Zircon Dusk", g.name);
        assertEquals(2, g.paletteSize());
    }
}
