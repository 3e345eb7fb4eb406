// Stand-in for Minecraft's class_2477 (Language): the English strings, read from every
// assets/*/lang/en_us.json on the class path, over a few of the game's own strings the stand-ins show.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_2477 {
    /** Number formats in a lang file are shown as plain strings, as the game does. */
    private static final Pattern NUMBER_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static final String[] GAME = {
            "gui.done", "Done", "gui.cancel", "Cancel", "gui.yes", "Yes", "gui.no", "No", "gui.back", "Back",
            "gui.proceed", "Proceed", "options.on", "ON", "options.off", "OFF", "options.generic_value", "%s: %s",
            "controls.keybinds.title", "Key Binds", "controls.reset", "Reset",
            "key.categories.movement", "Movement", "key.categories.gameplay", "Gameplay",
            "key.categories.inventory", "Inventory", "key.categories.multiplayer", "Multiplayer",
            "key.categories.misc", "Miscellaneous", "key.forward", "Walk Forwards", "key.left", "Strafe Left",
            "key.back", "Walk Backwards", "key.right", "Strafe Right", "key.jump", "Jump", "key.sneak", "Sneak",
            "key.sprint", "Sprint", "key.attack", "Attack/Destroy", "key.use", "Use Item/Place Block",
            "key.pickItem", "Pick Block", "key.inventory", "Open/Close Inventory", "key.drop", "Drop Selected Item",
            "key.chat", "Open Chat", "key.playerlist", "List Players", "key.command", "Open Command",
            "key.screenshot", "Take Screenshot", "key.keyboard.unknown", "Not Bound",
            "key.mouse.left", "Left Button", "key.mouse.right", "Right Button", "key.mouse.middle", "Middle Button",
            "key.mouse", "Button %1$s"};
    private static class_2477 instance;

    private final Map<String, String> strings;

    private class_2477(Map<String, String> strings) {
        this.strings = strings;
    }

    /** getInstance: loaded on first use */
    public static synchronized class_2477 method_10517() {
        // The strings are always English here, while the game swaps this instance when the player
        // picks another language.
        if (instance == null) instance = new class_2477(loadAll());
        return instance;
    }

    /** get, with the fallback for a missing key */
    public String method_4679(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }

    /** load: each string of a lang file's JSON object, in file order */
    public static void method_29425(InputStream in, BiConsumer<String, String> out) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet())
            out.accept(e.getKey(), NUMBER_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
    }

    private static Map<String, String> loadAll() {
        Map<String, String> strings = new HashMap<>();
        // Only these few of the game's own strings are known here, whereas the game reads its full
        // en_us.json. Any lang file on the class path that holds one of these keys overrides it,
        // because later puts replace earlier ones.
        for (int i = 0; i < GAME.length; i += 2) strings.put(GAME[i], GAME[i + 1]);
        try {
            // Every namespace's en_us.json is merged into one map here, unlike the game's default
            // language, which reads only its own file. When two files share a key, the file read
            // later wins.
            for (URL file : langFiles())
                try (InputStream in = file.openStream()) {
                    method_29425(in, strings::put);
                }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return strings;
    }

    /**
     * Every assets/<namespace>/lang/en_us.json: folders and jars found through the class loader's "assets"
     * entries, and those on java.class.path (jars need not list their folders).
     */
    private static Set<URL> langFiles() throws IOException {
        Set<String> roots = new LinkedHashSet<>();
        Set<URL> files = new LinkedHashSet<>();
        ClassLoader loader = class_2477.class.getClassLoader();
        Enumeration<URL> assets = loader.getResources("assets");
        while (assets.hasMoreElements()) {
            URL u = assets.nextElement();
            if (u.getProtocol().equals("jar")) roots.add(((JarURLConnection) u.openConnection()).getJarFile().getName());
            else if (u.getProtocol().equals("file")) roots.add(Path.of(uri(u)).getParent().toString());
        }
        for (String p : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator))
            if (!p.isEmpty()) roots.add(Path.of(p).toAbsolutePath().toString());
        for (String root : roots) {
            Path path = Path.of(root);
            if (Files.isDirectory(path.resolve("assets"))) {
                try (Stream<Path> spaces = Files.list(path.resolve("assets"))) {
                    for (Path ns : (Iterable<Path>) spaces.sorted()::iterator) {
                        Path f = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(f)) files.add(f.toUri().toURL());
                    }
                }
            } else if (Files.isRegularFile(path) && root.endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.matches("assets/[^/]+/lang/en_us\\.json"))
                            files.add(new URL("jar:" + path.toUri() + "!/" + name));
                    }
                }
            }
        }
        return files;
    }

    private static java.net.URI uri(URL u) throws IOException {
        try {
            return u.toURI();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
