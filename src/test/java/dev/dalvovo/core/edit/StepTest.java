/*
 * Checks HoldTimer, which turns a held key into a first STEP, a progress bar and a single OPEN,
 * and Stepper.next, which moves a value to the next multiple of a step inside its bounds.
 */
package dev.dalvovo.core.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StepTest {
    @Test
    void holdShowsItsBarThenOpensOnce() {
        HoldTimer t = new HoldTimer();
        assertEquals(HoldTimer.Action.STEP, t.update(0, false, 1000, 0.5));
        // No bar before the delay; after it the bar fills over the rest of the hold.
        assertTrue(t.progress(1100, 0.2, 0.5) < 0);
        // With a delay of 0.2 s and a hold of 0.5 s from the press at 1000, the bar starts at 1200
        // and fills by 1500, so at 1350 it reads (1350 - 1200) / 300 = 0.5.
        assertEquals(0.5, t.progress(1350, 0.2, 0.5), 1e-9);
        assertEquals(HoldTimer.Action.NONE, t.update(-1, true, 1400, 0.5));
        assertEquals(HoldTimer.Action.OPEN, t.update(-1, true, 1500, 0.5));
        t.opened();
        assertEquals(HoldTimer.Action.NONE, t.update(-1, true, 1600, 0.5));
        assertTrue(t.progress(1600, 0.2, 0.5) < 0);
        // A screen resets the timer, dropping a press made meanwhile.
        t.press(1);
        t.reset();
        assertEquals(-1, t.takePress());
        assertEquals(-1, t.key());
    }

    @Test
    void stepGoesToTheNextMultipleWithinItsBounds() {
        // 7 goes up to 15 or down to 0; from a multiple such as 15 a full step is taken; at 360 or
        // -15 the bound holds the value.
        assertEquals(15, Stepper.next(7, 15, 1, -15, 360));
        assertEquals(0, Stepper.next(7, 15, -1, -15, 360));
        assertEquals(30, Stepper.next(15, 15, 1, -15, 360));
        assertEquals(360, Stepper.next(360, 15, 1, -15, 360));
        assertEquals(-15, Stepper.next(-15, 15, -1, -15, 360));
    }
}
