// Stand-in for Minecraft's class_2583 (Style): nothing is drawn, so a text keeps no formatting.
package net.minecraft;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583();

    private class_2583() {
    }
}
