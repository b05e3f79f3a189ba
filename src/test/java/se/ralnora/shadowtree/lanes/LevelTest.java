/*
 * Plays the game through GameRun the way a player does: level select, the goal, arcade and
 * simulator modes, the pause controls, special events, weather, zoom and the tutorial. The helpers
 * chain together. play goes through pick, which opens level select, chooses an area and a mode,
 * and taps the LevelPanel with the given id. play then waits for the board and taps start. lights
 * turns model light positions into a tap or swipe on the board, and quit backs out to the main
 * menu and closes the game there. Model state is read inside run.on so it is read on the game's
 * thread between frames.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import se.ralnora.shadowtree.lanes.controlled.GameController;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.effects.BloodPool;
import se.ralnora.shadowtree.lanes.model.effects.CrossingSignal;
import se.ralnora.shadowtree.lanes.model.effects.RoadWork;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.environment.Rain;
import se.ralnora.shadowtree.lanes.model.environment.Snow;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.specialevents.SpecialEvent;
import se.ralnora.shadowtree.lanes.model.specialevents.SpecialEventHandler;
import se.ralnora.shadowtree.lanes.model.trafficlight.DualLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.TrafficLight;
import se.ralnora.shadowtree.lanes.model.vehicle.sub.SkidMarks;
import se.ralnora.shadowtree.lanes.view.extended.View;
import se.ralnora.shadowtree.lanes.view.GamePanel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.MenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.level.AreaPanel;
import se.ralnora.shadowtree.lanes.view.menu.level.LevelGoalPanel;
import se.ralnora.shadowtree.lanes.view.menu.level.LevelHighScorePanel;
import se.ralnora.shadowtree.lanes.view.menu.level.LevelPanel;

/**
 * The level jobs: level select and every game mode, played the way a player does.
 */
public class LevelTest {

	@After
	public void normalModel() {
		// The goal test sets this static flag, and it would otherwise carry over into the tests
		// that follow.
		Session.DEV_TESTING_LEVELS = false;
	}

	/** Goes back to the main menu and closes the game there. */
	private static void quit(GameRun run) throws Exception {
		// Presses BACK at most five times, stopping as soon as the main menu shows. DEL then
		// closes the game.
		for (int i = 0; i < 5 && run.on(() -> run.menu().getState()) != MenuPanel.MAIN_MENU; i++) {
			run.key(Input.Keys.BACK);
		}
		run.key(Input.Keys.DEL);
	}

	/** Waits for the panel to show, up to the given seconds. */
	private static boolean shows(GameRun run, Actor panel, int seconds) throws Exception {
		// Polls every half second, so a timeout of 20 makes up to 40 checks.
		for (int i = 0; i < seconds * 2 && !run.on(() -> panel.isVisible()); i++) {
			run.seconds(0.5f);
		}
		// Its buttons fade in after two seconds.
		run.seconds(3);
		return run.on(() -> panel.isVisible());
	}

	/**
	 * The game panel is read from the view each time it is used, not kept.
	 */
	private static GamePanel game(GameRun run) {
		return run.view().getGamePanel();
	}

	private static GameController controller(GameRun run) throws Exception {
		return run.controller().getGameController();
	}

	/** Picks the level with the id on the first area's page in the mode, from the main menu. */
	private static void pick(GameRun run, int mode, long id) throws Exception {
		pick(run, mode, 0, id);
	}

	private static void pick(GameRun run, int mode, int area, long id) throws Exception {
		run.tap(run.menu().getMainMenu().getSelectLvlButton());
		// Areas are taken in stage order among the shown AreaPanels.
		run.tap(run.shown(AreaPanel.class).get(area));
		// Mode 1 picks goal, 2 picks arcade, and any other value picks simulator. The arcade and
		// simulator values match the getGameMode checks in the level-select test.
		run.tap(mode == 1 ? run.menu().getLevelMenu().getGoalButton()
				: mode == 2 ? run.menu().getLevelMenu().getArcadeButton()
						: run.menu().getLevelMenu().getSimulatorButton());
		run.tap(panel(run, id));
	}

	private static LevelPanel panel(GameRun run, long id) throws Exception {
		// Only visible panels are searched, so a level on another page or in another mode is not
		// found.
		for (LevelPanel p : run.shown(LevelPanel.class)) {
			if (p.getLevel().getId() == id) {
				return p;
			}
		}
		throw new AssertionError("no level " + id + " shown");
	}

	/** Picks and starts the level, waiting for its board to load. */
	private static void play(GameRun run, int mode, long id) throws Exception {
		play(run, mode, 0, id);
	}

	private static void play(GameRun run, int mode, int area, long id) throws Exception {
		pick(run, mode, area, id);
		// Gives the chosen level's board two seconds to load before the start button is tapped.
		run.seconds(2);
		run.tap(game(run).getStartGameButton());
		assertTrue(run.on(() -> controller(run).isRunning()));
	}

	/** Taps the light at the index of the model's lights on the board, or swipes across several. */
	private static void lights(GameRun run, int... index) throws Exception {
		Vector2[] points = new Vector2[index.length];
		for (int i = 0; i < index.length; i++) {
			// Positions are copied on the game thread and passed as board-local points. swipe then
			// maps them to screen coordinates, so one index is a tap and several are a drag
			// through each light.
			points[i] = run.on(() -> run.model().getLights()).get(index[i]).getLightPosition().cpy();
		}
		run.swipe(game(run).getGameBoard(), points);
	}

	private static boolean red(GameRun run, int index) throws Exception {
		// Passes null to isRedLight, as every check in this test does.
		return run.on(() -> run.model().getLights().get(index).isRedLight(null));
	}

	@Test
	public void levelSelectShowsAreasThenLevelsWithStarsAndHighScoresInEachMode() throws Throwable {
		// Level 1 has 2 stars. Arcade level 201 has high score 900 and no stars.
		GameRun.prefs("lvl1", "2:1:1:0", "lvl201", "0:1:0:900");
		GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getSelectLvlButton());
			assertEquals(5, run.shown(AreaPanel.class).size());
			run.tap(run.shown(AreaPanel.class).get(0));
			LevelGoalPanel goal = (LevelGoalPanel) panel(run, 1);
			Image[] stars = (Image[]) GameRun.field(goal, "mStars");
			Object full = GameRun.field(goal, "FULL_STAR");
			// The second star is full and the third is not, matching the 2 stars stored for level
			// 1.
			assertTrue(stars[1].getDrawable() == full && stars[2].getDrawable() != full);
			run.tap(run.menu().getLevelMenu().getArcadeButton());
			// Tapping the mode button also switches the model's game mode.
			assertEquals(2, run.model().getGameMode());
			LevelHighScorePanel arcade = (LevelHighScorePanel) panel(run, 201);
			assertEquals("900", ((Label) GameRun.field(arcade, "mScoreLabel")).getText().toString());
			run.tap(run.menu().getLevelMenu().getSimulatorButton());
			assertEquals(3, run.model().getGameMode());
			// panel throws unless simulator level 401 is shown.
			panel(run, 401);
			run.key(Input.Keys.BACK);
			// Two BACK presses lead from the level list through area select to the main menu.
			run.key(Input.Keys.BACK);
			assertEquals(MenuPanel.MAIN_MENU, (int) run.on(() -> run.menu().getState()));
			run.key(Input.Keys.DEL);
		});
	}

	@Test
	public void goalGameScoresByTapAndSwipeAndGivesStarsAtMidnightKeptAfterRestart() throws Throwable {
		// A crash in the fast-running model must not turn the swiped lights red again.
		GameRun.prefs("allRed", "false");
		// The model runs many updates a tick, so a day passes in seconds.
		Session.DEV_TESTING_LEVELS = true;
		GameRun.play(run -> {
			play(run, 1, 1);
			lights(run, 0);
			assertFalse(red(run, 0));
			// One swipe switches both of the other southbound and northbound lights.
			lights(run, 1, 2);
			assertFalse(red(run, 1) || red(run, 2));
			// Waits up to 20 seconds for the goal day to end.
			assertTrue(shows(run, game(run).getGoalGameOverPanel(), 20));
			Level level = LevelHandler.getInstance().getGoalLevels()[0];
			assertTrue(level.getStars() > 0);
			// Replay starts the same level again and counts one more start.
			int started = level.getTimesStarted();
			run.tap(game(run).getGoalGameOverPanel().getReplayButton());
			assertEquals(level, run.model().getLevel());
			assertEquals(started + 1, level.getTimesStarted());
			assertTrue(shows(run, game(run).getGoalGameOverPanel(), 20));
			// Next moves on to the second goal level of the handler's list.
			run.tap(game(run).getGoalGameOverPanel().getNextButton());
			run.seconds(2);
			assertEquals(LevelHandler.getInstance().getGoalLevels()[1], run.model().getLevel());
			run.tap(game(run).getButtonPanel().getPauseButton());
			run.tap(game(run).getPausePanel().getExitButton());
			quit(run);
		});
		// A fresh game reads the prefs written when the last one closed, so the stars survived the
		// restart.
		GameRun.play(run -> {
			assertTrue(LevelHandler.getInstance().getGoalLevels()[0].getStars() > 0);
			run.key(Input.Keys.DEL);
		});
	}

	@Test
	public void arcadeGameEndsOnACrashWhichVibratesAndKeepsTheHighScore() throws Throwable {
		// Turns vibration on, so the crash reaches the launcher's vibrate command.
		GameRun.prefs("vibrate", "true");
		GameRun vibrated = GameRun.play(run -> {
			play(run, 2, 201);
			lights(run, 0);
			lights(run, 2);
			run.seconds(3);
			// The east and west lights cross the open ones.
			lights(run, 3);
			lights(run, 4);
			assertTrue(shows(run, game(run).getArcadeGameOverPanel(), 30));
			run.tap(game(run).getArcadeGameOverPanel().getExitButton());
			quit(run);
		});
		// GameRun records every platform command as name:data, and vibrate carries no data.
		assertTrue(vibrated.commands.contains("vibrate:null"));
		// The fourth stored field, the high score, is no longer zero.
		assertNotEquals("0", GameRun.pref("lvl201").split(":")[3]);
	}

	@Test
	public void simulatorTakesItsSettingsThenPlays() throws Throwable {
		// Writes a prefs file holding only the session and version lines.
		GameRun.prefs();
		GameRun.play(run -> {
			pick(run, 3, 401);
			// Picking a simulator level first opens its settings instead of the board.
			assertEquals(MenuPanel.SIMULATION_SETTINGS, (int) run.on(() -> run.menu().getState()));
			run.tap(run.menu().getSimulationSettingsPanel().getRageSlider());
			run.tap(run.menu().getSimulationSettingsPanel().getRndEventSlider());
			// Each tap toggles a slider or choice. Rage and events start on here, and high density
			// doubles traffic.
			run.tap(run.menu().getSimulationSettingsPanel().getHighDensity());
			assertFalse(Session.getInstance().isSimulationRageOn() || Session.getInstance().isSimulationEventsOn());
			assertEquals(2f, Session.getInstance().getTrafficDensityMultiplier(), 0f);
			run.tap(run.menu().getSimulationSettingsPanel().getOkButton());
			run.seconds(2);
			run.tap(game(run).getStartGameButton());
			assertEquals(401, run.model().getLevel().getId());
			run.seconds(2);
			// Two seconds after start the model already has followers on its paths.
			assertFalse(run.on(() -> run.model().getPathFollowers().isEmpty()));
			run.tap(game(run).getButtonPanel().getPauseButton());
			run.tap(game(run).getPausePanel().getExitButton());
			quit(run);
		});
		// The simulator settings are saved on exit too.
		assertEquals("false", GameRun.pref("simRage"));
	}

	@Test
	public void pausePanelButtonsAndKeysControlTheGame() throws Throwable {
		GameRun.prefs();
		GameRun.play(run -> {
			play(run, 1, 1);
			run.tap(game(run).getButtonPanel().getPauseButton());
			// Pause stops the controller, and continue resumes it.
			assertFalse(run.on(() -> controller(run).isRunning()));
			run.tap(game(run).getPausePanel().getContinueButton());
			assertTrue(run.on(() -> controller(run).isRunning()));
			// The letter A toggles the first light.
			run.key(Input.Keys.A);
			assertFalse(red(run, 0));
			// The second group turns A, B and D green and E red; keys for lights and free lights
			// this level lacks do nothing.
			run.key(Input.Keys.NUM_2);
			assertFalse(red(run, 1) || red(run, 3));
			assertTrue(red(run, 4));
			// Z does nothing on this level.
			run.key(Input.Keys.Z);
			run.tap(game(run).getButtonPanel().getSoundButton());
			assertFalse(SoundPlayer.getInstance().isEnabled());
			run.tap(game(run).getButtonPanel().getOverlayButton());
			// The overlay button also pauses the game, and the start button resumes it.
			assertFalse(run.on(() -> controller(run).isRunning()));
			run.tap(game(run).getStartGameButton());
			assertTrue(run.on(() -> controller(run).isRunning()));
			run.tap(game(run).getButtonPanel().getPauseButton());
			// Restart reloads the level, so light 0, switched green by key A, is red again, and
			// play runs at once.
			run.tap(game(run).getPausePanel().getRestartButton());
			assertTrue(red(run, 0));
			assertTrue(run.on(() -> controller(run).isRunning()));
			run.tap(game(run).getButtonPanel().getPauseButton());
			run.tap(game(run).getPausePanel().getExitButton());
			// Leaving from the pause panel returns to the level menu, not the main menu.
			assertEquals(MenuPanel.LEVEL_MENU, (int) run.on(() -> run.menu().getState()));
			quit(run);
		});
	}

	@Test
	public void specialEventsWeatherAndZoomWorkInPlay() throws Throwable {
		// Zoom must be turned on, since a desktop counts as a big screen where zoom starts off.
		GameRun.prefs("zoom", "true", "zoomF", "true");
		GameRun.play(run -> {
			// A winter level of the third area.
			play(run, 1, 2, 26);
			SpecialEventHandler events = run.model().getSpecialEventHandler();
			run.on(() -> {
				events.triggerAllTypes();
				return null;
			});
			// Each event found its place in the map and is under way.
			for (String event : new String[] { "mBrokenLightEvent", "mBreakDownEvent", "mFireEvent",
					"mEmergencyEvent", "mFireHydrantEvent", "mPotholeWorkEvent", "mSnowEvent" }) {
				// The field name serves as the assertion message, so a failure names the event.
				assertFalse(event, ((SpecialEvent) GameRun.field(events, event)).isDone());
			}

			// Road work ended while it waits for its truck sends no truck later.
			SpecialEvent pothole = (SpecialEvent) GameRun.field(events, "mPotholeWorkEvent");
			RoadWork road = (RoadWork) GameRun.field(pothole, "mRoadWork");
			Path truckPath = run.on(() -> {
				// Two 30-second updates bring the road work to its wait for the truck, where the
				// cancel ends it.
				pothole.update(30);
				pothole.update(30);
				events.cancelAllTypes();
				return ((PathNode) GameRun.field(pothole, "mSpawnNode")).getParentPath();
			});
			assertFalse(run.on(() -> truckPath.hasForcedSpawnNext()));
			// Ended once its truck is at work, it leaves the road as it found it.
			lights(run, 0);
			run.on(() -> {
				events.triggerAllTypes();
				pothole.update(30);
				pothole.update(30);
				return null;
			});
			boolean atWork = false;
			// Polls up to 300 times, 0.1 s apart. The state check and the cancel happen in the
			// same game-thread call, so the event cannot move on between them.
			for (int i = 0; i < 300 && !atWork; i++) {
				run.seconds(0.1f);
				atWork = run.on(() -> {
					int state = (Integer) GameRun.field(pothole, "mState");
					if (state >= 5 && state <= 8) {
						events.cancelAllTypes();
						return true;
					}
					return false;
				});
			}
			assertTrue(atWork);
			// The road is restored when the start node links straight to the first road-work node
			// again, neither node is red, and the event's light is gone from the free lights.
			assertTrue(run.on(() -> road.getRoadWorkStartNode().getNextNode() == road.getFirstRoadWorkNode()
					&& !road.getRoadWorkStartNode().isRedLight(null) && !road.getDetourNode().isRedLight(null)
					&& !run.model().getFreeLight().contains(GameRun.field(pothole, "mLight"))));

			// A train crossing signal lights for the follower that set it on.
			CrossingSignal signal = new CrossingSignal(ImageCache.getInstance().EXTRA_LIGHT,
					new String[] { "traincrosson1", "traincrossoff1" }, 0.4f, false);
			run.on(() -> {
				// The first follower sets the signal on, so it enters the signal's follower list.
				signal.onEvent("traincrosson1", run.model().getPathFollowers().get(0), null);
				return null;
			});
			assertFalse(((List<?>) GameRun.field(signal, "mFollowers")).isEmpty());
			run.seconds(5);
			run.on(() -> {
				// Switches weather to snow in winter. One second later particles exist.
				run.model().getEnvironment().reset(0, 0, false, Environment.Weather.SNOW, Environment.Season.WINTER);
				return null;
			});
			run.seconds(1);
			assertFalse(run.on(() -> run.model().getEnvironment().getParticles().isEmpty()));

			// Blood, skid marks, weather and lights leave the batch colour as they found it.
			run.on(() -> {
				// A two-node lane is the least a DualLight needs for its reset.
				PathNode before = new PathNode(null, 0, 0);
				PathNode lane1 = new PathNode(null, 0, 100);
				before.setNextNode(lane1);
				DualLight dual = new DualLight();
				dual.reset(lane1, new PathNode(null, 40, 100));
				TrafficLight light = new TrafficLight();
				light.setLightDirections(true, false, false);
				Rain rain = new Rain();
				rain.reset(0, 1, 1);
				rain.update(1 / 30f);
				Snow snow = new Snow();
				snow.reset(0, 1, 1);
				snow.update(1 / 30f);
				WorldObject[] drawn = { new BloodPool(0, ImageCache.getInstance().getRandomBlood(), 0, 0),
						new SkidMarks(0, 4, 8, 10, 20, 20), rain, snow, dual };
				SpriteBatch batch = new SpriteBatch();
				batch.begin();
				for (WorldObject o : drawn) {
					// Each object must leave the batch colour white after drawing, or later draws
					// would be tinted.
					o.render(batch, 0x80 | 0x200, 0.5f);
					assertEquals(o.toString(), Color.WHITE, batch.getColor());
				}
				// The traffic light is drawn on two layers, and each must restore the colour.
				for (int layer : new int[] { 0, 0x200 }) {
					light.render(batch, layer, 1);
					assertEquals(Color.WHITE, batch.getColor());
				}
				batch.end();
				batch.dispose();
				return null;
			});

			// A listener set back before its time by a reset fires again.
			run.on(() -> {
				// Starting from 0, the first append of 13 hours passes 12:00 once. Reset to 10:00
				// and a further 3 hours reaches 13:00, passing 12:00 again, so the listener fires
				// twice.
				int[] fired = { 0 };
				Environment clock = new Environment(0);
				clock.addListener(new Environment.TimeListener() {
					@Override
					public void onTime() {
						fired[0]++;
					}
				}, 12, 0);
				clock.appendTime(Environment.getTime(13, 0));
				clock.reset(Environment.getTime(10, 0), false, Environment.Weather.SNOW, Environment.Season.WINTER);
				clock.appendTime(Environment.getTime(3, 0));
				assertEquals(2, fired[0]);
				return null;
			});

			// Two fingers moving apart zoom the board in; the zoom indicator resets it.
			run.on(() -> {
				View v = run.view();
				// Two pointers start 80 px apart and each moves 8 px outward per step. After 10
				// steps they are 240 px apart, at x 120 and 360.
				v.touchDown(200, 400, 0, 0);
				v.touchDown(280, 400, 1, 0);
				for (int i = 1; i <= 10; i++) {
					v.touchDragged(200 - 8 * i, 400, 0);
					v.touchDragged(280 + 8 * i, 400, 1);
				}
				v.touchUp(120, 400, 0, 0);
				v.touchUp(360, 400, 1, 0);
				return null;
			});
			run.seconds(0.3f);
			// Spreading fingers scales the board above 1, and tapping the zoom indicator puts it
			// back to exactly 1.
			assertTrue(run.on(() -> game(run).getGameBoard().getScaleX()) > 1);
			run.tap(game(run).getZoomIndicator());
			assertEquals(1f, run.on(() -> game(run).getGameBoard().getScaleX()), 0f);
			run.tap(game(run).getButtonPanel().getPauseButton());
			run.tap(game(run).getPausePanel().getExitButton());
			quit(run);
		});
	}

	@Test
	public void tutorialFromTheHelpButtonRunsEveryStepToItsEnd() throws Throwable {
		GameRun.prefs();
		GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getHelpButton());
			run.seconds(2);
			// The tutorial step is read from the tutorial controller's state field.
			Object tutorial = GameRun.field(run.controller(), "mTutorialController");
			Callable<Integer> step = () -> (Integer) GameRun.field(tutorial, "mTutState");
			Actor ok = game(run).getTutorialInfoPanel().getOkButton();
			// Welcome and the three game modes.
			for (int i = 0; i < 5; i++) {
				run.tap(ok);
			}
			assertEquals(1, (int) run.on(step));
			// Each step waits for the player's action: a tap on light 0, then a swipe over lights
			// 0 and 1, then a tap on the first free light's first point.
			lights(run, 0);
			waitFor(run, step, 2);
			lights(run, 0, 1);
			waitFor(run, step, 3);
			Vector2 crossing = run.on(() -> run.model().getFreeLight().get(0).getPoint(0).cpy());
			run.swipe(game(run).getGameBoard(), crossing);
			waitFor(run, step, 4);
			run.tap(ok);
			// One OK tap here leads to step 6, and waitFor allows for a step advancing on its own.
			waitFor(run, step, 6);
			// Time, zoom, target, buttons, lane overlay, light boxes and their use.
			for (int i = 0; i < 7; i++) {
				run.tap(ok);
			}
			assertEquals(13, (int) run.on(step));
			run.tap(ok);
			assertEquals(14, (int) run.on(step));
			// The last OK ends the tutorial on the main menu.
			run.tap(ok);
			assertEquals(MenuPanel.MAIN_MENU, (int) run.on(() -> run.menu().getState()));
			quit(run);
		});
	}

	private static void waitFor(GameRun run, Callable<Integer> step, int expected) throws Exception {
		// Polls up to 60 times, half a second apart, so a step gets 30 seconds to arrive.
		for (int i = 0; i < 60 && run.on(step) != expected; i++) {
			run.seconds(0.5f);
		}
		assertEquals(expected, (int) run.on(step));
	}
}
