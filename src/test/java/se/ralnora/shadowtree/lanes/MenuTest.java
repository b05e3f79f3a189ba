/*
 * Drives the menus through GameRun as a player would, by tapping buttons and sliders and pressing
 * the Back and Delete keys. Each test then checks menu states, Session values, the prefs file and
 * the commands GameRun records, such as website and toast lines. Most tests play twice or loop.
 * What they check is what a second start reads back from the prefs the first start wrote when
 * Delete closed it. Each play starts from GameRun.prefs, which is deleted, seeded with key and
 * value pairs, or written raw.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.controlled.MenuController;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.view.MenuPanel;
import se.ralnora.shadowtree.lanes.view.extended.OnOffSlider;
import se.ralnora.shadowtree.lanes.view.menu.AdvancedGraphicsPanel;
import se.ralnora.shadowtree.lanes.view.menu.SettingsMenuPanel;

/**
 * The menu jobs, played from the start the way a player does.
 */
public class MenuTest {

	/**
	 * Reads the menu state through run.on and returns it for comparison with MenuPanel's state
	 * constants.
	 */
	private static int state(GameRun run) throws Exception {
		return run.on(() -> run.menu().getState());
	}

	/** The first label of the group that holds a link. */
	private static Actor link(Group group) {
		for (Actor a : group.getChildren()) {
			if (a instanceof Label && ((Label) a).getText().toString().startsWith("http")) {
				return a;
			} else if (a instanceof Group && link((Group) a) != null) {
				return link((Group) a);
			}
		}
		return null;
	}

	@Test
	public void firstStartSendDataAnswerIsKeptAndTheMainMenuFollows() throws Throwable {
		// Runs once answering yes and once answering no, each after deleting the prefs file so
		// that the first-start dialog shows again.
		for (final boolean yes : new boolean[] { true, false }) {
			GameRun.prefs().delete();
			GameRun.play(run -> {
				// With no prefs file the game opens on the send-data dialog, not on the main menu.
				assertEquals(MenuPanel.SEND_DATA_FIRST_TIME_DIALOG, state(run));
				run.tap(yes ? run.menu().getSendDataFirstTimeDialog().getYesButton()
						: run.menu().getSendDataFirstTimeDialog().getNoButton());
				assertEquals(MenuPanel.MAIN_MENU, state(run));
				run.key(Input.Keys.DEL);
			});
			// Once play has returned, the answer is stored under senddata as the text true or
			// false.
			assertEquals(String.valueOf(yes), GameRun.pref("senddata"));
		}
	}

	@Test
	public void settingsAreKeptAcrossARestart() throws Throwable {
		GameRun.prefs("zoomF", "true");
		final Session s = Session.getInstance();
		// These getters are in the same order as the sliders below, so values[i] reads back what
		// sliders[i] set, and the two lists must stay aligned.
		final Callable<?>[] values = { () -> SoundPlayer.getInstance().isEnabled(),
				() -> SoundPlayer.getInstance().isMusicEnabled(), s::isVibrateOnAccidentsOn, s::isSendDataOn,
				s::isZoomEnabled, s::isLightBoxesOn, s::isSpecialEventsOn, s::isAllRedOnCrash };
		// Holds each slider's state after its tap, for the second start to compare with.
		final boolean[] set = new boolean[values.length];
		GameRun run1 = GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getSettingsButton());
			SettingsMenuPanel p = run.menu().getSettingsMenu();
			OnOffSlider[] sliders = { p.getSoundSlider(), p.getMusicSlider(), p.getVibrateSlider(),
					p.getDataSlider(), p.getZoomSlider(), p.getLightBoxSlider(), p.getSpecialEventSlider(),
					p.getAllRedCrashSlider() };
			for (int i = 0; i < sliders.length; i++) {
				// Each tap must flip the slider from whatever state it started in, so the test
				// does not depend on the defaults.
				boolean before = sliders[i].isOn();
				run.tap(sliders[i]);
				set[i] = sliders[i].isOn();
				assertEquals(!before, set[i]);
			}
			// Tapping hard and then easy must leave only easy selected among the four road-rage
			// choices.
			run.tap(p.getHardRoadRage());
			run.tap(p.getEasyRoadRage());
			assertFalse(p.getHardRoadRage().isSelected() || p.getNormalRoadRage().isSelected()
					|| p.getOffRoadRage().isSelected());
			assertTrue(p.getEasyRoadRage().isSelected());
			run.key(Input.Keys.BACK);
			run.key(Input.Keys.DEL);
		});
		// The first run must have issued the command checkvibrator:null.
		assertTrue(run1.commands.contains("checkvibrator:null"));
		GameRun.play(run -> {
			for (int i = 0; i < values.length; i++) {
				// The second start must read every slider value back from the prefs, and the
				// message names the index of any that differs.
				assertEquals("setting " + i, set[i], run.on(values[i]));
			}
			// The road-rage choice must survive the restart too, and the cast unboxes the value
			// that run.on returns.
			assertEquals(Session.ROAD_RAGE_EASY, (int) run.on(() -> Session.getInstance().getRoadRageDifficulty()));
			run.key(Input.Keys.DEL);
		});
	}

	@Test
	public void graphicsSettingsAreKeptAcrossARestart() throws Throwable {
		GameRun.prefs();
		GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getSettingsButton());
			run.tap(run.menu().getSettingsMenu().getGraphicsButton());
			AdvancedGraphicsPanel p = run.menu().getGraphicsPanel();
			// One tap must leave each of these sliders off, so the test expects all of them on at
			// the start.
			for (OnOffSlider slider : new OnOffSlider[] { p.getDisplayEyeCandySlider(), p.getSkidMarksSlider(),
					p.getSmokeSlider(), p.getVehicleLightSlider(), p.getVehicleShadowsSlider(), p.getWeatherSlider() }) {
				run.tap(slider);
				assertFalse(slider.isOn());
			}
			run.key(Input.Keys.BACK);
			// Back from the graphics panel returns to the settings menu.
			assertEquals(MenuPanel.SETTINGS_MENU, state(run));
			run.key(Input.Keys.BACK);
			run.key(Input.Keys.DEL);
		});
		GameRun.play(run -> {
			Session s = Session.getInstance();
			// All six effects must be off after the restart, read in one run.on call.
			assertFalse(run.on(() -> s.isDisplayEyeCandyOn() || s.isSkidMarksOn() || s.isSmokeOn()
					|| s.isVehicleLightsOn() || s.isVehicleShadowsOn() || s.isWeatherEnabled()));
			run.key(Input.Keys.DEL);
		});
	}

	@Test
	public void clearProgressYesWipesStarsAndHighScoresNoKeepsThem() throws Throwable {
		for (final boolean yes : new boolean[] { false, true }) {
			// lvl1 is the first goal level and lvl201 the first arcade level, as the asserts below
			// pair them. In the saved form, stars come first and the high score last.
			GameRun.prefs("lvl1", "3:4:2:150", "lvl201", "0:1:0:900");
			GameRun.play(run -> {
				run.tap(run.menu().getMainMenu().getSettingsButton());
				run.tap(run.menu().getSettingsMenu().getClearProgressButton());
				run.tap(yes ? run.menu().getClearProgressDialog().getYesButton()
						: run.menu().getClearProgressDialog().getNoButton());
				assertEquals(MenuPanel.SETTINGS_MENU, state(run));
				Level goal = LevelHandler.getInstance().getGoalLevels()[0];
				Level arcade = LevelHandler.getInstance().getHighScoreLevels()[0];
				// Answering no keeps the seeded stars and scores, and answering yes zeroes them.
				assertEquals(yes ? 0 : 3, goal.getStars());
				assertEquals(yes ? 0 : 150, goal.getHighScore());
				assertEquals(yes ? 0 : 900, arcade.getHighScore());
				run.key(Input.Keys.BACK);
				run.key(Input.Keys.DEL);
			});
			// Answering yes clears only the first and last fields of the saved form, so 3:4:2:150
			// becomes 0:4:2:0 and the middle two fields stay.
			assertEquals(yes ? "0:4:2:0" : "3:4:2:150", GameRun.pref("lvl1"));
		}
	}

	@Test
	public void inputCodesSwitchTheirCheatsOnly() throws Throwable {
		GameRun.prefs();
		GameRun run1 = GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getSettingsButton());
			// The settings show the input code button only with Session.DEV_INFO, as the code sets it.
			run.on(() -> {
				// getDeclaredMethod with setAccessible lets the test call the method whatever its
				// access level.
				Method display = MenuController.class.getDeclaredMethod("displayInputCode");
				display.setAccessible(true);
				return display.invoke(run.controller().getMenuController());
			});
			run.seconds(0.3f);
			Actor[] digits = run.menu().getInputDialog().getButtons();
			// The top edge of the first button must lie within the dialog's height.
			assertTrue(digits[0].getY() + digits[0].getHeight() <= run.menu().getInputDialog().getHeight());
			Session s = Session.getInstance();
			// Each array lists button indexes, tapped in order to enter one code. 49375 turns skid
			// marks and smoke on with the hand off. 49376 turns four vehicle and graphics effects
			// off. 17824 turns the hand on.
			for (int d : new int[] { 4, 9, 3, 7, 5 }) {
				run.tap(digits[d]);
			}
			assertTrue(s.isSkidMarksOn() && s.isSmokeOn() && !s.isDisplayHandOn());
			for (int d : new int[] { 4, 9, 3, 7, 6 }) {
				run.tap(digits[d]);
			}
			assertFalse(s.isSkidMarksOn() || s.isSmokeOn() || s.isVehicleLightsOn() || s.isVehicleShadowsOn());
			for (int d : new int[] { 1, 7, 8, 2, 4 }) {
				run.tap(digits[d]);
			}
			assertTrue(s.isDisplayHandOn());
			// The hand now follows the pointer.
			run.frames(2);
			// mHand is read from the view by reflection and must exist after two frames with the
			// hand on.
			assertTrue(GameRun.field(run.view(), "mHand") != null);
			run.key(Input.Keys.BACK);
			assertEquals(MenuPanel.SETTINGS_MENU, state(run));
			run.key(Input.Keys.BACK);
			run.key(Input.Keys.DEL);
		});
		// One of the codes must have raised the toast for Lower graphics.
		assertTrue(run1.commands.contains("toast:Activated \"Lower graphics\""));
	}

	@Test
	public void privacyAboutBugReportAndRateReachThePlatform() throws Throwable {
		GameRun.prefs();
		GameRun run1 = GameRun.play(run -> {
			run.tap(run.menu().getMainMenu().getSettingsButton());
			run.tap(run.menu().getSettingsMenu().getPrivacyButton());
			// The privacy button opens the send-data dialog.
			assertEquals(MenuPanel.SEND_DATA_DIALOG, state(run));
			run.key(Input.Keys.BACK);
			// Two presses of Back close the dialog and the settings, which leaves the main menu
			// reachable for the About button.
			run.key(Input.Keys.BACK);
			run.tap(run.menu().getMainMenu().getAboutButton());
			assertEquals(MenuPanel.ABOUT_MENU, state(run));
			// The link helper finds the first http label in the about menu, and tapping it must
			// produce a website command.
			run.tap(link(run.menu().getAboutMenu()));
			run.key(Input.Keys.BACK);
			run.tap(run.menu().getMainMenu().getBugButton());
			run.tap(run.menu().getMainMenu().getRateButton());
			run.key(Input.Keys.DEL);
		});
		// The commands are joined into one string so that contains can match part of a line, such
		// as the start of the bug-report text.
		String all = String.join("\n", run1.commands);
		assertTrue(all.contains("website:https://dejavu-fonts.github.io"));
		assertTrue(all.contains("bugreport:Please give a description"));
		assertTrue(all.contains("website:market://details?id=se.ralnora.shadowtree.lanes"));
	}

	@Test
	public void changelogShowsWhenTheStoredVersionIsOlderAndOkReturnsToTheMainMenu() throws Throwable {
		// Writes the raw prefs form, keys and values on alternate CRLF lines, with the stored
		// version 1 counting as older so the changelog shows first.
		GameRun.prefs().writeString("session\r\nfalse\r\nversion\r\n1\r\n", false);
		GameRun.play(run -> {
			assertEquals(MenuPanel.CHANGELOG_DIALOG, state(run));
			run.tap(run.menu().getChangelogDialog().getOkButton());
			assertEquals(MenuPanel.MAIN_MENU, state(run));
			run.key(Input.Keys.DEL);
		});
		// The next start opens on the main menu, so the changelog shows only once.
		GameRun.play(run -> {
			assertEquals(MenuPanel.MAIN_MENU, state(run));
			run.key(Input.Keys.DEL);
		});
	}
}
