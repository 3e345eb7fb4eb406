// Stand-in for Minecraft's class_746 (ClientPlayerEntity / LocalPlayer): the player the client plays, casting its
// picks from the client's camera.
package net.minecraft;

import org.joml.Vector3f;

public class class_746 extends class_1657 {
    public class_746(class_638 world) {
        super(world);
    }

    /** raycast along the camera's look, from the camera, as the crosshair aims in first person */
    @Override
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        Vector3f look = camera.method_19335();
        return cast(method_37908(), camera.method_19326(), new class_243(look.x, look.y, look.z), maxDistance);
    }
}
