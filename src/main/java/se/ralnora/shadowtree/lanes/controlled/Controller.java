package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import se.ralnora.shadowtree.lanes.Game;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.extended.View;

/**
 * Gatekeeper - delegates work to the other controllers.
 * 
 */
public class Controller extends IController {

	/**
	 * Highest state index; the STATE_IDLE slot of the controller array stays empty, so the initial
	 * idle state has no controller.
	 */
	private static final int MAX_STATE = STATE_TUTORIAL;

	private MenuController mMenuController;
	private GameController mGameController;
	private TutorialController mTutorialController;
	private Stack<Integer> mOldStates;
	private int mCurrentState;
	private AsyncExecutor mAsyncExecutor;
	private List<GameListener> mGameListeners;
	private GameModel mModel;
	private View mView;
	private IController[] mControllers;
	private Game mGame;

	public Controller(GameModel model, View view,
			List<GameListener> gameListeners, Game game,
			AsyncExecutor asyncExecutor) {

		mOldStates = new Stack<Integer>();
		mCurrentState = STATE_IDLE;
		mAsyncExecutor = asyncExecutor;
		mGame = game;
		mGameListeners = gameListeners;
		mModel = model;
		mView = view;
		mControllers = new IController[MAX_STATE + 1];
		view.setViewListener(new View.ViewListener() {
			@Override
			public void backKey() {
				goBack();
			}

			@Override
			public void keyPress(int keycode) {
				// Key presses go only to the controller of the current state.
				if (mControllers[mCurrentState] != null) {
					mControllers[mCurrentState].onKey(keycode);
				}
			}
		});
		setState(STATE_MENU);
	}

	/**
	 * Swaps current state of the game.
	 * 
	 * @param state
	 *            - the new state.
	 */
	public void setState(int state) {
		// notify current controller about losing focus
		IController currentController = mControllers[mCurrentState];
		if (currentController != null) {
			currentController.onLoseFocuse();
		}

		boolean first = mControllers[state] == null;

		// A state outside STATE_MENU to STATE_TUTORIAL matches no case and throws when onGetFocus is
		// called on the null slot, after the old controller has already lost focus.
		switch (state) {
		case STATE_MENU:
			mView.displayMenuPanel();
			if (mControllers[state] == null) {
				mMenuController = new MenuController(mModel,
						mView.getMenuPanel(), mAsyncExecutor);
				mControllers[state] = mMenuController;
				mControllers[state].setLifeTimeListener(new ControllerListener());
			}
			break;
		case STATE_PLAYING:
			// Playing and tutorial share the game panel but have separate controllers.
			mView.displayGamePanel();
			if (mControllers[state] == null) {
				mGameController = new GameController(mModel,
						mView.getGamePanel(), mAsyncExecutor, true);
				mControllers[state] = mGameController;
				mControllers[state].setLifeTimeListener(new ControllerListener());
			}
			break;
		case STATE_TUTORIAL:
			mView.displayGamePanel();
			if (mControllers[state] == null) {
				mTutorialController = new TutorialController(mModel,
						mView.getGamePanel(), mAsyncExecutor);
				mControllers[state] = mTutorialController;
				mControllers[state].setLifeTimeListener(new ControllerListener());
			}
			break;
		}

		// notify new controller about taking focus
		mControllers[state].onGetFocus(first);

		// Assigned last, so during onGetFocus the previous state is still current.
		mCurrentState = state;
	}

	@Override
	public void goBack() {
		if (mControllers[mCurrentState] != null) {
			mControllers[mCurrentState].goBack();
		}
	}

	public void update(float deltaT) {

		if (mControllers[mCurrentState] != null) {
			mControllers[mCurrentState].update(deltaT);
		}
	}

	public void staticUpdate(float deltaT) {
		if (mControllers[mCurrentState] != null) {
			mControllers[mCurrentState].staticUpdate(deltaT);
		}
	}

	private boolean oldEnabledState = false;
	private int counter = 0;

	private void enableRenderingLoop(final boolean enabled) {
		// Continuous rendering is only toggled when the requested mode changes; repeated identical
		// requests are just counted.
		if (enabled != oldEnabledState) {
			Gdx.graphics.setContinuousRendering(enabled);
			System.out.println("Painting: " + enabled + " after " + counter
					+ " same calls");
			oldEnabledState = enabled;
			counter = 0;
		} else {
			counter++;
		}
	}

	private void repaint() {
		Gdx.graphics.requestRendering();
		System.out.println("Repaint");
	}

	@Override
	public void onGetFocus(boolean first) {
	}

	@Override
	public void onLoseFocuse() {
	}

	public MenuController getMenuController() {
		return mMenuController;
	}

	public GameController getGameController() {
		return mGameController;
	}

	private class ControllerListener implements LifeTimeListener {

		@Override
		public void enableRenderingLoop(final boolean enabled) {
			Controller.this.enableRenderingLoop(enabled);
		}

		@Override
		public void repaint() {
			Controller.this.repaint();
		}

		@Override
		public void onClose() {
			try {
				// Closing a controller returns to the state it was entered from; with no history
				// left the application exits.
				setState(mOldStates.pop());
			} catch (final EmptyStackException e) {
				mGame = null;
				Gdx.app.exit();
			}
		}

		@Override
		public void changeView(int state) {
			// A state is not pushed if it is already on top of the history, which stops repeated
			// changes from stacking duplicates; the view changes either way.
			if (mOldStates.size() == 0
					|| !mOldStates.peek().equals(mCurrentState)) {
				mOldStates.push(mCurrentState);
			}
			setState(state);
		}

		@Override
		public Object toSystem(String msg, Object obj) {
			Object o = null;
			// Every listener receives the message, but only the last listener's reply is returned,
			// or null if there are none.
			for (int i = 0; i < mGameListeners.size(); i++) {
				o = mGameListeners.get(i).toSystem(msg, obj);
			}
			return o;
		}

	}

}
