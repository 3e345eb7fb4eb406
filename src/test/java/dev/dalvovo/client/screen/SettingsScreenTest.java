package dev.dalvovo.client.screen;

import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.client.fabric.ModMenuIntegration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_459;
import net.minecraft.class_6599;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The settings screen as Mod Menu opens it, and the wedge order screen it leads to. */
public class SettingsScreenTest {
    @TempDir
    Path game;
    class_310 mc;
    /** Mod Menu's own screen, which the settings return to. */
    final class_437 modMenu = new class_437(class_2561.method_43470("Mods")) {};

    @BeforeEach
    void boot() {
        mc = Main.boot("--gameDir", game.toString());
        ModSettings.reset();
        mc.method_1507(modMenu);
        mc.method_1507(new ModMenuIntegration().getModConfigScreenFactory().create(modMenu));
    }

    // ---- driving the open screen as a player does ----

    static class_310 mc() { return class_310.method_1551(); }

    /** The open screen's widgets of a kind, in the order they were added. */
    static <W> List<W> widgets(Class<W> type) {
        return mc().field_1755.method_25396().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The open screen's widget whose caption reads {@code label}. */
    static class_339 widget(String label) {
        return widgets(class_339.class).stream().filter(w -> w.method_25369().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no " + label));
    }

    static void click(class_339 w) {
        mc().click(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0);
    }

    public static void click(String label) { click(widget(label)); }

    /** Clicks into a field, selects all, deletes it and types {@code text}. */
    static void retype(class_342 f, String text) {
        click(f);
        mc().keyDown(341);
        mc().key(65);
        mc().keyUp(341);
        mc().key(259);
        mc().type(text);
    }

    static void scroll(class_339 w, double notches) {
        mc().scroll(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0, notches);
    }

    @Test
    void typedValuesAreClampedSavedOnDoneAndResetRestoresTheDefaults() throws Exception {
        assertInstanceOf(SettingsScreen.class, mc.field_1755);
        List<class_342> fields = widgets(class_342.class);
        retype(fields.get(0), "25");
        assertEquals(10, ModSettings.holdSeconds, "hold time is kept within 0.5..10");
        // The wheel over the bar delay steps it by its notch, 0.1.
        scroll(fields.get(1), 1);
        assertEquals(0.4, ModSettings.barDelaySeconds, 1e-9);
        assertEquals("0.4", fields.get(1).method_1882());
        click(Lang.tr("dalvovo.screen.key_hints") + ": " + Lang.tr("options.on"));
        assertFalse(ModSettings.showKeyHints);

        click(Lang.tr("dalvovo.screen.done"));
        assertSame(modMenu, mc.field_1755);
        ModSettings.reset();
        assertTrue(Files.exists(game.resolve("config/dalvovo/settings.json")));
        ModSettings.load();
        assertEquals(10, ModSettings.holdSeconds);
        assertFalse(ModSettings.showKeyHints);

        mc.method_1507(new ModMenuIntegration().getModConfigScreenFactory().create(modMenu));
        assertEquals("10", widgets(class_342.class).get(0).method_1882());
        click(Lang.tr("dalvovo.screen.reset_to_defaults"));
        assertEquals(1, ModSettings.holdSeconds);
        assertTrue(ModSettings.showKeyHints);
        assertEquals("1", widgets(class_342.class).get(0).method_1882(), "the form is rebuilt from the defaults");
    }

    @Test
    void wedgeOrderIsStoredByDoneAndClearedByDefault() {
        click(Lang.tr("dalvovo.screen.wedge_order_default"));
        assertInstanceOf(WedgeOrderScreen.class, mc.field_1755);
        // The starting wheel's first wedge moves one later: its down arrow is the first one.
        click(widgets(class_339.class).stream().filter(w -> w.method_25369().getString().equals("\u25BC"))
                .findFirst().orElseThrow());
        click(Lang.tr("dalvovo.screen.done"));
        List<String> order = List.of("3d", "2d", "options", "blocks", "paint", "presets", "last", "capture",
                "export", "full", "place", "cancel");
        assertEquals(order, ModSettings.radialOrder);
        assertInstanceOf(SettingsScreen.class, mc.field_1755);

        click(Lang.tr("dalvovo.screen.wedge_order_custom"));
        // Leaving the settings for the wedge screen saved them.
        ModSettings.reset();
        ModSettings.load();
        assertEquals(order, ModSettings.radialOrder);
        click(Lang.tr("dalvovo.wedges.default"));
        click(Lang.tr("dalvovo.screen.done"));
        assertEquals(List.of(), ModSettings.radialOrder);
        widget(Lang.tr("dalvovo.screen.wedge_order_default"));
    }

    @Test
    void keyBindingsOpensTheKeyScreenAtTheModsCategory() {
        // A short window, so the list can scroll as far as the mod's header.
        Main.boot("--gameDir", game.toString(), "--height", "500");
        mc.method_1507(new ModMenuIntegration().getModConfigScreenFactory().create(modMenu));
        click(Lang.tr("dalvovo.screen.key_bindings"));
        assertInstanceOf(class_6599.class, mc.field_1755);
        // The game's 16 bindings under their 5 headers come first: the mod's header is row 21.
        assertEquals(21 * 20, widgets(class_459.class).getFirst().method_25341());
    }
}
