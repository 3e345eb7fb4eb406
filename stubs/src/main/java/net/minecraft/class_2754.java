// Stand-in for Minecraft's class_2754 (EnumProperty): a property over some constants of an enum.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    protected class_2754(String name, Class<T> type, List<T> values) {
        super(name, type, values);
    }

    /** of(name, type, values…): every constant when none are given */
    @SafeVarargs
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type, T... values) {
        return new class_2754<>(name, type, Arrays.asList(values.length == 0 ? type.getEnumConstants() : values));
    }
}
