// Stand-in for Minecraft's class_2688 (State / StateHolder): an owner with one value per property; every
// combination exists once, so states compare by identity as in the game.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> values;
    /** every state of the owner by its values, shared and filled by the state manager */
    Map<Map<class_2769<?>, Comparable<?>>, S> all;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) {
        this.field_24739 = owner;
        this.values = values;
    }

    /** getProperties, in name order */
    public Collection<class_2769<?>> method_28501() {
        return values.keySet();
    }

    /** get */
    public <T extends Comparable<T>> T method_11654(class_2769<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + field_24739);
        }
        return p.method_11902().cast(v);
    }

    /** with */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> p, V v) {
        if (!values.containsKey(p)) {
            throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + field_24739);
        }
        if (!p.method_11898().contains(v)) {
            throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + field_24739);
        }
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, v);
        return all.get(next);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(field_24739));
        values.forEach((p, v) -> b.append(b.indexOf("[") < 0 ? "[" : ",").append(p.method_11899()).append('=').append(name(p, v)));
        return values.isEmpty() ? b.toString() : b.append(']').toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> p, Comparable<?> v) {
        return p.method_11901((T) v);
    }
}
