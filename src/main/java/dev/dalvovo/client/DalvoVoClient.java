package dev.dalvovo.client;

import dev.dalvovo.client.chroma.Chroma;
import dev.dalvovo.client.edit.Capture;
import dev.dalvovo.client.edit.Editor;
import dev.dalvovo.client.edit.StepHold;
import dev.dalvovo.client.fabric.FabricPlatform;
import dev.dalvovo.client.screen.CurveScreen;
import dev.dalvovo.core.ShapeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntUnaryOperator;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * The client entry point and the state the client shares: the platform, the working settings
 * and the key bindings.
 */
@Environment(EnvType.CLIENT)
public class DalvoVoClient implements ClientModInitializer {
    public static ClientPlatform platform;

    /** Shared working settings; the screens cache this one instance, so it is never replaced. */
    public static final ShapeSettings SETTINGS = new ShapeSettings();

    public static class_304 OPEN, PLACE, CANCEL;

    /** The move keys, in the order left, right, up, down, forward, back. */
    public static final List<StepKey> STEP_KEYS = new ArrayList<>();

    /** A move key and what it does: {@code action.accept(n)} moves the shape n blocks its way. */
    @Environment(EnvType.CLIENT)
    public record StepKey(class_304 key, IntConsumer action) {
    }

    /** Horizontal direction ids (north 2, south 3, west 4, east 5) a quarter turn clockwise. */
    private static final int[] RIGHT_OF = {0, 1, 5, 4, 2, 3};

    @Override
    public void onInitializeClient() {
        platform = new FabricPlatform();
        OPEN = key("open", GLFW.GLFW_KEY_G);
        PLACE = key("place", GLFW.GLFW_KEY_ENTER);
        CANCEL = key("cancel", GLFW.GLFW_KEY_BACKSPACE);
        // Left, right, forward and back follow the way the player faces when the key is pressed.
        step("move_left", GLFW.GLFW_KEY_LEFT, f -> RIGHT_OF[f] ^ 1);
        step("move_right", GLFW.GLFW_KEY_RIGHT, f -> RIGHT_OF[f]);
        step("move_up", GLFW.GLFW_KEY_PAGE_UP, f -> 1);
        step("move_down", GLFW.GLFW_KEY_PAGE_DOWN, f -> 0);
        step("move_forward", GLFW.GLFW_KEY_UP, f -> f);
        step("move_back", GLFW.GLFW_KEY_DOWN, f -> f ^ 1);

        // The platform comes first: these read their files from its config dir, and Chroma asks it
        // whether Chroma Studio is loaded. Chroma is hooked before the paint loads, which turns
        // gradient paint off when Chroma is absent.
        ModSettings.load();
        Chroma.init();
        PaintStore.load();

        ClientTickEvents.END_CLIENT_TICK.register(DalvoVoClient::tick);
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            Capture.renderHud(context);
            Editor.renderHud(context);
        });
        WorldRenderEvents.LAST.register(context -> {
            var cam = context.camera().method_19326();
            Capture.render(context.matrixStack(), cam);
            Editor.render(context.matrixStack(), cam);
        });
    }

    private static class_304 key(String name, int code) {
        return KeyBindingHelper.registerKeyBinding(
                new class_304("key.dalvovo." + name, code, "key.category.dalvovo.main"));
    }

    /** A move key; {@code dir} turns the player's horizontal facing into the direction moved. */
    private static void step(String name, int code, IntUnaryOperator dir) {
        STEP_KEYS.add(new StepKey(key(name, code), n -> {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null)
                Editor.move(dir.applyAsInt(mc.field_1724.method_5735().method_10146()), n);
        }));
    }

    private static void tick(class_310 mc) {
        StepHold.tick(mc);
        Capture.tick(mc);
        PaintStore.tick();
        Editor.tick();
        while (OPEN.method_1436())
            mc.method_1507(new CurveScreen());
        while (PLACE.method_1436())
            Editor.place();
        while (CANCEL.method_1436())
            Editor.cancel();
    }
}
