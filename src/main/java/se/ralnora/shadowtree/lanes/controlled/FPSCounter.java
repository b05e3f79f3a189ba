/*
 * Keeps running averages of frame time for the fixed-step and variable-step loops, turned into
 * whole-number frame rates, plus raw update and render timings that callers store and read back.
 */
package se.ralnora.shadowtree.lanes.controlled;

/**
 * A simple fps counter for statistics, that also keeps the time spent on
 * updating and rendering.
 * 
 */
public class FPSCounter {
	private boolean mEnabled = true;

	private float mStaticDT = 0f;
	/**
	 * Stays -1 until a first sample is added or a rate is set directly.
	 */
	private float mStaticFPS = -1;

	private float mDynamicDT = 0f;
	private float mDynamicFPS = -1;

	private int mStaticAdded = 0, mDynamicAdded = 0;

	private long mUpdateTimeStatic = 0, mUpdateTimeDynamic = 0, mRenderTime = 0;

	public FPSCounter() {

	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void addElapsedStatic(float dt) {
		// New mean is (old mean × count + dt) / (count + 1); the count stops at 100, so later
		// samples each weigh 1/101, e.g. mean 0.02 and dt 0.03 give about 0.0201.
		mStaticDT = (mStaticDT * mStaticAdded + dt) / (mStaticAdded + 1);
		// Truncated to an int; if the mean is zero, 1/0 is infinity and the cast yields
		// Integer.MAX_VALUE.
		mStaticFPS = (int) (1f / mStaticDT);

		if (mStaticAdded < 100) {
			mStaticAdded++;
		}
	}

	public void addElapsedDynamic(float dt) {
		// Same capped averaging as the fixed-step counter, kept separately for the per-frame
		// update.
		mDynamicDT = (mDynamicDT * mDynamicAdded + dt) / (mDynamicAdded + 1);
		mDynamicFPS = (int) (1f / mDynamicDT);

		if (mDynamicAdded < 100) {
			mDynamicAdded++;
		}
	}

	public float getStaticFPS() {
		return mStaticFPS;
	}

	public float getDynamicFPS() {
		return mDynamicFPS;
	}

	public void setStaticFPS(float fps) {
		mStaticFPS = fps;
	}

	public void setDynamicFPS(float fps) {
		mDynamicFPS = fps;
	}

	public void setUpdateTimeStatic(long time) {
		mUpdateTimeStatic = time;
	}

	public long getUpdateTimeStatic() {
		return mUpdateTimeStatic;
	}

	public void setUpdateTimeDynamic(long updateTimeDynamic) {
		mUpdateTimeDynamic = updateTimeDynamic;
	}

	public long getUpdateTimeDynamic() {
		return mUpdateTimeDynamic;
	}

	public void setRenderTime(long renderTime) {
		mRenderTime = renderTime;
	}

	public long getRenderTime() {
		return mRenderTime;
	}

}
