package se.ralnora.shadowtree.lanes.model.specialevents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.AnimationFactory;
import se.ralnora.shadowtree.lanes.model.effects.RoadCone;
import se.ralnora.shadowtree.lanes.model.effects.RoadWork;
import se.ralnora.shadowtree.lanes.model.effects.Smoke;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.icons.FollowerFloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.FlippedArrayList;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.DualLight;
import se.ralnora.shadowtree.lanes.model.vehicle.RoadWorkTruck;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Road work event with a truck which drives to the site, then places cones, then
 * lays pavement before cleaning up cones and finally leaving again.
 */
public class PotholeWorkEvent implements SpecialEvent {
    // Step durations, for testing, else how long the events steps take.
    private static final float TIME_CRACKING = Session.DEV_TESTING_EVENTS ? 1 : 20;
    private static final float TIME_DETECTED = Session.DEV_TESTING_EVENTS ? 1 : 4;
    /**
     * With testing on this is 1 second, otherwise 30 seconds for the final fade of the road work.
     */
    private static final float TIME_FADING = 1 + 29 * (Session.DEV_TESTING_EVENTS ? 0 : 1);
    private static final int STATE_CRACKING = 0; // Waiting for hole to appear.
    private static final int STATE_DETECTED = 1; // Hole appearing, scheduling truck spawn.
    private static final int STATE_WAITING_FOR_TRUCK = 2; // Waiting for truck to spawn.
    // Truck is driving towards the worksite with it's icon shown.
    private static final int STATE_TRUCK_IN_ROUTE = 3;
    // Truck has started to slow down as it enters the site area, red light has been placed.
    private static final int STATE_TRUCK_IN_SITE_AREA = 4;
    // Truck has stopped in front of worksite.
    private static final int STATE_TRUCK_AT_SITE = 5;
    private static final int STATE_PLACING_CONES = 6; // Worker is placing the cones.
    private static final int STATE_LAYING_PAVEMENT = 7; // Truck is now laying pavement.
    private static final int STATE_COLLECTING_CONES = 8; // Worker collecting cones, truck stopped.
    private static final int STATE_LEAVING = 9; // Truck released, road work fading out.
    private static final int STATE_DONE = 10; // Not active.
    /**
     * Starts as done so an event that was never reset reports isDone and its update does nothing.
     */
    private int mState = STATE_DONE;
    private final GameModel mModel;
    private RoadWork mRoadWork;
    // Icon used to signal the hole being in the middle of the road.
    private FloatingIcon mPotholeIcon = new FloatingIcon();
    // Icon which follows the truck.
    private FollowerFloatingIcon mTruckIcon = new FollowerFloatingIcon();
    // Tracks whether the spawned truck is still active.
    private PathFollowerInstance mVehicle = new PathFollowerInstance();
    private RoadWorkTruck mTruck;
    // Truck driving path.
    private List<PathNode> mPath = new FlippedArrayList<>();
    // Node the truck is spawned in.
    private PathNode mSpawnNode;
    // Temp worker driving path.
    private PathNode mWorkerStart, mWorkerEnd;
    private Path mWorkerPath;
    // Workers that walks out around the truck, places and gathers cones
    private PathFollowerInstance mWorker = new PathFollowerInstance();
    // Cones placed along the road work.
    private List<RoadCone> mCones = new ArrayList<>();
    // Red light placed on the road.
    private DualLight mLight;
    // Road pavement target.
    private PathNode mPavementTarget;
    // What pavement section the truck is working on.
    private int mPavementIndex;
    // The steam which is sent out.
    private Smoke mLayingSteam;
    // Generic state variables.
    private float mTimeMax;
    private float mTimeTick;
    private static final Vector2 SHARED_VECTOR = new Vector2();
	/**
	 * Handed to the spawn path so the next vehicle it spawns is the road work truck, driving mPath
	 * instead of a normal route.
	 */
	private final Path.ForceCallback mTruckCallback = new Path.ForceCallback() {

		@Override
		public PathFollower onSpawn(Path pathWorkTruck) {
			
			// Setup, show and register the truck.
			PathFollower truck = mModel.getVehicleFactory().getVehicle(
					VehicleFactory.Type.ROAD_WORK_TRUCK,
					pathWorkTruck.getStartNode(),
					pathWorkTruck); 
			// mPath runs from the spawn node forward to the truck stop node, which
			// populatePathList builds by walking backwards and storing in a FlippedArrayList.
			truck.setForcedPath(mPath);
			// The instance lets later states detect that the truck has been removed from the
			// course, so it can be respawned.
			mVehicle.set(truck, true);
		   mTruck = (RoadWorkTruck)truck;
		   mTruck.enableSirens(false);
         mTruckIcon.reset(ImageCache.getInstance().ICON_ROADWORK, truck);
		   mModel.getFloatingIcons().add(mTruckIcon);
			
			//And moving on.
		   mState = STATE_TRUCK_IN_ROUTE;
			return truck;
		}
	};
	
	/**
	 * Road work event with a truck which places cones and lays pavement.
	 */
    public PotholeWorkEvent(GameModel model) {
    	mModel = model;
    }

    @Override
    public void clear() {
    }

    @Override
    public void reset(Object data) {
        // clear does nothing here, but reset still calls it first to keep the order the interface
        // describes.
        clear();
        if (data instanceof RoadWork) {
            mRoadWork = (RoadWork) data;
            mRoadWork.reset();
            mTimeMax = TIME_CRACKING;
            mTimeTick = 0;
            mState = STATE_CRACKING;
        } else {
            // Any data other than a RoadWork leaves the event inactive instead of failing.
            mState = STATE_DONE;
        }
    }

    @Override
    public void update(float deltaT) {
        boolean done = true; // Iteration helper boolean
        switch (mState) {
            case STATE_CRACKING:
                // Fade in the hole - waiting for crack to show up.
                mTimeTick += deltaT;
                if (mTimeTick >= mTimeMax) {
                    // Show pothole icon, make the hole fully visible.
                    mPotholeIcon.reset(ImageCache.getInstance().ICON_POTHOLES,
                    		mRoadWork.getX(),
                    		mRoadWork.getY());
                    mModel.getFloatingIcons().add(mPotholeIcon);
                    mRoadWork.setAlpha(1);
                    mTimeMax = TIME_DETECTED;
                    mTimeTick = 0;
                    mState = STATE_DETECTED;
                } else {
                    // Lower speed and fade the hole in.
                    float progress = (mTimeTick / mTimeMax) * 0.75f; // Up to 75%
                    // Only the nodes strictly between the start and end nodes are slowed; the loop
                    // assumes the end node can be reached from the start node.
                    for (PathNode n = mRoadWork.getRoadWorkStartNode()
                            .getNextNode(); n != mRoadWork.getRoadWorkEndNode(); n = n.getNextNode()) {
                        n.setSpeedLimit((1 - progress) * 2 + 0.6f);
                    }
                    mRoadWork.setAlpha(progress);
                }
                break;
            case STATE_DETECTED:
                // Reduce speed until a truck is there - waiting for truck to spawn.
                mTimeTick += deltaT;
                if (mTimeTick >= mTimeMax) {
                    // Truck ready to spawn.
                    populatePathList();
                    mSpawnNode.getParentPath().forceNextSpawn(mTruckCallback);
                    mState = STATE_WAITING_FOR_TRUCK;
                } else {
                    // Wait a bit longer.
                    float progress = (0.75f + (mTimeTick / mTimeMax) * 0.25f); // From 75% to full.
                    for (PathNode n = mRoadWork.getRoadWorkStartNode()
                            .getNextNode(); n != mRoadWork.getRoadWorkEndNode(); n = n.getNextNode()) {
                        n.setSpeedLimit((1 - progress) * 2 + 0.6f);
                    }
                    mRoadWork.setAlpha(progress);
                }
                break;
            case STATE_WAITING_FOR_TRUCK:
                // Truck should not spawn yet, remain static.
                break;
            case STATE_TRUCK_IN_ROUTE:
                // Tick - truck has been removed from the course
            	if(!mVehicle.isCurrent()) { 
            		// Stop showing icon and schedule the truck to respawn.
            		mModel.getFloatingIcons().remove(mTruckIcon);
                    mSpawnNode.getParentPath().forceNextSpawn(mTruckCallback);
                    mState = STATE_WAITING_FOR_TRUCK;
                    break;
            	}
            	// tick - truck has entered the site area.
                if (mTruck.getTarget() == mRoadWork.getRoadWorkStartNode().getNextNode()) {
                    mRoadWork.getRoadWorkStartNode().setRed(true); // Show red light
                    getTruckStopNode().setFollowerToNotLetThrough(mTruck); // Stop the truck
                    mState = STATE_TRUCK_IN_SITE_AREA;
                }
                break;
            case STATE_TRUCK_IN_SITE_AREA:
            	// Tick - truck is temporarily stopped due to red light.
           		if(!mVehicle.isCurrent()) { 
            		// Stop showing icon, lift the red light and hold and schedule the truck to respawn.
            		mModel.getFloatingIcons().remove(mTruckIcon);
                    mRoadWork.getRoadWorkStartNode().setRed(false);
                    getTruckStopNode().setFollowerToNotLetThrough(null);
                    mSpawnNode.getParentPath().forceNextSpawn(mTruckCallback);
                    mState = STATE_WAITING_FOR_TRUCK;
                    break;
            	}
           		// Tick - truck has now stopped in front of the site.
                if (mTruck.getSpeed() == 0 && mTruck.getTarget() == getTruckStopNode()) {
                    mTruck.disableRage();
                    mTruck.enableSirens(true);
                    mTruck.setLeftIndicator(true);
                    mTruck.setRightIndicator(true);
                    mTruck.setCrashProtected(true);
                    // Crash protection and hidden logic keep the parked truck out of normal
                    // traffic handling while it works.
                    mTruck.setLogicVisible(false);
                    mRoadWork.getRoadWorkStartNode().setRed(false); // Turn red light into green.
                    // Traffic now goes from the start node straight to the node after the detour
                    // node, around the work site, with the DualLight controlling the two lanes.
                    mRoadWork.getRoadWorkStartNode().setNextNode(mRoadWork.getDetourNode().getNextNode(), true); // Route traffic via the detour.
                    mRoadWork.getRoadWorkStartNode().setCanCrash(true);
                    mRoadWork.getDetourNode().setCanCrash(true);
                    mRoadWork.getDetourNode().getNextNode().setCanCrash(true);
                    // The light is made once and reused when the event runs again.
                    if (mLight == null) {
                    	mLight = new DualLight();
                    }
                    mLight.reset(mRoadWork.getRoadWorkStartNode(), mRoadWork.getDetourNode()); // Set light
                    mModel.getFreeLight().add(mLight);
                    mModel.getFloatingIcons().remove(mTruckIcon);
                    mState = STATE_TRUCK_AT_SITE;
                }
                break;
            case STATE_TRUCK_AT_SITE:
                // Stopped truck, add cones and place worker.
                addCones(mTruck.getX(), mTruck.getY()); // Cones should be placed along the road work
                mWorkerStart.set(mTruck.getPosition()); // Place the temp path at the truck
                mWorkerEnd.set(mTruck.getPosition()); // It should go from the truck and then come back
                PathFollower follower = mModel.getVehicleFactory().getVehicle(VehicleFactory.Type.PED_WORKER, mWorkerPath.getStartNode(), mWorkerPath); // Spawn a worker on the temporary worker path.
                follower.setDrivingStyle(mModel.getNormalDrivingStyle()); // Set driving style
                mWorker.set(follower); // Let the instance know this is the object to look for.
                // Index 0 puts the worker in front of the other followers in the list.
                mModel.getPathFollowers().add(0, follower); // Register the worker first in the follower list.
                mState = STATE_PLACING_CONES;
                break;
            case STATE_PLACING_CONES:
                // The worker is gone once it has walked the whole cone path, so every cone node
                // has been visited and its cone shown.
                if (!mWorker.isCurrent()) { // Work in progress; continue when worker is gone.
                	if(mLayingSteam==null){
                		mLayingSteam = new Smoke(false, 1.0f, 0, 0,Color.GRAY);
                	}
                	mLayingSteam.setPostion((int)mTruck.getBackPosition().x,(int)mTruck.getBackPosition().y);
                	mLayingSteam.setEnabled(true);
                	mLayingSteam.setAlpha(0.6f);
                	mModel.getExtraGraphics().add(mLayingSteam);
                	// Lets the truck go past the stop node that has held it since
                	// STATE_TRUCK_IN_SITE_AREA.
                	getTruckStopNode().setFollowerToNotLetThrough(null); // Let the truck start laying pavement
                	mTruck.setMaxSpeed(0.17f); // Drive slowly while laying pavement
                	mPavementTarget = mTruck.getTarget(); // First node
                	mPavementIndex = 0; // Pavement section index
                	mState = STATE_LAYING_PAVEMENT;
                }
                break;
            case STATE_LAYING_PAVEMENT:
            	mLayingSteam.setPostion((int)mTruck.getBackPosition().x,(int)mTruck.getBackPosition().y);
                // Within 5 units of the node the section is finished: it is set to its full length
                // plus a margin of 20, and work moves to the next node.
                if (mTruck.getBackPosition().dst(mPavementTarget) < 5) {
                    float len = mTruck.getBackPosition().dst(mPavementTarget.getPreviousNode());
                    mRoadWork.setLength(mPavementIndex, len+20);
                    mPavementTarget = mPavementTarget.getNextNode(); // Next section
                    mPavementIndex++; // Next index
                } else{
                	float len = mTruck.getBackPosition().dst(mPavementTarget.getPreviousNode());
                // Assumes setLength returns true while there are sections left, so done stays true
                // only once the index is past the last section.
                if (mRoadWork.setLength(mPavementIndex, len+5))
										{
											done = false;
										}
                    if (done) { // Last entry has been set, worker time!
                        mWorkerStart.set(mTruck.getPosition()); // Worker should stand on the truck now
                        mWorkerEnd.set(mTruck.getPosition()); // Worker will walk from node to node and collect the cones
                        follower = mModel.getVehicleFactory().getVehicle(VehicleFactory.Type.PED_WORKER, mWorkerPath.getStartNode(), mWorkerPath); // Spawn a worker on the temporary worker path.
                        follower.setDrivingStyle(mModel.getNormalDrivingStyle()); // Set driving style
                        mWorker.set(follower); // Let the instance know this is the object to look for.
                        mModel.getPathFollowers().add(0, follower); // Register the worker first in the follower list.
                        // The truck is held at the node after the road work end node until the
                        // cones are collected.
                        mRoadWork.getRoadWorkEndNode().getNextNode().setFollowerToNotLetThrough(mTruck); // Temp. stop sign for the truck
                        mTruck.setMaxSpeed(0); // Hard stop while the cones are collected.
                        mLayingSteam.setEnabled(false);
                        mState = STATE_COLLECTING_CONES;
                    }
                }
                break;
            case STATE_COLLECTING_CONES:
                // Wait for the cones to be collected, then release the truck and clean up.
                if (!mWorker.isCurrent()) { // Work done?
                    mRoadWork.getRoadWorkEndNode().getNextNode().setFollowerToNotLetThrough(null); // Truck, please resume.
                    mTruck.resetRage();
                    mTruck.enableSirens(false);
                    mTruck.setLeftIndicator(false);
                    mTruck.setRightIndicator(false);
                    mTruck.setMaxSpeed(2.0f); // Truck can go away now...
                    mTruck.setCrashProtected(false);
                    mTruck.setLogicVisible(true);
                    mRoadWork.getRoadWorkStartNode().setRed(false); // temp. signs
                    // Puts traffic back on the repaired road; the detour link set at the site is
                    // replaced.
                    mRoadWork.getRoadWorkStartNode().setNextNode(mRoadWork.getFirstRoadWorkNode(), true);
                    mRoadWork.getRoadWorkStartNode().setCanCrash(false);
                    mRoadWork.getDetourNode().setRed(false);
                    mRoadWork.getDetourNode().setCanCrash(false);
                    mRoadWork.getDetourNode().getNextNode().setCanCrash(false);
                    for (PathNode n = mRoadWork.getRoadWorkStartNode().getNextNode(); n != mRoadWork.getRoadWorkEndNode(); n = n.getNextNode()) {
                        n.restoreSpeedLimit();
                    }
                    mModel.getFreeLight().remove(mLight); // Clean up
                    mModel.getFloatingIcons().remove(mPotholeIcon);
                    mTimeMax = TIME_FADING;
                    mTimeTick = 0;
                    mModel.getExtraGraphics().remove(mLayingSteam);
                    // Cones that the worker already picked up are removed again, which is harmless
                    // for graphics no longer in the list.
                    for (int i = 0; i < mCones.size(); i++) { // GC-less Iterator..
                        mModel.getExtraGraphics().remove(mCones.get(i));
                    }
                    mState = STATE_LEAVING;
                }
                break;
            case STATE_LEAVING:
                // Fade out the road work
                mTimeTick += deltaT;
                if (mTimeTick >= mTimeMax) {
                    mRoadWork.setAlpha(0);
                    mState = STATE_DONE;
                } else {
                    // Fade road
                    mRoadWork.setAlpha(1 - mTimeTick / mTimeMax);
                }
                break;
            case STATE_DONE:
                // Done.
                break;
        }
    }

    private void addCones(float transX, float transY) {
        // Create the road cones and a temporary worker path between them
        SHARED_VECTOR.set(mRoadWork.getDetourNode());
        SHARED_VECTOR.sub(mRoadWork.getRoadWorkStartNode());
        SHARED_VECTOR.set(SHARED_VECTOR.x / 2, SHARED_VECTOR.y / 2);
        mCones.clear();
        mWorkerPath = new Path();
        mWorkerStart = new PathNode(null, (int) transX, (int) transY);
        mWorkerStart.setLayer(mRoadWork.getLayer());
        PathNode first = mWorkerStart;
        first.setLayer(mRoadWork.getLayer());
        mWorkerPath.setStartNode(first);
        PathNode n = mRoadWork.getFirstRoadWorkNode();
        do {
        	// Captured by the worker node below
        	final RoadCone cone = (RoadCone) AnimationFactory
                    .getInstance()
                    .getObject((int) (n.x + SHARED_VECTOR.x), (int) (n.y + SHARED_VECTOR.y), 24, String.valueOf(Math.random()), mModel);
        	cone.setLayer(mRoadWork.getLayer());
        	mCones.add(cone); // Add it to cleanup list
        	// Each worker path node has its own cone; a worker passing it shows the cone while
        	// placing and hides it while collecting, going by mState at that time.
        	PathNode nod = new PathNode(null, (int) cone.getMiddleX(), (int) cone.getMiddleY()){

				private static final long serialVersionUID = 4832932859758746200L;

				@Override
				public PathNode registerLastFollower(PathFollower follower, PathNode forceNext) {
					// Add cone if cones are placed
					if(mState == STATE_PLACING_CONES){
					mModel.getExtraGraphics().add(cone);
					} else{
						// Remove cone if we are collecting them
						mModel.getExtraGraphics().remove(cone);
					}
					return super.registerLastFollower(follower, forceNext);
				}
        		
        	};
            first.setNextNode(nod);
            nod.setLayer(mRoadWork.getLayer());
            first = nod;
            n = n.getNextNode();
        } while (n.getPreviousNode() != mRoadWork.getRoadWorkEndNode());
        mWorkerEnd = new PathNode(null, (int) transX, (int) transY);
        mWorkerEnd.setLayer(mRoadWork.getLayer());
        first.setNextNode(mWorkerEnd);
    }

    /** Node where the truck stops in front of the road work */
    private PathNode getTruckStopNode() {
        // The truck stops one node into the road work so that its back is at the first section.
        return mRoadWork.getFirstRoadWorkNode().getNextNode();
    }

    private void populatePathList() {
    	mPath.clear();
        PathNode node = getTruckStopNode();
        // Walks back to the first node of the road, so mSpawnNode ends as the node with no
        // previous node, where the truck must spawn.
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
    	// Fields may still be null if the event stopped before the truck arrived.
    	if(mLayingSteam!=null){
    		mModel.getExtraGraphics().remove(mLayingSteam);
    	}
    	if(mCones != null){
    		for (int i = 0; i < mCones.size(); i++) { // GC-less Iterator..
                mModel.getExtraGraphics().remove(mCones.get(i));
            }
    	}
    	mModel.getFloatingIcons().remove(mTruckIcon);
    	mModel.getFloatingIcons().remove(mPotholeIcon);
    	// Puts the road back as it was before the event: no pending truck, hold, detour, light or
    	// lowered speed limits, and a truck at the site drives off.
    	if (mState != STATE_DONE && mRoadWork != null) {
    		if (mState == STATE_WAITING_FOR_TRUCK) {
    			mSpawnNode.getParentPath().forceNextSpawn(null);
    		}
    		if (mState >= STATE_TRUCK_AT_SITE && mState <= STATE_COLLECTING_CONES) {
    			mTruck.setMaxSpeed(2.0f);
    			mTruck.setCrashProtected(false);
    			mTruck.setLogicVisible(true);
    		}
    		getTruckStopNode().setFollowerToNotLetThrough(null);
    		mRoadWork.getRoadWorkEndNode().getNextNode().setFollowerToNotLetThrough(null);
    		mRoadWork.getRoadWorkStartNode().setRed(false);
    		mRoadWork.getRoadWorkStartNode().setNextNode(mRoadWork.getFirstRoadWorkNode(), true);
    		mRoadWork.getRoadWorkStartNode().setCanCrash(false);
    		mRoadWork.getDetourNode().setRed(false);
    		mRoadWork.getDetourNode().setCanCrash(false);
    		mRoadWork.getDetourNode().getNextNode().setCanCrash(false);
    		for (PathNode n = mRoadWork.getRoadWorkStartNode().getNextNode(); n != mRoadWork.getRoadWorkEndNode(); n = n.getNextNode()) {
    			n.restoreSpeedLimit();
    		}
    		mModel.getFreeLight().remove(mLight);
    	}
    	mState = STATE_DONE;
    }
}
