/*
 * Turns clicks on the code dialog's buttons into digits, keeps the last five in a sliding buffer
 * and runs any cheat whose sequence matches that buffer. clicked maps the clicked actor to its
 * index in the dialog's button array, addNumber shifts the buffer left and appends that index, and
 * checkCheats asks each Cheat to compare itself with the buffer. A matching cheat prints its
 * label, sends a "toast" message through the lifetime listener when one is set, then runs its own
 * action.
 */
package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.view.menu.InputCodeDialog;

/**
 * A input listener that looks for scripted key-sequences, the user can input to
 * activate certain cheats.
 * 
 */
public class CodeHandler extends ClickListener {

	/**
	 * Most recent button indices, oldest first; its length must be at least each cheat's code
	 * length, because check indexes it by the code's positions.
	 */
	private final int[] mCheatBuilder = new int[5];
	private final InputCodeDialog mCodeDialog;
	private final Cheat mCheat1, mCheat2, mCheat3;
	private final Cheat[] mCheats;
	private final IController.LifeTimeListener mListener;

	public CodeHandler(IController.LifeTimeListener lifeTimeListener,
			InputCodeDialog dialog) {
		mCodeDialog = dialog;
		mListener = lifeTimeListener;

		mCheat1 = new Cheat("Toggle display dev", 5, 1, 3, 4, 1) {

			@Override
			public void doCheat() {
			}
		};
		mCheat2 = new Cheat("Lower graphics", 4, 9, 3, 7, 6) {
			@Override
			public void doCheat() {
				Session.getInstance().setSkidMarksOn(false);
				Session.getInstance().setSmokeOn(false);
				Session.getInstance().setVehicleLightsOn(false);
				Session.getInstance().setVehicleShadowOn(false);
			}
		};
		mCheat3 = new Cheat("Toggle display hand", 1, 7, 8, 2, 4) {
			@Override
			public void doCheat() {
				Session.getInstance().setDisplayHand(
						!Session.getInstance().isDisplayHandOn());
			}
		};

		mCheats = new Cheat[] { mCheat1, mCheat2, mCheat3, };
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor[] buttons = mCodeDialog.getButtons();

		// The button's position in the array becomes the entered digit; a click on an actor not in
		// the array adds nothing.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == event.getListenerActor()) {
				addNumber(i);
				break;
			}
		}

	}

	private void addNumber(int num) {
		// Shifts every entry left by one, dropping the oldest, so buffer 5,1,3,4,1 followed by a
		// press of 9 becomes 1,3,4,1,9.
		for (int i = 0; i < mCheatBuilder.length - 1; i++) {
			mCheatBuilder[i] = mCheatBuilder[i + 1];
		}
		mCheatBuilder[mCheatBuilder.length - 1] = num;

		checkCheats();
	}

	private void checkCheats() {
		for (int i = 0; i < mCheats.length; i++) {
			mCheats[i].check(mCheatBuilder);
		}
	}

	private abstract class Cheat {

		private final String mLabel;
		private final int[] mCode;

		public Cheat(String label, int... code) {
			mLabel = label;
			mCode = code;
		}

		/**
		 * Compares position by position from the oldest entry, so a five-value code matches only
		 * the last five presses in order; the buffer is not cleared after a match.
		 */
		public void check(int[] inputCode) {
			boolean valid = true;
			for (int i = 0; i < mCode.length; i++) {
				if (mCode[i] != inputCode[i]) {
					valid = false;
					break;
				}
			}

			if (valid) {
				System.out.println("Activated \"" + mLabel + "\"");
				if (mListener != null) {
					mListener.toSystem("toast", "Activated \"" + mLabel + "\"");
				}
				doCheat();
			}
		}

		public abstract void doCheat();

	}

}
