package dev.dalvovo.core.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StepTest {
    @Test
    void tapStepsOnceAndReleaseEndsIt() {
        HoldTimer t = new HoldTimer();
        t.press(2);
        int pressed = t.takePress();
        assertEquals(-1, t.takePress());
        assertEquals(HoldTimer.Action.STEP, t.update(pressed, true, 1000, 0.5));
        assertEquals(2, t.key());
        assertEquals(HoldTimer.Action.NONE, t.update(-1, false, 1100, 0.5));
        assertEquals(-1, t.key());
        assertTrue(t.progress(1600, 0.2, 0.5) < 0);
    }

    @Test
    void holdShowsItsBarThenOpensOnce() {
        HoldTimer t = new HoldTimer();
        assertEquals(HoldTimer.Action.STEP, t.update(0, false, 1000, 0.5));
        // No bar before the delay; after it the bar fills over the rest of the hold.
        assertTrue(t.progress(1100, 0.2, 0.5) < 0);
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

    /** The turn field's step, as the paint screen wraps it. */
    private static int turn(int from, int dir) {
        return Math.floorMod((int) Stepper.next(from, 15.0, dir, -15.0, 360.0), 360);
    }

    @Test
    void turnStepsSnapToFifteenAndWrap() {
        assertEquals(345, turn(0, -1));
        assertEquals(0, turn(345, 1));
        assertEquals(0, turn(350, 1));
        assertEquals(15, turn(7, 1));
        assertEquals(0, turn(7, -1));
        assertEquals(30, turn(15, 1));
    }
}
