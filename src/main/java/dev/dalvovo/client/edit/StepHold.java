package dev.dalvovo.client.edit;

import net.minecraft.class_3675;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.client.screen.InputScreen;
import dev.dalvovo.core.edit.HoldTimer;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * The step keys, held.
 *
 * A tap takes one step. Holding a key past {@link ModSettings#holdSeconds}
 * opens a dialog where the number of steps can be typed.
 */
public final class StepHold {

	private StepHold() {
	}

	/** The largest amount the dialog accepts, either way. */
	private static final int MAX_AMOUNT = 1000;

	/**
	 * One timer is shared by all the step keys, and it follows a single key by its index in
	 * STEP_KEYS.
	 */
	private static final HoldTimer TIMER = new HoldTimer();

	/**
	 * The step the last press took, or null when it took none.
	 */
	private static Object step;

	public static void tick(class_310 mc) {
		List<DalvoVoClient.StepKey> keys = DalvoVoClient.STEP_KEYS;
		for (int k = 0; k < keys.size(); k++) {
			/*
			 * Mouse-bound keys are pressed through their clicks; keyboard ones through
			 * keyEvent.
			 */
			boolean clicked = false;
			// Every queued click is drained, so several clicks in one tick count as a single press
			// and none are left over for later ticks.
			while (keys.get(k).key().method_1436())
				clicked = true;
			// Clicks from keyboard-bound keys are dropped here, because keyEvent already presses
			// them. Counting both would press them twice.
			if (clicked && !onKeyboard(keys.get(k).key()))
				TIMER.press(k);
		}

		// The press is taken before the check below, so a press made while the editor is inactive
		// is thrown away instead of waiting.
		int pressed = TIMER.takePress();

		// Resetting here stops a hold from carrying on behind a screen or after the editor closes.
		if (!Editor.isActive() || mc.field_1755 != null) {
			TIMER.reset();
			return;
		}

		int held = TIMER.key();
		// held is negative when no key is being followed, and then the key counts as not held.
		switch (TIMER.update(pressed, held >= 0 && keys.get(held).key().method_1434(), class_156.method_658(), ModSettings.holdSeconds)) {
		case STEP -> {
			Object before = Editor.lastStep();
			keys.get(TIMER.key()).action().accept(1);
			/* Remember the step only if the action took one. */
			step = Editor.lastStep() == before ? null : Editor.lastStep();
		}
		case OPEN -> {
			DalvoVoClient.StepKey key = keys.get(TIMER.key());
			// A copy is taken because the dialog's callback runs later, after step may have been
			// replaced.
			Object pressStep = step;
			TIMER.opened();
			mc.method_1507(InputScreen.number(
					Lang.tr("dalvovo.editor.step_amount",
							class_2561.method_43471(key.key().method_1431()).getString()),
					"1", true, -MAX_AMOUNT, MAX_AMOUNT, typed -> {
						int n = (int) typed;
						/*
						 * The press already took a step. It is taken back first; if that fails,
						 * it counts as one of the typed amount.
						 */
						if (pressStep != null && !Editor.retract(pressStep))
							key.action().accept(n - 1);
						else
							key.action().accept(n);
					}).ignoring(key.key()));
		}
		default -> {
		}
		}
	}

	/*
	 * Keyboard-bound step keys are pressed here, as their key events arrive.
	 */
	public static void keyEvent(int key, int scancode, int action) {
		// Only GLFW_PRESS counts, so repeats and releases do not start a press. Keys pressed while a
		// screen is open are ignored.
		if (action != GLFW.GLFW_PRESS || class_310.method_1551().field_1755 != null)
			return;
		List<DalvoVoClient.StepKey> keys = DalvoVoClient.STEP_KEYS;
		for (int k = 0; k < keys.size(); k++)
			if (onKeyboard(keys.get(k).key()) && keys.get(k).key().method_1417(key, scancode))
				TIMER.press(k);
	}

	private static boolean onKeyboard(class_304 mapping) {
		// A binding counts as keyboard unless its saved key is of the mouse type.
		return class_3675.method_15981(mapping.method_1428()).method_1442() != class_3675.class_307.field_1672;
	}

	static void cancel() {
		TIMER.cancel();
	}

	/**
	 * Draw the progress bar shown while a step key is held, below the crosshair.
	 */
	static void renderBar(class_332 dc) {
		double f = TIMER.progress(class_156.method_658(), ModSettings.barDelaySeconds, ModSettings.holdSeconds);
		// A negative value means no bar is drawn.
		if (f < 0)
			return;
		int w = 40;
		int x = (dc.method_51421() - w) / 2;
		int y = dc.method_51443() / 2 + 10;
		dc.method_25294(x - 1, y - 1, x + w + 1, y + 4, 0xC0000000);
		// The white fill covers a fraction f of the 40 pixels, so f = 0.5 fills 20.
		dc.method_25294(x, y, x + (int) Math.round(w * f), y + 3, 0xFFFFFFFF);
	}
}
