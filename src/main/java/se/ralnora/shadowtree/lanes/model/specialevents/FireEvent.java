/*
 * Runs a fire at a path node as a state machine. After a detection delay it shows a fire icon,
 * builds the node chain back to the first node, and asks that node's path to spawn a fire engine
 * through mFireTruckCallback. The callback gives the engine the chain as its forced path, holds it
 * at the fire node and sets STATE_TRUCK_IN_ROUTE. Once the engine stands at the node, update aims
 * the spray and puts out flames one at a time. It then waits for the spray to fade before
 * forceEnd. The Fire and WaterSpray objects are created once and reused across resets.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.AnimationFactory;
import se.ralnora.shadowtree.lanes.model.effects.Fire;
import se.ralnora.shadowtree.lanes.model.effects.WaterSpray;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.icons.FollowerFloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.FlippedArrayList;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.vehicle.EmergencyVehicle;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class FireEvent implements SpecialEvent {
	/**
	 * STATE_WAITING_FOR_TRUCK has no case in update, so only the spawn callback moves the event
	 * out of it. STATE_DONE is both the starting and the final state.
	 */
	private static final int STATE_FIRE_STARTS = 0;
	private static final int STATE_WAITING_FOR_TRUCK = 1;
	private static final int STATE_TRUCK_IN_ROUTE = 2;
	private static final int STATE_TRUCK_AT_FIRE = 3;
	private static final int STATE_LEAVING = 4;
	private static final int STATE_DONE = 5;
	
	/**
	 * Seconds from reset until the icon is shown and a truck is requested, and seconds between
	 * flames put out while the truck sprays.
	 */
	private static final float TIME_DETECTION = 1f;
	private static final float TIME_PER_FLAME = 1f;
	
	/**
	 * Scratch vector shared by every instance, reused for the spray angle so no Vector2 is made
	 * per update.
	 */
	private static final Vector2 SHARED_VECTOR = new Vector2();
	
	private final GameModel mModel;
	private int mState = STATE_DONE;
	private int mDefaultSprayAngle;
	private float mTimeTick;
	private float mTimeMax;
	/**
	 * Nodes from the fire node back to the first node, filled by populatePathList and handed to
	 * the truck as its forced path.
	 */
	private List<PathNode> mPath = new FlippedArrayList<PathNode>();
	private FloatingIcon mFireIcon = new FloatingIcon();
	private FollowerFloatingIcon mFireEngineIcon = new FollowerFloatingIcon();
	private EmergencyVehicle mFireEngine;
	private PathNode mNode;
	private PathNode mSpawnNode;
	private Fire mFire;
	private WaterSpray mSpray;
	/**
	 * True while mSpray is not in the model's extra graphics, so arrival adds it only when it is
	 * missing.
	 */
	private boolean mSprayRemoved;
	
	private PathFollowerInstance mVehicle = new PathFollowerInstance();
	/**
	 * Runs when the requested path next spawns: it builds a fire engine at the path start and
	 * makes it follow mPath. It tracks the engine in mVehicle, makes mNode hold it back and
	 * attaches the emergency icon.
	 */
	private final Path.ForceCallback mFireTruckCallback = new Path.ForceCallback() {
		@Override
		public PathFollower onSpawn(Path path) {
			PathFollower pf = mModel.getVehicleFactory().getVehicle(VehicleFactory.Type.FIRE_ENGINE, path.getStartNode(), path);
			pf.setForcedPath(mPath);
			mVehicle.set(pf, true);
			mFireEngine = (EmergencyVehicle) pf;
			mNode.setFollowerToNotLetThrough(mFireEngine);
			mFireEngineIcon.reset(ImageCache.getInstance().ICON_EMERGENCY, pf);
			mModel.getFloatingIcons().add(mFireEngineIcon);
			mState =  STATE_TRUCK_IN_ROUTE;
			return pf;
		}
	};

	public FireEvent(GameModel model) {
		mModel = model;
	}

	@Override
	public void clear() {
		mDefaultSprayAngle = 0;
		mSprayRemoved = true;
	}

	@Override
	public void reset(Object object) {
		// Clearing first marks the spray as removed, so the next arrival adds it back to extra
		// graphics.
		clear();
		if (object instanceof PathNode) {
			mNode = (PathNode) object;
			Vector2 fireLocation = mNode.getFireLocation();
			// The Fire animation is created once, then moved and reset on later events.
			if (mFire == null) {
				mFire = (Fire) AnimationFactory.getInstance().getObject((int) fireLocation.x, (int) fireLocation.y, 20, "", mModel);
			} else {
				mFire.setPostion((int) fireLocation.x, (int) fireLocation.y);
				mFire.reset();
			}
			mModel.getExtraGraphics().add(mFire);
			mTimeTick = 0;
			mTimeMax = TIME_DETECTION;
			mState = STATE_FIRE_STARTS;
		} else {
			mState = STATE_DONE;
		}
	}

	@Override
	public void update(float deltaT) {
		switch (mState) {
			case STATE_FIRE_STARTS:
				mTimeTick += deltaT;
				if (mTimeTick >= mTimeMax) {
					mFireIcon.reset(ImageCache.getInstance().ICON_FIRE, mNode.getFireLocation(), null);
					mModel.getFloatingIcons().add(mFireIcon);
					// populatePathList must run first because it sets mSpawnNode, whose path is
					// asked for the truck.
					populatePathList();
					mSpawnNode.getParentPath().forceNextSpawn(mFireTruckCallback);
					mState = STATE_WAITING_FOR_TRUCK;
				}
			break;
			case STATE_TRUCK_IN_ROUTE:
				//Fire engine is gone, request a new one
				if (!mVehicle.isCurrent()) {
					mModel.getFloatingIcons().remove(mFireEngineIcon);
					mSpawnNode.getParentPath().forceNextSpawn(mFireTruckCallback);
					mState = STATE_WAITING_FOR_TRUCK;
					break;
				}
				// Arrival is the truck standing still with mNode as its target; mNode was told not
				// to let it through, so it stops there.
				if (mFireEngine.getSpeed() == 0 && mFireEngine.getTarget() == mNode) {
					mFireEngine.disableRage();
					mFireEngine.setLeftIndicator(true);
					mFireEngine.setRightIndicator(true);
					// The spray origin is the midpoint between the truck's back and its position;
					// for example, back x 100 and x 140 give posX 120.
					float posX = mFireEngine.getBackPosition().x + ((mFireEngine.getX() - mFireEngine.getBackPosition().x) / 2);
					float posY = mFireEngine.getBackPosition().y + ((mFireEngine.getY() - mFireEngine.getBackPosition().y) / 2);
					SHARED_VECTOR.set(mFire.getX(), mFire.getY());
					SHARED_VECTOR.sub(posX, posY);
					// Angle from that midpoint to the fire, kept as the centre of the spray's
					// sweep.
					mDefaultSprayAngle = (int) SHARED_VECTOR.angle();
					if (mSpray == null) {
						mSpray = (WaterSpray) AnimationFactory.getInstance().getObject((int)posX, (int)posY, 21, String.valueOf(mDefaultSprayAngle), mModel);
					} else {
						mSpray.setPostion((int)posX, (int)posY);
						mSpray.setAngle(mDefaultSprayAngle);
						mSpray.setEnabled(true);
					}
					if (mSprayRemoved) {
						mModel.getExtraGraphics().add(mSpray);
						mSprayRemoved = false;
					}
					mTimeTick = 0;
					mTimeMax = TIME_PER_FLAME;
					mState = STATE_TRUCK_AT_FIRE;
				}
			break;
			case STATE_TRUCK_AT_FIRE:
				//Fire engine is gone, request a new one
				if (!mVehicle.isCurrent()) {
					mSpray.setEnabled(false);
					mModel.getFloatingIcons().remove(mFireEngineIcon);
					mSpawnNode.getParentPath().forceNextSpawn(mFireTruckCallback);
					mState = STATE_WAITING_FOR_TRUCK;
					break;
				}
				// Each update the spray moves by a random step of -3 to +3 degrees and is clamped
				// to 20 degrees either side of the default. For example, with default 90, an angle
				// of 109 stepping +3 gives 112, which is clamped to 110.
				int newAngle = mSpray.getAngle() + (int)(Math.random() * 7) - 3;
				if (newAngle > mDefaultSprayAngle + 20) {
					newAngle = mDefaultSprayAngle + 20;
				} else if (newAngle < mDefaultSprayAngle - 20) {
					newAngle = mDefaultSprayAngle - 20;
				}
				mSpray.setAngle(newAngle);
				float posX = mFireEngine.getBackPosition().x + ((mFireEngine.getX() - mFireEngine.getBackPosition().x) / 2);
				float posY = mFireEngine.getBackPosition().y + ((mFireEngine.getY() - mFireEngine.getBackPosition().y) / 2);
				mSpray.setPostion((int)posX, (int)posY);
				mTimeTick += deltaT;
				if (mTimeTick >= mTimeMax) {
					// One flame goes out per TIME_PER_FLAME seconds, and incUnlit returns the
					// count left. At 6 the fire icon is removed and the fire disabled, while
					// flames keep going out.
					int flamesLeft = mFire.incUnlit();
					//Fire is out!
					if (flamesLeft == 6) {
						mModel.getFloatingIcons().remove(mFireIcon);
						mFire.setEnabled(false);
					} else if (flamesLeft == 0) {
						mSpray.setEnabled(false);
						mModel.getExtraGraphics().remove(mFire);
						mFireEngine.resetRage();
						mFireEngine.setLeftIndicator(false);
						mFireEngine.setRightIndicator(false);
						mNode.setFollowerToNotLetThrough(null);
						mFireEngine.enableSirens(false);
						mModel.getFloatingIcons().remove(mFireEngineIcon);
						mState = STATE_LEAVING;
					}
					mTimeTick = 0;
				}
			break;
			case STATE_LEAVING:
				//Wait for the spray to fade out
				if (mSpray.isFullyDisabled()) {
					forceEnd();
				}
			break;
		}
	}

	/**
	 * Walks previous nodes from mNode until one has none. mSpawnNode ends as that first node, and
	 * mPath holds the nodes in walking order.
	 */
	private void populatePathList() {
		mPath.clear();
		PathNode node = mNode;
		do {
			mPath.add(node);
			mSpawnNode = (node);
			node = node.getPreviousNode();
		} while(node != null);
	}

	@Override
	public boolean isDone() {
		return mState == STATE_DONE;
	}

	@Override
	public void forceEnd() {
		// The null checks let forceEnd run before any reset has created these objects.
		if (mSpray != null) {
			mModel.getExtraGraphics().remove(mSpray);
		}
		if (mNode != null) {
			mNode.setFollowerToNotLetThrough(null);
		}
		mModel.getFloatingIcons().remove(mFireEngineIcon);
		mModel.getFloatingIcons().remove(mFireIcon);
		if (mFire != null) {
			mFire.setEnabled(false);
			// Calls incUnlit until it returns 0 or less, so the reused Fire has no lit flames
			// left.
			while (mFire.incUnlit() > 0) {//Put out all remaining flames
			
			}
			mModel.getExtraGraphics().remove(mFire);
		}
		mSprayRemoved = true;
		mState = STATE_DONE;
	}
}
