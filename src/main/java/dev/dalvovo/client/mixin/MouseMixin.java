package dev.dalvovo.client.mixin;

import dev.dalvovo.client.edit.Capture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse buttons reach a running capture before the game sees them. */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
class MouseMixin {
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void dalvovo$mouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        // A button the capture takes must not also use or attack the block under the cursor. The game hands
        // clicks on an open screen through here too; those belong to the screen, not to the capture.
        if (class_310.method_1551().field_1755 == null && Capture.mouseButton(button, action == GLFW.GLFW_PRESS)) ci.cancel();
    }
}
