// Stand-in for Fabric Loader's net.fabricmc.api.ClientModInitializer: the "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
