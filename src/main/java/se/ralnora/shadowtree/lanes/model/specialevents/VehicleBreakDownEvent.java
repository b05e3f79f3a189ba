/*
 * Drives a single vehicle breakdown at a chosen path node as a state machine. reset registers a
 * listener on the node and flags the node for the next breakdown. The listener's callbacks then
 * move the state as a vehicle is picked, turns to the side and later passes the stop. update runs
 * the timed part: it fades the smoke and fills the progress icon while the vehicle is broken down,
 * then releases the vehicle with its indicator on. It also watches for the vehicle crashing
 * meanwhile. forceEnd removes the graphics and undoes the node changes.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.Smoke;
import se.ralnora.shadowtree.lanes.model.icons.FollowerFloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.vehicle.Vehicle;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class VehicleBreakDownEvent implements SpecialEvent {
	private static final int STATE_WAITING_FOR_VEHICLE = 0;
	private static final int STATE_PICKED_VEHICLE = 1;
	private static final int STATE_BROKEN_DOWN = 2;
	private static final int STATE_NOT_IN_TRAFFIC = 3;
	private static final int STATE_VEHICLE_ACTUALLY_CRASHED = 4;
	private static final int STATE_DONE = 5;
	private static final float BROKEN_DOWN_TIME = (Session.DEV_TESTING_EVENTS ? 3
			: 20);
	/**
	 * Starts as done, so the handler sees the event as finished until reset gives it a node.
	 */
	private int mState = STATE_DONE;
	private float mMaxTick = 0;
	private float mTimeTick = 0;

	private final GameModel mModel;
	private PathNode mNode;
	private FollowerFloatingIcon mVehicleIcon = new FollowerFloatingIcon();
	private Smoke mVehicleSmoke;
	/**
	 * Wrapper for the picked follower; after a crash, the event waits until its isCurrent check
	 * turns false.
	 */
	private PathFollowerInstance mVehicle = new PathFollowerInstance();

	public VehicleBreakDownEvent(GameModel model) {
		mModel = model;
	}

	@Override
	public void reset(Object data) {
		clear();
		if (data instanceof PathNode) {
			mNode = (PathNode) data;
			mNode.setVehicleBreakDownListener(mListener);
			mNode.setNextBreakDown(true);

			mNode.getBreakDownNode();

			mState = STATE_WAITING_FOR_VEHICLE;
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void update(float deltaT) {
		// Check if vehicle is actually crashed if needed
		if (mState == STATE_BROKEN_DOWN || mState == STATE_NOT_IN_TRAFFIC
				|| mState == STATE_PICKED_VEHICLE) {
			if (mVehicle.getFollower().isCrashed()) {
				mModel.getFloatingIcons().remove(mVehicleIcon);
				mModel.getExtraGraphics().remove(mVehicleSmoke);
				mState = STATE_VEHICLE_ACTUALLY_CRASHED;
			}

		}

		switch (mState) {
		case STATE_WAITING_FOR_VEHICLE:
			// Do nothing, will be set by listener
			break;
		case STATE_PICKED_VEHICLE:
			break;
		case STATE_BROKEN_DOWN:
			// Example: with BROKEN_DOWN_TIME 20 and 5 elapsed, smoke alpha is 1 − 5/20 = 0.75 and
			// icon progress is 0.25.
			mTimeTick += deltaT;
			if (mTimeTick >= mMaxTick) {
				mModel.getFloatingIcons().remove(mVehicleIcon);
				mModel.getExtraGraphics().remove(mVehicleSmoke);
				mVehicleSmoke = null;
				// Switch the control node from holding back this one follower to acting as a stop
				// node, then signal towards traffic: left if the breakdown is on the right side,
				// otherwise right.
				mNode.getBreakDownControlNode().setStopNode(true);
				mNode.getBreakDownControlNode().setFollowerToNotLetThrough(
						null);
				PathFollower pf = mNode.getBrokenDownFollower();
				pf.setBreakDown(false);
				// Break down done, try to get into traffic now
				if (mNode.isRightSideBreakDown()) {
					pf.setLeftIndicator(true);
				} else {
					pf.setRightIndicator(true);
				}

				mState = STATE_NOT_IN_TRAFFIC;
			} else {
				mVehicleSmoke.setAlpha(1.0f - (mTimeTick / mMaxTick));
			}
			mVehicleIcon.setProgress(mTimeTick / mMaxTick);
			break;
		case STATE_NOT_IN_TRAFFIC:
			// Wait for actually crashed state (checked above)
			break;
		case STATE_VEHICLE_ACTUALLY_CRASHED:
			// Make sure the vehicle is not current = It has not left the path
			// or it has been removed
			if (!mVehicle.isCurrent()) {
				// Only now is the node's broken-down follower cleared, after the wrapper reports
				// it is no longer current.
				mNode.setBrokenDownFollower(null);
				mState = STATE_DONE;
			}
			break;
		case STATE_DONE:
			// Done or force ended
			break;
		}

	}

	@Override
	public boolean isDone() {
		return mState == STATE_DONE;
	}

	@Override
	public void forceEnd() {
		// Callable from any state; the node's stop flag and follower references are cleared only
		// when reset has assigned a node.
		mModel.getFloatingIcons().remove(mVehicleIcon);
		mModel.getExtraGraphics().remove(mVehicleSmoke);
		if (mNode != null) {
			mNode.getBreakDownControlNode().setStopNode(false);
			mNode.getBreakDownControlNode().setFollowerToNotLetThrough(null);
			mNode.setBrokenDownFollower(null);
		}
		mState = STATE_DONE;
	}

	private final PathNode.VehicleBreakDownListener mListener = new PathNode.VehicleBreakDownListener() {

		@Override
		public void onPlannedBreakDown(PathFollower follower) {
			// Clearing the flag keeps a second vehicle from being picked, and the control node is
			// told to hold this follower back.
			mNode.setNextBreakDown(false);
			mNode.setBrokenDownFollower(follower);

			// Do not let it through
			mNode.getBreakDownControlNode().setFollowerToNotLetThrough(follower);

			mVehicle.set(follower);

			mState = STATE_PICKED_VEHICLE;

		}

		@Override
		public void onTurnedToSide(PathFollower follower) {
			// Starts the timed breakdown; any earlier smoke is removed before the new one is added
			// so only one is shown, and the timer restarts at zero.
			follower.setBreakDown(true);

			if (follower instanceof Vehicle) {
				if (mVehicleSmoke != null) {
					mModel.getExtraGraphics().remove(mVehicleSmoke);
				}
				mVehicleSmoke = ((Vehicle) follower).createSmoke();
				mModel.getExtraGraphics().add(mVehicleSmoke);
			}
			mVehicleIcon.reset(ImageCache.getInstance().ICON_CAR_TROUBLE,
					follower);
			mModel.getFloatingIcons().add(mVehicleIcon);
			mMaxTick = BROKEN_DOWN_TIME;
			mTimeTick = 0;
			mState = STATE_BROKEN_DOWN;

		}

		@Override
		public void onPassStop(PathFollower follower) {
			// Turns off both indicators, since one of them was set when the vehicle left the
			// breakdown, then ends the event.
			follower.setLeftIndicator(false);
			follower.setRightIndicator(false);
			mNode.setBrokenDownFollower(null);

			mState = STATE_DONE;
		}
	};
}
