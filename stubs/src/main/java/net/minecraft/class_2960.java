// Stand-in for Minecraft's class_2960 (Identifier / ResourceLocation): namespace:path.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path) */
    public static class_2960 method_60655(String namespace, String path) {
        // An empty namespace or path throws here, although the game accepts either.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** of("namespace:path"), the namespace minecraft when none is given */
    public static class_2960 method_60654(String id) {
        int c = id.indexOf(':');
        // With a leading ':' the game uses the namespace minecraft; this stub takes the empty
        // namespace, which then throws.
        return method_60655(c < 0 ? "minecraft" : id.substring(0, c), id.substring(c + 1));
    }

    /** tryParse: null for a malformed id */
    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** getNamespace */
    public String method_12836() {
        return namespace;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
