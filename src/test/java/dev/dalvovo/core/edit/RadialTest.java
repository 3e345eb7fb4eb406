package dev.dalvovo.core.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class RadialTest {
    @Test
    void savedOrderKeepsKnownEntriesAndSlotsNewOnesAfterTheirPredecessor() {
        assertEquals(List.of("c", "a", "b"), Radial.order(List.of("a", "b", "c"), List.of("c", "a")));
        // Unknown and repeated saved ids drop out; a new first default goes to the front.
        assertEquals(List.of("a", "c", "b"), Radial.order(List.of("a", "b", "c"), List.of("x", "c", "b", "c")));
    }
}
