// Stand-in for Minecraft's net.minecraft.client.main.Main, the host's part only: boots the stand-in client (window,
// a world with a few blocks, a player and its camera), loads the mod as Fabric and NeoForge do, then runs client
// ticks and frames and prints what was drawn.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_309;
import net.minecraft.class_312;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dev.chromastudio.api.ChromaStudioApi;
import dev.chromastudio.core.palette.PaletteEntry;

public final class Main {
    private Main() {}

    /** whether the mod's entrypoints have run: once per process, as in the game */
    private static boolean loaded;
    /** the server's world, sharing its blocks with the client's */
    public static class_3218 serverWorld;

    /**
     * Runs the game: {@code [--gameDir DIR] [--width W] [--height H] [--no-chroma] [--neoforge] [--ticks N]
     * [--modmenu] [--press KEYCODE]…}. {@code --modmenu} opens the mod's settings as Mod Menu's config button does.
     * The keys given are tapped before the first tick; each tick is followed by a frame, and
     * every change in what was drawn and every new player message is printed.
     */
    public static void main(String[] args) {
        int ticks = 20;
        boolean modMenu = false;
        List<Integer> press = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--press" -> press.add(Integer.parseInt(args[++i]));
                case "--modmenu" -> modMenu = true;
                default -> rest.add(args[i]);
            }
        }
        class_310 mc = boot(rest.toArray(String[]::new));
        class_746 player = mc.field_1724;
        System.out.println("Running as " + Channels.loader + " with " + FabricLoader.getInstance().mods + ", "
                + mc.field_1690.field_1839.length + " key bindings; looking at "
                + (player.method_5745(64, 1F, false) instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                        ? serverWorld.method_8320(hit.method_17777()) + " at " + hit.method_17777() : "nothing"));
        if (modMenu) {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                mc.method_1507(api.getModConfigScreenFactory().create(null));
            }
        }
        for (int k : press) {
            key(k, 1);
            key(k, 0);
        }
        List<String> seen = List.of();
        int said = 0;
        for (int t = 1; t <= ticks; t++) {
            tick();
            class_332 drawn = frame(mc.method_22683().method_4486() / 2, mc.method_22683().method_4502() / 2);
            if (!drawn.strings.equals(seen)) {
                seen = List.copyOf(drawn.strings);
                System.out.println("tick " + t + (mc.field_1755 == null ? "" : ", " + mc.field_1755.getClass().getSimpleName())
                        + " drew: " + String.join(" | ", seen));
            }
            for (; said < player.messages.size(); said++) {
                System.out.println("tick " + t + ", told the player: " + player.messages.get(said).getString());
            }
        }
    }

    /**
     * Boots the client: the window, a world of a few blocks, the player at its spawn looking at them, and the mod,
     * loaded on the first boot of the process (Fabric's main, then client entrypoints; then DalvoVoNeoForge,
     * constructed with a mod bus on which the payload registration is posted). Flags as {@link #main}; the first
     * boot's {@code --no-chroma} decides for the process, since the mod asks once at its start.
     */
    public static class_310 boot(String... args) {
        boolean chroma = true, neoforge = false;
        int width = 1708, height = 960;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--no-chroma" -> chroma = false;
                case "--neoforge" -> neoforge = true;
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--width" -> width = Integer.parseInt(args[++i]);
                case "--height" -> height = Integer.parseInt(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        FabricLoader loader = FabricLoader.getInstance();
        loader.gameDir = gameDir.toAbsolutePath();
        if (!loaded) {
            if (chroma) {
                loader.mods.add("chromastudio");
            } else {
                loader.mods.remove("chromastudio");
            }
        }
        Channels.loader = neoforge ? "neoforge" : "fabric";

        class_310 mc = class_310.method_1551();
        mc.method_1507(null);
        mc.method_22683().setSize(width, height, 2);
        HashMap<class_2338, class_2680> blocks = new HashMap<>();
        mc.field_1687 = new class_638(blocks);
        serverWorld = new class_3218(blocks);
        mc.field_1724 = new class_746(mc.field_1687);
        Channels.player = new class_3222(serverWorld);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                place("minecraft:stone", x, 63, z);
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int y = 64; y <= 66; y++) {
                place(y == 66 ? "minecraft:oak_planks" : (x + y) % 2 == 0 ? "minecraft:stone_bricks" : "minecraft:mossy_stone_bricks", x, y, -6);
            }
        }
        place("minecraft:yellow_concrete", 3, 64, -6);
        place("minecraft:cobblestone_wall", -3, 64, -6);
        aim(0.5, 64, 0.5, 180, 0);

        if (!loaded) {
            loaded = true;
            for (ModInitializer m : loader.getEntrypoints("main", ModInitializer.class)) {
                m.onInitialize();
            }
            for (ClientModInitializer m : loader.getEntrypoints("client", ClientModInitializer.class)) {
                m.onInitializeClient();
            }
            neoForge();
        }
        return mc;
    }

    /** Constructs the NeoForge entry, as FML does, and posts the payload registration on its mod bus. */
    private static void neoForge() {
        Class<?> entry;
        try {
            entry = Class.forName("dev.dalvovo.neoforge.DalvoVoNeoForge");
        } catch (ClassNotFoundException e) {
            System.out.println("No NeoForge entry in this build");
            return;
        }
        if (!entry.isAnnotationPresent(Mod.class)) {
            throw new IllegalStateException(entry + " is not a @Mod");
        }
        // The bus logs through log4j; its plain logger spares a run the warning that no backend is present.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus bus = BusBuilder.builder().build();
        try {
            entry.getConstructor(IEventBus.class).newInstance(bus);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        bus.post(new RegisterPayloadHandlersEvent());
    }

    /** One client tick: the open screen's tick, then the mods' end-of-tick callbacks. */
    public static void tick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1755 != null) {
            mc.field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    /**
     * One frame: the world (its last callbacks, with a fresh matrix stack and the camera), then the HUD callbacks
     * and the open screen into one draw context, which is returned for reading.
     */
    public static class_332 frame(int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        class_4587 matrices = new class_4587();
        class_4184 camera = mc.field_1773.method_19418();
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrices;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }
        });
        class_332 context = new class_332(mc);
        HudRenderCallback.EVENT.invoker().onHudRender(context, 1F);
        if (mc.field_1755 != null) {
            mc.field_1755.method_47413(context, mouseX, mouseY, 1F);
        }
        return context;
    }

    /** Puts the player's feet at x, y, z facing yaw and pitch (degrees; yaw 0 south, 180 north), and the camera at its eyes. */
    public static void aim(double x, double y, double z, float yaw, float pitch) {
        class_746 player = class_310.method_1551().field_1724;
        player.method_5814(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        class_310.method_1551().field_1773.method_19418().set(player.method_33571(), yaw, pitch);
    }

    /** Turns the player, where it stands, to look at the centre of a block. */
    public static void lookAt(int x, int y, int z) {
        class_746 player = class_310.method_1551().field_1724;
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        camera.lookAt(player.method_33571(), new class_243(x + 0.5, y + 0.5, z + 0.5));
        aim(player.method_23317(), player.method_23318(), player.method_23321(), camera.method_19330(), camera.method_19329());
    }

    /**
     * Sets a block in the world, given as {@code id[name=value,…]} (read as Chroma Studio's stand-in reads a palette
     * entry); false for an unknown block, property or value.
     */
    public static boolean place(String state, int x, int y, int z) {
        class_2680 s = ChromaStudioApi.blockState(new PaletteEntry(state, 1));
        if (s == null) {
            return false;
        }
        serverWorld.method_8501(new class_2338(x, y, z), s);
        return true;
    }

    /** The block at a position, as {@code Block{id}[name=value,…]}. */
    public static String block(int x, int y, int z) {
        return serverWorld.method_8320(new class_2338(x, y, z)).toString();
    }

    /** The last overlay message the player was shown, as text, or null. */
    public static String overlay() {
        class_2561 o = class_310.method_1551().field_1724.overlay;
        return o == null ? null : o.getString();
    }

    /**
     * A key going down (action 1) or up (0), as the game's keyboard handler receives it: the mod's key hook first
     * (the keyboard mixin, which the stand-in does not weave), then the handler.
     */
    public static void key(int key, int action) {
        hook("dev.dalvovo.client.edit.StepHold", "keyEvent", new Class<?>[] {int.class, int.class, int.class}, key, 0, action);
        new class_309().method_1466(0L, key, 0, action, 0);
    }

    /**
     * A mouse button, as the game's mouse handler receives it: the mod's mouse mixin first, run as its weaving would
     * at the head of the handler, which may cancel it, then the handler. True when the mod took it.
     */
    public static boolean mouse(int button, boolean pressed) {
        CallbackInfo ci = new CallbackInfo("method_1601", true);
        hook("dev.dalvovo.client.mixin.MouseMixin", "dalvovo$mouseButton",
                new Class<?>[] {long.class, int.class, int.class, int.class, CallbackInfo.class},
                0L, button, pressed ? 1 : 0, 0, ci);
        if (ci.isCancelled()) {
            return true;
        }
        new class_312().method_1601(0L, button, pressed ? 1 : 0, 0);
        return false;
    }

    /** Calls one of the mod's hooks; a mixin's handler, an instance method, runs on an instance of its mixin class. */
    private static Object hook(String type, String name, Class<?>[] params, Object... args) {
        try {
            Class<?> c = Class.forName(type);
            Method m = c.getDeclaredMethod(name, params);
            m.setAccessible(true);
            Object on = null;
            if (!Modifier.isStatic(m.getModifiers())) {
                Constructor<?> make = c.getDeclaredConstructor();
                make.setAccessible(true);
                on = make.newInstance();
            }
            return m.invoke(on, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The mod's hook " + type + "." + name + " is missing", e);
        }
    }
}
