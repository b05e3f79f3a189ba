/*
 * Builds paths from key and value text and checks how they hand out vehicle types and decide when
 * to spawn. It also checks how they lock: train tracks take one train at a time, and crossings
 * wait on a bus-stop event.
 */
package se.ralnora.shadowtree.lanes.model.pathing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory.Type;

public class PathTest {

	/**
	 * After restore, each path gets a bare start node at 0, 0, and the crossing test restores its
	 * own data into that node.
	 */
	private static Path path(String line) {
		DefaultMap data = new DefaultMap();
		for (String pair : line.split(";")) {
			data.put(pair.split(":")[0], pair.split(":")[1]);
		}
		Path path = new Path();
		path.restore(data);
		path.setStartNode(new PathNode(null, 0, 0));
		return path;
	}

	@Test
	public void vehicleCountsComeRoundOncePerCycle() {
		// Two digits per vehicle type in ordinal order: 03 for cars, 02 for buses and 01 in the
		// ninth group, six vehicles per cycle. So six calls give each type its count once.
		Path path = path("vehicles:030002000000000001");
		Map<Integer, Integer> cycle = new HashMap<Integer, Integer>();
		for (int i = 0; i < 6; i++) {
			cycle.merge(path.getNextVehicleType(), 1, Integer::sum);
		}
		assertEquals(3, (int) cycle.get(Type.CAR.ordinal()));
		assertEquals(2, (int) cycle.get(Type.BUS.ordinal()));
		assertEquals(1, (int) cycle.get(Type.TRAFFIC_DOWNTOWN.ordinal()));
		assertTrue(path.isCarLane());
		assertTrue(path.isEventPassingEmergency());
	}

	@Test
	public void lanesSpawnOncePerPopularityAndTrainTracksTakeOneTrainAtATime() {
		Path lane = path("vehicles:01;popularity:1000;popOffset:0");
		// The first call is not asserted. The asserts then put the gap at popularity 1000 between
		// 0.99 s and 1.01 s: 0.99 s is too soon, and 0.02 s more is enough.
		lane.canSpawn(1.01f, 0);
		assertFalse(lane.canSpawn(0.99f, 0));
		assertTrue(lane.canSpawn(0.02f, 0));

		// Arcade shortens the interval by 0.1 s every 4 s down to an eleventh of it, and no further.
		Path arcade = path("vehicles:01;popularity:1000;popOffset:0");
		arcade.setArcade(true);
		// Twenty steps of 4 s make 80 s, enough to take the 1 s interval down to its floor of 1/11
		// s, about 0.091 s. So a first step of 0.05 s is too soon and a second makes 0.1 s, which
		// is enough.
		for (int i = 0; i < 20; i++) {
			arcade.canSpawn(4f, 0);
		}
		assertFalse(arcade.canSpawn(0.05f, 0));
		assertTrue(arcade.canSpawn(0.05f, 0));

		Path track = path("vehicles:00000001;tickets:3");
		assertTrue(track.isTrainTrack() && track.isSemaphoric());
		assertTrue(track.semaphoreObtain());
		// A second obtain fails until a release frees the track.
		assertFalse(track.semaphoreObtain());
		track.semaphoreRelease();
		assertTrue(track.semaphoreObtain());
	}

	@Test
	public void pedestriansWaitWhileTheirCrossingIsLocked() {
		Path crossing = path("vehicles:0001;popularity:1000;popOffset:0");
		DefaultMap data = new DefaultMap();
		// lievent gives the start node two event names separated by a comma, and the test sends
		// busStop1.
		data.put("lievent", "busStop1,busStart1");
		crossing.getStartNode().restore(data);
		// While locked the crossing does not spawn even after 5 s, but after busStop1 it spawns on
		// the next step of 1.01 s.
		assertFalse(crossing.canSpawn(5f, 0));
		crossing.getStartNode().onEvent("busStop1", null, null);
		assertTrue(crossing.canSpawn(1.01f, 0));
	}
}
