// Stand-in for Minecraft's class_2348 (SimpleDefaultedRegistry): the stand-in registry's storage.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2348<T> implements class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    class_2348(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /**
     * A repeated id replaces the earlier entry here, whereas the game's registry rejects a
     * duplicate key.
     */
    T add(class_2960 id, T entry) {
        byId.put(id, entry);
        ids.put(entry, id);
        return entry;
    }

    @Override
    public class_2960 method_10221(T entry) {
        return ids.getOrDefault(entry, defaultId);
    }

    @Override
    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }

    @Override
    public T method_10223(class_2960 id) {
        return id != null && byId.containsKey(id) ? byId.get(id) : byId.get(defaultId);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
