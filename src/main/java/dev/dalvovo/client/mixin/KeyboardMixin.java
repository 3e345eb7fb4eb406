package dev.dalvovo.client.mixin;

import dev.dalvovo.client.edit.StepHold;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Key events for the move keys, which tell a tap from a hold by when the key went down. */
@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
abstract class KeyboardMixin {
    @Inject(method = "method_1466", at = @At("HEAD"))
    private void dalvovo$key(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        StepHold.keyEvent(key, scancode, action);
    }
}
