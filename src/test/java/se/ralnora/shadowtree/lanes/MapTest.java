/*
 * Loads each map the level handler lists into the running game's model and checks its lanes: the
 * goal levels, the tutorial, and the menu's background levels, which are read by reflection. A
 * second test checks a light box against the first goal map and a reload. Both tests start from
 * GameRun.prefs and let the game run for a while. They then do their model work inside run.on and
 * close the game with the Delete key.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.LightBox;

/**
 * The maps the level lists name, loaded into the game's model the way a level start loads them.
 */
public class MapTest {

	/**
	 * setLevel comes first because loadLevel is given only the model, so it finds the level there.
	 */
	private static void load(GameModel model, Level level) {
		model.setLevel(level, false);
		LevelHandler.loadLevel(model);
	}

	@Test
	public void everyListedMapLoadsIntoLanesLinkedFromStartToEnd() throws Throwable {
		GameRun.prefs();
		GameRun.play(run -> {
			run.seconds(2);
			List<Level> levels = new ArrayList<Level>(Arrays.asList(LevelHandler.getInstance().getGoalLevels()));
			levels.add(LevelHandler.getInstance().getTutorialLevel());
			// The background levels are read from the field mBackgroundLevels through
			// GameRun.field, and the cast expects that field to hold a Level array.
			levels.addAll(Arrays.asList((Level[]) GameRun.field(LevelHandler.getInstance(), "mBackgroundLevels")));
			for (Level level : levels) {
				run.on(() -> {
					GameModel model = run.model();
					load(model, level);
					// Each assertion carries the map's file path as its message, so a failure
					// names the map.
					assertFalse(level.getFilePath(), model.getPaths().isEmpty());
					for (Path path : model.getPaths()) {
						PathNode node = path.getStartNode();
						assertNull(level.getFilePath(), node.getPreviousNode());
						// Walks each lane from its start node along the next links, stopping
						// before the last node. The loop runs once per node but the last, with i
						// counting from 0, and asserts i < 100 on each pass. So a lane of 101
						// nodes passes, one of 102 fails, and a cycle fails instead of looping
						// forever.
						for (int i = 0; node.getNextNode() != null; i++) {
							assertSame(level.getFilePath(), path, node.getParentPath());
							assertTrue(level.getFilePath(), i < 100);
							node = node.getNextNode();
						}
					}
					// Only maps whose path contains a /goal/ directory must have at least four
					// lights, some event objects and some goals.
					if (level.getFilePath().contains("/goal/")) {
						assertTrue(level.getFilePath(), model.getLights().size() >= 4);
						assertFalse(level.getFilePath(), model.getEventObjects().isEmpty());
						assertFalse(level.getFilePath(), model.getScoreModel().getGoals().isEmpty());
					}
					return null;
				});
			}
			// Delete closes the game, which ends play.
			run.key(Input.Keys.DEL);
		});
	}

	@Test
	public void lightBoxesSwitchTheirLightsTogetherAndKeepThemThroughAReload() throws Throwable {
		GameRun.prefs();
		GameRun.play(run -> {
			// The menu's background level finishes loading first.
			run.seconds(2);
			run.on(() -> {
				GameModel model = run.model();
				// Lights 0 and 3 are used, so the first goal map needs at least four lights, as
				// the other test asserts for goal maps.
				load(model, LevelHandler.getInstance().getGoalLevels()[0]);
				LightBox box = new LightBox();
				assertTrue(box.addLight(model.getLights().get(0)));
				assertTrue(box.addLight(model.getLights().get(3)));
				// Adding a light again takes it out of the box.
				assertFalse(box.addLight(model.getLights().get(3)));
				// A third add of light 3 puts it back, so the box holds lights 0 and 3 again.
				box.addLight(model.getLights().get(3));
				// Light 3 is set green before the phase, and afterwards light 0 is green and light
				// 3 red.
				model.getLights().get(3).setRed(false);
				box.phase();
				assertFalse(model.getLights().get(0).isRedLight(null));
				assertTrue(model.getLights().get(3).isRedLight(null));
				// The box joins the model's light boxes before the reload, whose assertions expect
				// it to hold the reloaded lights.
				model.getLightBox().add(box);

				PathNode before = model.getLights().get(0);
				// After the reload with the flag true, the box still has two lights. Its first is
				// the model's new light 0, a different object from the one read before.
				LevelHandler.loadLevel(model, true);
				assertEquals(2, box.size());
				assertSame(model.getLights().get(0), box.getLights().get(0));
				assertFalse(before == box.getLights().get(0));
				return null;
			});
			run.key(Input.Keys.DEL);
		});
	}
}
