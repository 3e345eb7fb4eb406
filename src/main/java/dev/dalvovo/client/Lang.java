package dev.dalvovo.client;

import dev.dalvovo.core.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * The core's {@link Message}s as localized in-game components, with the shipped English text as
 * fallback so a key missing from the active language shows English, not the raw key.
 */
public final class Lang {
	private Lang() {}

	/** The shipped en_us entries, loaded directly from the mod's resources for use as fallbacks. */
	private static final Map<String, String> ENGLISH = english();

	/**
	 * This runs during class initialisation, so a missing or unreadable file leaves Lang unusable.
	 */
	private static Map<String, String> english() {
		var entries = new HashMap<String, String>();
		try (InputStream in = Objects.requireNonNull(
				Lang.class.getResourceAsStream("/assets/dalvovo/lang/en_us.json"))) {
			// A missing resource is fatal, hence the requireNonNull.
			class_2477.method_29425(in, entries::put);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		// The copy is immutable, so the fallbacks cannot change after loading.
		return Map.copyOf(entries);
	}

	public static class_5250 component(String key, Object... args) {
		// A fresh array leaves the caller's varargs untouched.
		Object[] resolved = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Nested messages are translated as components too.
			resolved[i] = args[i] instanceof Message m ? component(m) : args[i];
		}
		// For a key absent from en_us, ENGLISH.get yields null and there is no English fallback.
		return class_2561.method_48322(key, ENGLISH.get(key), resolved);
	}

	public static class_5250 component(Message message) {
		return component(message.key(), message.args().toArray());
	}

	/** The translated text as a plain string. */
	public static String tr(String key, Object... args) {
		// The string is resolved against whatever language is active at call time.
		return component(key, args).getString();
	}

	/** Flattened for a plain-string consumer; null stays null. */
	public static String text(Message message) {
		return message == null ? null : component(message).getString();
	}
}
