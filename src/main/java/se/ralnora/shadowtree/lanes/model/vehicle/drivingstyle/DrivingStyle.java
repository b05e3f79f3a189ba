/*
 * Base for driving styles: subclasses reset and advance their state each tick, and each getter
 * returns a multiplier that is 1 unless a subclass overrides it.
 */
package se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle;

public abstract class DrivingStyle {
	public abstract void reset();
	
	public abstract void update(float deltaT);
	
	public float getFirstDistFactor() {
		return 1f;
	}
	
	public float getSecondDistFactor() {
		return 1f;
	}
	
	public float getThirdDistFactor() {
		return 1f;
	}
	
	public float getAccelerationFactor() {
		return 1f;
	}
	
	public float getSpeedFactor() {
		return 1f;
	}
	
	public float getRageFactor() {
		return 1f;
	}
	
	/**
	 * Starts at 1 and moves by mChangePerSecond times deltaT on each update; passing mMax or mMin
	 * clamps it there and locks it until reset. For example, a rate of -0.005 with a minimum of
	 * 0.6 locks after 80 units.
	 */
	protected static class StyleFactor {
		float mFactor;
		float mMax;
		float mMin;
		float mChangePerSecond;
		boolean mLocked;
		
		public StyleFactor(float max, float min, float changePerSecond) {
			mMax = max;
			mMin = min;
			mChangePerSecond = changePerSecond;
			reset();
		}
		
		public void reset() {
			mFactor = 1f;
			mLocked = false;
		}
		
		public void update(float deltaT) {
			if (!mLocked) {
				float change = mChangePerSecond * deltaT;
				mFactor += change;
				if (mFactor > mMax) {
					mFactor = mMax;
					mLocked = true;
				} else if (mFactor < mMin) {
					mFactor = mMin;
					mLocked = true;
				}
			}
		}
	}
}
