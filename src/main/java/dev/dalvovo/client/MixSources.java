package dev.dalvovo.client;

import dev.dalvovo.core.paint.Mix;
import dev.dalvovo.core.paint.Pattern;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The replaceable sources that patterns and mix palettes are chosen from.
 */
@Environment(EnvType.CLIENT)
public final class MixSources {
	/**
	 * Not instantiable. Both suppliers can be reassigned, and the default patterns supplier lists
	 * the store again on every get().
	 */
	private MixSources() {}

	/** Patterns from the pattern store. */
	public static Supplier<List<Pattern>> patterns =
			() -> PatternStore.list().stream().map(s -> s.pattern).toList();

	/** Mixable palettes; yields null until another source is assigned. */
	public static Supplier<List<Mix>> palettes = () -> null;
}
