// Stand-in for Minecraft's class_1044 (AbstractTexture): a texture the texture manager can hold.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
