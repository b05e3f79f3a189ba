/*
 * Runs a timed broken-traffic-light sequence for one light passed to reset: a yellow flicker
 * phase, a dark "broken" phase with a floating icon showing progress, a closing flicker, then
 * restoration. The update method advances a phase whenever the elapsed tick reaches the phase
 * length, and otherwise toggles the flicker or updates icon progress. Reset must be called with a
 * light before update, because update dereferences the light.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.trafficlight.ITrafficLight;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A temporary event setting a traffic light to be
 * broken for a period of time. The traffic light
 * should be sent in as reset parameter.
 */
public class BrokenLightEvent implements SpecialEvent {

	private static final int STATE_FLICKER_START = 0;
	private static final int STATE_OFF = 1;
	private static final int STATE_FLICKER_END = 2;
	private static final int STATE_DONE = 3;

	private static final float MAX_FLICKER = 0.5f;
	private static final float MIN_FLICKER = 0.1f;
	private static final float TIME_FLICKER_START = 5;
	private static final float TIME_FLICKER_END = 2;
	private static final float TIME_OFF = Session.DEV_TESTING_EVENTS ? 1 : 18;
	
	private ITrafficLight mLight;
	private int mState;
	private float mMaxTick;
	private float mTimeTick;
	private float mTmpMaxTick, mTmpTimeTick;
	private FloatingIcon mFloatingIcon;
	
	private GameModel mModel;
	
	public BrokenLightEvent(GameModel model) {
		// Starting in the done state makes isDone report true until reset receives a traffic
		// light.
		mState = STATE_DONE;
		mMaxTick = 0;
		mTimeTick = 0;
		mTmpMaxTick = 0;
		mTmpTimeTick = 0;
		mFloatingIcon = new FloatingIcon();
		mModel = model;
	}
	
	@Override
	public void clear() {
		mTimeTick = 0;
		mLight = null;
		mTimeTick = 0;
	}

	@Override
	public void reset(Object data) {
		clear();
		// Any other data ends the event at once, without adding the icon or touching a light.
		if (data instanceof ITrafficLight) {
			mLight = (ITrafficLight) data;
			mState = STATE_FLICKER_START;
			mMaxTick = TIME_FLICKER_START;
			// A zero flicker interval makes the first flicker update toggle yellow immediately.
			mTmpMaxTick = 0;
			mTmpTimeTick = 0;
			mFloatingIcon.reset(ImageCache.getInstance().ICON_BROKEN_LIGHT, mLight.getLightPosition(), mLight.getPreferredIconPosition());
			mModel.getFloatingIcons().add(mFloatingIcon);
		} else {
			mState = STATE_DONE;
		}
	}
	
	@Override
	public void update(float deltaT) {
		mTimeTick += deltaT;
		// On phase change: flicker start goes to off (broken, 18 s), off goes to flicker end (red,
		// unbroken, 2 s), and flicker end calls forceEnd.
		if (mTimeTick >= mMaxTick) {
			mTimeTick = 0;
			switch (mState) {
			case STATE_FLICKER_END:
				forceEnd();
			break;
			case STATE_FLICKER_START:
				mLight.setBroken(true);
				mLight.setYellow(false);
				mMaxTick = TIME_OFF;
				mState = STATE_OFF;
				
			break;
			case STATE_OFF:
				mLight.setRed(true);
				mLight.setBroken(false);
				mMaxTick = TIME_FLICKER_END;
				mState = STATE_FLICKER_END;
			break;
			}
		} else {
			switch (mState) {
			case STATE_FLICKER_END:
			case STATE_FLICKER_START:
				mTmpTimeTick += deltaT;
				if (mTmpTimeTick >= mTmpMaxTick) {
					mTmpTimeTick = 0;
					// Each toggle waits a random 0.1 to 0.5 seconds, for example 0.1 + 0.5 × 0.4 =
					// 0.3 s.
					mTmpMaxTick = MIN_FLICKER + (float) (Math.random() * (MAX_FLICKER - MIN_FLICKER));
					mLight.setYellow(!mLight.isYellow());
				}
			break;
			case STATE_OFF:
				// For example, 9 s into an 18 s off phase gives a progress of 0.5.
				float progress = mTimeTick / mMaxTick;
				mFloatingIcon.setProgress(progress);
			break;
			}
		}
	}
	
	@Override
	public boolean isDone() {
		return mState == STATE_DONE;
	}

	@Override
	public void forceEnd() {
		if (mLight != null) {
			mLight.setBroken(false);
			mLight.setYellow(false);
			mLight = null;
		}
		// The icon is removed even when no light is held, so forceEnd can be called repeatedly.
		mModel.getFloatingIcons().remove(mFloatingIcon);
		mState = STATE_DONE;
	}
}
