// Stand-in for Minecraft's class_2246 (Blocks): the vanilla blocks the stand-in registry holds, with their
// families, properties, default states and top/side colours.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class class_2246 {
    private class_2246() {}

    static final class_2348<class_2248> REGISTRY = new class_2348<>(class_2960.method_60654("air"));
    static final List<class_5794> FAMILIES = new ArrayList<>();

    /** air */
    public static final class_2248 field_10124 = add("air", new class_2248(0, 0, false), "");
    /** stone */
    public static final class_2248 field_10340 = add("stone", new class_2248(0x7D7D7D, 0x7D7D7D, true), "");

    static {
        family(field_10340, "stone", false, false);
        family(full("cobblestone", 0x7A7A7A, 0x7A7A7A), "cobblestone", true, false);
        family(full("stone_bricks", 0x7A7979, 0x7A7979), "stone_brick", true, false);
        family(full("mossy_stone_bricks", 0x737961, 0x737961), "mossy_stone_brick", true, false);
        // Vanilla makes cracked stone bricks the cracked variant of the stone brick family, but
        // here it is a lone block in no family.
        full("cracked_stone_bricks", 0x767676, 0x767676);
        family(full("oak_planks", 0xA2834F, 0xA2834F), "oak", false, true);
        family(full("spruce_planks", 0x735531, 0x735531), "spruce", false, true);
        full("glass", 0xDAEEF1, 0xDAEEF1);
        add("glass_pane", new class_2248(0xC9DEE2, 0xDAEEF1, false, class_2741.field_12489, class_2741.field_12487,
                class_2741.field_12540, class_2741.field_12527, class_2741.field_12508),
                "north=false,east=false,south=false,west=false,waterlogged=false");
        full("white_concrete", 0xCFD5D6, 0xCFD5D6);
        full("gray_concrete", 0x373A3E, 0x373A3E);
        full("black_concrete", 0x080A0F, 0x080A0F);
        full("yellow_concrete", 0xF1AF15, 0xF1AF15);
        add("oak_leaves", new class_2248(0x4D7E2A, 0x4D7E2A, true, class_2741.field_12541, class_2741.field_12514,
                class_2741.field_12508), "distance=7,persistent=false,waterlogged=false");
        add("chain", new class_2248(0x2F3440, 0x3C4250, false, class_2741.field_12496, class_2741.field_12508),
                "axis=y,waterlogged=false");
        add("end_rod", new class_2248(0xD9D0C2, 0xE8E2DA, false, class_2741.field_12525), "facing=up");
        add("oak_shelf", new class_2248(0xA2834F, 0x7C6238, false, class_2741.field_12481, class_2741.field_12484,
                class_2741.field_12508), "facing=north,powered=false,waterlogged=false");
    }

    private static class_2248 full(String id, int top, int side) {
        return add(id, new class_2248(top, side, true), "");
    }

    /** A vanilla family: slab and stairs, then a wall for stone, or a fence and a trapdoor for planks. */
    private static void family(class_2248 base, String prefix, boolean wall, boolean wood) {
        // Vanilla families carry more variants, such as a button and a pressure plate for stone
        // and a door, a sign and a fence gate for planks. Only a slab, stairs, a wall, a fence and
        // a trapdoor are built here.
        Map<class_5794.class_5796, class_2248> v = new EnumMap<>(class_5794.class_5796.class);
        v.put(class_5794.class_5796.field_28539, add(prefix + "_slab", new class_2248(base.top, base.side, false,
                class_2741.field_12485, class_2741.field_12508), "type=bottom,waterlogged=false"));
        v.put(class_5794.class_5796.field_28540, add(prefix + "_stairs", new class_2248(base.top, base.side, false,
                class_2741.field_12481, class_2741.field_12518, class_2741.field_12503, class_2741.field_12508),
                "facing=north,half=bottom,shape=straight,waterlogged=false"));
        if (wall) {
            v.put(class_5794.class_5796.field_28544, add(prefix + "_wall", new class_2248(base.top, base.side, false,
                    class_2741.field_12519, class_2741.field_22156, class_2741.field_22155, class_2741.field_22157,
                    class_2741.field_22158, class_2741.field_12508),
                    "up=true,north=none,east=none,south=none,west=none,waterlogged=false"));
        }
        if (wood) {
            class_2248 fence = add(prefix + "_fence", new class_2248(base.top, base.side, false, class_2741.field_12489,
                    class_2741.field_12487, class_2741.field_12540, class_2741.field_12527, class_2741.field_12508),
                    "north=false,east=false,south=false,west=false,waterlogged=false");
            // The tag is put on the block in code here, whereas the game binds block tags from
            // data pack files when it loads.
            fence.tags.add(class_3481.field_17619);
            v.put(class_5794.class_5796.field_28536, fence);
            v.put(class_5794.class_5796.field_28543, add(prefix + "_trapdoor", new class_2248(base.top, base.side, false,
                    class_2741.field_12481, class_2741.field_12518, class_2741.field_12537, class_2741.field_12484,
                    class_2741.field_12508), "facing=north,half=bottom,open=false,powered=false,waterlogged=false"));
        }
        FAMILIES.add(new class_5794(base, v));
    }

    /** Registers a block under minecraft:id with its default state given as name=value pairs. */
    private static class_2248 add(String id, class_2248 b, String defaults) {
        REGISTRY.add(class_2960.method_60654(id), b);
        class_2680 s = b.method_9564();
        for (String kv : defaults.split(",")) {
            if (!kv.isEmpty()) {
                class_2769<?> p = b.method_9595().method_11663(kv.substring(0, kv.indexOf('=')));
                s = with(s, p, kv.substring(kv.indexOf('=') + 1));
            }
        }
        b.method_9590(s);
        return b;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 s, class_2769<T> p, String value) {
        return s.method_11657(p, p.method_11900(value).orElseThrow());
    }
}
