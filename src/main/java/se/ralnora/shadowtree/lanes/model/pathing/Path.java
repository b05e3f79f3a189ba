package se.ralnora.shadowtree.lanes.model.pathing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory.Type;

/**
 * A spawn point for vehicles made of a chain of path nodes, which decides when and what to spawn
 * and, if semaphoric, how many vehicles may be on it at once.
 */
public class Path implements WorldObject {
	
	/**
	 * Arcade mode shortens the spawn interval by ARCADE_POP_CHANGE seconds every
	 * ARCADE_POP_TIME_MAX seconds until it reaches mArcadeEndPop.
	 */
	private static final float ARCADE_POP_TIME_MAX = 4.0f;
	private static final float ARCADE_POP_CHANGE = 0.1f;
	
	/** Maximum time before forcefully spawn */
	private float mMaxTime;
	/** Plus or minus time before a vehicle is spawned, randomized */
	private float mTimeOffset;
	/** Whether the path should be populated at start of the level */
	private boolean mStartPopulated;
	
	/** The parsed vehicle types from level file loaded */
	private final List<Integer> mVehicleTypes;
	/**
	 * OR of the masks of every vehicle type with a nonzero count in the level data, read by
	 * isEventPassingEmergency.
	 */
	private int mTotalVehicleMask;
	/** Round robin of which type to spawn next.  No more randomness :( */
	private int mVehicleTypePointer;
	/** Solid precision ticker used to spawn vehicles, used to add up to {@link Path#mMaxTime} */
	private float mTimeTick;
	/** The traffic type of this path */
	private int mTrafficType;
	/** Will not spawn anymore vehicles if this is set to true */
	private boolean mEyeCandy, mHidden;
	
	private boolean mIsArcade;
	private float mArcadeStartPop, mArcadeEndPop;
	
	/** True if this path is a train track/path */
	private boolean mTrainTrack;
	/** True if pedestrians are allowed on this path, if true, car lane should be false */
	private boolean mPedTrack;
	/** True if this path can artificially spawn cars */
	private boolean mCarLane;
	/** True if trams are allowed on this path */
	private boolean mTramTrack;
	
	public static final int TRAFFIC_NORMAL = 0;
	public static final int TRAFFIC_MORNING = 1;
	public static final int TRAFFIC_EVENING = 2;
	public static final int TRAFFIC_MIDDAY = 3;
	public static final int TRAFFIC_RUSH_HOUR = 4;
	
	/**
	 * Hours of world time; outside its window a timed traffic type spawns five times more slowly.
	 */
	private static final int MORNING_START = 2;
	private static final int MORNING_END = 9;
	private static final int EVENING_START = 15;
	private static final int EVENING_END = 22;
	private static final int MIDDAY_START = 8;
	private static final int MIDDAY_END = 15;
	/** Less traffic multiplier, time x 5, much less traffic */
	private static final int LESS_TRAFFIC_MULTI = 5;
	
	/**
	 * Rush hour windows are open at both ends, so exactly 5, 8, 15 or 18 counts as ordinary
	 * traffic.
	 */
	private static final int RUSH_HOUR_MORNING_START = 5;
	private static final int RUSH_HOUR_MORNING_END = 8;
	private static final int RUSH_HOUR_EVENING_START = 15;
	private static final int RUSH_HOUR_EVENING_END = 18;
	/** Rush hour traffic multiplier, 1/time x 3, triple amount of traffic */
	private static final int RUSH_HOUR_TRAFFIC_MULTI = 3;
	
	private PathNode mStartNode;
	private PathNode mLastNode;
	
	/** Number of tickets for this spawn. 1 or higher indicates that this path is semaphoric */
	private int mTickets;
	/** Number of tickets in use */
	private int mTicketsAquired;
	
	private ForceCallback mForceSpawnCallback;
	
	/** Only relevant in arcade mode */
	private float mArcadePopTick;

	private String mName;

	
	/**
	 * Creates a new path
	 */
	public Path() {
		mMaxTime = 1.5f;
		mTimeOffset = 0.5f;
		mStartPopulated = false;
		mVehicleTypes = new ArrayList<Integer>();
		mTotalVehicleMask = 0;
		mVehicleTypePointer = 0;
		mTrafficType = TRAFFIC_NORMAL;
		mEyeCandy = false;
		mHidden = false;
		mArcadeStartPop = -1;
		mArcadeEndPop = -1;
		mTrainTrack = false;
		mPedTrack = false;
		mCarLane = false;
		mTramTrack = false;
		mIsArcade = false;
		mTickets = 0;
		mTicketsAquired = 0;
		mArcadePopTick = 0;
	}
	
	/* (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.logic.WorldObject#getX()
	 */
	@Override
	public float getX() {
		return mStartNode != null ? mStartNode.x : 0;
	}
	
	/* (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.logic.WorldObject#getY()
	 */
	@Override
	public float getY() {
		return mStartNode != null ? mStartNode.y : 0;
	}
	
	/* (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.logic.WorldObject#update(float)
	 */
	@Override
	public void update(float dt) {
		// We could use this method as a means to spawn a car by hand
	}
	
	@Override
	public int getLayerMask() {
		// Hidden and eye candy paths are left out of every render layer.
		return !isBriefSelectable() ? LAYER_NONE : LAYER_V0_SHADOW | LAYER_V1_SHADOW | LAYER_V2_SHADOW;
	}

	/* (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.logic.WorldObject#render(com.badlogic.gdx.graphics.g2d.Batch, int, float)
	 */
	@Override
	public void render(Batch batch, int layer, float alpha) {
		if (isBriefSelectable()) {
			mStartNode.renderPath(batch, layer);
		}
	}
	
	/**
	 * Animation counters for the debug line rendering; ticks steps once every 11 ShapeRenderer
	 * calls and wraps after 20.
	 */
	int ticker = 0;
	int ticks = 0;
	
	/* (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.logic.WorldObject#render(com.badlogic.gdx.graphics.glutils.ShapeRenderer)
	 */
	@Override
	public void render(ShapeRenderer shapeRenderer) {
		ticker++;
		if (ticker > 10) {
			ticks++;
			if (ticks > 20) {
				ticks = 0;
			}
			ticker = 0;
		}
		render(shapeRenderer, mStartNode, 0);
	}

	/**
	 * Restores the path data using the provided data map
	 * 
	 * @param data An data map with key/value pairs, such as:
	 *  <ul>
	 *  	<li>{@code popularity=1000 }</li>
	 *  	<li>{@code hidden=false }</li>
	 * </ul>
	 */
	public void restore(DefaultMap data) {
		// A semaphoric flag overrides any tickets value and allows exactly one vehicle.
		boolean semaphoric = data.getBoolean("semaphoric", false);
		if (semaphoric) {
			mTickets = 1;
		} else {
			mTickets = data.getInt("tickets", 0);
		}
		// Level values are in milliseconds, so popularity=1000 gives one spawn per 1.0 second.
		mMaxTime = (float) data.getInt("popularity", 1000) / 1000;
		mTimeOffset = (float) data.getInt("popOffset", 500) / 1000;
		
		mStartPopulated = data.getBoolean("startPopulated", false);
		
		mTrafficType = data.getInt("trafficType", TRAFFIC_NORMAL);
		
		mEyeCandy = data.getBoolean("eyeCandy", false);
		
		mHidden = data.getBoolean("hidden", false);
		
		// "vehicles" must be present; a null string would throw in setType.
		setType(data.get("vehicles"));
		
		// With the -1 default these become -0.001, so the arcade start value is only used when it
		// is set and positive.
		mArcadeStartPop = (float) data.getInt("arcadeStartPop", -1) / 1000;
		mArcadeEndPop = (float) data.getInt("arcadeEndPop", -1) / 1000;
		
		if (mArcadeStartPop > 0) {
			mMaxTime = mArcadeStartPop;
		}
		
		mName = data.getString("name", "no name");
		
		// A random starting tick staggers the first spawns of paths that share the same interval.
		mTimeTick = (float) (mMaxTime * Math.random());
	}
	
	/**
	 * Parses two-digit counts, one per Type index, e.g. "0300" adds index 0 three times and index
	 * 1 none. A trailing odd character is ignored and a non-digit pair throws
	 * NumberFormatException.
	 */
	private void setType(String types) {
		mTotalVehicleMask = 0;
		mVehicleTypes.clear();
		for (int i = 0; i < types.length() / 2; i++) {
			int nbr = Integer.parseInt(types.substring(i * 2, (i + 1) * 2));
			for (int j = 0; j < nbr; j++) {
				mVehicleTypes.add(i);
			}
			if (nbr > 0 && (Type.mTypes[i] == Type.TRAIN_COMMUTE || Type.mTypes[i] == Type.TRAIN_FREIGHT)) {
				mTrainTrack = true;
				// Train types force a single ticket, overriding the tickets value read before this
				// call.
				mTickets = 1;
			}
			if (nbr > 0 && Type.mTypes[i] == Type.PEDESTRIAN) {
				mPedTrack = true;
			}
			if (nbr > 0) {
				mTotalVehicleMask |= Type.mTypes[i].getMask();
			}
			if (nbr > 0 && Type.mTypes[i] == Type.TRAM) {
				mTramTrack = true;
			}
		}
		// Trams do not stop a path from being a car lane.
		mCarLane = (!mPedTrack && !mTrainTrack);
		// Shuffled so the round robin order is random but each type still appears as often as its
		// count.
		Collections.shuffle(mVehicleTypes);
	}
	
	public String getName() {
		return mName;
	}

	/**
	 * Returns {@code true} if this is a train track/path
	 */
	public boolean isTrainTrack() {
		return mTrainTrack;
	}
	
	/**
	 * Returns {@code true} if this is a car lane, artificial cars can spawn
	 */
	public boolean isCarLane() {
		return mCarLane;
	}
	
	/**
	 * Returns {@code true} if this is a pedestrian track/path
	 */
	public boolean isPedTrack() {
		return mPedTrack;
	}
	
	/**
	 * Returns {@code true} if this is a tram track/path
	 */
	public boolean isTramTrack() {
		return mTramTrack;
	}
	
	/**
	 * Tests if this path should be populated at level start
	 * 
	 * @return {@code true} if path should be populated
	 */
	public boolean startPopulated() {
		return mStartPopulated;
	}
	
	/**
	 * Tests if this path is a eye candy path
	 * 
	 * @return {@code true} if i'ts a eye candy path (no spawn)
	 */
	public boolean isEyeCandy() {
		return mEyeCandy;
	}
	
	/**
	 * Tests if this path is a hidden path, which should not be seen in briefing
	 * 
	 * @return {@code true} if this path should not be shown in breifing
	 */
	public boolean isHidden() {
		return mHidden;
	}

	/**
	 * Tests if this path is semaphoric, meaning, it is a railroad,
	 * if one vehicle passing, no other trains allowed on the tracks.
	 * 
	 * @return {@code true} if this path uses tickets
	 */
	public boolean isSemaphoric() {
		// -1 is also treated as semaphoric, but then mTicketsAquired >= mTickets holds from the
		// start, so no ticket can ever be obtained.
		return mTickets > 0 || mTickets == -1;
	}
	
	public boolean isBriefSelectable() {
		return !mEyeCandy && !mHidden;
	}

	/**
	 * Tries to take the ticket for the semaphore, return true if path is now locked,
	 * if false, path is in use and another vehicle may not enter
	 * 
	 * @return {@code true} if this path obtained a ticket
	 */
	public boolean semaphoreObtain() {
		// Non-semaphoric paths always succeed and count nothing.
		if (isSemaphoric()) {
			if (mTicketsAquired >= mTickets) {
				return false;
			} else {
				mTicketsAquired++;
			}
		}
		return true;
	}
	
	/**
	 * Releases this path
	 */
	public boolean semaphoreRelease() {
		if (isSemaphoric()) {
			// Has no lower bound, so each release must pair with a successful obtain or the count
			// drifts below zero.
			mTicketsAquired--;
		}
		return true;
	}
	
	/**
	 * Test if this path can spawn a new vehicle.  Since a vehicle
	 * is selected randomly among the available vehicles for this path,
	 * use method {@link #getNextVehicleType()} for retrieving the vehicle to spawn,
	 * before adding it to the Model class.
	 *  
	 * @return {@code true} if this path may spawn a new Vehicle
	 */
	public boolean canSpawn(float dt, float worldTime) {
		boolean spawn = false;
		
		// A full semaphore stops the spawn timer too, so time does not build up while the path is
		// occupied.
		if (isSemaphoric()) { 
			if (mTicketsAquired >= mTickets) {
				return false;
			}
		}
		
		float maxTime;
		switch (mTrafficType) {
		default:
		case TRAFFIC_NORMAL:
			maxTime = mMaxTime;
			break;
		case TRAFFIC_MORNING:
			if (worldTime > MORNING_END || worldTime < MORNING_START) {
				maxTime = mMaxTime * LESS_TRAFFIC_MULTI;
			} else {
				maxTime = mMaxTime;
			}
			break;
		case TRAFFIC_EVENING:
			if (worldTime > EVENING_END || worldTime < EVENING_START) {
				maxTime = mMaxTime * LESS_TRAFFIC_MULTI;
			} else {
				maxTime = mMaxTime;
			}
			break;
		case TRAFFIC_MIDDAY:
			if (worldTime > MIDDAY_END || worldTime < MIDDAY_START) {
				maxTime = mMaxTime * LESS_TRAFFIC_MULTI;
			} else {
				maxTime = mMaxTime;
			}
			break;
		case TRAFFIC_RUSH_HOUR:
			if ((worldTime > RUSH_HOUR_MORNING_START && worldTime < RUSH_HOUR_MORNING_END) || (worldTime > RUSH_HOUR_EVENING_START && worldTime < RUSH_HOUR_EVENING_END)) {
				maxTime = mMaxTime / RUSH_HOUR_TRAFFIC_MULTI;
			} else {
				maxTime = mMaxTime;
			}
			break;
		}
		
		// Also lowers the random offset by the same fraction as the interval, e.g. 0.1 off a 2.0
		// interval takes 5% off the offset. The last step stops at mArcadeEndPop.
		if (mIsArcade && mArcadeStartPop > 0) {
			if (mMaxTime > mArcadeEndPop) {
				mArcadePopTick += dt;
				if (mArcadePopTick >= ARCADE_POP_TIME_MAX) {
					mArcadePopTick = 0;
					float step = Math.min(ARCADE_POP_CHANGE, mMaxTime - mArcadeEndPop);
					float change = step / mMaxTime;
					mMaxTime -= step;
					
					mTimeOffset -= mTimeOffset * change;
				}
			}
		}

		// Peeks at the next type without advancing the pointer. This throws if no vehicle types
		// were parsed.
		if (VehicleFactory.Type.values()[mVehicleTypes.get(mVehicleTypePointer)] == Type.PEDESTRIAN) {
			if (!mStartNode.isLockedPath()) {
				// Pedestrians do not check spacing; the timer simply pauses while the start node
				// is locked.
				mTimeTick += dt;
				
				if (mTimeTick > maxTime) {
					// Resets into [-offset, +offset), so the next spawn comes after maxTime plus
					// or minus the offset.
					mTimeTick = -mTimeOffset + (float) (Math.random() * 2 * mTimeOffset);
					spawn = true;
				}
			}
		} else {
			mTimeTick += dt;
			if (mTimeTick > maxTime) {
				if (mStartNode.getLastNextFollower() == null 
						|| mStartNode.getLastNextFollower().getPosition().dst(mStartNode) > 200f) {
					spawn = true;
				}
				if (spawn) {
					mTimeTick = -mTimeOffset + (float) (Math.random() * 2 * mTimeOffset);
				}
			}
		}
		return spawn;
	}
	
	public void forceNextSpawn(ForceCallback callback) {
		mForceSpawnCallback = callback;
	}
	
	/**
	 * Gets the next vehicle type to be spawned
	 * using round robin.
	 * 
	 * @return An {@link VehicleFactory.Type#ordinal()}
	 */
	public int getNextVehicleType() {
		int type = mVehicleTypes.get(mVehicleTypePointer);
		// After a full pass the list is reshuffled, so every type comes up as often as its count
		// in each cycle.
		mVehicleTypePointer++;
		if (mVehicleTypePointer >= mVehicleTypes.size()) {
			mVehicleTypePointer = 0;
			Collections.shuffle(mVehicleTypes);
		}
		return type;
	}
	
	private void render(ShapeRenderer shapeRenderer, PathNode node, int tick) {
		PathNode next = node.getNextNode();
		PathNode branch = node.getBranchNode();
		
		// Colours the segment around index ticks green so a moving highlight runs along the path.
		// Nodes reached by two routes are drawn once per route.
		Color c1 = (tick == ticks) ? Color.GREEN : Color.BLUE;
		Color c2 = (tick == (ticks - 1)) ? Color.GREEN : Color.BLUE;
		
		if (next != null) {
			shapeRenderer.line(node.x, node.y, next.x, next.y, c1, c2);
			render(shapeRenderer, next, tick + 1);
		}
		if (branch != null) {
			shapeRenderer.line(node.x, node.y, branch.x, branch.y, c1, c2);
			render(shapeRenderer, branch, tick + 1);
		}
	}
	
	/**
	 * Appends to the main chain. addNode must be used before setEndNode is relied on, since
	 * mLastNode is followed here.
	 */
	public void addNode(PathNode node) {
		if (mStartNode == null) {
			mStartNode = node;
		} else {
			mLastNode.setNextNode(node);
		}
		mLastNode = node;
	}
	
	public PathNode getStartNode() {
		return mStartNode;
	}
	
	public void setStartNode(PathNode node) {
		mStartNode = node;
	}
	
	public void setEndNode(PathNode node) {
		mLastNode = node;
	}

	/**
	 * Call after restore: the range from the current interval down to 1/11 of it is taken from
	 * mMaxTime at this moment.
	 */
	public void setArcade(boolean arcade) {
		mIsArcade = arcade;
		if (arcade) {
			mArcadeStartPop = mMaxTime;
			mArcadeEndPop = mMaxTime / 11.0f;
		}
	}

	public boolean hasForcedSpawnNext() {
		return mForceSpawnCallback != null;
	}

	/**
	 * Only valid when hasForcedSpawnNext is true; the callback is used once.
	 */
	public PathFollower spawnForced() {
		PathFollower pf = mForceSpawnCallback.onSpawn(this);
		mForceSpawnCallback = null;
		return pf;
	}

	/**
	 * Returns {@code true} if vehicle type TRAFFIC_WINTER, TRAFFIC_INDUSTRIAL or TRAFFIC_DOWNTOWN is on this lane
	 * and the lane is not eye candy
	 * 
	 * @return {@code true} if this lane is a special event lane
	 */
	public boolean isEventPassingEmergency() {
		int validMask = Type.TRAFFIC_WINTER.getMask() | Type.TRAFFIC_INDUSTRIAL.getMask() | Type.TRAFFIC_DOWNTOWN.getMask();
		return !isEyeCandy() && ((mTotalVehicleMask & validMask) != 0);
	}

	/**
	 * Asks if this path is a special event runs on events
	 * 
	 * @return if this path is listening for special events
	 */
	public boolean isSpecialEvent() {
		return isEventPassingEmergency();
	}
	
	public interface ForceCallback {
		public PathFollower onSpawn(Path path);
	}
}
