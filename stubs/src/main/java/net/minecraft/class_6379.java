// Stand-in for Minecraft's class_6379 (Selectable / NarratableEntry): marks what narration and tab order
// reach; the stand-in narrates nothing.
package net.minecraft;

public interface class_6379 {
}
