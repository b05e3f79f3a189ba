/*
 * Models one point of a vehicle path network as a Vector2 and links it to next, branch, previous,
 * alternate previous and zipper-partner nodes. restore() loads the node's settings from a
 * DefaultMap and creates a TrafficLight for light nodes. setNextNode and setBranchNode then
 * back-link neighbours through assignPrevNode, cache segment angles for drawing, and place the
 * light. As a follower passes, registerLastFollower fires listener events, may set its indicators,
 * copies node properties onto it and picks the node it goes to next. Merge nodes share one
 * reservation with their zipper partner through reserveNode and unreserveNode, and a planned
 * breakdown builds a detour lazily in getBreakDownNode.
 */
package se.ralnora.shadowtree.lanes.model.pathing;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.effects.PedestrianCrossingIcon;
import se.ralnora.shadowtree.lanes.model.effects.RageIndicator;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.trafficlight.ITrafficLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.TrafficLight;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A network node for the vehicle path network.
 */

public class PathNode extends Vector2 implements WorldObject,
		NodeListener, ITrafficLight {

	/**
	 * Callbacks for the breakdown detour: onPlannedBreakDown fires when registerLastFollower sends
	 * a follower into the detour, onTurnedToSide when it passes the side node, and onPassStop when
	 * it passes the controllable node after it.
	 */
	public static interface VehicleBreakDownListener {
		void onTurnedToSide(PathFollower follower);

		void onPlannedBreakDown(PathFollower follower);

		void onPassStop(PathFollower pathFollower);
	};

	/**
	 * Values of eveCarBreakdown. RIGHT flips which perpendicular getBreakDownNode offsets toward,
	 * and isEventCanBreakDown accepts 1 or 2.
	 */
	private static final int CAR_BREAK_DOWN_NONE = 0;
	private static final int CAR_BREAK_DOWN_LEFT = 1;
	private static final int CAR_BREAK_DOWN_RIGHT = 2;

	/**
	 * Values of mIndicatorState (which indicator a follower is given) and mAcceptsIndicator (which
	 * indicator sends it down the branch). NONE for acceptance means a coin flip instead.
	 */
	private static final int BRANCH_INDICATOR_NONE = 0;
	private static final int BRANCH_INDICATOR_LEFT = 1;
	private static final int BRANCH_INDICATOR_RIGHT = 2;

	/**
	 * Distance from this node back toward the previous node at which setPrevNode places the
	 * traffic light.
	 */
	public static final int LIGHT_OFFSET = 26;

	private static final long serialVersionUID = -1874260698542825994L;

	/**
	 * Scratch vectors shared by every instance, so each computation reads its result out before
	 * another call reuses them.
	 */
	private static final Vector2 SHARED_TMP_VECTOR = new Vector2();
	private static final Vector2 SHARED_TMP_PATHRENDER = new Vector2();

	/**
	 * Copied onto each passing follower; getBreakDownNode also forces it on for the detour's
	 * neighbours.
	 */
	private boolean mCanCrash;
	// Is this a traffic light
	private boolean mIsLight = false;
	/**
	 * Red state used when there is no TrafficLight, or forced by "red"/"green" listen events.
	 * isRedLight ORs it with the light's own red.
	 */
	private boolean mOverrideRed = false;
	// Is this a merge node
	private boolean mIsMergeNode = false;
	// Follower currently holding the merge reservation
	private PathFollower mMergeFollower;
	// Who wants to merge next
	private PathFollower mMergeWaiter;
	/**
	 * Created only in restore when "light" is true; the light accessors and render dereference it.
	 */
	private TrafficLight mTrafficLight;
	/**
	 * Chooses which shadow layer draws this node's segments and is copied onto passing followers.
	 */
	private int mLayer = 0;

	private boolean mIsStopSign = false;
	private float mStopTime = 0.0f;
	/**
	 * Returned by getWaitMask.
	 */
	private int mStopMask = 0;
	private int mMaxAimOffset;
	/**
	 * Follower type bits that may be given an indicator here; mBranchMask holds the type bits
	 * allowed to take the branch.
	 */
	private int mIndicatorMask;
	private int mBranchMask;
	private int mIndicatorState;

	// name of the assumed traffic situation needed for this indicator
	private String mNeededFlag;

	// name of the traffic situation given to the follower when its indicator
	// is switched on
	private String mIndicatorFlag;

	private int mAcceptsIndicator;
	/**
	 * At most 1 it is a probability applied only to followers with no indicator on; above 1,
	 * chance minus 1 is applied even over an existing indicator.
	 */
	private float mIndicatorChance;
	private boolean mStopIndicators = false;
	private boolean mStopIndicatorsFlip = false;
	private String mPassEvent = null;
	private String mStopEvent = null;
	private String mStartEvent = null;
	private String[] mListenEvents = null;
	private boolean mLockedPath = false;
	private boolean mDisplayPath = false;
	private boolean mStartSpawn = false;
	/**
	 * Holds 5 only until restore, which reads "speedLimit" with a default of 100.
	 */
	private float mSpeedLimit = 5;
	/**
	 * Baseline kept by restore, and returned to by restoreSpeedLimit and by clearing a broken-down
	 * follower.
	 */
	private float mNormalSpeedLimit;
	private boolean mVehVisibile;
	/**
	 * Cached by getPreferredIconPosition on first use.
	 */
	private Vector2 mLightIconPosition;

	/**
	 * Length and angle of the next (1) and branch (2) segments, computed from this minus the
	 * target, for drawing.
	 */
	private float mPathRenderLength1 = 0;
	private float mPathRenderAngle1 = 0;
	private float mPathRenderLength2 = 0;
	private float mPathRenderAngle2 = 0;
	private boolean mCanRenderNext;
	private boolean mCanRenderPrev;
	private boolean mCanRenderBranch;
	private boolean mCanRenderAltPrev;
	private boolean evePothole = false;
	private boolean eveRoadWork = false;
	private boolean eveBreakLight = false;
	// none;left;right
	private int eveCarBreakdown = 0;
	/**
	 * Set through setNextBreakDown; while true, registerLastFollower sends followers that can
	 * break down into the detour.
	 */
	private boolean mBreakDownNext = false;
	/**
	 * Side node of the breakdown detour, built once by getBreakDownNode.
	 */
	private PathNode mBreakDownPathNode;

	private PathNode mNextNode;
	private PathNode mPrevNode;
	private PathNode mAltPrevNode;
	private PathNode mZipperNode;
	private PathNode mBranchNode;

	/**
	 * Each last-follower reference is stored with the follower's getDrives() count, so the getters
	 * return it only while that follower is still on the same drive.
	 */
	private PathFollower mLastNextFollower;
	private int mLastNextFollowerDrives;

	private PathFollower mLastBranchFollower;
	private int mLastBranchFollowerDrives;

	private PathFollower mLastPasser;
	private int mLastPasserDrives;

	private boolean eveFire;

	private Vector2 mFireLocation;
	private String mName;

	private NodeListener mListener;

	private RageIndicator mRageIndicator;
	private PedestrianCrossingIcon mPedCrossingIcon;

	private float mPassOffsetX;
	private float mPassOffsetY;

	/**
	 * Pass offsets are applied to the next node's mPassOffset while a follower is broken down
	 * here.
	 */
	private PathFollower mBrokenDownFollower;
	private ControllableNode mBreakDownControlNode;
	private float mBreakDownPassOffsetX;
	private float mBreakDownPassOffsetY;
	private Path mParent;

	/**
	 * Follower that isRedLight and forceStop always hold back at this node.
	 */
	private PathFollower mNotLettingThrough;

	/**
	 * Created on the first addListener call and notified on every setRed.
	 */
	private List<PathNode.PhaseListener> mPhaseListeners;

	/**
	 * Vector2's constructor already stores x and y; the following assignments write the same
	 * values again.
	 */
	public PathNode(NodeListener listener, int x, int y) {
		super(x, y);
		this.mListener = listener;
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void update(float delta) {
	}

	/**
	 * Light nodes report the traffic light and overlay layers; other nodes report none.
	 */
	public int getLayerMask() {
		return mIsLight ? LAYER_TRAFFIC_LIGHT | LAYER_OVERLAY : LAYER_NONE;
	}
	public int getLayer() {
		return this.mLayer;
	}
	/**
	 * This is only used for layer mask modifying
	 */
	public void setLayer(int layer) {
		this.mLayer = layer;
	}

	/**
	 * Needs mTrafficLight, which exists only on nodes restored with "light" set.
	 */
	public void render(Batch batch, int layer, float delta) {
		this.mTrafficLight.render(batch, layer, delta);
	}

	/**
	 * A train track named "slowtrack" gets limit 4. Calling restore after this replaces it with
	 * the stored "speedLimit".
	 */
	public void setParentPath(Path p) {
		this.mParent = p;
		if (p.isTrainTrack()) {
			if (p.getName().equals("slowtrack")) {
				mSpeedLimit = 4f;
			}
		}
	}

	public Path getParentPath() {
		return this.mParent;
	}

	/**
	 * Reused across renderSelectedPath calls and cleared at the start of each one.
	 */
	private final List<PathNode> mTraversedSources = new ArrayList<PathNode>();

	/**
	 * Draws the highlighted route reachable from this node, forward through next and branch and
	 * backward through prev and alt prev, each direction only where a link was made through the
	 * setters.
	 */
	public void renderSelectedPath(Batch batch, int layer) {

		mTraversedSources.clear();
		if (mCanRenderNext)
			renderSelectedPath(mTraversedSources, batch, layer, this, mNextNode,
					true);
		if (mCanRenderBranch)
			renderSelectedPath(mTraversedSources, batch, layer, this,
					mBranchNode, true);
		if (mCanRenderPrev)
			renderSelectedPath(mTraversedSources, batch, layer, mPrevNode,
					this, false);
		if (mCanRenderAltPrev)
			renderSelectedPath(mTraversedSources, batch, layer, mAltPrevNode,
					this, false);
	}

	/**
	 * Draws the segment node1→node2 using node1's cached length and angle, then recurses further
	 * in the same direction. The traversed list marks node2 going forward and node1 going
	 * backward, so a node already reached stops the walk and cycles end.
	 */
	private void renderSelectedPath(List<PathNode> traversedSources,
			Batch batch, int layer, PathNode node1, PathNode node2,
			boolean forward) {

		if (node1 == null || node2 == null)
			return;

		// Layer 0, 1 and 2 draw only in their own shadow layer.
		if ((node1.mLayer == 0 && (layer & LAYER_V0_SHADOW) != 0)
				|| (node1.mLayer == 1 && (layer & LAYER_V1_SHADOW) != 0)
				|| (node1.mLayer == 2 && (layer & LAYER_V2_SHADOW) != 0)) {

			// Whichever of node1's slots holds node2 decides which cached segment is drawn; a link
			// through neither slot draws nothing.
			if (node1.mNextNode == node2) {
				// The rotation angle comes from (node1 minus target), so the negative width flips
				// the 6-unit strip back toward the target. For node1 (0,0) and next (10,0), the
				// angle is 180 and the width is -11.
				batch.draw(ImageCache.getInstance().WHITE, node1.x - 1,
						node1.y - 1, 1f, 3, -node1.mPathRenderLength1 - 1, 6,
						1.0f, 1f, node1.mPathRenderAngle1);
			} else if (node1.mBranchNode == node2) {
				batch.draw(ImageCache.getInstance().WHITE, node1.x - 1,
						node1.y - 1, 1f, 3, -node1.mPathRenderLength2 - 1, 6,
						1.0f, 1f, node1.mPathRenderAngle2);
			}
		}

		if (forward) {
			if (traversedSources.contains(node2)) {
				return;
			} else
				traversedSources.add(node2);
		} else {
			if (traversedSources.contains(node1)) {
				return;
			} else
				traversedSources.add(node1);
		}

		if (forward) {
			if (node2.mCanRenderNext) {
				renderSelectedPath(traversedSources, batch, layer, node2,
						node2.mNextNode, true);
			}
			if (node2.mCanRenderBranch) {
				renderSelectedPath(traversedSources, batch, layer, node2,
						node2.mBranchNode, true);
			}
		} else {
			if (node1.mCanRenderPrev) {
				renderSelectedPath(traversedSources, batch, layer, node1.mPrevNode,
						node1, false);
			}
			if (node1.mCanRenderAltPrev) {
				renderSelectedPath(traversedSources, batch, layer, node1.mAltPrevNode,
						node1, false);
			}
		}
	}

	public boolean isStopIndicators() {
		return mStopIndicators;
	}

	public boolean isStopIndicatorsFlipped() {
		return mStopIndicatorsFlip;
	}

	/**
	 * Draws thinner, 4-unit strips for this node's next and branch segments. It recurses only into
	 * neighbours whose primary previous node is this one, so a node reached through an alt-prev
	 * link is drawn only from its primary parent.
	 */
	public void renderPath(Batch batch, int layer) {
		if ((mLayer == 0 && (layer & LAYER_V0_SHADOW) != 0)
				|| (mLayer == 1 && (layer & LAYER_V1_SHADOW) != 0)
				|| (mLayer == 2 && (layer & LAYER_V2_SHADOW) != 0)) {
			if (mNextNode != null) {
				batch.draw(ImageCache.getInstance().WHITE, x - 1, y - 1, 1f,
						2, -mPathRenderLength1 - 0.5f, 4, 1.0f, 1f,
						mPathRenderAngle1);
			}
			if (mBranchNode != null) {
				batch.draw(ImageCache.getInstance().WHITE, x - 1, y - 1, 1f,
						2, -mPathRenderLength2 - 0.5f, 4, 1.0f, 1f,
						mPathRenderAngle2);
			}
		}
		if (mNextNode != null && mNextNode.mPrevNode == this) {
			mNextNode.renderPath(batch, layer);
		}
		if (mBranchNode != null && mBranchNode.mPrevNode == this) {
			mBranchNode.renderPath(batch, layer);
		}
	}

	public void render(ShapeRenderer shapeRenderer) {
	}

	/**
	 * Every key has a default, so absent entries yield a plain node: no light, no events, limit
	 * 100, visible vehicles.
	 */
	public void restore(DefaultMap data) {
		this.mCanCrash = data.getBoolean("isConf", false);
		this.mIsLight = data.getBoolean("light", false);
		this.mIsStopSign = data.getBoolean("isStopNode", false);
		this.mMaxAimOffset = data.getInt("aimOff", 0);
		this.mIndicatorMask = data.getInt("indMask", 0);
		this.mBranchMask = data.getInt("branchMask", 0);
		this.mIndicatorState = data.getInt("indState", 0);
		this.mIndicatorChance = data.getFloat("indChance", 0);
		this.mAcceptsIndicator = data.getInt("indAcc", BRANCH_INDICATOR_NONE);
		this.mLayer = data.getInt("layer", 0);
		this.mStopTime = data.getFloat("stop", 0.0f);
		this.mPassEvent = data.getString("pevent", null);
		this.mStartEvent = data.getString("stevent", null);
		this.mStopEvent = data.getString("sevent", null);
		this.mStopMask = data.getInt("stopMask", 0);
		this.mStopIndicators = data.getBoolean("stopIndicators", false);
		this.mStopIndicatorsFlip = data.getBoolean("stopIndicatorsFlip", false);
		this.mIsMergeNode = data.getBoolean("merge", false);
		this.mDisplayPath = data.getBoolean("displayPath", false);
		this.mStartSpawn = data.getBoolean("startSpawn", false);
		this.mSpeedLimit = data.getFloat("speedLimit", 100f);
		// The baseline is captured here, before the remapping of a stored 3 at the end of restore.
		this.mNormalSpeedLimit = mSpeedLimit;

		if (this.mIsLight) {
			this.mTrafficLight = new TrafficLight();
			final boolean lightUp = data.getBoolean("lightUp", false);
			final boolean lightLeft = data.getBoolean("lightLeft", false);
			final boolean lightRight = data.getBoolean("lightRight", false);
			this.mTrafficLight.setLightDirections(lightUp, lightLeft,
					lightRight);

		}
		this.mNeededFlag = data.getString("neededFlag", null);
		this.mIndicatorFlag = data.getString("indicatorFlag", null);

		this.mVehVisibile = data.getBoolean("vehVisibile", true);
		this.eveCarBreakdown = data.getInt("eveCarBreakdown", 0);
		this.eveBreakLight = data.getBoolean("eveBreakLight", false);
		this.evePothole = data.getBoolean("evePothole", false);
		this.eveRoadWork = data.getBoolean("eveRoadWork", false);
		// Any "firePosId" other than -1 marks a fire event node.
		this.eveFire = data.getInt("firePosId", -1) != -1;
		this.mName = data.getString("name", "no name");

		// Comma-separated list of event names matched exactly in onEvent. Substrings set the
		// starting state: "busStop" starts locked, and "green" starts forced red until a green
		// event arrives.
		String lievent = data.getString("lievent", null);
		if (lievent != null) {
			this.mListenEvents = lievent.split(",");
			if (lievent.contains("busStop"))
				mLockedPath = true;
			if (lievent.contains("green"))
				mOverrideRed = true;
		}

		if (mSpeedLimit == 3) {
			mSpeedLimit = 100;
		}
	}

	/**
	 * Non-merge nodes and the current holder always get true. Others are refused while a holder
	 * exists or a different waiter is queued. The first refused follower becomes the waiter unless
	 * its mCarInFront1 is the holder. Example: A reserves and gets true; B is refused and queued;
	 * A passes and unreserves; B then takes the reservation. The zipper partner mirrors every
	 * change so both lanes share one slot.
	 */
	public boolean reserveNode(PathFollower pf) {
		if (mIsMergeNode && pf != mMergeFollower) {
			if (mMergeFollower != null
					|| (mMergeWaiter != null && pf != mMergeWaiter)) {
				if (mMergeWaiter == null && pf.mCarInFront1 != mMergeFollower) {
					mMergeWaiter = pf;
					if (mZipperNode != null)
						mZipperNode.mMergeWaiter = mMergeWaiter;
				}
				return false;
			} else {
				mMergeFollower = pf;
				mMergeWaiter = null;
				if (mZipperNode != null) {
					mZipperNode.mMergeFollower = mMergeFollower;
					mZipperNode.mMergeWaiter = mMergeWaiter;
				}
			}
		}
		return true;
	}

	public boolean isMergeNode() {
		return this.mIsMergeNode;
	}

	/**
	 * Removes pf from whichever role it holds and mirrors the clearing on the zipper partner.
	 */
	public void unreserveNode(PathFollower pf) {
		if (mMergeWaiter == pf) {
			mMergeWaiter = null;
			if (mZipperNode != null)
				mZipperNode.mMergeWaiter = null;
		}
		if (mMergeFollower == pf) {
			mMergeFollower = null;
			if (mZipperNode != null)
				mZipperNode.mMergeFollower = null;
		}
	}

	public boolean isStartSpawn() {
		return this.mStartSpawn;
	}

	public float getSpeedLimit() {
		return this.mSpeedLimit;
	}

	public void restoreSpeedLimit() {
		this.mSpeedLimit = mNormalSpeedLimit;
	}

	public void setSpeedLimit(float limit) {
		this.mSpeedLimit = limit;
	}

	public int getMaxAimOffset() {
		return this.mMaxAimOffset;
	}

	public void setNextNode(PathNode next) {
		setNextNode(next, false);
	}

	/**
	 * With simple set, only the slot is written: no back link, no render data, and mCanRenderNext
	 * stays false. Example: this (0,0), next (10,0) gives the vector (-10,0), angle 180, length
	 * 10.
	 */
	public void setNextNode(PathNode next, boolean simple) {
		this.mNextNode = next;
		if (!simple) {
			mNextNode.assignPrevNode(this);
			SHARED_TMP_PATHRENDER.set(this);
			SHARED_TMP_PATHRENDER.sub(next);
			mPathRenderAngle1 = SHARED_TMP_PATHRENDER.angle();
			mPathRenderLength1 = SHARED_TMP_PATHRENDER.len();
			mCanRenderNext = true;
		}
	}

	/**
	 * Unlike setNextNode there is no simple form; the back link and render data are always set.
	 */
	public void setBranchNode(PathNode branch) {
		this.mBranchNode = branch;
		this.mBranchNode.assignPrevNode(this);
		SHARED_TMP_PATHRENDER.set(this);
		SHARED_TMP_PATHRENDER.sub(branch);
		mPathRenderAngle2 = SHARED_TMP_PATHRENDER.angle();
		mPathRenderLength2 = SHARED_TMP_PATHRENDER.len();
		mCanRenderBranch = true;
	}

	/**
	 * The first node to link here becomes the previous node and any later one the alternate; a
	 * third replaces the alternate.
	 */
	protected void assignPrevNode(PathNode node) {
		if (mPrevNode == null) {
			setPrevNode(node);
		} else {
			setAltPrevNode(node);
		}
	}

	/**
	 * Sets another pair node for zipper merge
	 */
	public void setZipperNode(PathNode node) {
		// The link is symmetric, so reservation and last-passer state written on either node reach
		// the other.
		mZipperNode = node;
		mZipperNode.mZipperNode = this;
	}

	/**
	 * For light nodes, mTrafficLight must already exist from restore. Example: prev (0,0), this
	 * (100,0) gives rotation 0+90=90; (prev minus this) scaled to 26 gives (-26,0), so the light
	 * sits at (74,0).
	 */
	protected void setPrevNode(PathNode node) {
		this.mPrevNode = node;
		mCanRenderPrev = true;
		if (mIsLight && node != null) {
			// rotate the light and position it to relative angle and position
			// from the previous node
			SHARED_TMP_VECTOR.set(this);
			SHARED_TMP_VECTOR.sub(node);
			mTrafficLight.setRotation(SHARED_TMP_VECTOR.angle() + 90);

			SHARED_TMP_VECTOR.set(node);
			SHARED_TMP_VECTOR.sub(this);
			SHARED_TMP_VECTOR.setLength(LIGHT_OFFSET);
			mTrafficLight.setPosition(getX() + SHARED_TMP_VECTOR.x,
					getY() + SHARED_TMP_VECTOR.y);
		}
	}

	protected void setAltPrevNode(PathNode node) {
		this.mAltPrevNode = node;
		mCanRenderAltPrev = true;
	}

	public PathNode getNextNode() {
		return this.mNextNode;
	}

	public PathNode getBranchNode() {
		return this.mBranchNode;
	}

	/**
	 * Get currently used previous node
	 */
	public PathNode getPreviousNode() {
		return this.mPrevNode;
	}

	/**
	 * Get currently used alternate node
	 */
	public PathNode getAltPreviousNode() {
		return this.mAltPrevNode;
	}

	/**
	 * The last follower that has chosen to advance to the node which is in this
	 * nodes next slot
	 */
	public PathFollower getLastNextFollower() {
		return (mLastNextFollower != null && mLastNextFollower.getDrives() == mLastNextFollowerDrives) ? mLastNextFollower
				: null;
	}

	/**
	 * See getLastNextFollower but for the branches
	 */
	public PathFollower getLastBranchFollower() {
		return (mLastBranchFollower != null && mLastBranchFollower.getDrives() == mLastBranchFollowerDrives) ? mLastBranchFollower
				: null;
	}

	public PathFollower getLastPasser() {
		return (mLastPasser != null && mLastPasser.getDrives() == mLastPasserDrives) ? mLastPasser
				: null;
	}

	public Vector2 getLightPosition() {
		return this.mTrafficLight.getPosition();
	}

	/**
	 * Registers the last follower to have passed this network node, no
	 * preference is given
	 * 
	 * @param follower
	 * @return the next node this follower should advance to
	 */
	public PathNode registerLastFollower(PathFollower follower) {
		return registerLastFollower(follower, null);
	}

	/**
	 * Order matters: events, merge release, indicators and property copying all happen before the
	 * next node is chosen. The choice tries the breakdown detour first, then forceNext, then a
	 * branch by mask and indicator, then next. When forceNext and mNextNode are both null, the
	 * first forced case matches and null is returned.
	 */
	public PathNode registerLastFollower(PathFollower follower,
			PathNode forceNext) {
		final int mask = follower.getType();

		// Only light and stop-sign nodes report "pass", and only for countable followers.
		if (mListener != null && (mIsLight || mIsStopSign)
				&& follower.isCountable()) {
			mListener.onEvent("pass", follower.getType(), this);
		}

		// A node with no previous or alternate previous is an entry point, so passing it reports
		// "spawn".
		if (mListener != null && (mPrevNode == null && mAltPrevNode == null)) {
			mListener
					.onEvent("spawn", follower, this);
		}

		if (mIsMergeNode)
			unreserveNode(follower);

		if ((mIndicatorMask & mask) != 0) {
			if (mNeededFlag == null || mNeededFlag.equals(follower.getFlag())) {
				// Example: chance 1.3 gives each matching follower a 30% chance of getting this
				// node's indicator, replacing any it already has.
				if (mIndicatorChance > 1) {
					if (Math.random() < mIndicatorChance - 1) {
						follower.setLeftIndicator(mIndicatorState == BRANCH_INDICATOR_LEFT);
						follower.setRightIndicator(mIndicatorState == BRANCH_INDICATOR_RIGHT);
						if (mIndicatorFlag != null) {
							follower.setFlag(mIndicatorFlag);
						}
					}
				} else if (!(follower.mLeftIndicatorOn || follower.mRightIndicatorOn)
						&& Math.random() < mIndicatorChance) {
					follower.setLeftIndicator(mIndicatorState == BRANCH_INDICATOR_LEFT);
					follower.setRightIndicator(mIndicatorState == BRANCH_INDICATOR_RIGHT);
					if (mIndicatorFlag != null) {
						follower.setFlag(mIndicatorFlag);
					}
				}
			}
		}

		follower.setCanCrash(this.mCanCrash);
		follower.setLogicVisible(mVehVisibile);
		follower.setLayer(mLayer);

		if (this.mPassEvent != null && this.mListener != null) {
			this.mListener.onEvent(this.mPassEvent, follower, this);
		}

		this.mLastPasser = follower;
		this.mLastPasserDrives = follower.getDrives();
		if (mZipperNode != null) {
			mZipperNode.mLastPasser = mLastPasser;
			mZipperNode.mLastPasserDrives = mLastPasserDrives;
		}

		PathNode node = null;
		// The detour node is built on first use and needs both next and next-of-next.
		if (isNextBreakDown() && follower.canBreakDown()) {
			if (mBreakDownListener != null)
				mBreakDownListener.onPlannedBreakDown(follower);
			node = getBreakDownNode();
		} else {
			if (forceNext == mNextNode) {
				this.mLastNextFollower = follower;
				this.mLastNextFollowerDrives = follower.getDrives();
				node = mNextNode;
			} else if (mBranchNode != null && forceNext == mBranchNode) {
				this.mLastBranchFollower = follower;
				this.mLastBranchFollowerDrives = follower.getDrives();
				node = mBranchNode;
			} else if (mBranchNode != null && (this.mBranchMask & mask) != 0
					&& ((mAcceptsIndicator == BRANCH_INDICATOR_NONE && Math
							.random() > 0.5)
							|| (mAcceptsIndicator == BRANCH_INDICATOR_LEFT && follower.mLeftIndicatorOn) || (mAcceptsIndicator == BRANCH_INDICATOR_RIGHT && follower.mRightIndicatorOn))) {
				this.mLastBranchFollower = follower;
				this.mLastBranchFollowerDrives = follower.getDrives();
				node = mBranchNode;
			} else {
				this.mLastNextFollower = follower;
				this.mLastNextFollowerDrives = follower.getDrives();

				// Going straight here is recorded as the zipper partner's last branch follower.
				if (mZipperNode != null)
					mZipperNode.mLastBranchFollower = mLastNextFollower;
				if (mZipperNode != null)
					mZipperNode.mLastBranchFollowerDrives = mLastNextFollowerDrives;

				node = mNextNode;
			}
		}
		return node;
	}

	public boolean isBranching() {
		return mBranchNode != null;
	}

	/**
	 * Clears at most one slot, checking the next slot first.
	 */
	public void unregisterLast(PathFollower follower) {
		if (this.mLastNextFollower == follower) {
			this.mLastNextFollower = null;
		} else if (this.mLastBranchFollower == follower) {
			this.mLastBranchFollower = null;
		}
	}

	public int getWaitMask() {
		return mStopMask;
	}

	/**
	 * Light nodes pass the state to their TrafficLight, other nodes keep it in mOverrideRed. Phase
	 * listeners are told on every call, even when the state is unchanged.
	 */
	public void setRed(boolean state) {
		if (mTrafficLight != null) {
			this.mTrafficLight.setRed(state);
		} else {
			mOverrideRed = state;
		}
		if (mPhaseListeners != null) {
			for (int i = 0; i < mPhaseListeners.size(); i++) {
				mPhaseListeners.get(i).onPhase(this);
			}
		}
	}

	/**
	 * Precedence: a held-back follower always sees red; a broken light never shows red, whatever
	 * the override; otherwise either the override or the light's red counts.
	 */
	public boolean isRedLight(PathFollower follower) {
		if (this.mNotLettingThrough != null && this.mNotLettingThrough == follower) {
			return true;
		} else if (mTrafficLight != null && mTrafficLight.isBroken()) {
			return false;
		} else {
			return mOverrideRed || (mTrafficLight != null && mTrafficLight.isRed());
		}
	}

	public boolean forceStop(PathFollower follower) {
		return this.mNotLettingThrough == follower;
	}

	public void setBroken(boolean state) {
		this.mTrafficLight.setBroken(state);
	}

	public boolean isBroken() {
		return this.mTrafficLight.isBroken();
	}

	public void setYellow(boolean state) {
		this.mTrafficLight.setYellow(state);
	}

	public boolean isYellow() {
		return mTrafficLight.isYellow();
	}

	/**
	 * Computed once, 60 units from the light on the side away from the next node, and not updated
	 * if the light moves later. Example: light (74,0), next (200,0) gives direction (126,0) scaled
	 * to (60,0), so the icon is at (14,0).
	 */
	public Vector2 getPreferredIconPosition() {
		if (mLightIconPosition == null) {
			mLightIconPosition = new Vector2();
			float dy = mNextNode.y - mTrafficLight.getPosition().y;
			float dx = mNextNode.x - mTrafficLight.getPosition().x;
			mLightIconPosition.set(dx, dy);
			mLightIconPosition.setLength(60f);

			mLightIconPosition.set(mTrafficLight.getPosition().x
					- mLightIconPosition.x, mTrafficLight.getPosition().y
					- mLightIconPosition.y);
		}

		return mLightIconPosition;
	}

	public void setLightNode(boolean b) {
		this.mIsLight = b;
	}

	public boolean isStopSign() {
		return this.mIsStopSign;
	}

	public boolean isLightNode() {
		return this.mIsLight;
	}

	public void toggleLight() {
		this.mTrafficLight.toggleLight();
	}

	public NodeListener getListener() {
		return this.mListener;
	}

	public float getStopTime() {
		return this.mStopTime;
	}

	public void tellStop() {
		if (this.mStopEvent != null && this.mListener != null) {
			this.mListener.onEvent(this.mStopEvent, null, this);
		}
	}

	public void tellStart() {
		if (this.mStartEvent != null && this.mListener != null) {
			this.mListener.onEvent(this.mStartEvent, null, this);
		}
	}

	public boolean isListeningForEvents() {
		return mListenEvents != null;
	}

	public void setLockedPath(boolean b) {
		this.mLockedPath = b;
	}

	public boolean isLockedPath() {
		return this.mLockedPath;
	}

	public boolean isDisplayPath() {
		return this.mDisplayPath;
	}

	public boolean isRemoteLight() {
		return mRageIndicator != null;
	}

	public void setRageIndicator(RageIndicator rageIndicator) {
		this.mRageIndicator = rageIndicator;
	}

	public RageIndicator getRageIndicator() {
		return this.mRageIndicator;
	}

	public void setPedestrianCrossingIcon(PedestrianCrossingIcon icon) {
		this.mPedCrossingIcon = icon;
	}

	public PedestrianCrossingIcon getPedCrossingIcon() {
		return this.mPedCrossingIcon;
	}

	public boolean isRightSideBreakDown() {
		return eveCarBreakdown == CAR_BREAK_DOWN_RIGHT;
	}

	public void setNextBreakDown(boolean b) {
		mBreakDownNext = b;
	}

	public ControllableNode getBreakDownControlNode() {
		return mBreakDownControlNode;
	}

	/**
	 * The side node sits 15 units perpendicular from the midpoint of this→next. Example: this
	 * (0,0), next (100,0), midpoint (50,0): right side gives (-0,100), scaled to (0,15), so the
	 * node is at (50,15); otherwise it is at (50,-15).
	 */
	public PathNode getBreakDownNode() {
		if (mBreakDownPathNode == null) {
			float x = this.getX() + (mNextNode.getX() - this.getX()) * .5f;
			float y = this.getY() + (mNextNode.getY() - this.getY()) * .5f;
			final float offset = 15;

			SHARED_TMP_VECTOR.set(mNextNode.getX() - this.getX(),
					mNextNode.getY() - this.getY());

			SHARED_TMP_VECTOR.set(
					isRightSideBreakDown() ? -SHARED_TMP_VECTOR.y
							: SHARED_TMP_VECTOR.y,
					isRightSideBreakDown() ? SHARED_TMP_VECTOR.x
							: -SHARED_TMP_VECTOR.x);

			SHARED_TMP_VECTOR.setLength(offset);

			x += SHARED_TMP_VECTOR.x;
			y += SHARED_TMP_VECTOR.y;

			// Reports turning to the side, then passes the follower on by the normal rules.
			mBreakDownPathNode = new PathNode(mListener, (int) x, (int) y) {
				private static final long serialVersionUID = 5526126355165793298L;

				public PathNode registerLastFollower(PathFollower follower,
						PathNode forceNext) {
					if (PathNode.this.mBreakDownListener != null)
						PathNode.this.mBreakDownListener.onTurnedToSide(follower);
					return super.registerLastFollower(follower, forceNext);
				};
			};

			// The second node sits 90% along next→next-of-next with the same 15-unit perpendicular
			// offset.
			float percent = 0.9f;

			x = mNextNode.getX()
					+ (mNextNode.mNextNode.getX() - mNextNode.getX()) * percent;

			y = mNextNode.getY()
					+ (mNextNode.mNextNode.getY() - mNextNode.getY()) * percent;

			SHARED_TMP_VECTOR.set(mNextNode.mNextNode.getX()
					- mNextNode.getX(), mNextNode.mNextNode.getY()
					- mNextNode.getY());

			SHARED_TMP_VECTOR.set(
					isRightSideBreakDown() ? -SHARED_TMP_VECTOR.y
							: SHARED_TMP_VECTOR.y,
					isRightSideBreakDown() ? SHARED_TMP_VECTOR.x
							: -SHARED_TMP_VECTOR.x);

			SHARED_TMP_VECTOR.setLength(offset);

			x += SHARED_TMP_VECTOR.x;
			y += SHARED_TMP_VECTOR.y;

			PathNode node = new ControllableNode(mListener, (int) x, (int) y) {
				private static final long serialVersionUID = 5526126355165793298L;

				public PathNode registerLastFollower(PathFollower follower,
						PathNode forceNext) {
					if (PathNode.this.mBreakDownListener != null)
						PathNode.this.mBreakDownListener.onPassStop(follower);
					return super.registerLastFollower(follower, forceNext);
				};
			};

			mBreakDownPathNode.setLayer(mLayer);
			// This makes the side node the controllable node's previous node through
			// assignPrevNode.
			mBreakDownPathNode.setNextNode(node);

			// Reuses the second segment's perpendicular, scaled to 5 and negated, as the pass
			// offset applied to the next node while a follower is broken down.
			SHARED_TMP_VECTOR.setLength(5);
			mBreakDownPassOffsetX = -SHARED_TMP_VECTOR.x;
			mBreakDownPassOffsetY = -SHARED_TMP_VECTOR.y;

			// Followers passing these nodes get canCrash enabled around the detour.
			mNextNode.mCanCrash = true;
			mNextNode.mNextNode.mCanCrash = true;
			node.setLayer(mLayer);
			node.mCanCrash = true;
			// Written directly rather than through setNextNode, so next-of-next keeps its primary
			// previous node and only its alternate is replaced.
			node.mNextNode = mNextNode.mNextNode;
			mNextNode.mNextNode.mAltPrevNode = node;

			mBreakDownControlNode = (ControllableNode) node;
		}
		return mBreakDownPathNode;
	}

	public boolean isNextBreakDown() {
		return this.mBreakDownNext;
	}

	/**
	 * Set and clear must alternate: the pass offset is added and subtracted, so two sets in a row
	 * shift it twice. Before getBreakDownNode has run, the offsets are zero.
	 */
	public void setBrokenDownFollower(PathFollower brokenDown) {
		this.mBrokenDownFollower = brokenDown;
		if (brokenDown != null) {
			mSpeedLimit = .7f;
			mNextNode.mSpeedLimit = .85f;

			mNextNode.mPassOffsetX += mBreakDownPassOffsetX;
			mNextNode.mPassOffsetY += mBreakDownPassOffsetY;
		} else {
			mSpeedLimit = mNormalSpeedLimit;
			mNextNode.mSpeedLimit = mNextNode.mNormalSpeedLimit;

			mNextNode.mPassOffsetX -= mBreakDownPassOffsetX;
			mNextNode.mPassOffsetY -= mBreakDownPassOffsetY;
		}
	}

	public PathFollower getBrokenDownFollower() {
		return this.mBrokenDownFollower;
	}

	/**
	 * Offered only while no follower is already broken down here.
	 */
	public boolean isEventCanBreakDown() {
		return (eveCarBreakdown == 1 || eveCarBreakdown == 2)
				&& getBrokenDownFollower() == null;
	}

	public boolean isEventCanBreakLight() {
		return eveBreakLight;
	}

	public boolean isEventCanPothole() {
		return evePothole;
	}

	public boolean isEventCanRoadWork() {
		return eveRoadWork;
	}

	public boolean isEventFire() {
		return eveFire;
	}

	public boolean isSpecialEvent() {
		return isEventCanBreakDown() || isEventCanBreakLight()
				|| isEventCanPothole() || isEventCanRoadWork() || isEventFire();
	}

	public Vector2 getFireLocation() {
		return this.mFireLocation;
	}

	public void setFireLocation(Vector2 fireLocation) {
		this.mFireLocation = fireLocation;
	}

	public float getPassOffsetX() {
		return this.mPassOffsetX;
	}

	public float getPassOffsetY() {
		return this.mPassOffsetY;
	}

	public void setVehicleBreakDownListener(VehicleBreakDownListener listener) {
		this.mBreakDownListener = listener;
	}

	private VehicleBreakDownListener mBreakDownListener;

	public void setFollowerToNotLetThrough(PathFollower pf) {
		this.mNotLettingThrough = pf;

	}

	public void setCanCrash(boolean c) {
		this.mCanCrash = c;
	}

	public String getName() {
		return this.mName;
	}

	@Override
	public boolean canConnect() {
		return true;
	}

	/**
	 * Nodes at the same position with the same light and stop-sign flags compare equal whatever
	 * their links; the layer mask follows the light flag.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean same = false;
		if (obj instanceof PathNode) {
			final PathNode that = (PathNode) obj;
			same = that.x == this.x && that.y == this.y
					&& that.isLightNode() == this.isLightNode()
					&& that.isStopSign() == this.isStopSign()
					&& that.getLayerMask() == this.getLayerMask();
		}
		return same;
	}

	/**
	 * Only exact matches in the listen list count; the name's prefix picks the action, and the
	 * first match ends the scan.
	 */
	@Override
	public void onEvent(String event, Object data, Object eventsource) {
		if (!isListeningForEvents())
			return;

		for (int i = 0; i < mListenEvents.length; i++) {
			if (event.equals(mListenEvents[i])) {
				if (event.startsWith("busStart")) {
					mLockedPath = true;
				} else if (event.startsWith("busStop")) {
					mLockedPath = false;
				} else if (event.startsWith("green")) {
					mOverrideRed = false;

				} else if (event.startsWith("red")) {
					mOverrideRed = true;
				}
				return;
			}
		}

	}

	@Override
	public void addListener(PhaseListener l) {
		// Created on first registration.
		if (mPhaseListeners == null) {
			mPhaseListeners = new ArrayList<PathNode.PhaseListener>();
		}
		mPhaseListeners.add(l);
	}

	@Override
	public void removeListener(PhaseListener l) {
		if (mPhaseListeners != null) {
			mPhaseListeners.remove(l);
		}
	}

}
