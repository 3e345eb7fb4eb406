package dev.dalvovo.client.edit;

import com.mojang.blaze3d.platform.InputConstants;

import dev.dalvovo.client.DalvoVoClient;
import dev.dalvovo.client.Lang;
import dev.dalvovo.client.ModSettings;
import dev.dalvovo.client.screen.InputScreen;
import dev.dalvovo.core.edit.HoldTimer;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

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

	public static void tick(Minecraft mc) {
		List<DalvoVoClient.StepKey> keys = DalvoVoClient.STEP_KEYS;
		for (int k = 0; k < keys.size(); k++) {
			/*
			 * Mouse-bound keys are pressed through their clicks; keyboard ones through
			 * keyEvent.
			 */
			boolean clicked = false;
			// Every queued click is drained, so several clicks in one tick count as a single press
			// and none are left over for later ticks.
			while (keys.get(k).key().consumeClick())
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
		if (!Editor.isActive() || mc.gui.screen() != null) {
			TIMER.reset();
			return;
		}

		int held = TIMER.key();
		// held is negative when no key is being followed, and then the key counts as not held.
		switch (TIMER.update(pressed, held >= 0 && keys.get(held).key().isDown(), Util.getMillis(), ModSettings.holdSeconds)) {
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
			mc.gui.setScreen(InputScreen.number(
					Lang.tr("dalvovo.editor.step_amount",
							Component.translatable(key.key().getName()).getString()),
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
	public static void keyEvent(KeyEvent event, int action) {
		// Only action 1 counts, so repeats and releases do not start a press. Keys pressed while a
		// screen is open are ignored.
		if (action != 1 || Minecraft.getInstance().gui.screen() != null)
			return;
		List<DalvoVoClient.StepKey> keys = DalvoVoClient.STEP_KEYS;
		for (int k = 0; k < keys.size(); k++)
			if (onKeyboard(keys.get(k).key()) && keys.get(k).key().matches(event))
				TIMER.press(k);
	}

	private static boolean onKeyboard(KeyMapping mapping) {
		// A binding counts as keyboard unless its saved key is of the mouse type.
		return InputConstants.getKey(mapping.saveString()).getType() != InputConstants.Type.MOUSE;
	}

	static void cancel() {
		TIMER.cancel();
	}

	/**
	 * Draw the progress bar shown while a step key is held, below the crosshair.
	 */
	static void renderBar(GuiGraphicsExtractor dc) {
		double f = TIMER.progress(Util.getMillis(), ModSettings.barDelaySeconds, ModSettings.holdSeconds);
		// A negative value means no bar is drawn.
		if (f < 0)
			return;
		int w = 40;
		int x = (dc.guiWidth() - w) / 2;
		int y = dc.guiHeight() / 2 + 10;
		dc.fill(x - 1, y - 1, x + w + 1, y + 4, 0xC0000000);
		// The white fill covers a fraction f of the 40 pixels, so f = 0.5 fills 20.
		dc.fill(x, y, x + (int) Math.round(w * f), y + 3, 0xFFFFFFFF);
	}
}
