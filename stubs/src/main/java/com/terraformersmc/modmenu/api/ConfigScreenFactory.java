// Stand-in for Mod Menu's com.terraformersmc.modmenu.api.ConfigScreenFactory.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    /** Makes the config screen, which goes back to {@code parent} when closed. */
    S create(class_437 parent);
}
