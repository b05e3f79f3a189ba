/*
 * Runs one play session of a level, turning user input and model events into changes of game
 * state. When the screen gains focus it applies the session settings to the model, starts loading
 * the level's background images on the async executor, and attaches its listeners. update polls
 * that load, and finishLoadingNewLevel then shows the brief. Buttons, keys and model events move
 * the shared CurrentState between FIRST_BRIEF, PLAYING, PAUSED, INGAME_BRIEF, OVER and
 * OVER_ARCADE, and goBack, staticUpdate and onCarCrash act on that state. Each tutorial is shown
 * once, guarded by its Session flag, and usually halts the simulation until its OK button is
 * pressed.
 */
package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.sound.SingleSound;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.model.logic.goal.HighScoreGoal;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.FreeLight;
import se.ralnora.shadowtree.lanes.model.vehicle.Ragable;
import se.ralnora.shadowtree.lanes.model.vehicle.Vehicle;
import se.ralnora.shadowtree.lanes.view.GamePanel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ingame.GameBoardPanel;
import se.ralnora.shadowtree.lanes.view.menu.help.SwipeAnimationPanel;
import se.ralnora.shadowtree.lanes.view.menu.help.TapAnimationPanel;

/**
 * Class to control interaction between the user and the model.
 */
public class GameController extends AbstractWorldController
{
	/**
	 * A key's position in this array is the trigger-group index onKey uses, so NUM_1 selects group
	 * 0 and NUM_9 selects group 8.
	 */
	private static final int[] NUMBER_INDICES = { Keys.NUM_1, Keys.NUM_2, Keys.NUM_3,
			Keys.NUM_4, Keys.NUM_5, Keys.NUM_6, Keys.NUM_7, Keys.NUM_8, Keys.NUM_9 };
	/**
	 * A letter's position here is the light index it addresses, so A maps to light 0 and Z to
	 * light 25.
	 */
	private static final int[] CHAR_INDICES = { Keys.A, Keys.B, Keys.C, Keys.D, Keys.E,
			Keys.F, Keys.G, Keys.H, Keys.I, Keys.J, Keys.K, Keys.L, Keys.M, Keys.N, Keys.O, Keys.P,
			Keys.Q, Keys.R, Keys.S, Keys.T, Keys.U, Keys.V, Keys.W, Keys.X, Keys.Y, Keys.Z };
	/**
	 * Set by startnewLevel when the background load is submitted, and cleared by update once the
	 * load is done; while it is non-null the level is still loading.
	 */
	private AsyncResult<Void> mTaskResult;
	/**
	 * One listener serves all three pause-panel buttons and tells them apart by the listener
	 * actor. Restart reloads the current level and goes straight to startGame, with no background
	 * reload and no brief.
	 */
	private final ClickListener mPausePanelListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			Actor source = event.getListenerActor();
			if (source == mGamePanel.getPausePanel().getContinueButton())
			{
				setPlay(true);
			} else if (source == mGamePanel.getPausePanel().getRestartButton())
			{
				LevelHandler.loadLevel(mModel, true);
				startGame();
			} else if (source == mGamePanel.getPausePanel().getExitButton())
			{
				GameController.this.exit();
			}
		}
	};
	/**
	 * Shared by the goal and arcade game-over panels. Replay reloads and starts at once. Next goes
	 * through the full asynchronous load path.
	 */
	private final ClickListener mOverPanelListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			Actor source = event.getListenerActor();
			if (source == mGamePanel.getGoalGameOverPanel().getExitButton()
					|| source == mGamePanel.getArcadeGameOverPanel()
							.getExitButton())
			{
				GameController.this.exit();
			} else if (source == mGamePanel.getGoalGameOverPanel()
					.getReplayButton()
					|| source == mGamePanel.getArcadeGameOverPanel()
							.getReplayButton())
			{
				LevelHandler.loadLevel(mModel, true);
				startGame();
			} else if (source == mGamePanel.getGoalGameOverPanel()
					.getNextButton())
			{
				Level level = mModel.getLevel().getNextLevel();
				// On a level with no successor the click does nothing and the game-over panel
				// stays up.
				if (level != null)
				{
					mModel.setLevel(level, false);
					LevelHandler.loadLevel(mModel);
					// Unlike replay, the next level needs its own background images, so it goes
					// back through the loading panel and the first brief.
					startnewLevel();
				}
			}
		}
	};
	private final Environment.TimeListener mTimeListener = new Environment.TimeListener()
	{
		@Override
		public void onTime()
		{
			GameController.this.onTimeMidnight();
		}
	};
	/**
	 * Also attached to the tutorial panel's OK button, so dismissing a tutorial arrives here as
	 * well.
	 */
	private final ClickListener mButtonPanelListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			Actor source = event.getListenerActor();
			if (source == mGamePanel.getButtonPanel().getPauseButton())
			{
				onPauseButton();
			} else if (source == mGamePanel.getButtonPanel().getSoundButton())
			{
				onSoundButton();
			} else if (source == mGamePanel.getButtonPanel().getOverlayButton())
			{
				onOverlayButton();
			} else if (source == mGamePanel.getTutorialInfoPanel().getOkButton())
			{
				onTutorialButton();
			}
		}
	};
	private final GameModel.VehicleEventListener mModelListener = new GameModel.VehicleEventListener()
	{
		@Override
		public void onCrash(PathFollower first, PathFollower second)
		{
			GameController.this.onCarCrash(first, second);
		}

		@Override
		public void onStopSign(PathFollower follower)
		{
			if (Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialStopShown())
			{
				// Halts the simulation while the tutorial shows. The state stays PLAYING, so
				// onTutorialButton resumes play when OK is pressed. The Session flag keeps this to
				// one showing.
				setRunning(false);
				mGamePanel
						.displayTutorial(Translator.getString("tutStop"));
				Session.getInstance().setTutorialStopShown(true);
			}
		}

		@Override
		public <T extends PathFollower & Ragable> void onRage(T follower)
		{
			if (Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialRageShown())
			{
				// Same one-time pause as the stop-sign tutorial, keyed on the rage-tutorial flag.
				setRunning(false);
				mGamePanel
						.displayTutorial(Translator.getString("tutRage"));
				Session.getInstance().setTutorialRageShown(true);
			}
		}
	};
	private final ClickListener mStartGameListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			Actor source = event.getListenerActor();
			if (source == mGamePanel.getStartGameButton())
			{
				startGame();
			}
		}
	};
	/**
	 * Receives progress from the background image load and forwards it to the loading panel.
	 */
	private final GameBoardPanel.ProgressListener mLevelLoadingListener = new GameBoardPanel.ProgressListener()
	{
		@Override
		public void onProgress(float progress)
		{
			mGamePanel.getLoadingPanel().setProgress(progress);

		}
	};
	private final ClickListener mBackButtonListener = new ClickListener()
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			goBack();
		}
	};
	/**
	 * Chooses which ad command onGetFocus sends to the system listener.
	 */
	private boolean mEnableAds;
	private AsyncExecutor mAsyncExecutor;

	protected final GameModel mModel;
	protected final GamePanel mGamePanel;
	protected final CurrentState mState;
	private final GestureController mGestureController;
	private final SoundPlayer mSoundPlayer;
	private final GoalController mGoalController;

	/**
	 * Creates a new instance of the controller.
	 * 
	 * @param model
	 *            The model this controller operates.
	 * @param gamePanel
	 *            The game panel used in the game.
	 * @param asyncExecutor
	 *            The asynchronous executor used in the game.
	 * @param enableAds
	 *            Whether ads should be enabled.
	 */
	public GameController(GameModel model, GamePanel gamePanel,
			AsyncExecutor asyncExecutor, boolean enableAds)
	{
		super(model);
		mEnableAds = enableAds;
		mAsyncExecutor = asyncExecutor;
		mModel = model;
		mGamePanel = gamePanel;
		mState = new CurrentState();
		// The gesture controller gets the same CurrentState object, so every state change made
		// here is visible to it.
		mGestureController = new GestureController(model, gamePanel, mState);
		mSoundPlayer = SoundPlayer.getInstance();
		// Bound to the goal panel inside the goal game-over panel. staticUpdate advances it only
		// in the OVER state.
		mGoalController = new GoalController(mGamePanel.getGoalGameOverPanel()
				.getGoalPanel(), mModel.getScoreModel());
	}

	@Override
	public void onGetFocus(boolean first)
	{
		super.onGetFocus(first);
		mModel.setLightBoxesEnabled(Session.getInstance().isLightBoxesOn());
		mModel.setZoomEnabled(Session.getInstance().isZoomEnabled());
		// Only the simulator uses the player's density setting; every other mode forces a multiplier
		// of 1.
		if (mModel.getGameMode() == GameModel.GAME_MODE_UNLIMITED)
		{
			mModel.setTrafficDensity(Session.getInstance()
					.getTrafficDensityMultiplier());
		} else
		{
			mModel.setTrafficDensity(1);
		}

		// Loading is only started here and finishes in a later update call, which runs
		// finishLoadingNewLevel.
		startnewLevel();

		if (mEnableAds && mLifeTimeListener != null)
		{
			// Sends a two-element flag array whose first element is false when the level blocks
			// landscape ads. With ads disabled, "adsoff" is sent instead.
			mLifeTimeListener
					.toSystem("advgameads", new boolean[]
							{ !mModel.getLevel().isLandscapeAdsBlocked(), true });
		} else if (mLifeTimeListener != null)
		{
			mLifeTimeListener.toSystem("adsoff", false);
		}
		updateSoundButtonIcon();
		mGestureController.setEnabled(true);

		// Each listener attached from here down is detached again in onLoseFocuse. The two lists
		// must stay in step, or a listener would outlive the focus.
		mModel.setListener(mModelListener);
		mGamePanel.getStartGameButton().addListener(mStartGameListener);
		mGamePanel.getTutorialInfoPanel().getOkButton()
				.addListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getPauseButton()
				.addListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getOverlayButton()
				.addListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getSoundButton()
				.addListener(mButtonPanelListener);
		mGamePanel.getPausePanel().getContinueButton()
				.addListener(mPausePanelListener);
		mGamePanel.getPausePanel().getRestartButton()
				.addListener(mPausePanelListener);
		mGamePanel.getPausePanel().getExitButton()
				.addListener(mPausePanelListener);
		mGamePanel.getGoalGameOverPanel().getNextButton()
				.addListener(mOverPanelListener);
		mGamePanel.getGoalGameOverPanel().getReplayButton()
				.addListener(mOverPanelListener);
		mGamePanel.getGoalGameOverPanel().getExitButton()
				.addListener(mOverPanelListener);
		mGamePanel.getArcadeGameOverPanel().getReplayButton()
				.addListener(mOverPanelListener);
		mGamePanel.getArcadeGameOverPanel().getExitButton()
				.addListener(mOverPanelListener);
		mGamePanel.getGoalInfoPanel().getBackButton()
				.addListener(mBackButtonListener);
		mModel.getEnvironment().addListener(mTimeListener, 24, 0);
	}

	@Override
	public void onLoseFocuse()
	{
		// Reverses onGetFocus: it disables gestures, clears the model listener and detaches every
		// UI and time listener that onGetFocus attached.
		mGestureController.setEnabled(false);
		mModel.setListener(null);
		mGamePanel.getStartGameButton().removeListener(mStartGameListener);
		mGamePanel.getTutorialInfoPanel().getOkButton()
				.removeListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getPauseButton()
				.removeListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getOverlayButton()
				.removeListener(mButtonPanelListener);
		mGamePanel.getButtonPanel().getSoundButton()
				.removeListener(mButtonPanelListener);
		mGamePanel.getPausePanel().getContinueButton()
				.removeListener(mPausePanelListener);
		mGamePanel.getPausePanel().getRestartButton()
				.removeListener(mPausePanelListener);
		mGamePanel.getPausePanel().getExitButton()
				.removeListener(mPausePanelListener);
		mGamePanel.getGoalGameOverPanel().getNextButton()
				.removeListener(mOverPanelListener);
		mGamePanel.getGoalGameOverPanel().getReplayButton()
				.removeListener(mOverPanelListener);
		mGamePanel.getGoalGameOverPanel().getExitButton()
				.removeListener(mOverPanelListener);
		mGamePanel.getArcadeGameOverPanel().getReplayButton()
				.removeListener(mOverPanelListener);
		mGamePanel.getArcadeGameOverPanel().getExitButton()
				.removeListener(mOverPanelListener);
		mGamePanel.getGoalInfoPanel().getBackButton()
				.removeListener(mBackButtonListener);
		mModel.getEnvironment().removeListener(mTimeListener);
	}

	@Override
	protected void updateModel(float deltaT)
	{
		super.updateModel(deltaT);
		// Special events advance only after the base class update.
		mModel.updateSpecialEvents(deltaT);
	}

	private void updateSoundButtonIcon()
	{
		String s = mSoundPlayer.isEnabled() ? "icon_soundon" : "icon_soundoff";
		mGamePanel
				.getButtonPanel()
				.getSoundButton()
				.setIcon(
						ImageCache.getInstance().getTexture(s));
	}

	/**
	 * Shows the loading panel, stops the simulation and recentres the board. It then drops the old
	 * background before the new one loads off the render thread.
	 */
	private void startnewLevel()
	{
		mGamePanel.getLoadingPanel().setVisible(true);
		setRunning(false);
		mGestureController.resetGameBoardPosition();
		mGamePanel.getGameBoard().unloadBackground();
		AsyncTask<Void> newTask = new AsyncTask<Void>()
		{
			@Override
			public Void call()
			{

				// Runs on the executor's thread and reports progress through mLevelLoadingListener
				// while the three layers load.
				mGamePanel.getGameBoard().loadBackground(
						mModel.getBackImage(), mModel.getMiddleImage(),
						mModel.getOverImage(), mLevelLoadingListener);

				return null;
			}
		};
		mTaskResult = mAsyncExecutor.submit(newTask);
	}

	/**
	 * Finishes the loading of the new level.
	 */
	protected void finishLoadingNewLevel()
	{
		// Runs once per load, from update, after the background task finishes. It resets the level
		// to the first brief with the start button labelled for starting, and hides the game-over
		// and pause panels.
		mGamePanel.getGameBoard().onFinishLoading();
		mGamePanel.getGoalPanel().updateGoalList();
		mState.setState(CurrentState.FIRST_BRIEF);
		mModel.selectNode(null);
		mGamePanel.getStartGameButton().setText(Translator.getString("start"));
		mGamePanel.showBrief(true, mModel.getGameMode());
		mGamePanel.showGameOver(false, mModel.getGameMode());
		mGamePanel.showPauseMenu(false);
		setRunning(false);
		// At most one tutorial opens here. If a mode tutorial opens, the train tutorial waits
		// until that tutorial's OK press, through onTutorialButton.
		boolean displayingModeTut = false;
		switch (mModel.getGameMode())
		{
		case GameModel.GAME_MODE_GOAL:
			if (Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialModeGoalShown())
			{
				mGamePanel
						.displayTutorial(Translator.getString("tutModeGoal"));
				Session.getInstance().setTutorialModeGoalShown(true);
				displayingModeTut = true;
			}
			break;
		case GameModel.GAME_MODE_ARCADE:
			if (Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialModeArcadeShown())
			{
				mGamePanel.displayTutorial(Translator
						.getString("tutModeArcade"));
				Session.getInstance().setTutorialModeArcadeShown(true);
				displayingModeTut = true;
			}
			break;
		case GameModel.GAME_MODE_UNLIMITED:
			if (Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialModeSimShown())
			{
				mGamePanel.displayTutorial(Translator.getString("tutModeSim"));
				Session.getInstance().setTutorialModeSimShown(true);
				displayingModeTut = true;
			}
			break;
		default:
			break;
		}
		if (!displayingModeTut)
		{
			tryDisplayTrainTut();
		}
		// The loading panel is hidden only after the brief and any tutorial are in place.
		mGamePanel.getLoadingPanel().setVisible(false);
	}

	/**
	 * Shows the train tutorial for the first path that is a train track, and returns true if it
	 * did. It does nothing when tutorials are off, the tutorial was already shown, or the level
	 * has no train track.
	 */
	private boolean tryDisplayTrainTut()
	{
		if (Session.getInstance().isTutorialsOn()
				&& !Session.getInstance().isTutorialTrainShown())
		{
			List<Path> paths = mModel.getPaths();
			for (int i = 0; i < paths.size(); i++)
			{
				if (paths.get(i).isTrainTrack())
				{
					mGamePanel
							.displayTutorial(Translator
									.getString("tutTrain"));
					Session.getInstance().setTutorialTrainShown(true);
					return true;
				}

			}
		}
		return false;
	}

	@Override
	protected void goBack()
	{
		// OVER is the goal game over, FIRST_BRIEF the brief before start and INGAME_BRIEF the brief
		// shown from the overlay button.
		switch (mState.getState())
		{
		case CurrentState.PLAYING:
		case CurrentState.PAUSED:
			// Back while playing pauses, and back while paused resumes.
			setPlay(!isRunning());
			break;
		case CurrentState.OVER:
		case CurrentState.FIRST_BRIEF:
		case CurrentState.OVER_ARCADE:
			exit();
			break;
		case CurrentState.INGAME_BRIEF:
			mGamePanel.showBrief(false, mModel.getGameMode());
			setPlay(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onKey(int keycode)
	{
		// A number key sets every light named in its group to green and every light in the other
		// groups to red. For example, with the key at NUMBER_INDICES position 2, group {E, G}
		// turns green and the rest turn red. Group 0 is empty, so that key only turns lights red.
		int numIndex = findIndex(NUMBER_INDICES, keycode);
		if (numIndex != -1)
		{
			int lvl = 0;
			int[][] triggers;
			switch (lvl)
			{
			case 0:
				triggers = new int[][]
				{ {}, // empty branch is no trigger
						{ Keys.A, Keys.D, Keys.B, Keys.F, Keys.G }, { Keys.E, Keys.G },
						{ Keys.C, Keys.H },
						{ -1, -2, -3 } };
				break;
			default:
				triggers = new int[0][0];
				break;
			}
			// The selected group comes last, so a light it shares with another group ends green.
			for (int k = 1; k <= triggers.length; k++)
			{
				// Groups are visited starting after the selected one, ending on it. For
				// NUMBER_INDICES position 1 the order is 2, 3, 4, 0, 1. G is set red with group 2,
				// then green with group 1, so lights 0, 1, 3, 5 and 6 end green.
				int i = (numIndex + k) % triggers.length;
				for (int j = 0; j < triggers[i].length; j++)
				{
					// Letter entries are mapped through CHAR_INDICES to light indices. Negative
					// entries go straight to triggerLight as free-light indices, so -1 addresses
					// free light 0.
					if (triggers[i][j] >= 0)
					{
						int charIndex = findIndex(CHAR_INDICES, triggers[i][j]);
						if (charIndex != -1)
						{
							// Only groups 0 to 4 exist, so for positions 5 to 8 no group index
							// ever equals numIndex, and every listed light turns red.
							triggerLight(charIndex, i == numIndex ? 0 : 1);
						}
					} else
					{
						triggerLight(triggers[i][j], i == numIndex ? 0 : 1);
					}
				}
			}
		} else
		{
			int charIndex = findIndex(CHAR_INDICES, keycode);
			if (charIndex != -1)
			{
				// A letter outside a number group toggles the light at its alphabet position, so C
				// flips light 2.
				triggerLight(charIndex, 2);
			}
		}
	}

	/**
	 * Linear search that returns the first matching position, or -1 when the key is absent.
	 */
	private int findIndex(int[] array, int key)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == key)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sets a light: 0 turns it green, 1 turns it red, any other value toggles
	 * it. Negative indices address free lights; an index beyond the level's lights does nothing.
	 */
	private void triggerLight(int i, int red)
	{
		// Non-negative indices are checked against the lights, negative ones against the free
		// lights. With 3 lights, index 3 returns at once. With 2 free lights, -1 reaches free
		// light 0, while -3 gives 2 >= 2 and returns.
		if (i >= mModel.getLights().size() || -(i + 1) >= mModel.getFreeLight().size())
		{
			return;
		} else if (i >= 0)
		{
			PathNode n = mModel.getLights().get(i);
			n.setRed(red == 0 ? false : red == 1 ? true : !n.isRedLight(null));
		} else
		{
			FreeLight n = mModel.getFreeLight().get(-(i + 1));
			n.setRed(red == 0 ? false : red == 1 ? true : !n.isRedLight(null));
		}
	}

	@Override
	public void update(float deltaT)
	{
		super.update(deltaT);
		if (mTaskResult != null && mTaskResult.isDone())
		{
			// Cleared before finishing, so the next frame does not see a done result and run
			// finishLoadingNewLevel again.
			mTaskResult = null;
			finishLoadingNewLevel();
		}
	}

	@Override
	public void staticUpdate(float deltaT)
	{
		super.staticUpdate(deltaT);
		// The goal tally animates only on the goal game-over screen. Game sounds update only
		// during play, so they stay still while paused, in a brief or on arcade game-over.
		if (mState.getState() == CurrentState.OVER)
		{
			mGoalController.update(deltaT);
		} else if (mState.getState() == CurrentState.PLAYING)
		{
			mSoundPlayer.updateSound(deltaT);
		}
	}

	/**
	 * Prepares and starts the game.
	 */
	private void startGame()
	{
		// Used for the first start, restart, replay and continuing from an in-game brief. Each
		// case sets PLAYING, turns spawning on and hides the brief, game-over and pause panels.
		mState.setState(CurrentState.PLAYING);
		setSpawnVehicles(true);
		mGamePanel.getGoalPanel().updateGoalList();
		mGamePanel.showBrief(false, mModel.getGameMode());
		mGamePanel.showGameOver(false, mModel.getGameMode());
		mGamePanel.showPauseMenu(false);
		if (Session.getInstance().isTutorialsOn()
				&& !Session.getInstance().isTutorialLightsShown())
		{

			// Lays the tap and swipe animations side by side. For a 100x80 tap panel and a 120x60
			// swipe panel, the swipe panel sits at x=100 and the table is 220 wide and 80 high.
			Table lightTable = new Table();
			lightTable.setLayoutEnabled(false);
			TapAnimationPanel tapAnimation = new TapAnimationPanel();
			tapAnimation.setPosition(0, 0);
			lightTable.addActor(tapAnimation);
			SwipeAnimationPanel swipeAnimation = new SwipeAnimationPanel();
			swipeAnimation.setPosition(tapAnimation.getWidth(), 0);
			lightTable.addActor(swipeAnimation);
			lightTable.setHeight(Math.max(swipeAnimation.getHeight(),
					tapAnimation.getHeight()));
			lightTable.setWidth(swipeAnimation.getWidth()
					+ swipeAnimation.getX());
			mGamePanel.displayTutorial(Translator.getString("tutLights"),
					lightTable);
			Session.getInstance().setTutorialLightsShown(true);
			// Play stays halted under the lights tutorial. The state is already PLAYING, so its OK
			// button resumes the game.
			setRunning(false);
		} else
		{
			setRunning(true);
		}
	}

	/**
	 * Notifies the controller that the game should be paused or resumed.
	 * 
	 * @param run
	 *            True if the game should be resumed, false if it should be
	 *            paused.
	 */
	protected void setPlay(boolean run)
	{
		// Pausing also silences game sounds. The pause menu's visibility and the PAUSED or PLAYING
		// state always follow run.
		setRunning(run);
		if (!run)
		{
			mSoundPlayer.stopGameSounds();
		}
		mGamePanel.showPauseMenu(!run);
		mState.setState(!run ? CurrentState.PAUSED : CurrentState.PLAYING);
	}

	/**
	 * Notifies the controller that the game should exit.
	 */
	protected void exit()
	{
		super.goBack();
	}

	/**
	 * Called when time is midnight, which ends the game in goal mode.
	 */
	protected void onTimeMidnight()
	{
		// Midnight ends the game only in goal mode; other modes keep running.
		if (mModel.getGameMode() == GameModel.GAME_MODE_GOAL)
		{
			mState.setState(CurrentState.OVER);
			setRunning(false);

			// Counted before the game-over panel opens and the goal controller starts tallying
			// this level.
			mModel.getLevel().incTimesFinished();
			mSoundPlayer.stopGameSounds();
			mGamePanel.showGameOver(true, mModel.getGameMode());
			mGoalController.start(mModel.getLevel());

		}
	}

	/**
	 * Called when the pause button is pressed.
	 */
	protected void onPauseButton()
	{
		// Toggles on the actual running flag, so after a tutorial halt with the state still
		// PLAYING, pressing pause opens the pause menu.
		setPlay(!isRunning());
	}

	/**
	 * Called when the sound button is pressed, that is used to enable/disable
	 * the sounds.
	 */
	protected void onSoundButton()
	{
		mSoundPlayer.setEnabled(!mSoundPlayer.isEnabled());
		updateSoundButtonIcon();
	}

	/**
	 * Called when the overlay button is pressed.
	 */
	protected void onOverlayButton()
	{
		// Opens the brief mid-game. Back hides it and resumes through goBack, and the start button
		// resumes through startGame.
		mState.setState(CurrentState.INGAME_BRIEF);
		setRunning(false);
		mModel.selectNode(null);
		mGamePanel.getStartGameButton().setText("Continue");
		mGamePanel.showBrief(true, mModel.getGameMode());
		mSoundPlayer.stopGameSounds();
	}

	/**
	 * Called when the continue button on an tutorial is pressed.
	 */
	protected void onTutorialButton()
	{
		mGamePanel.removeTutorial();
		// While playing, dismissing a tutorial resumes play. In any other state it offers the train
		// tutorial, which is how it follows a mode tutorial.
		if (mState.getState() == CurrentState.PLAYING)
		{
			// In PLAYING the tutorial had only halted the simulation, so running resumes without
			// touching the state.
			setRunning(true);
		} else
		{
			tryDisplayTrainTut();
		}
	}

	/**
	 * Called when a car crash with another car.
	 * 
	 * @param first
	 *            The first car that crashed.
	 * @param second
	 *            The second car that crashed.
	 */
	protected void onCarCrash(PathFollower first, PathFollower second)
	{
		// Crashes are ignored outside PLAYING, including any that happen behind the arcade
		// game-over panel.
		if (mState.getState() == CurrentState.PLAYING)
		{
			if (Session.getInstance().isAllRedOnCrash())
			{
				mModel.allRed();
			}
			SingleSound sound = null;
			// Vibration and sound fire only when at least one of the two followers was not already
			// crashed. They also need the system listener to be set.
			if ((!first.isCrashed() || !second.isCrashed())
					&& mLifeTimeListener != null)
			{
				mLifeTimeListener.toSystem("vibrate", null);
				float speed = first.getSpeed() + second.getSpeed();
				if (first instanceof Vehicle && second instanceof Vehicle)
				{
					// The combined speed picks the sound. For example, 1.5 + 1.2 = 2.7 gives the
					// heavy crash and 1.0 + 1.0 = 2.0 gives the light one. A crash involving a
					// non-Vehicle leaves sound null.
					if (speed > 2.5f)
					{
						sound = SoundPlayer.getInstance().CRASH_HEAVY;
					} else
					{
						sound = SoundPlayer.getInstance().CRASH_LIGHT;
					}
				}
				mSoundPlayer.playSound(sound);
			}

			// In arcade mode the first crash ends the run. OVER_ARCADE keeps the simulation running with
			// spawning off so the scene stays animated behind the game-over panel.
			if (mModel.getGameMode() == GameModel.GAME_MODE_ARCADE)
			{
				mState.setState(CurrentState.OVER_ARCADE);
				setRunning(true);

				mModel.getLevel().incTimesFinished();

				mSoundPlayer.stopGameSounds();
				mSoundPlayer.playSound(sound);
				// Each high-score goal is disabled and its value checked against the level's
				// record. The levels are saved only when the score is strictly higher, so with a
				// record of 120 a score of 150 is stored and 120 is not.
				List<Goal> goals = mModel.getScoreModel().getGoals();
				for (int i = 0; i < goals.size(); i++)
				{
					if (goals.get(i) instanceof HighScoreGoal)
					{
						int score = ((HighScoreGoal) goals.get(i)).getValue();
						((HighScoreGoal) goals.get(i)).setEnabled(false);

						Level lvl = mModel.getLevel();
						if (lvl.getHighScore() < score)
						{
							lvl.setHighScore(score, true);
							LevelHandler.getInstance().saveLevels();
						}
					}
				}
				SoundPlayer.getInstance().save();
				Session.getInstance().savePrefs();
				// Spawning stops, so vehicles already on the board keep moving while no new ones
				// enter.
				setSpawnVehicles(false);
				mGamePanel.showGameOver(true, mModel.getGameMode());
			}

			// Goal and simulator modes continue after a crash; the crash tutorial pauses them once.
			if ((mModel.getGameMode() == GameModel.GAME_MODE_GOAL
					|| mModel.getGameMode() == GameModel.GAME_MODE_UNLIMITED)
					&& Session.getInstance().isTutorialsOn()
					&& !Session.getInstance().isTutorialCrashShown())
			{
				setRunning(false);
				mGamePanel
						.displayTutorial(Translator.getString("tutCrash"));
				Session.getInstance().setTutorialCrashShown(true);
			}
		}
	}
}
