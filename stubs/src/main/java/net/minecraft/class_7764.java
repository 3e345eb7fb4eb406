// Stand-in for Minecraft's class_7764 (SpriteContents): a sprite's image. The game keeps the field private; the
// mod's access widener opens it, so here it is public.
package net.minecraft;

public class class_7764 {
    /** the image, ABGR */
    public final class_1011 field_40539;

    public class_7764(class_1011 image) {
        field_40539 = image;
    }
}
