// Stand-in for Minecraft's class_2769 (Property): a named block state property with its values.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;
    private final List<T> values;

    protected class_2769(String name, Class<T> type, List<T> values) {
        this.name = name;
        this.type = type;
        this.values = List.copyOf(values);
    }

    /** getName */
    public String method_11899() {
        return name;
    }

    /** name(value): the value as written in a state string */
    public String method_11901(T value) {
        return value instanceof class_3542 s ? s.method_15434() : value.toString();
    }

    /** parse: the value written as {@code text}, if this property has it */
    public Optional<T> method_11900(String text) {
        return values.stream().filter(v -> method_11901(v).equals(text)).findFirst();
    }

    /** getType */
    public Class<T> method_11902() {
        return type;
    }

    /** getValues */
    public Collection<T> method_11898() {
        return values;
    }

    @Override
    public String toString() {
        return name + values.stream().map(this::method_11901).toList();
    }
}
