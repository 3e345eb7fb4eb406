// Stand-in for Minecraft's class_777 (BakedQuad): one face of a baked model, with its sprite.
package net.minecraft;

public class class_777 {
    private final class_1058 sprite;
    private final class_2350 face;

    public class_777(class_1058 sprite, class_2350 face) {
        this.sprite = sprite;
        this.face = face;
    }

    /** getSprite */
    public class_1058 method_35788() {
        return sprite;
    }

    /** getFace */
    public class_2350 method_3358() {
        return face;
    }
}
