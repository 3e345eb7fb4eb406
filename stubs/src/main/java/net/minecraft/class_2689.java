// Stand-in for Minecraft's class_2689 (StateManager / StateDefinition): builds every state of an owner, properties
// in name order.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class class_2689<O, S extends class_2688<O, S>> {
    private final Map<String, class_2769<?>> byName = new TreeMap<>();
    private final List<S> states = new ArrayList<>();

    public class_2689(O owner, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory, class_2769<?>... properties) {
        List<class_2769<?>> props = new ArrayList<>(List.of(properties));
        props.sort(Comparator.comparing(class_2769::method_11899));
        // A second property with the same name silently replaces the first here; the game's
        // builder throws for a duplicate property.
        props.forEach(p -> byName.put(p.method_11899(), p));
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : props) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.method_11898()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<class_2769<?>, Comparable<?>>, S> all = new HashMap<>();
        for (Map<class_2769<?>, Comparable<?>> c : combos) {
            S s = factory.apply(owner, c);
            s.all = all;
            all.put(c, s);
            states.add(s);
        }
    }

    /** getProperty by name, or null */
    public class_2769<?> method_11663(String name) {
        return byName.get(name);
    }

    /** getStates */
    public List<S> method_11662() {
        // This list is returned mutable, while the game's is immutable.
        return states;
    }
}
