/*
 * Runs a broken-hydrant event. A reset with a FireHydrant shows an icon, enables the hydrant and
 * changes speed limits around it, and update fills the icon's progress until TIME_BROKEN passes.
 * forceEnd then removes the icon and restores the limits, and any other object leaves the event
 * done at once.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.FireHydrant;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class FireHydrantEvent implements SpecialEvent {
	
	private static final int STATE_BROKEN = 0;
	private static final int STATE_DONE = 1;

	/**
	 * Three seconds while DEV_TESTING_EVENTS is set, thirty otherwise.
	 */
	private static final float TIME_BROKEN = Session.DEV_TESTING_EVENTS ? 3 : 30;
	
	private final GameModel mModel;
	private int mState = STATE_DONE;
	private float mTimeTick;
	private float mTimeMax = 0f;
	private FireHydrant mHydrant;
	private FloatingIcon mIcon = new FloatingIcon();

	public FireHydrantEvent(GameModel model) {
		mModel = model;
	}

	@Override
	public void clear() {
		//Nothing really to clear at the moment.
	}

	@Override
	public void reset(Object hydrantObj) {
		clear();
		if (hydrantObj instanceof FireHydrant) {
			mHydrant = (FireHydrant) hydrantObj;
			mIcon.reset(ImageCache.getInstance().ICON_FIRE_HYDRANT, mHydrant.getX(), mHydrant.getY());
			mModel.getFloatingIcons().add(mIcon);
			enableAffect(true);
			mTimeMax = TIME_BROKEN;
			mTimeTick = 0;
			mState = STATE_BROKEN;
		} else {
			mState = STATE_DONE;
		}
	}
	
	/**
	 * When on, each affected node gets limit 1.3 and its previous node 1.0; when off, both are
	 * restored. Every affected node must have a previous node.
	 */
	private void enableAffect(boolean affect) {
		mHydrant.setEnabled(affect);
		PathNode[] nodes = mHydrant.getAffectedNodes();
		for (int i = 0; i < nodes.length; i++) {
			PathNode node = nodes[i];
			if (affect) {
				node.setSpeedLimit(1.3f);
				node.getPreviousNode().setSpeedLimit(1.0f);
			} else {
				node.restoreSpeedLimit();
				node.getPreviousNode().restoreSpeedLimit();
			}
		}
	}

	@Override
	public void update(float deltaT) {
		switch (mState) {
			case STATE_BROKEN:
				mTimeTick += deltaT;
				if (mTimeTick >= mTimeMax) {
					forceEnd();
				} else {
					// Progress is elapsed time over the total; for example, 15 of 30 seconds gives
					// 0.5.
					mIcon.setProgress(mTimeTick / mTimeMax);
				}
			break;
		}
	}

	@Override
	public boolean isDone() {
		return mState == STATE_DONE;
	}

	@Override
	public void forceEnd() {
		mModel.getFloatingIcons().remove(mIcon);
		// Without a hydrant from a reset there are no speed limits to restore.
		if (mHydrant != null) {
			enableAffect(false);
		}
		mState = STATE_DONE;
	}
}
