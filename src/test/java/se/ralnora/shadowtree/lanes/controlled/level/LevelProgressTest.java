/*
 * Checks Level's colon-separated save form, and the next-level chain of each list. It also checks
 * that every goal, high-score and simulator level keeps its own high score through a prefs save
 * and reload. It runs without the game loop and sets Gdx.files to the LWJGL3 desktop backend for
 * the file work.
 */
package se.ralnora.shadowtree.lanes.controlled.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.physics.box2d.Box2D;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.GameRun;
import se.ralnora.shadowtree.lanes.Session;

public class LevelProgressTest {

	@Test
	public void levelDataRestoresFromItsSavedFormAndMissingFieldsResetToZero() {
		Level level = new Level("maps/data/goal/1.map", 1, 1);
		// A full form round-trips, and null leaves the data as it was. A shorter form fills the
		// missing fields with zero, so 1 becomes 1:0:0:0, and a field that is not a number throws
		// NumberFormatException.
		level.restore("2:5:3:120");
		assertEquals("2:5:3:120", level.getSaveData());
		level.restore(null);
		assertEquals("2:5:3:120", level.getSaveData());
		level.restore("1");
		assertEquals("1:0:0:0", level.getSaveData());
		try {
			level.restore("x:1");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void everyLevelOfEveryModeKeepsItsOwnProgressThroughTheprefsFile() {
		Box2D.init();
		Gdx.files = new Lwjgl3Files();
		GameRun.prefs().delete();
		Session.getInstance().ensureFileDataInit();
		LevelHandler handler = LevelHandler.getInstance();
		Level[][] modes = { handler.getGoalLevels(), handler.getHighScoreLevels(), handler.getSimulatorLevels() };
		int score = 0;
		for (Level[] levels : modes) {
			for (Level level : levels) {
				// Scores run 1, 2, 3 and on across all three lists, so every level gets a distinct
				// score and any mix-up between modes or levels would show.
				level.setHighScore(++score, false);
			}
		}
		// The handler and the session are disposed after the save, and the handler is fetched
		// again after loadPrefs, so the checks read the reloaded levels.
		handler.dispose();
		Session.getInstance().savePrefs();
		Session.getInstance().dispose();

		Session.getInstance().loadPrefs();
		handler = LevelHandler.getInstance();
		modes = new Level[][] { handler.getGoalLevels(), handler.getHighScoreLevels(), handler.getSimulatorLevels() };
		score = 0;
		for (Level[] levels : modes) {
			for (int i = 0; i < levels.length; i++) {
				assertEquals(levels[i].getFilePath(), ++score, levels[i].getHighScore());
				// The levels are chained in list order for the next-level button.
				assertEquals(i + 1 < levels.length ? levels[i + 1] : null, levels[i].getNextLevel());
			}
		}
		assertNull(handler.getTutorialLevel().getNextLevel());
	}
}
