/*
 * Starts the game with no prefs file and leaves the first-start question with Back. It then checks
 * that the first path follower moves during one second of play, and that closing with Delete
 * writes a prefs file with session false.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.view.MenuPanel;

public class StartTest {

	@Test
	public void startsOnTheMainMenuOverMovingTrafficAndClosesWithDelSavingPrefs() throws Throwable {
		GameRun.prefs().delete();
		GameRun.play(run -> {
			// The first start asks about sending data over the main menu; Back leaves the question.
			run.key(Input.Keys.BACK);
			assertEquals(MenuPanel.MAIN_MENU, (int) run.on(() -> run.menu().getState()));

			run.seconds(3);
			PathFollower vehicle = run.on(() -> run.model().getPathFollowers().get(0));
			// A copy is taken so that the later comparison is not made against the same vector
			// object the vehicle keeps moving.
			Vector2 before = run.on(() -> vehicle.getPosition().cpy());
			run.seconds(1);
			assertNotEquals(before, run.on(() -> vehicle.getPosition().cpy()));

			run.key(Input.Keys.DEL);
		});
		assertTrue(GameRun.prefs().exists());
		assertEquals("false", GameRun.pref("session"));
	}
}
