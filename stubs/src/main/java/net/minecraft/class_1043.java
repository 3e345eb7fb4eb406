// Stand-in for Minecraft's class_1043 (NativeImageBackedTexture / DynamicTexture): a texture over an image
// kept in memory; an upload only counts.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
        method_4524();
    }

    /** upload */
    public void method_4524() {
        if (image == null) throw new IllegalStateException("Trying to upload disposed texture");
    }

    /** getImage */
    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
