// Stand-in for Minecraft's class_1060 (TextureManager): textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    /** Host side: the registered textures. */
    public final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> dynamicIds = new HashMap<>();

    /** registerTexture: a texture already under the id is closed */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** registerDynamicTexture: under minecraft:dynamic/{prefix}_{n} */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        int n = dynamicIds.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + n);
        method_4616(id, texture);
        return id;
    }

    /** getTexture */
    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }

    /** destroyTexture: removes and closes it */
    public void method_4615(class_2960 id) {
        class_1044 t = textures.remove(id);
        if (t != null) t.close();
    }
}
