// Stand-in for Minecraft's class_3542 (StringIdentifiable / StringRepresentable): a value with a serialized name.
package net.minecraft;

public interface class_3542 {
    /** asString: the name a block state property writes for this value */
    String method_15434();
}
