/*
 * Keeps the default factors of 1, except rage, which it reports as 0.
 */
package se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle;

public class TutorialStyle extends DrivingStyle {

	@Override
	public void reset() {
	}

	@Override
	public void update(float deltaT) {
	}

	@Override
	public float getRageFactor() {
		return 0f;
	}
}
