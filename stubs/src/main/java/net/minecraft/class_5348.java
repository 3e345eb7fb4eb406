// Stand-in for Minecraft's class_5348 (StringVisitable / FormattedText): text that can be read as a plain string.
package net.minecraft;

public interface class_5348 {
    /** The plain text, args formatted and translations applied. */
    String getString();
}
