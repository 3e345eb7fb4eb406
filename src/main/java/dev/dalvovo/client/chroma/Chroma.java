package dev.dalvovo.client.chroma;

import dev.dalvovo.DalvoVo;
import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.core.Pieces;
import dev.dalvovo.core.paint.Catalog;
import dev.dalvovo.core.paint.Gradient;

import java.util.List;
import java.util.Map;

/**
 * Chroma Studio, when it is installed: its saved gradients, its gradient tab and its
 * closest-block matcher. Chroma's own classes are only ever linked from {@link ChromaBridge},
 * and only once the mod is known to be loaded.
 *
 * <p>The public surface is unconditional: callers ask {@link #available()} and get empty or
 * fallback answers without Chroma.</p>
 */
public final class Chroma {
    /** Chroma Studio’s mod id. */
    public static final String ID = "chromastudio";

    /**
     * Stays null when Chroma Studio is absent, too old or fails to link; every method checks it.
     */
    private static Hooks hooks;

    private Chroma() {}

    /** The calls into Chroma Studio, implemented by {@link ChromaBridge}. */
    interface Hooks {
        List<Gradient> gradients();

        /** Open Chroma Studio’s gradient tab on the named gradient. */
        boolean openGradientTab(String name);

        Catalog.Matcher matcher(boolean top, Map<Pieces.Family, List<String>> allowed);

        int matcherVersion();
    }

    /**
     * Hook up once at client startup, if Chroma Studio is loaded and its API is new enough.
     * A linkage failure is only logged.
     */
    public static void init() {
        // Checked first, so ChromaBridge and Chroma's classes are never loaded without the mod.
        if (!DalvoVoClient.platform.isModLoaded(ID)) return;
        try {
            if (ChromaBridge.supported()) hooks = ChromaBridge.install();
        } catch (final LinkageError e) {
            DalvoVo.LOGGER.warn(Lang.tr("dalvovo.log.chroma_api"), e);
        }
    }

    /** Whether Chroma Studio is loaded and exposing its API. */
    public static boolean available() {
        return hooks != null;
    }

    /** Chroma Studio’s saved gradients, in its own order; empty without the API. */
    public static List<Gradient> gradients() {
        return hooks == null ? List.of() : hooks.gradients();
    }

    /** Open Chroma Studio’s gradient tab; false when it is absent or does not open it. */
    public static boolean openGradientTab(final String name) {
        return hooks != null && hooks.openGradientTab(name);
    }

    /**
     * Chroma Studio’s closest-block pick when it is present, falling back to ours whenever it is
     * absent, its index is not ready, or it has nothing for the question.
     */
    public static Catalog.Matcher matcher(
            final boolean top,
            final Map<Pieces.Family, List<String>> allowed,
            final Catalog.Matcher fallback
    ) {
        final Catalog.Matcher m = hooks == null ? null : hooks.matcher(top, allowed);
        if (m == null) return fallback;
        // The fallback is asked per query whenever Chroma's pick for that colour and list is null.
        return (rgb, list) -> {
            final String id = m.closest(rgb, list);
            return id != null ? id : fallback.closest(rgb, list);
        };
    }

    /** The version of Chroma Studio’s matcher index; -1 when none is available now. */
    public static int matcherVersion() {
        return hooks == null ? -1 : hooks.matcherVersion();
    }
}
