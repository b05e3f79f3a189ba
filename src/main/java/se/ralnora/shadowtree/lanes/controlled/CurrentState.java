/*
 * Holds one mutable game-screen state as an int, starting at PLAYING; setState accepts any value
 * without checking it against these constants.
 */
package se.ralnora.shadowtree.lanes.controlled;

public class CurrentState {

	public static final int PLAYING = 0;
	public static final int PAUSED = 1;
	public static final int OVER = 2;

	public static final int FIRST_BRIEF = 3;
	public static final int INGAME_BRIEF = 4;
	public static final int OVER_ARCADE = 5;

	private int mState = PLAYING;

	public CurrentState() {

	}

	public int getState() {
		return mState;
	}

	public void setState(int aState) {
		mState = aState;
	}

}
