// Stand-in for Mod Menu's com.terraformersmc.modmenu.api.ModMenuApi, the "modmenu" entrypoint type.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory of the mod's config screen; a mod without one keeps this default. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
