/*
 * Drives the shape screen that the G key opens, and the PaintScreen over it, with key presses,
 * clicks, typing and a drag. The preview is built in the background, so until() draws frames until
 * one shows what a test needs. The tests compare the status line with Solver or Solver3 counts for
 * the same settings, check the preview texture's colours and the 3D model's vertices, and check
 * the error shown for a bad equation and the button that opens Chroma. All tests share the static
 * settings object S, which boot partly resets.
 */
package dev.dalvovo.client.screen;

import dev.dalvovo.client.ColorIndex;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.PaintBlocks;
import dev.dalvovo.core.Message;
import dev.dalvovo.core.Shape3;
import dev.dalvovo.core.ShapeSettings;
import dev.dalvovo.core.Solver;
import dev.dalvovo.core.Solver3;
import dev.dalvovo.core.paint.Gradient;
import dev.dalvovo.core.paint.Paint;
import dev.dalvovo.core.paint.Patterns;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.chromastudio.api.ChromaStudioApi;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.*;

/** The shape screen and PaintScreen over it, driven as a player would: the OPEN key, clicks and typing. */
class ShapeScreenTest {
    /**
     * The live settings object the screens edit, so the tests can read the effect of each click
     * from it.
     */
    static final ShapeSettings S = DalvoVoClient.SETTINGS;
    /**
     * Group 1 is the number of blocks that took the closest shade, and group 2 is the total.
     */
    static final Pattern STATUS = Pattern.compile("(\\d+) of (\\d+) blocks took the closest shade");
    // Where the rows sit on the 854 x 480 scaled window: row r at y 24 + 22 r; the footer at 454.
    static final int ROW0 = 30, FOOTER = 460;

    /**
     * Static, so every test in the class shares one game directory.
     */
    @TempDir
    static Path game;
    class_310 mc;

    @BeforeEach
    void boot() {
        mc = Main.boot("--gameDir", game.toString());
        // Only the generator, size and equation are copied from a fresh ShapeSettings, so the
        // generator clicks in each test always count from the default.
        ShapeSettings fresh = new ShapeSettings();
        S.gen = fresh.gen;
        S.size = fresh.size;
        S.equation = fresh.equation;
        S.paint.set(new Paint());
    }

    /** The OPEN key opens the shape screen, and each click on its first row takes the next generator. */
    private void open(int generatorClicks) {
        Main.key(GLFW.GLFW_KEY_G, 1);
        Main.key(GLFW.GLFW_KEY_G, 0);
        // The key is pressed and released before the tick that processes it.
        Main.tick();
        assertInstanceOf(CurveScreen.class, mc.field_1755);
        // Row 0 spans y 24 to 46, so y 30 hits it; one click gives TORUS and two give EQUATION3.
        for (int k = 0; k < generatorClicks; k++) mc.click(10, ROW0);
    }

    /** The shape screen's Paint button opens PaintScreen over it. */
    private void openPaint(int generatorClicks) {
        open(generatorClicks);
        // The footer starts at y 454, so y 460 is on it.
        mc.click(10, FOOTER);
        assertInstanceOf(PaintScreen.class, mc.field_1755);
    }

    /** Frames until one satisfies {@code done}, while the background solve and paint run. */
    private static class_332 until(Predicate<class_332> done) throws InterruptedException {
        // At most 500 frames with a pause of at least 10 ms after each, about five seconds or
        // more, before the test fails.
        for (int n = 0; n < 500; n++) {
            class_332 gg = Main.frame(0, 0);
            if (done.test(gg)) return gg;
            Thread.sleep(10);
        }
        // fail is generic, so its result can be returned as the frame type.
        return fail("the preview never landed");
    }

    /** What the frame drew, as one text: lines a screen wraps come back together. */
    private static String text(class_332 gg) {
        // Joining with spaces lets the status regex match a line the screen wrapped.
        return String.join(" ", gg.strings);
    }

    private static Matcher status(class_332 gg) {
        Matcher m = STATUS.matcher(text(gg));
        return m.find() ? m : null;
    }

    private static class_287 quads(class_332 gg) {
        return gg.method_51450().buffers.get(class_1921.method_51784());
    }

    private static int abgr(String block) {
        int rgb = ColorIndex.of(PaintBlocks.block(block), false);
        // ColorIndex gives 0xRRGGBB, and the image stores pixels as ABGR, so red and blue swap
        // places and alpha is set to full: 0x112233 becomes 0xFF332211.
        return 0xFF000000 | (rgb & 0xFF) << 16 | rgb & 0xFF00 | rgb >> 16 & 0xFF;
    }

    @Test
    void ellipseRowsFollowTheSourceAndThePreviewCountsTheClosest() throws InterruptedException {
        // Concrete comes in no slab or stairs, so every such piece takes the closest shade.
        S.paint.pattern = Patterns.TWO_LANE_ROAD;
        openPaint(0);
        assertTrue(text(Main.frame(0, 0)).contains(Lang.tr("dalvovo.paint.status_off")));
        // The first row of the paint screen moves the source from off to pattern.
        mc.click(10, ROW0);
        assertEquals(Paint.Source.PATTERN, S.paint.source);
        // Waits for a frame with an uploaded texture and a readable status line.
        class_332 gg = until(f -> !f.textures.isEmpty() && status(f) != null);
        Solver.Result r = Solver.run(S);
        // For example nx = ny = 5, counts[0] = 4 and counts[1] = 15 give 21 cells and 6 shaped,
        // which the status line should show as "6 of 21".
        long cells = r.nx() * r.ny() - r.counts()[0], shaped = cells - r.counts()[1];
        Matcher m = status(gg);
        assertEquals(shaped + " of " + cells, m.group(1) + " of " + m.group(2));
        // The texture shows the road in its concretes' colours.
        class_1011 image = ((class_1043) mc.method_1531().method_4619(gg.textures.getLast())).method_4525();
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < image.method_4323(); y++)
            for (int x = 0; x < image.method_4307(); x++) colours.add(image.method_4315(x, y));
        assertTrue(colours.containsAll(Set.of(abgr("minecraft:white_concrete"), abgr("minecraft:gray_concrete"))));

        String fit = Lang.tr("dalvovo.paint.fit") + ": ", arrange = Lang.tr("dalvovo.paint.arrange") + ": ";
        assertTrue(gg.strings.stream().anyMatch(s -> s.startsWith(fit)));
        // A second click moves the source on to a mix, whose rows show Arrange instead of Fit.
        mc.click(10, ROW0);
        class_332 mix = Main.frame(0, 0);
        assertTrue(mix.strings.stream().anyMatch(s -> s.startsWith(arrange)));
        assertTrue(mix.strings.stream().noneMatch(s -> s.startsWith(fit)));
    }

    @Test
    void torusWithAPatternIsDrawnAndCounted() throws InterruptedException {
        openPaint(1);
        assertEquals(ShapeSettings.Gen.TORUS, S.gen);
        mc.click(10, ROW0); // paint: off to pattern
        class_332 gg = until(f -> status(f) != null && f.method_51450().primitives(class_1921.method_51784()) > 0);
        // The status total should equal the filled count of a 3D solve of the same settings; the
        // cancel check always returns false, so the solve runs to the end.
        long filled = Solver3.solve(Shape3.of(S), () -> false).counts()[1];
        assertEquals(filled, Long.parseLong(status(gg).group(2)));
        // A drag on the preview turns the model.
        float x = quads(gg).vertices.getFirst().x;
        mc.drag(600, 200, 640, 210);
        assertNotEquals(x, quads(Main.frame(0, 0)).vertices.getFirst().x);
    }

    @Test
    void aMalformedEquationShowsItsErrorInsteadOfAPreview() throws InterruptedException {
        open(2);
        assertEquals(ShapeSettings.Gen.EQUATION3, S.gen);
        // The last text field is the equation field; the malformed text is stored in S.equation as
        // typed.
        SettingsScreenTest.retype(SettingsScreenTest.widgets(class_342.class).getLast(), "x^2 +* y");
        assertEquals("x^2 +* y", S.equation);
        mc.click(10, FOOTER);
        assertInstanceOf(PaintScreen.class, mc.field_1755);
        String error = Lang.text(Message.of("dalvovo.solver.equation_malformed"));
        class_332 gg = until(f -> text(f).contains(error));
        // Once the error appears, nothing is drawn in the preview's layer.
        assertEquals(0, gg.method_51450().primitives(class_1921.method_51784()));
    }

    @Test
    void gradientOpenButtonOpensChromasTabOnTheGradientInUse() {
        S.paint.source = Paint.Source.GRADIENT;
        // A gradient with no stops and a single step, enough to carry a name.
        S.paint.gradient = new Gradient("Zircon Dusk", List.of(),
                List.of(new Gradient.Step(0, "minecraft:black_concrete", false)));
        openPaint(0);
        SettingsScreenTest.click(Lang.tr("dalvovo.paint.open_chroma"));
        // OPENED records the names Chroma was asked to open, and the last one must be the gradient
        // in use.
        assertEquals("Zircon Dusk", ChromaStudioApi.OPENED.getLast());
    }
}
