// Stand-in for Minecraft's class_4970 (AbstractBlock / BlockBehaviour) and its class_4971 (AbstractBlockState).
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    /** AbstractBlockState */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
            super(block, values);
        }

        /** isAir */
        public boolean method_26215() {
            return field_24739 == class_2246.field_10124;
        }

        /** getBlock */
        public class_2248 method_26204() {
            return field_24739;
        }

        /** isIn(tag) */
        public boolean method_26164(class_6862<class_2248> tag) {
            return field_24739.tags.contains(tag);
        }

        /** isFullCube: the stand-in blocks are full cubes everywhere or nowhere */
        public boolean method_26234(class_1922 world, class_2338 pos) {
            return field_24739.full;
        }

        /**
         * rotate: directions turn, an axis swaps x and z on a quarter turn, and the north/east/south/west sides
         * move round with their values, as vanilla blocks rotate.
         */
        public class_2680 method_26186(class_2470 r) {
            class_2680 s = (class_2680) this;
            for (class_2769<?> p : method_28501()) {
                Comparable<?> v = method_11654(p);
                class_2350 side = class_2350.field_11033;
                for (class_2350 d : class_2350.values()) {
                    if (d.method_10164() == 0 && d.method_15434().equals(p.method_11899())) {
                        side = d;
                    }
                }
                if (v instanceof class_2350 d && p.method_11898().contains(r.method_10503(d))) {
                    s = set(s, p, r.method_10503(d));
                } else if (v instanceof class_2350.class_2351 a && a != class_2350.class_2351.field_11052
                        && (r == class_2470.field_11463 || r == class_2470.field_11465)) {
                    s = set(s, p, a == class_2350.class_2351.field_11048 ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048);
                } else if (side != class_2350.field_11033) {
                    s = set(s, field_24739.method_9595().method_11663(r.method_10503(side).method_15434()), v);
                }
            }
            return s;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Comparable<T>> class_2680 set(class_2680 s, class_2769<T> p, Object v) {
            return s.method_11657(p, (T) v);
        }
    }
}
