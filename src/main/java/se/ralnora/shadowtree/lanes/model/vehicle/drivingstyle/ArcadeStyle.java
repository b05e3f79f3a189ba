/*
 * Arcade driving style whose factors drift with play time: the three distance factors shrink
 * toward 0.9, 0.6 and 0.4, while acceleration, top speed and rage grow toward 1.8, 1.3 and 3, and
 * each is clamped and frozen at its bound.
 */
package se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle;

public class ArcadeStyle extends DrivingStyle {
	private StyleFactor mFirstDistFactor = new StyleFactor(1f, 0.9f, -0.001f);
	private StyleFactor mSecondDistFactor = new StyleFactor(1f, 0.6f, -0.0050000004f);
	private StyleFactor mThirdDistFactor = new StyleFactor(1f, 0.4f, -0.003f);
	/**
	 * Grows 0.004 per unit of deltaT, so it reaches 1.8 after 200 units and stays there until
	 * reset.
	 */
	private StyleFactor mAccelerationFactor = new StyleFactor(1.8f, 1f, 0.004f);
	private StyleFactor mMaxSpeedFactor = new StyleFactor(1.3f, 1f, 0.001f);
	private StyleFactor mRageFactor = new StyleFactor(3f, 1f, 0.005f);
	/**
	 * reset and update only reach the factors listed here.
	 */
	private StyleFactor[] mFactors = new StyleFactor[] {
			mFirstDistFactor, mSecondDistFactor, mThirdDistFactor,
			mAccelerationFactor, mMaxSpeedFactor, mRageFactor,
	};

	@Override
	public void reset() {
		for (int i = 0; i < mFactors.length; i++) {
			mFactors[i].reset();
		}
	}
	
	@Override
	public void update(float deltaT) {
		for (int i = 0; i < mFactors.length; i++) {
			mFactors[i].update(deltaT);
		}
	}
	
	@Override
	public float getFirstDistFactor() {
		return mFirstDistFactor.mFactor;
	}
	
	@Override
	public float getSecondDistFactor() {
		return mSecondDistFactor.mFactor;
	}
	
	@Override
	public float getThirdDistFactor() {
		return mThirdDistFactor.mFactor;
	}
	
	@Override
	public float getAccelerationFactor() {
		return mAccelerationFactor.mFactor;
	}
	
	@Override
	public float getSpeedFactor() {
		return mMaxSpeedFactor.mFactor;
	}
	
	@Override
	public float getRageFactor() {
		return mRageFactor.mFactor;
	}
}
