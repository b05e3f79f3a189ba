/*
 * Runs a timed snow obstacle on a stretch of road and clears it with a plow. reset binds a
 * SnowLocation and starts a state machine that update advances each tick: snow fades in while the
 * nodes inside the stretch get lowered speed limits, then a plow spawn is forced on the path at
 * the far upstream end of the route built by populatePathList. The spawn callback creates the plow
 * and its icon, and update then shrinks each snow section as the plow drives through it, restoring
 * limits behind it. If the plow vanishes before finishing, a new spawn is forced. forceEnd hides
 * the snow, restores limits and drops both icons.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.SnowLocation;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.icons.FollowerFloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.FlippedArrayList;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.vehicle.Vehicle;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Snow event, put snow at a certain point. Wait for a truck, then plow the snow
 * with it.
 */
public class SnowEvent implements SpecialEvent {
    // Step durations, for testing, else how long the events steps take.
    private static final float TIME_AMASS = Session.DEV_TESTING_EVENTS ? 1 : 20;
    private static final float TIME_DETECTED = !Session.DEV_TESTING_EVENTS ? 4 : 1;
    private static final int STATE_AMASS_SNOW = 0; // Snow gets bigger
    private static final int STATE_DETECTED = 1; // Schedule snow plow
    private static final int STATE_WAITING_FOR_TRUCK = 2;
    private static final int STATE_TRUCK_IN_ROUTE = 3;
    private static final int STATE_TRUCK_PLOWING = 4;
    private static final int STATE_DONE = 5;
    /**
     * Starts as done, so update does nothing and isDone is true until reset receives a
     * SnowLocation.
     */
    private int mState = STATE_DONE;
	private final GameModel mModel;
    private SnowLocation mSnowLocation;
    private FloatingIcon mSnowIcon;
    private Vehicle mSnowPlow;
    private FollowerFloatingIcon mVehicleIcon;
    /**
     * Holds the spawned plow so update can tell through isCurrent whether it is still in play.
     */
    private PathFollowerInstance mVehicle;
    /**
     * The plow's target when plowing began or last changed; a different target on a later tick
     * means a node was passed.
     */
    private PathNode mOldTarget;
    private List<PathNode> mPath;
    // Node the truck is spawned in.
    private PathNode mSpawnNode;
    // Generic state variables.
    private float mTimeMax;
    private float mTimeTick;
    //How many sections of snow that has been plowed.
    private int mTargetIndex;
	/**
	 * Handed to the spawn node's path through forceNextSpawn; when that path spawns, it builds a
	 * snow plow at the path's start, pins it to mPath and moves to the in-route state. It is the
	 * only place mSnowPlow is set, so the in-route and plowing states rely on it having run.
	 */
	private final Path.ForceCallback mPlowCallback = new Path.ForceCallback() {

		@Override
		public PathFollower onSpawn(Path pathSnowPlow) {
			
			// Setup, show and register the truck.
			PathFollower truck = mModel.getVehicleFactory().getVehicle(
					VehicleFactory.Type.SNOW_PLOW,
                    pathSnowPlow.getStartNode(),
                    pathSnowPlow); 
			truck.setForcedPath(mPath);
			mVehicle.set(truck, true);
		   mSnowPlow = (Vehicle)truck;
         mVehicleIcon.reset(ImageCache.getInstance().ICON_PLOW, truck);
		   mModel.getFloatingIcons().add(mVehicleIcon);
			
			//And moving on.
		   mState = STATE_TRUCK_IN_ROUTE;
			return truck;
		}
	};

    /**
     * Allocates the icon, path and instance holders once so reset and the spawn callback reuse
     * them across runs.
     */
    public SnowEvent(GameModel model) {
        mSnowIcon = new FloatingIcon();
        mPath = new FlippedArrayList<>();
        mVehicle = new PathFollowerInstance();
        mVehicleIcon = new FollowerFloatingIcon();
        mModel = model;
    }

    @Override
    public void clear() {
    }

    @Override
    public void reset(Object data) {
        clear();
        if (data instanceof SnowLocation) {
            mSnowLocation = (SnowLocation) data;
            mSnowLocation.reset();
            mTimeTick = 0;
            mTimeMax = TIME_AMASS;
            mState = STATE_AMASS_SNOW;
        } else {
            mState = STATE_DONE;
        }
    }

    @Override
    public void update(float deltaT) {
        // STATE_DONE has no case and STATE_WAITING_FOR_TRUCK does nothing; leaving the waiting
        // state happens only in the spawn callback.
        switch (mState) {
            case STATE_AMASS_SNOW:
                // Snow builds up. Wait until next state.
                mTimeTick += deltaT;
                if (mTimeTick >= mTimeMax) {
                    mSnowIcon.reset(ImageCache.getInstance().ICON_SNOW_FLAKE, mSnowLocation.getX(), mSnowLocation.getY());
                    mModel.getFloatingIcons().add(mSnowIcon);
                    mSnowLocation.setAlpha(1);
                    mTimeMax = TIME_DETECTED;
                    mTimeTick = 0;
                    mState = STATE_DETECTED;
                } else {
                    // Progress runs from 0 to 0.75 here, so the limit falls from 2.6 to 1.1; with
                    // TIME_AMASS 20, at 10 seconds progress is 0.375 and the limit is 0.625 * 2 +
                    // 0.6 = 1.85. The last node is left out of the loop.
                    float progress = (mTimeTick / mTimeMax) * 0.75f;
                    for (PathNode n = mSnowLocation.getFirstNode(); n != mSnowLocation.getLastNode(); n = n.getNextNode()) {
                        n.setSpeedLimit((1 - progress) * 2 + 0.6f);
                    }
                    mSnowLocation.setAlpha(progress);
                }
                break;
            case STATE_DETECTED:
                mTimeTick += deltaT;
                if (mTimeTick >= mTimeMax) {
                    // Add snow plow to scheduling.
                	populatePathList();
                	mSpawnNode.getParentPath().forceNextSpawn(mPlowCallback);
                	mState = STATE_WAITING_FOR_TRUCK;
                } else {
                    // Wait a bit longer.
                    float progress = (0.75f + (mTimeTick / mTimeMax) * 0.25f);
                    // Progress continues from 0.75 to 1, taking the limit from 1.1 down to 0.6 and
                    // the alpha to full.
                    for (PathNode n = mSnowLocation.getFirstNode(); n != mSnowLocation.getLastNode(); n = n.getNextNode()) {
                        n.setSpeedLimit((1 - progress) * 2 + 0.6f);
                    }
                    mSnowLocation.setAlpha(progress);
                }
                break;
            case STATE_WAITING_FOR_TRUCK:
                // Snow plow may spawn soon...
                break;
            case STATE_TRUCK_IN_ROUTE:
                // Checked before mSnowPlow is used, since the plow may have left play; a fresh
                // spawn is then forced on the same path.
                if(!mVehicle.isCurrent()) { 
                    // The truck was removed before reaching the snow.
            		mModel.getFloatingIcons().remove(mVehicleIcon);
                    mSpawnNode.getParentPath().forceNextSpawn(mPlowCallback);
                    mState = STATE_WAITING_FOR_TRUCK;
                    break;
            	}
                // The plow heading for the node after the first snow node means it has passed the
                // first node and is now on the snow.
                if (mSnowPlow.getTarget() == mSnowLocation.getFirstNode().getNextNode()) {
                    // Snow plow reached first node.
                    mOldTarget = mSnowPlow.getTarget();
                    mTargetIndex = 0;
                    mState = STATE_TRUCK_PLOWING;
                }
                break;
            case STATE_TRUCK_PLOWING:
                // Plow the snow.
                if(!mVehicle.isCurrent()) { 
                    // Truck was removed while in action.
            		mModel.getFloatingIcons().remove(mVehicleIcon);
                    mSpawnNode.getParentPath().forceNextSpawn(mPlowCallback);
                    mState = STATE_WAITING_FOR_TRUCK;
                    break;
            	}
                // Each target change counts as one crossed section, and mTargetIndex ties the
                // plow's progress to the matching SnowLocation section, which is then given length
                // -1.
                if (mSnowPlow.getTarget() != mOldTarget) {
                    // Target changed.
                    mSnowLocation.setLength(mTargetIndex, -1);
                    // Passing the last snow node ends the event; every node in the stretch gets
                    // its limit restored, while until now only passed nodes were restored one at a
                    // time.
                    if (mOldTarget == mSnowLocation.getLastNode()) {
                        // Last node reached.
                        for (PathNode n = mSnowLocation.getFirstNode(); n != mSnowLocation.getLastNode(); n = n.getNextNode()) {
                            n.restoreSpeedLimit();
                        }
                        mModel.getFloatingIcons().remove(mVehicleIcon);
                        mModel.getFloatingIcons().remove(mSnowIcon);
                        mState = STATE_DONE;
                    } else {
                        // New target now.
                        mOldTarget.restoreSpeedLimit();
                        mOldTarget = mSnowPlow.getTarget();
                        mTargetIndex++;
                    }
                } else {
                    // Set remaining snow distance to plow.
                    float len = mSnowPlow.getPosition().dst(mSnowPlow.getTarget());
                    mSnowLocation.setLength(mTargetIndex, len);
                }
                break;
        }
    }

    private void populatePathList() {
    	mPath.clear();
        // Begins at the last snow node and walks back to the start of the road, so the plow
        // drives through the whole snow stretch.
        PathNode node = mSnowLocation.getLastNode();
        // The loop stops after a node with no previous node, which becomes mSpawnNode, so the plow
        // spawns at the beginning of that road.
        do {
            mPath.add(node);
            mSpawnNode = node;
            node = node.getPreviousNode();
        } while (node != null);
    }

    @Override
    public boolean isDone() {
        return mState == STATE_DONE;
    }

    @Override
    public void forceEnd() {
    	// Null when reset has never been given a SnowLocation, in which case there is no stretch
    	// to restore.
    	if(mSnowLocation != null) {
    		mSnowLocation.setAlpha(0);
            for (PathNode n = mSnowLocation
            		.getFirstNode(); n != mSnowLocation.getLastNode(); n = n.getNextNode()) {
                n.restoreSpeedLimit();
            }
    	}
    	mModel.getFloatingIcons().remove(mSnowIcon);
    	mModel.getFloatingIcons().remove(mVehicleIcon);
    	mState = STATE_DONE;
    }
}
