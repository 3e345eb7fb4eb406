// Stand-in for Minecraft's class_6862 (TagKey): a named tag; the stand-in blocks list the tags they are in.
package net.minecraft;

public final class class_6862<T> {
    private final class_2960 id;

    class_6862(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TagKey[" + id + "]";
    }
}
