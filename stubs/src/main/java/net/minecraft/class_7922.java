// Stand-in for Minecraft's class_7922 (DefaultedRegistry): a registry that answers unknown ids with its default.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
