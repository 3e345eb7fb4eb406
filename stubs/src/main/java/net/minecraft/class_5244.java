// Stand-in for Minecraft's class_5244 (ScreenTexts / CommonComponents): the common button and option texts.
package net.minecraft;

public final class class_5244 {
    /** ON */
    public static final class_2561 field_24332 = class_2561.method_43471("options.on");
    /** OFF */
    public static final class_2561 field_24333 = class_2561.method_43471("options.off");
    /** DONE */
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");
    /** CANCEL */
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");

    private class_5244() {
    }

    /** onOrOff */
    public static class_2561 method_36134(boolean on) {
        return on ? field_24332 : field_24333;
    }

    /** composeGenericOptionText: "label: value" */
    public static class_5250 method_32700(class_2561 label, class_2561 value) {
        return class_2561.method_43469("options.generic_value", label, value);
    }
}
