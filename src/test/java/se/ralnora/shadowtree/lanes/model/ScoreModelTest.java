/*
 * Checks how ScoreModel builds its goals from a map's key and value data or from a level, and how
 * passes, crashes and road rage score against those goals. A separate test steps a ConsistencyGoal
 * through hour boundaries.
 */
package se.ralnora.shadowtree.lanes.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.model.logic.goal.ConsistencyGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.GlobalPassTargetGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.model.logic.goal.PassTargetGoal;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory.Type;

public class ScoreModelTest {

	/**
	 * Turns text such as key:value;key:value into a DefaultMap, and a pair without a colon makes
	 * the [1] index throw.
	 */
	private static DefaultMap map(String line) {
		DefaultMap data = new DefaultMap();
		for (String pair : line.split(";")) {
			data.put(pair.split(":")[0], pair.split(":")[1]);
		}
		return data;
	}

	@Test
	public void mapGoalsAreReadAndCountPassesOfTheirTypes() {
		ScoreModel score = new ScoreModel(null);
		// vehicles lists targets per type separated by x, so 48x0x2 gives cars 48, buses 2, and no
		// goal for the zero. vph gives two digits per type, and cars' 03 becomes the car
		// consistency target 3.
		score.loadGoals(map("vehicleTarget:20;target1:55;target2:110;target3:165;vehicles:48x0x2;vph:030000;consis:2"));
		assertEquals(55, score.getTarget1());
		assertEquals(165, score.getTarget3());
		List<Goal> goals = score.getGoals();
		assertTrue(goals.get(0) instanceof GlobalPassTargetGoal);
		// Cars get a pass target and the per-hour target the map gives them.
		PassTargetGoal cars = (PassTargetGoal) goals.get(1);
		assertEquals(48, cars.getTarget());
		assertEquals(3, ((ConsistencyGoal) goals.get(2)).getTarget());
		assertEquals(2, ((PassTargetGoal) goals.get(3)).getTarget());
		assertEquals(0, ((ConsistencyGoal) goals.get(4)).getTypeMask());
		assertEquals(5, goals.size());

		score.incCarsPassed(Type.CAR.getMask());
		score.incCarsPassed(Type.BUS.getMask());
		// One car and one bus give the global goal 20 points and the car goal 10, so each pass is
		// worth 10 points.
		assertEquals(20, goals.get(0).getPoints());
		assertEquals(10, cars.getPoints());
		assertEquals(1, ((PassTargetGoal) goals.get(3)).getPassed());

		score.incCarCrashes();
		score.incRoadRage(2);
		// One crash costs 100 points.
		assertEquals(-100, score.getCrashGoal().getPoints());
		// Rage weighs three points a level.
		assertEquals(-6, score.getRageGoal().getPoints());
	}

	@Test
	public void consistencyCountsAnHourOnlyWhenItsTargetWasMet() {
		ConsistencyGoal goal = new ConsistencyGoal(Type.CAR.getMask(), 2);
		// With a target of 2 cars, update marks the end of an hour. One car between hours 6 and 7
		// leaves the value at 0, and the bus does not count because its mask differs. Two cars
		// between hours 7 and 8 meet the target, so the value becomes 1.
		goal.update(6);
		goal.inc(Type.CAR.getMask());
		goal.inc(Type.BUS.getMask());
		goal.update(7);
		assertEquals(0, goal.getValue());
		goal.inc(Type.CAR.getMask());
		goal.inc(Type.CAR.getMask());
		goal.update(8);
		assertEquals(1, goal.getValue());
	}

	@Test
	public void arcadeHasOnlyHighScoreGoalsAndSimulatorCountsCrashes() {
		ScoreModel score = new ScoreModel(null);
		se.ralnora.shadowtree.lanes.controlled.level.Level level =
				new se.ralnora.shadowtree.lanes.controlled.level.Level("maps/data/goal/1.map", 1, 201);
		// Builds level 201 by hand and restores it to a high score of 900.
		level.restore("0:1:0:900");
		score.loadHighScore(level);
		// The arcade load makes no crash goal, and the list stays at two goals after a crash and
		// some rage.
		assertNull(score.getCrashGoal());
		score.incCarCrashes();
		score.incRoadRage(1);
		assertEquals(2, score.getGoals().size());
		// Loading the same level as a simulator puts the crash goal into the goal list.
		score.loadSimualtor(level);
		assertTrue(score.getGoals().contains(score.getCrashGoal()));
	}
}
