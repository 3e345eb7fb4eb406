// Stand-in for Minecraft's class_2378 (Registry): ids to entries, iterated in registration order.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** getId */
    class_2960 method_10221(T entry);

    /** containsId */
    boolean method_10250(class_2960 id);

    /** get (the default entry for an unknown id in a defaulted registry) */
    T method_10223(class_2960 id);
}
