package se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle;

/**
 * A driving style whose factors always stay at their defaults.
 */
public class NormalStyle extends DrivingStyle {

	/**
	 * Nothing to reset because the inherited getters are constant.
	 */
	@Override
	public void reset() {
	}

	@Override
	public void update(float deltaT) {
	}
}
