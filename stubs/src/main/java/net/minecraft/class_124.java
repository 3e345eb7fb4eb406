// Stand-in for Minecraft's class_124 (Formatting / ChatFormatting): the colour codes the mod asks for.
package net.minecraft;

public enum class_124 {
    field_1061 // RED
}
