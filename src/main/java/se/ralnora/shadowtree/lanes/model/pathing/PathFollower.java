package se.ralnora.shadowtree.lanes.model.pathing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.geom.Shape;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.DrivingStyle;

/**
 * Vehicle class. This class defines how a vehicle behaves. It's the brain of the car, thinking
 * decides if it's OK to move forward and then actually pushing the movingfunctions.
 * 
 */
public abstract class PathFollower implements WorldObject {
  /**
   * The default radius how "close" the follower has to get to its next path node, before it has
   * registered as reached it.
   */
  public static final int DEFAULT_HIT_RADIUS = 20;

  protected static final int ACTION_UNKNOWN = 0;
  /** Emergency brake. */
  protected static final int ACTION_EMERGENCY_BRAKE = 1;
  /** Speeding up. */
  protected static final int ACTION_SPEED_UP = 2;
  /** Hard brake. */
  protected static final int ACTION_BRAKE = 3;
  /** Crawling. */
  protected static final int ACTION_CRAWLING = 4;

  protected static final int CLOSEST_UNKNOWN = 0;
  protected static final int CLOSEST_LIGHT = 1;
  protected static final int CLOSEST_STOP = 2;
  protected static final int CLOSEST_RESERVED = 3;
  protected static final int CLOSEST_VEHICLE = 4;
  protected static final int CLOSEST_VEHICLE_2 = 5;
  protected static final int CLOSEST_VEHICLE_3 = 6;
  protected static final int CLOSEST_CRASH = 7;
  protected static final int CLOSEST_WAIT = 8;
  protected static final int CLOSEST_WAIT_SOON_DRIVE = 9;
  protected static final int CLOSEST_FORCED_LIGHT = 10;

  protected static final float DEFAULT_STEERING_FACTOR = 0.1f;

  private static final float SPEED_CONSIDERED_AS_STOP = 0.4f;
  private static final float MINIMUM_REAIM_SPEED = 0.15f;

  /** Temporary vector. */
  private static final Vector2 STEERING_TMP = new Vector2();

  protected float mAcceleration;
  protected float mSpeed;
  protected float mMaxSpeed;
  /** Current speed limit. */
  protected float mLimitedSpeed;

  protected PathNode mTarget;
  protected PathNode mOldTarget;

  protected Vector2 mPosition;
  protected Vector2 mVelocity;

  protected float mRotationRad;

  protected PathFollower mCarInFront1;
  private int mCarInFront1Drives;
  /** If there is a vehicle coming to the intersection fro a different direction. */
  protected PathFollower mCarInFront2;
  private int mCarInFront2Drives;
  protected PathFollower mOldCarInFront1;
  protected PathFollower mOldCarInFront2;

  /**
   * The position of the sensor relative to the car.
   */
  private int mSensorLength;
  /**
   * The distance from the car's back axis to the middle + half the sensor length.
   */
  private int mBackAxisLength;
  /**
   * The distance where the sensor will trigger and force the car to emergency stop.
   */
  private int mFirstDist;
  /**
   * The distance where the sensor will trigger and force the car to mAccelerate to the speed of the
   * vehicle it is following.
   */
  private int mSecondDist;
  /**
   * The distance where the sensor will start triggering. The actual distance used will be added to
   * this variable depending on the speed of the vehicle.
   */
  private int mThirdDist;
  /**
   * When the distance to the vehicle in front is this long we are no longer sure that the sensor makes sure we don't crash.. So when
   * this occurs and we're in danger we force a hard brake using a the difference in speed since the last
   * vehicle update as a metric.
   */
  private float mThirdHitSpeed;
  private float mThirdHitDistance = -1;

  /** Random offset from center of lane. */
  protected float mAimOffsetX;
  protected int mCurrentAimOffsetX;
  /** Random offset from center of lane. */
  protected float mAimOffsetY;
  protected int mCurrentAimOffsetY;

  private float mFrontCrashX;
  private float mFrontCrashY;
  private PathFollower mFrontCrashVehicle;
  private int mFrontCrashVehicleDrives;

  protected boolean mLeftIndicatorOn;
  protected boolean mRightIndicatorOn;
  protected boolean mBrakeLightsOn;

  protected Path mSpawnPath;

  /** Driving style modifiers. */
  protected DrivingStyle mDrivingStyle;

  /**
   * Steering strength when reaiming.
   */
  protected float mSteeringFactor = DEFAULT_STEERING_FACTOR;

  private List<PathNode> mForcedPath;
  private int mForcedPathIndex = 0;

  /** True if vehicle has crashed and cannot continue. */
  private boolean mIsCrashed = false;
  protected boolean mCanCrash;
  private int mDrives = 0;

  private int mTypeMask;

  protected int mLayer = 0;

  protected boolean mCrashProtected;
  /**
   * Flag if this vehicle is visible to the rest of the cars.
   */
  private boolean mLogicVisible = true;

  /**
   * Is the mBackPosition fetched from another vehicle (eg. skid vehicle) or determined by calling
   * followers.
   */
  private boolean mHasVolatileBackPos = false;

  /**
   * Indicates two things actually 1) The position of the last sensor. 2) The position of the
   * departure vector of the first following vehicle.
   */
  protected Vector2 mBackPosition = new Vector2(0, 0);

  protected boolean mIndicatorsVisible = true;
  private float mIndicatorTick = 0f;
  /**
   * Each follower blinks with its own period of 0.33 to 0.66 seconds, so indicators do not sync.
   */
  private float mIndicatorMax = (float) (0.33f + Math.random() * 0.33f);

  private float mStopMax = 0;
  private float mStopTick = 0;

  private boolean mFrontCrash = false;
  private boolean mAtFrontCrash = false;
  private boolean mSkipStopSign = false;
  private boolean mAtStopSign = false;

  private boolean mVisible = true;

  /** Radius how "close" the follower has to get to its next path node. */
  protected int mHitNodeRadius = DEFAULT_HIT_RADIUS;

  protected boolean mJumpLights = false;

  /** If the follower should be able to drive through other followers. */
  protected boolean mIgnoreOtherFollowers = false;

  /** Flag for the follower. */
  private String mFlag = null;

  /** Did we take a the branch the last time. */
  private boolean mTookBranch = false;

  protected boolean mCollisionBoxLocationExpired = true;

  private final Vector2 TMP = new Vector2(0, 0);

  /** What kind of obstacle is nearest (one of the CLOSEST_ values). */
  protected int mClosest = CLOSEST_UNKNOWN;
  /** What is the last action taken? */
  protected int mAction = ACTION_UNKNOWN;

  protected Vector2 mFrontIcon;

  /**
   * Constructor.
   * 
   * @param speed
   *          - Maximum speed.
   * @param acc
   *          - Acceleration.
   * @param sensorLength
   *          - The length the sensor looks ahead.
   * @param mBackAxisLength
   *          - Offset from sensor and to the 'center' of the car.
   * @param lenghtFactor
   *          - Factor applied to the sensor trigger distances.
   */
  public PathFollower(float speed, float acc, int sensorLength, int mBackAxisLength, float lenghtFactor) {
    mAcceleration = acc;
    mSpeed = 0;
    mMaxSpeed = speed;
    mLimitedSpeed = mMaxSpeed;
    mPosition = new Vector2();
    mVelocity = new Vector2();
    mFrontIcon = new Vector2();
    mSensorLength = sensorLength;
    this.mBackAxisLength = mBackAxisLength;
    mFirstDist = 10;
    // The trigger distances scale with max speed relative to 2.5, with random spread. For example,
    // speed 5 gives a second distance of 40 to 70 before the length factor. The float multiply is
    // truncated back to int.
    mSecondDist = (int) ((20 + Math.random() * 15) * (speed / 2.5f));
    mThirdDist = (int) ((160 + Math.random() * 80) * (speed / 2.5f));

    mFirstDist *= lenghtFactor;
    mSecondDist *= lenghtFactor;
    mThirdDist *= lenghtFactor;

    double angle = Math.random() * Math.PI * 2;
    // A random aim point inside the unit circle, later scaled by each node's max aim offset,
    // spreads cars across the lane.
    mAimOffsetX = (float) (Math.random() * Math.sin(angle));
    mAimOffsetY = (float) (Math.random() * Math.cos(angle));
  }

  /**
   * Sets the DrivingStyle of this follower. This method should have no effect
   * if the follower can never have a DrivingStyle.
   * 
   * @param style
   *          The DrivingStyle
   */
  public void setDrivingStyle(DrivingStyle style) {
    mDrivingStyle = style;
  }

  public int getLength() {
    return mBackAxisLength + mSensorLength;
  }

  public void setFlag(String flag) {
    mFlag = flag;
  }

  public String getFlag() {
    return mFlag;
  }

  @Override
  public void render(ShapeRenderer shapeRenderer) {
    shapeRenderer.setColor(Color.RED);
    shapeRenderer.line(mPosition.x, mPosition.y, mBackPosition.x, mBackPosition.y);
    shapeRenderer.setColor(Color.YELLOW);
    shapeRenderer.line(mPosition.x - 1, mPosition.y - 1, mPosition.x + 1, mPosition.y + 1);
    shapeRenderer.setColor(Color.BLUE);
    shapeRenderer.line(mBackPosition.x - 1, mBackPosition.y - 1, mBackPosition.x + 1, mBackPosition.y + 1);

    shapeRenderer.setColor(Color.PURPLE);
    if (mCarInFront1 != null && mCarInFront1Drives == mCarInFront1.mDrives) {
      shapeRenderer.line(mPosition.x, mPosition.y, mCarInFront1.mPosition.x, mCarInFront1.mPosition.y);
    }
    if (mCarInFront2 != null && mCarInFront2Drives == mCarInFront2.mDrives) {
      shapeRenderer.line(mPosition.x, mPosition.y, mCarInFront2.mPosition.x, mCarInFront2.mPosition.y);
    }
    if (mTarget != null) {
      PathFollower pf = mTarget.getLastPasser();
      // The debug line to the node's last passer is drawn only when that passer is not already a
      // tracked car in front.
      if (pf != null && !pf.hasReachedEnd() && pf != mCarInFront1 && pf != mCarInFront2 && pf != this) {
        shapeRenderer.setColor(Color.BLUE);
        shapeRenderer.line(mPosition.x + 2, mPosition.y + 2, mTarget.getLastPasser().mPosition.x + 2, mTarget.getLastPasser().mPosition.y + 2);
      }
    }
    shapeRenderer.setColor(Color.GREEN);
    if (mAtFrontCrash) {
      shapeRenderer.line(mPosition.x, mPosition.y, mFrontCrashVehicle.mPosition.x, mFrontCrashVehicle.mPosition.y);
      shapeRenderer.line(mPosition.x, mPosition.y, mFrontCrashX, mFrontCrashY);
    }
    Color c;
    switch (mClosest) {
    case CLOSEST_LIGHT:
      c = Color.GREEN;
      break;
    case CLOSEST_STOP:
      c = Color.YELLOW;
      break;
    case CLOSEST_UNKNOWN:
      c = Color.BLACK;
      break;
    case CLOSEST_RESERVED:
      c = Color.WHITE;
      break;
    case CLOSEST_CRASH:
      c = Color.RED;
      break;
    default:
      c = Color.GRAY;
    }
    shapeRenderer.setColor(c);
    shapeRenderer.rect(mPosition.x, mPosition.y, 6, 6);
    shapeRenderer.rect(mPosition.x + 1, mPosition.y + 1, 4, 4);
    shapeRenderer.rect(mPosition.x + 2, mPosition.y + 2, 2, 2);
  }

  /**
   * Indicates whether or not this particular PathFollower can trigger endcar
   * events upon reaching the end of the path.
   * 
   * @return True if IT CAN!!
   */
  public boolean canTriggerEndcarEvents() {
    return false;
  }

  @Override
  public float getX() {
    return mPosition.x;
  }

  @Override
  public float getY() {
    return mPosition.y;
  }

  @Override
  public void update(float v) {
  }

  @Override
  public int getLayerMask() {
    return 0;
  }

  /**
   * Whether the vehicle should be counted or not.
   * 
   * @return If we should count the vehicle.
   */
  public boolean isCountable() {
    return true;
  }

  /**
   * Indicates whether we are allowed to try to crash with the input pathfollower. It checks whether the input pathfollower is one of
   * the followers in front of this one.
   * 
   * @param pf
   *          - PathFollower to test.
   * @return True if we are ready to crash.
   */
  public boolean canCrashWith(PathFollower pf) {
    // Comparisons use main followers, so the parts of a compound vehicle count as one.
    PathFollower main1 = mCarInFront1 == null ? null : mCarInFront1.getMainFollower();
    PathFollower main2 = mCarInFront2 == null ? null : mCarInFront2.getMainFollower();
    PathFollower oldMain1 = mOldCarInFront1 == null ? null : mOldCarInFront1.getMainFollower();
    PathFollower oldMain2 = mOldCarInFront2 == null ? null : mOldCarInFront2.getMainFollower();

    /**
     * Logic for who can crash, note that only vehicles can crash, vehicles
     * cannot crash with vehicles in front of them when they are going to
     * different directions, we want to avoid messy car crashes.
     */
    if (pf.isCrashed() || isCrashed()) {
      return true;
    } else if (mTarget == null) {
      return false;
    } else if (mOldTarget != null && mOldTarget.isBranching()) {
      if (pf == main1 || pf == main2) {
        return false;
      }
    } else if (this.mTookBranch) {
      if ((pf == main2 || pf == main1) && main2 == oldMain2) {
        return false;
      }
    } else {
      if ((pf == main2 || pf == main1) && main1 == oldMain1) {
        return false;
      }
    }

    /* All were true, you are allowed to crash. */
    return true;
  }

  /**
   * Returns the main follower that this follower is contained within. By
   * default, returns itself.
   * 
   * @return The Main PathFollower
   */
  public PathFollower getMainFollower() {
    return this;
  }

  public void setBackPosition(boolean isVolatile, Vector2 backPos) {
    mHasVolatileBackPos = isVolatile;
    mBackPosition = backPos;
  }

  /**
   * Returns back position of this vehicle. This can be one of two things. 1) Whatever is trailing
   * after the vehicle. The sensor(s) are attached to this position. 2) Whatever is in front of the
   * vehicle. The following vehicles will use this value as there actual back position.
   * 
   * @return The pathfollower's back position.
   */
  public Vector2 getBackPosition() {
    return mBackPosition;
  }

  public void setLayer(int layer) {
    mLayer = layer;
  }

  public int getLayer() {
    return mLayer;
  }

  /**
   * @return the mDrives
   */
  public int getDrives() {
    return mDrives;
  }

  /**
   * Handle what components this vehicle should use or not.
   * 
   * @param mask
   *          Integer
   */
  public void setType(int mask) {
    mTypeMask = mask;
  }

  public int getType() {
    return mTypeMask;
  }

  public boolean isWaitingAtCrash() {
    // Waiting means latched at the crash and nearly stopped.
    return mAtFrontCrash && !mIsCrashed && mSpeed < SPEED_CONSIDERED_AS_STOP;
  }

  public boolean isWaitingAtStopSign() {
    return mAtStopSign && !mIsCrashed && mSpeed < SPEED_CONSIDERED_AS_STOP;
  }

  public void stopWaiting() {
    mFrontCrash = false;
    // Setting mSkipStopSign lets the car pass the current stop sign. The flag is cleared at the
    // next node hit.
    mSkipStopSign = true;
    mAtStopSign = false;
    mAtFrontCrash = false;
  }

  /**
   * Reset this pathfollower and sets the first node.
   * 
   * @param startNode
   *          - The node to start on.
   * @param spawnPath
   *          - The path the follower spawns on.
   * @param model
   *          - The game model.
   */
  public void reset(PathNode startNode, Path spawnPath, GameModel model) {
    // The spawn path semaphore is obtained on every reset. onRemove releases it.
    spawnPath.semaphoreObtain();

    mTarget = null;
    mOldTarget = null;
    mForcedPath = null;
    mCarInFront1 = null;
    mCarInFront2 = null;
    mOldCarInFront1 = null;
    mOldCarInFront2 = null;
    mBrakeLightsOn = false;
    mLeftIndicatorOn = false;
    mRightIndicatorOn = false;
    mLimitedSpeed = mMaxSpeed;
    mIsCrashed = false;
    mSpeed = 0;
    mSpawnPath = spawnPath;

    mPosition.set(startNode.x, startNode.y);
    // startNode must have a next node, or this throws. The initial heading points toward it.
    mVelocity.set(startNode.getNextNode().x - startNode.x, startNode.getNextNode().y - startNode.y);

    mRotationRad = mVelocity.angleRad();
    // Length has to be ~= 1 to be able to scale to one unit.
    mVelocity.setLength(1).scl(-1);

    if (!mHasVolatileBackPos) {
      mBackPosition.set(mPosition).add(mVelocity);
    }

    mVelocity.setLength(0);

    mFrontCrash = false;
    mSkipStopSign = false;
    mJumpLights = false;
    mFlag = null;
    mLogicVisible = true;
    mAtFrontCrash = false;
    mCrashProtected = false;
    mAtStopSign = false;
    // handleHitNode on the start node registers this follower there and picks the first target.
    handleHitNode(startNode);
  }

  /**
   * Sets the position of the path follower.
   * 
   * @param x
   *          - new x mPosition
   * @param y
   *          - new y mPosition
   */
  public void setPosition(float x, float y) {
    mPosition.set(x, y);
    // This uses the current velocity, which is zero after reset, so the back position then
    // coincides with the position.
    mBackPosition.set(mPosition).sub(mVelocity);
  }

  /**
   * Marks vehicle as crashed.
   */
  public void crash() {
    mIsCrashed = true;
    mSpeed = 0;
  }

  /**
   * Returns current mPosition of the vehicle.
   * 
   * @return The mPosition as a Vector2.
   */
  public Vector2 getPosition() {
    return mPosition;
  }

  /**
   * Returns current state of vehicle collision.
   * 
   * @return True if vehicle has crashed. False if not.
   */
  public boolean isCrashed() {
    return mIsCrashed;
  }

  /**
   * Gets the velocity of the vehicle.
   * 
   * @return The velocity.
   */
  public Vector2 getVelocity() {
    return mVelocity;
  }

  /**
   * Move the vehicle.
   * 
   * @param delta
   *          time passed.
   */
  public void move(float delta, float scaleFactor) {
    if (!mIsCrashed) {
      if (mTarget != null) {
        if (mSpeed != 0) {
          mPosition.add(mVelocity.x * scaleFactor, mVelocity.y * scaleFactor);

          // mRotationRad is derived from the direction from the back position to the front. TMP is
          // a per-instance scratch vector, so no other state is touched.
          TMP.set(mBackPosition);
          TMP.sub(mPosition);
          TMP.setLength(-mSensorLength);
          mRotationRad = (float) (Math.PI + TMP.angleRad());

          if (!mHasVolatileBackPos) {
            // This drags the back position after the front, keeping it exactly mSensorLength
            // behind. For example, a sensor length of 30 leaves the back point 30 units behind
            // mPosition along the old back-to-front line. A volatile back position is owned by
            // another vehicle and is left alone.
            mBackPosition.sub(mPosition).setLength(-mSensorLength).add(mPosition);
          }
        }
        // mHitNodeRadius here is per follower, unlike the stop checks in calcSpeed, which use
        // DEFAULT_HIT_RADIUS. The aim and pass offsets are added here so the hit point matches the
        // point reaim steers toward.
        if (mPosition.dst(mTarget.x + mCurrentAimOffsetX + mTarget.getPassOffsetX(), mTarget.y + mCurrentAimOffsetY + +mTarget.getPassOffsetY()) < mHitNodeRadius) {
          handleHitNode(mTarget);
        }
      } else {
        mPosition.add(mVelocity.x * scaleFactor, mVelocity.y * scaleFactor);
      }
      /**
       * References needs to sync even without intersections, crashes can happen without the following vehicles knowing about them... This
       * is a first attempt to solve this problem.
       */
      if (mCarInFront1 != null && mCarInFront1.isCrashed() && mCarInFront1Drives == mCarInFront1.getDrives()) {
        carInfrontCrashed(mCarInFront1);

        // Keep iterating to the end where we can find the last
        // vehicle in front. Then set it as mCarInFront1 so this
        // follower can keep track of the very last car in front.
        while (mCarInFront1 != null && mCarInFront1.isCrashed()) {
          PathFollower carInFrontInFront = mCarInFront1.mCarInFront1;
          if (carInFrontInFront != null && carInFrontInFront.getDrives() == mCarInFront1.mCarInFront1Drives) {
            mCarInFront1Drives = carInFrontInFront.getDrives();
            mCarInFront1 = carInFrontInFront;
          } else {
            mCarInFront1 = null;
            break;
          }
        }
      }
      if (mCarInFront2 != null && mCarInFront2.isCrashed() && mCarInFront2Drives == mCarInFront2.getDrives()) {
        carInfrontCrashed(mCarInFront2);

        // Keep iterating to the end where we can find the last
        // vehicle in front. Then set it as mCarInFront2 so this
        // follower can keep track of the very last car in front.
        while (mCarInFront2 != null && mCarInFront2.isCrashed()) {
          PathFollower carInFrontInFront = mCarInFront2.mCarInFront2;
          if (carInFrontInFront != null && carInFrontInFront.getDrives() == mCarInFront2.mCarInFront2Drives) {
            mCarInFront2Drives = carInFrontInFront.getDrives();
            mCarInFront2 = carInFrontInFront;
          } else {
            mCarInFront2 = null;
            break;
          }
        }
      }
    }
  }

  private void carInfrontCrashed(PathFollower crashing) {
    mFrontCrash = true;
    mFrontCrashX = crashing.getX();
    mFrontCrashY = crashing.getY();
    mFrontCrashVehicle = crashing;
    mFrontCrashVehicleDrives = crashing.getDrives();
  }

  /**
   * Updates the path follower
   * 
   * @param delta
   */
  public void generalUpdate(float delta, float hour) {
    if (mLeftIndicatorOn || mRightIndicatorOn) {
      mIndicatorTick += delta;
      // The visibility flips each time the tick passes the period.
      if (mIndicatorTick >= mIndicatorMax) {
        mIndicatorsVisible = !mIndicatorsVisible;
        mIndicatorTick = 0;
      }
    }
  }

  /**
   * Modifies current speed depending on situation ahead of the vehicle.
   * 
   * @param delta
   *          - Time delta.
   */
  public void calcSpeed(float delta) {
    if (!mIsCrashed && mTarget != null) {
      /**
       * Custom: if on a locked path and we are to stay still, it might mean bigger trouble than what we expected to start with.
       */
      if ((mSpeed == 0) && mTarget.isLockedPath()) {
        mSpeed = 0;
        return;
      }
      // closest and checkDistance hold the nearest obstacle. checkDistance2/otherSpeed2 keep the
      // runner-up, so a second obstacle close behind the first can still make the car brake. Both
      // start at Float.MAX_VALUE, meaning nothing is ahead.
      int closest = CLOSEST_UNKNOWN;
      int action = ACTION_UNKNOWN;

      boolean isStoppingAtWaitNode = false;

      float checkDistance = Float.MAX_VALUE;
      float otherSpeed = mLimitedSpeed;
      float checkDistance2 = Float.MAX_VALUE;
      float otherSpeed2 = mLimitedSpeed;

      // WAITS FOR COMMAND.
      if ((mTarget.getWaitMask() & mTypeMask) != 0 && mTarget.getStopTime() > 0) {
        // Wait-node phases use mStopMax as state. 0 means not yet stopped. A positive value means
        // waiting, with mStopTick counting up toward the node's stop time. -1 means the node was
        // told to start, and the car holds still while mStopTick counts down below zero.
        if (mStopMax >= 0 && mStopTick <= mStopMax) {
          closest = CLOSEST_WAIT;
          checkDistance = mPosition.dst(mTarget) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
          isStoppingAtWaitNode = true;
        } else if (mStopMax > 0) {
          closest = CLOSEST_WAIT_SOON_DRIVE;
          mTarget.tellStart();
          mStopMax = -1;
          mStopTick = 0;
          checkDistance = mPosition.dst(mTarget) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
          isStoppingAtWaitNode = true;
        } else if (mStopMax < 0 && mStopTick > mStopMax) {
          closest = CLOSEST_WAIT_SOON_DRIVE;
          checkDistance = mPosition.dst(mTarget) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
          isStoppingAtWaitNode = true;
        }
      }
      // CHECK IF ANY LIGHT IS RED AND NOT RESERVED...
      if (closest == CLOSEST_UNKNOWN) {
        if ((!mJumpLights && mTarget.isRedLight(this)) || mTarget.forceStop(this)) {
          if (mTarget.isLightNode()) {
            closest = CLOSEST_LIGHT;
          } else {
            closest = CLOSEST_FORCED_LIGHT;
          }
          // Lights and stop signs stop the car 10 units earlier than wait and reservation points.
          checkDistance = mPosition.dst(mTarget) - (DEFAULT_HIT_RADIUS + 10);
          otherSpeed = 0;
        } else if (!mJumpLights && !mSkipStopSign && mTarget.isStopSign()) {
          closest = CLOSEST_STOP;
          checkDistance = mPosition.dst(mTarget) - (DEFAULT_HIT_RADIUS + 10);
          otherSpeed = 0;
        } else if ((!mJumpLights && mTarget.getNextNode() != null && (mTarget.getNextNode().isLightNode() || !performStrictLightCheck()) && mTarget.getNextNode().isRedLight(this)) || mTarget.forceStop(this)) {
          closest = CLOSEST_LIGHT;
          checkDistance = mPosition.dst(mTarget.getNextNode()) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
        } else if ((!mJumpLights && mTarget.getNextNode() != null && mTarget.getNextNode().getNextNode() != null && (mTarget.getNextNode().getNextNode().isLightNode() || !performStrictLightCheck()) && mTarget.getNextNode().getNextNode().isRedLight(this)) || mTarget.forceStop(this)) {
          closest = CLOSEST_LIGHT;
          checkDistance = mPosition.dst(mTarget.getNextNode().getNextNode()) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
        } else if (mTarget.getNextNode() != null && !mTarget.getNextNode().reserveNode(this)) {
          closest = CLOSEST_RESERVED;
          checkDistance = mPosition.dst(mTarget) - DEFAULT_HIT_RADIUS;
          otherSpeed = 0;
        }
      }
      if (!mIgnoreOtherFollowers) {
        // CHECK IF A VEHICLE IS IN FRONT...
        float newTestDist;
        if (mCarInFront1 != null && !mCarInFront1.hasReachedEnd() && mCarInFront1.isLogicVisible() && mCarInFront1Drives == mCarInFront1.mDrives && mCarInFront1 != this) {
          // The distance is measured to the other car's back position minus its back-axis length,
          // which approximates its rear bumper.
          newTestDist = mPosition.dst(mCarInFront1.mBackPosition) - mCarInFront1.mBackAxisLength;

          if (checkDistance > newTestDist) {
            if (closest == CLOSEST_RESERVED) {
              mTarget.getNextNode().unreserveNode(this);
            }
            closest = CLOSEST_VEHICLE;
            checkDistance2 = checkDistance;
            otherSpeed2 = otherSpeed;
            checkDistance = newTestDist;
            otherSpeed = mCarInFront1.mSpeed;
          } else {
            checkDistance2 = newTestDist;
            otherSpeed2 = mCarInFront1.mSpeed;
          }
        }
        if (mCarInFront2 != null && !mCarInFront2.hasReachedEnd() && mCarInFront2.isLogicVisible() && mCarInFront2Drives == mCarInFront2.mDrives && mCarInFront2 != this) {
          newTestDist = mPosition.dst(mCarInFront2.mBackPosition) - mCarInFront2.mBackAxisLength;
          if (checkDistance > newTestDist) {
            if (closest == CLOSEST_RESERVED) {
              mTarget.getNextNode().unreserveNode(this);
            }
            closest = CLOSEST_VEHICLE_2;
            checkDistance2 = checkDistance;
            otherSpeed2 = otherSpeed;
            checkDistance = newTestDist;
            otherSpeed = mCarInFront2.mSpeed;
          } else if (checkDistance2 > newTestDist) { // there for
                                                     // crash
                                                     // possibilities
            checkDistance2 = newTestDist;
            otherSpeed2 = mCarInFront2.mSpeed;
          }
        }
        PathFollower pf = mTarget.getLastPasser();
        // Logic comes first.
        if (pf != null && !pf.hasReachedEnd() && pf != mCarInFront1 && pf != mCarInFront2 && pf != this) {
          newTestDist = mPosition.dst(pf.mBackPosition) - pf.mBackAxisLength;
          if (checkDistance > newTestDist) {

            if (closest == CLOSEST_RESERVED) {
              mTarget.getNextNode().unreserveNode(this);
            }
            closest = CLOSEST_VEHICLE_3;
            checkDistance2 = checkDistance;
            otherSpeed2 = otherSpeed;

            checkDistance = newTestDist;
            otherSpeed = pf.mSpeed;
          } else if (checkDistance2 > newTestDist) { // there for
                                                     // crash
                                                     // possibilities
            checkDistance2 = newTestDist;
            otherSpeed2 = pf.mSpeed;
          }
        }

        // CHECK IF A VEHICLE CRASH IS IN FRONT...
        if (mAtFrontCrash || (mFrontCrash && !mFrontCrashVehicle.hasReachedEnd() && mFrontCrashVehicle.getDrives() == mFrontCrashVehicleDrives)) {
          newTestDist = mPosition.dst(mFrontCrashX, mFrontCrashY);
          if (mAtFrontCrash || checkDistance > newTestDist || (checkDistance > newTestDist - 100 && (closest == CLOSEST_VEHICLE || closest == CLOSEST_VEHICLE_2 || closest == CLOSEST_VEHICLE_3))) {
            if (closest == CLOSEST_RESERVED) {
              mTarget.getNextNode().unreserveNode(this);
            }
            closest = CLOSEST_CRASH;
            checkDistance = newTestDist - 100;
          }
        }
      }

      // Accelerate and brake depending on situation.
      if (checkDistance < 0) { // reverse detected?
        checkDistance = 0;
      }

      // mDrivingStyle must be set by now, or these calls throw. handleHitNode, by contrast, allows
      // null.
      float adjFirstDist = mFirstDist * mDrivingStyle.getFirstDistFactor();
      float adjSecondDist = mSecondDist * mDrivingStyle.getSecondDistFactor();
      float adjThirdDist = mThirdDist * mDrivingStyle.getThirdDistFactor();
      float adjAcceleration = mAcceleration * mDrivingStyle.getAccelerationFactor();
      float newSpeed = mSpeed;

      if (checkDistance < adjFirstDist) { // emergency brake if too close
        mThirdHitDistance = -1;
        newSpeed = 0;
        action = ACTION_EMERGENCY_BRAKE;
      } else if (checkDistance > adjSecondDist && otherSpeed > mSpeed && (checkDistance2 > 50 || otherSpeed2 > mSpeed)) { // nothing
                                                                                                                         // ahead
                                                                                                                         // accelerate
        mThirdHitDistance = -1;
        newSpeed = Math.min(mSpeed + adjAcceleration, mMaxSpeed);
        action = ACTION_SPEED_UP;
      } else if (checkDistance > adjFirstDist && otherSpeed > mSpeed && otherSpeed > SPEED_CONSIDERED_AS_STOP / 2 && (checkDistance2 > adjSecondDist || (otherSpeed2 > mSpeed && otherSpeed2 > SPEED_CONSIDERED_AS_STOP / 2))) { // go with
                                                                                                                                                                                                                                                                // ahead
        mThirdHitDistance = -1;
        // Following a faster moving car ahead: the target speed closes 40% of the gap to that car's
        // speed. For example, 1.0 behind a car at 2.0 gives 1.4, which the ramp below then limits.
        newSpeed = Math.min(mSpeed + (otherSpeed - mSpeed) * 0.4f, mMaxSpeed);
        action = ACTION_SPEED_UP;
      } else if (checkDistance > adjSecondDist && mSpeed <= SPEED_CONSIDERED_AS_STOP / 2 && otherSpeed == 0) { // nothing
                                                                                                                // ahead
                                                                                                                // accelerate
        mThirdHitDistance = -1;
        newSpeed = Math.min(mSpeed + adjAcceleration, mMaxSpeed);
        action = ACTION_SPEED_UP;
      } // Hit something ahead - braking methods:
      else if ((checkDistance < 60 || checkDistance < (mSpeed / mLimitedSpeed) * adjThirdDist) && (otherSpeed < mSpeed || (checkDistance2 < 60 && otherSpeed2 < mSpeed))) { // far
                                                                                                                                                                                  // ahead
                                                                                                                                                                                  // slow
                                                                                                                                                                                  // brake
        // Cache already occurred speed and hit distance if
        // coming from phase2 or if this is the first occurrence.
        // Also cache last occurred closest. If closest changes in a
        // tick we are forced to take the new one. This only
        // concerns complex brake logic at this time so it's a
        // rather low cost workaround.
        if (mThirdHitDistance == -1 || closest != mClosest) {
          mThirdHitSpeed = mSpeed;
          mThirdHitDistance = checkDistance;
        }
        // Scale to 0 - 1.
        newSpeed = (((checkDistance - 0) / (mThirdHitDistance - 0)) * (mThirdHitSpeed));
        action = ACTION_BRAKE;
      } else if (checkDistance > 50 && checkDistance > (mSpeed / mLimitedSpeed) * adjThirdDist && checkDistance2 > adjThirdDist) { // nothing
                                                                                                                                   // ahead
                                                                                                                                   // accelerate
        mThirdHitDistance = -1;
        newSpeed = Math.min(mSpeed + adjAcceleration, mMaxSpeed);
        action = ACTION_SPEED_UP;
      }

      // Braking may be twice as strong as acceleration.
      float adjDeAcceleration = adjAcceleration * 2;
      // Check if there's a reason to change speed dramatically (
      // should not occur on ordinary roads conditions )
      if (newSpeed > mSpeed + adjAcceleration * delta * Session.STATIC_FPS) {
        newSpeed = mSpeed + adjAcceleration * delta * Session.STATIC_FPS;
      } else if (newSpeed < mSpeed - adjDeAcceleration * delta * Session.STATIC_FPS && closest != CLOSEST_FORCED_LIGHT && closest != CLOSEST_VEHICLE && closest != CLOSEST_VEHICLE_2 && closest != CLOSEST_VEHICLE_3) {
        newSpeed = mSpeed - adjDeAcceleration * delta * Session.STATIC_FPS;
      }

      // Below the re-aim threshold the car would stop steering. Speeding up therefore jumps
      // straight to the minimum, and slowing down snaps to 0.
      if (newSpeed <= MINIMUM_REAIM_SPEED) {
        if (newSpeed > mSpeed) {
          newSpeed = MINIMUM_REAIM_SPEED;
        } else {
          newSpeed = 0;
        }
      }
      // Cap max speed. Handles mDrivingStyle and mLimitedSpeed.
      float adjMaxSpeed = mLimitedSpeed * mDrivingStyle.getSpeedFactor();

      if (newSpeed > adjMaxSpeed) {
        if (action == ACTION_SPEED_UP) {
          newSpeed = mSpeed - 0.2f * adjDeAcceleration;
        } else {
          newSpeed = mSpeed - 0.2f * adjDeAcceleration;
        }
      }

      boolean newAtFrontCrash;
      // The car latches "at crash" only once it has almost stopped and is not speeding up.
      if (mAtFrontCrash || (closest == CLOSEST_CRASH && mSpeed < 0.1f && newSpeed <= mSpeed)) {
        newAtFrontCrash = true;
      } else {
        newAtFrontCrash = false;
      }

      mSpeed = newSpeed;

      // The wait timer advances only while fully stopped. tellStop and the stop time are read
      // once, on the first stopped tick.
      if (isStoppingAtWaitNode && mSpeed == 0) {
        if (mStopMax == 0) {
          mTarget.tellStop();
          mStopMax = mTarget.getStopTime();
          mStopTick = 0;
        } else if (mStopMax < 0) { // slow down before waiting
          mStopTick -= delta;
        } else if (mStopMax > 0) { // slow down after waiting
          mStopTick += delta;
        }
      }

      boolean atStopSign = closest == CLOSEST_STOP;
      // The icon position is recomputed only when crash or stop state changes, 20 units ahead
      // along the current velocity.
      if (newAtFrontCrash != mAtFrontCrash || atStopSign != mAtStopSign) {
        mFrontIcon.set(mVelocity);
        mFrontIcon.setLength(20);
        mFrontIcon.add(mPosition);
      }
      mClosest = closest;
      mAction = action;
      mAtFrontCrash = newAtFrontCrash;
      mAtStopSign = atStopSign;

      // WARNING!!
      if (Session.DEV_TESTING_LEVELS && mClosest != CLOSEST_WAIT && mClosest != CLOSEST_WAIT_SOON_DRIVE) {
        mSpeed = mMaxSpeed;
      }
    }
  }

  protected void handleHitNode(PathNode hitNode) {
    handleHitNode(hitNode, null);
  }

  /**
   * Behavior for what to do when a vehicle enters a new node.
   * 
   * @param hitNode
   *          - The node that was reached.
   * @param forceNext
   *          - The node to continue to, or null to let the node decide.
   */
  protected void handleHitNode(PathNode hitNode, PathNode forceNext) {
    float adjMaxSpeed;
    if (mDrivingStyle != null) {
      adjMaxSpeed = mMaxSpeed * mDrivingStyle.getSpeedFactor();
    } else {
      adjMaxSpeed = mMaxSpeed;
    }
    // The limit is the lower of the style-scaled max and the node's speed limit.
    mLimitedSpeed = Math.min(adjMaxSpeed, hitNode.getSpeedLimit());

    // The previous cars in front are kept in mOldCarInFront1/2 so that canCrashWith can tell
    // whether the car in front changed on this node.
    mOldCarInFront1 = mCarInFront1;
    mCarInFront1 = hitNode.getLastNextFollower();
    if (mCarInFront1 != null) {
      mCarInFront1Drives = mCarInFront1.mDrives;
    }
    mOldCarInFront2 = mCarInFront2;
    mCarInFront2 = hitNode.getLastBranchFollower();
    if (mCarInFront2 != null) {
      mCarInFront2Drives = mCarInFront2.mDrives;
    }
    // Handle forced paths...
    if (mForcedPath != null && mForcedPathIndex < mForcedPath.size()) {
      forceNext = mForcedPath.get(mForcedPathIndex);
      ++mForcedPathIndex;
    }
    // registerLastFollower makes this follower the one that later followers pick up as their car
    // in front. A null result means the path ended; mDrives is then bumped so every follower
    // holding this one as a car in front drops it.
    PathNode nextNode = hitNode.registerLastFollower(this, forceNext);
    mTookBranch = nextNode == hitNode.getBranchNode();
    if (nextNode != null) {
      mCurrentAimOffsetX = (int) (nextNode.getMaxAimOffset() * mAimOffsetX);
      mCurrentAimOffsetY = (int) (nextNode.getMaxAimOffset() * mAimOffsetY);
      // The steps run in a fixed order: mOldTarget is taken from mTarget before mTarget is
      // replaced. canCrashWith reads mOldTarget.isBranching() to decide which cars in front are
      // off limits.
      if (nextNode.isLockedPath()) {
        mSpeed = 0;
      }
    } else {
      // We have reached the end!
      mDrives++;
    }
    mStopMax = 0;
    mStopTick = 0;
    mOldTarget = mTarget;
    mTarget = nextNode;
    mSkipStopSign = false;
  }

  /**
   * Sets the current speed of the vehicle.
   * 
   * @param speed
   *          - New vehicle speed.
   */
  public void setSpeed(float speed) {
    // The speed is capped at max speed but not below.
    mSpeed = Math.min(mMaxSpeed, speed);
  }

  /**
   * Sets the maximum vehicle speed.
   * 
   * @param speed
   *          - New maximum vehicle speed.
   */
  public void setMaxSpeed(float speed) {
    mMaxSpeed = speed;
    mLimitedSpeed = speed;
  }

  /**
   * Returns the current speed of the vehicle.
   * 
   * @return The current speed.
   */
  public float getSpeed() {
    return mSpeed;
  }

  /**
   * Returns the current state of the vehicle. if the vehicle has reached the end of the road.
   * 
   * @return If the vehicle has reached the end of the road.
   */
  public boolean hasReachedEnd() {
    return mTarget == null;
  }

  /**
   * Steer the vehicle in the correct heading relative to it's speed.
   */
  public void reaim() {
    // only steer if the vehicle actually is moving..
    if (mIsCrashed || mSpeed < MINIMUM_REAIM_SPEED || mTarget == null) {
      return;
    }

    // Steering locks in slope.
    STEERING_TMP.set(mTarget.x + mCurrentAimOffsetX - mPosition.x + mTarget.getPassOffsetX(), mTarget.y + mCurrentAimOffsetY - mPosition.y + mTarget.getPassOffsetY());
    // Steering is capped at the current speed, then scaled by speed. Faster cars turn harder, and
    // the resulting velocity never exceeds mSpeed.
    STEERING_TMP.limit(mSpeed);

    STEERING_TMP.scl(mSteeringFactor * mSpeed);
    // Limit acceleration.
    mVelocity.add(STEERING_TMP).limit(mSpeed);
  }

  /**
   * Sets the left indicator state.
   * 
   * @param on
   *          The new state.
   */
  public void setLeftIndicator(boolean on) {
    // The blink cycle restarts only when the first indicator turns on. Switching sides keeps the
    // phase.
    if (on && !mLeftIndicatorOn && !mRightIndicatorOn) {
      mIndicatorsVisible = true;
      mIndicatorTick = 0;
    }
    mLeftIndicatorOn = on;
  }

  /**
   * Sets the right indicator state.
   * 
   * @param on
   *          The new state.
   */
  public void setRightIndicator(boolean on) {
    if (on && !mLeftIndicatorOn && !mRightIndicatorOn) {
      mIndicatorsVisible = true;
      mIndicatorTick = 0;
    }
    mRightIndicatorOn = on;
  }

  /**
   * Set if a vehicle can crash or not.
   * 
   * @param canCrash
   *          - When set to true collision detection is activated.
   */
  public void setCanCrash(boolean canCrash) {
    mCanCrash = canCrash;
  }

  /**
   * Whether the PathFollower can crash with other vehicles.
   * 
   * @return If vehicle can crash.
   */
  public boolean canCrash() {
    // A crashed vehicle always counts as able to crash.
    return mCanCrash || mIsCrashed;
  }

  public void setIsCrashed(boolean crashed) {
    mIsCrashed = crashed;
  }

  /**
   * Sets this pathfollower position to be visible for other vehicles.
   */
  public void setLogicVisible(boolean visible) {
    mLogicVisible = visible;
  }

  public boolean isLogicVisible() {
    return mLogicVisible;
  }

  /**
   * Out of fixes and desperate measures; if the vehicle gets no where we force it to disable itself by releasing references to it.
   */
  public void forceReachEnd() {
    // Bumping drives makes every follower that references this one drop it. Reservations on the
    // target and next node are released so others can proceed.
    ++mDrives;
    if (mTarget != null) {
      mTarget.unreserveNode(this);
      if (mTarget.getNextNode() != null) {
        mTarget.getNextNode().unreserveNode(this);
      }
      mTarget = null;
    }
  }

  /**
   * Releases the spawn path when the follower is removed.
   */
  public void onRemove() {
    mSpawnPath.semaphoreRelease();
  }

  /**
   * Returns the position of a front icon: the target node when at a stop sign, otherwise the cached icon position.
   * 
   * @return
   */
  public Vector2 getFrontIconPos() {
    // At a stop sign, mTarget is returned as the icon position.
    return mAtStopSign ? mTarget : mFrontIcon;
  }

  public PathNode getTarget() {
    return mTarget;
  }

  /**
   * Returns if the follower is visible or not.
   * 
   * @return the mVisible
   */
  public boolean isVisible() {
    return mVisible;
  }

  /**
   * @param visible
   *          the mVisible to set
   */
  public void setVisible(boolean visible) {
    mVisible = visible;
  }

  /**
   * Sets whether or not this vehicle has had a break down.
   * 
   * @param brokenDown
   *          If the vehicle should have broken down or not.
   */
  public void setBreakDown(boolean brokenDown) {
  }

  /**
   * Returns if the vehicle can break down.
   * 
   * @return Whether or not the vehicle can break down.
   */
  public abstract boolean canBreakDown();

  /**
   * Gets the collision box of the vehicle.
   * 
   * @return The collision box.
   */
  public abstract Shape getCollisionBox(boolean collision);

  public void setCollisionBoxLocationExpired() {
    mCollisionBoxLocationExpired = true;
  }

  /**
   * Override this method if a certain follower needs stricter stoplight checks.
   * 
   * @return
   */
  protected boolean performStrictLightCheck() {
    return false;
  }

  public void setForcedPath(List<PathNode> mPath) {
    mForcedPath = mPath;
    // Indexing starts at 2, so entries 0 and 1 are never used as forced targets.
    mForcedPathIndex = 2;// Skip next node.
  }

  public void setCrashProtected(boolean crashProtected) {
    mCrashProtected = crashProtected;
  }

  public boolean isCrashProtected() {
    // Crash protection never applies once crashed.
    if (isCrashed()) {
      return false;
    }
    return mCrashProtected;
  }
}
