package dev.dalvovo.client.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.dalvovo.client.screen.SettingsScreen;

/**
 * Mod Menu's entry point: opens the settings screen as the config screen.
 */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes its own screen in as the parent, which the constructor receives.
        return SettingsScreen::new;
    }
}
