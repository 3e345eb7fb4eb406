package dev.dalvovo.core.edit;

/**
 * Tap or hold, for a set of keys that share one timer. A press makes one step at once and starts
 * following that key; holding it past the hold time asks for the dialog, once per hold. Times
 * come in milliseconds, lengths in seconds.
 */
public final class HoldTimer {
    /** What a tick should do. */
    public enum Action { NONE, STEP, OPEN }

    private int pending = -1;   // a press not yet taken, or -1
    private int key = -1;       // the key followed, or -1
    private long since;         // when the followed press came
    private boolean opened;     // the dialog was opened for this hold

    public void press(int keyIndex) {
        pending = keyIndex;
    }

    /** The press made since the last call, or -1; it is taken, so it comes only once. */
    public int takePress() {
        int p = pending;
        pending = -1;
        return p;
    }

    /** The key followed, or -1 when none. */
    public int key() {
        return key;
    }

    /**
     * One tick: a fresh press (a key index, or -1) steps and follows its key; a followed key let
     * go ends the hold; one held past {@code holdSeconds} opens, until {@link #opened} is called.
     */
    public Action update(int pressed, boolean followedKeyDown, long nowMillis, double holdSeconds) {
        if (pressed >= 0) {
            key = pressed;
            since = nowMillis;
            opened = false;
            return Action.STEP;
        }
        if (key < 0) return Action.NONE;
        if (!followedKeyDown) {
            key = -1;
            return Action.NONE;
        }
        return !opened && nowMillis - since >= holdSeconds * 1000 ? Action.OPEN : Action.NONE;
    }

    /** The dialog is open: this hold asks no more and shows no bar. */
    public void opened() {
        opened = true;
    }

    /** Stops following the held key. */
    public void cancel() {
        key = -1;
    }

    /** Forgets the held key and any press not yet taken. */
    public void reset() {
        cancel();
        pending = -1;
    }

    /**
     * How full the hold bar is, 0..1: it appears after {@code barDelaySeconds} and fills by the
     * hold time. Negative when no bar shows: no hold, too early, or the dialog already opened.
     */
    public double progress(long nowMillis, double barDelaySeconds, double holdSeconds) {
        double t = (nowMillis - since) / 1000.0;
        if (key < 0 || opened || t < barDelaySeconds || holdSeconds <= barDelaySeconds) return -1;
        return Math.min(1, (t - barDelaySeconds) / (holdSeconds - barDelaySeconds));
    }
}
