/*
 * Moves a locomotive together with a chain of TrainCar followers, which are supplied after
 * construction through setCars. Most overrides run the locomotive's own superclass behaviour and
 * then repeat the call on each car in array order. Cars share the locomotive's speed, indicators,
 * type and flag. They take the same turns because each branching node the locomotive hits is
 * stored with the target it chose, and a car looks that node up when it reaches it. Collision is
 * one CompositeShape over a wrapped shape for the locomotive and each car, and each wrapper is
 * enabled as its vehicle becomes able to crash. setCars must run before any method that loops over
 * the cars or shapes.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.geom.CompositeShape;
import se.ralnora.shadowtree.lanes.model.geom.DisableableShapeWrapper;
import se.ralnora.shadowtree.lanes.model.geom.EmptyCollision;
import se.ralnora.shadowtree.lanes.model.geom.Shape;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public abstract class Train extends Vehicle {
	/**
	 * Capacity of the branch ring buffer: only the four most recent branching decisions are kept,
	 * so a car reaching a branch after four newer ones were recorded falls back to normal node
	 * handling.
	 */
	private static final int BRANCH_NODES = 4;

	private Shape mCollisionBox;
	private DisableableShapeWrapper[] mShapes;

	/**
	 * Static, so every Train shares this scratch vector; reset uses it for the direction of the
	 * first path segment.
	 */
	private static final Vector2 tmp = new Vector2(0, 0);
	private int mBranchNodesP = 0;
	/**
	 * Each row pairs a branching node with the target the locomotive picked there; mBranchNodesP
	 * is the next row to overwrite.
	 */
	private final PathNode[][] mBranchNodes;
	private final Color tmpColor = new Color();

	private boolean mPlayTrainSound = false;
	private boolean mFrozen = false;
	private float mFrozenTick, mFrozenMax;
	protected TrainCar[] mExtraFollowers;

	private boolean mSameColor;
	private int mSensorLength;

	/**
	 * The cars following the locomotive are supplied afterwards through
	 * setCars.
	 */
	public Train(final ImageCache.VehicleTexture texture, final float speed,
			final float acc, final int xMargin, final int yMargin,
			final int sensorLength, final int shadowLength, final int shadowWidth,
			final int shadowX, final int shadowY, final boolean color) {
		super(texture, speed, acc, xMargin, yMargin, sensorLength,
				shadowLength, shadowWidth, shadowX, shadowY);
		
		mSameColor = color;
		// Spacing used to lay out the chain, e.g. Tram's 75 and 0 give 75, the distance of the
		// first car behind the start node.
		mSensorLength = sensorLength - shadowLength;
		
		mBranchNodes = new PathNode[BRANCH_NODES][2];
	}

	@Override
	public boolean hasReachedEnd() {
		// The train counts as finished only once its last car has, so the whole tail must pass;
		// this needs a non-empty car array.
		return mExtraFollowers[mExtraFollowers.length - 1].hasReachedEnd();
	}

	@Override
	public void move(float deltaTime, float speedModifier) {
		// While frozen nothing moves and no sound plays; the timer counts up and the call after it
		// exceeds mFrozenMax moves again.
		if (!mFrozen) {
			super.move(deltaTime, speedModifier);
	
			for (int i = 0; i < mExtraFollowers.length; i++) {
				// Cars are given the locomotive's current speed each frame rather than
				// accelerating on their own, which keeps their spacing fixed.
				mExtraFollowers[i].setSpeed(mSpeed);
				mExtraFollowers[i].move(deltaTime, speedModifier);
			}
	
			if (mPlayTrainSound && !isCrashed()) {
				// Only every sixth car starting at the first plays a sound, e.g. cars 0 and 6 of a
				// ten-car train, and only while faster than 0.5.
				for (int i = 0; i < mExtraFollowers.length; i += 6) {
					final PathFollower pf = mExtraFollowers[i];
	
					if (pf.getSpeed() > 0.5f) {
						SoundPlayer.getInstance().playSound(
								SoundPlayer.getInstance().TRAIN, pf.getX(),
								pf.getY());
					}
				}
			}
		} else {
			mFrozenTick += deltaTime;
			
			if (mFrozenTick > mFrozenMax) {
				mFrozen = false;
			}
		}
	}

	@Override
	public void reaim() {
		super.reaim();

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].reaim();
		}
	}

	@Override
	public void generalUpdate(float deltaTime, float gameTime) {
		super.generalUpdate(deltaTime, gameTime);

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].setIndicators(mLeftIndicatorOn, mRightIndicatorOn, 
					mBrakeLightsOn, mIndicatorsVisible);
		}
	}

	@Override
	public Shape getCollisionBox(boolean force) {
		// The force flag goes to every wrapper first, then the locomotive and each car refresh
		// their own boxes; the composite built in setCars wraps those boxes and is what gets
		// returned.
		for (int i = 0; i < mShapes.length; i++) {
			mShapes[i].setForceCheck(force); 
		}
		
		super.getCollisionBox(force);

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].getCollisionBox(force);
		}

		return mCollisionBox;
	}

	@Override
	public int getLayerMask() {
		if (mLayer == 0) {
			return super.getLayerMask() | LAYER_V0_BODY | LAYER_V0_SHADOW;
		} else {
			return super.getLayerMask() | LAYER_V1_BODY | LAYER_V1_SHADOW;
		}
	}

	@Override
	public void render(ShapeRenderer shapes) {
		super.render(shapes);

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].render(shapes);
		}
	}

	@Override
	public void render(Batch batcher, int mode, float oldDelta) {
		if (isVisible()) {
			// The batch colour is saved before the locomotive draws and restored before each car,
			// so a tint set while drawing one part does not carry into the next.
			final Color c = batcher.getColor();
	
			tmpColor.set(c);
	
			super.render(batcher, mode, oldDelta);
	
			for (int i = 0; i < mExtraFollowers.length; i++) {
				batcher.setColor(tmpColor);
				mExtraFollowers[i].render(batcher, mode, oldDelta);
			}
		}
	}

	@Override
	public void reset(PathNode startNode, Path spawnPath, GameModel model) {
		mFrozen = false;
		
		super.reset(startNode, spawnPath, model);

		tmp.set(
				startNode.getNextNode().x - startNode.x,
				startNode.getNextNode().y - startNode.y);

		// The offset grows by each car's spacing: for Tram, car 0 sits 75 behind the start node,
		// car 1 at 75 + 21 = 96 and the EndCar at 96 + 75 = 171.
		int cumulativeOffset = mSensorLength;
		setBackPosition(true, mExtraFollowers[0].getPosition());
		
		// One random colour per reset, applied to the locomotive and every car only when
		// mSameColor is set.
		final Color c = mTextureSet.getRndColor();
		if (mSameColor) {
			this.setColor(c);
		}

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].reset(startNode, spawnPath, model);
			tmp.setLength(cumulativeOffset);

			mExtraFollowers[i].setPosition(startNode.x - tmp.x, startNode.y
					- tmp.y);
			
			cumulativeOffset += mExtraFollowers[i].mSensorLength;

			// Each car's back points at the next car; the last has no follower, so its back is
			// placed another offset behind it, e.g. 342 for Tram's EndCar at 171.
			if (i < mExtraFollowers.length - 1) {
				mExtraFollowers[i].setBackPosition(true,
						mExtraFollowers[i + 1].getPosition());
			} else {
				mExtraFollowers[i].getBackPosition().set(
						mExtraFollowers[i].getPosition().x - tmp.x,
						mExtraFollowers[i].getPosition().y - tmp.y);
			}
			
			if (mSameColor) {
				mExtraFollowers[i].setColor(c);
			}
		}

		// Branch history is cleared so a reused train's cars do not follow turns from its previous
		// run.
		for (int i = 0; i < mBranchNodes.length; i++) {
			mBranchNodes[i][0] = null;
			mBranchNodes[i][1] = null;
		}

		mBranchNodesP = 0;
	}

	@Override
	public void setType(int type) {
		super.setType(type);

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].setType(type);
		}
	}

	@Override
	public void crash() {
		// On a crash every wrapped shape is enabled, so every part of the train takes part in
		// collisions.
		for (int i = 0; i < mShapes.length; i++) {
			mShapes[i].setEnabled(true);
		}

		super.crash();

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].crash();
		}
	}

	@Override
	public void forceReachEnd() {
		// Cars are forced to the end before the locomotive.
		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].forceReachEnd();
		}

		super.forceReachEnd();
	}

	@Override
	protected void handleHitNode(final PathNode hitNode) {
		super.handleHitNode(hitNode);

		if (hitNode.isBranching()) {
			// Stores the node with the target just chosen by super.handleHitNode; once four
			// entries exist the oldest is overwritten.
			mBranchNodes[mBranchNodesP][0] = hitNode;
			mBranchNodes[mBranchNodesP][1] = mTarget;

			mBranchNodesP = (mBranchNodesP + 1) % BRANCH_NODES;
		}
		
		// super.canCrash is used here so the locomotive's shape depends on the locomotive alone,
		// not on its cars.
		mShapes[0].setEnabled(super.canCrash()); 
	}

	@Override
	public boolean canCrash() {
		// The train can crash if any car can; otherwise it depends on the locomotive.
		for (int i = 0; i < mExtraFollowers.length; i++) {
			if (mExtraFollowers[i].canCrash()) {
				return true;
			}
		}

		return super.canCrash();
	}

	@Override
	public boolean canBreakDown() {
		return false;
	}

	@Override
	public void setCollisionBoxLocationExpired() {
		super.setCollisionBoxLocationExpired();

		for (int i = 0; i < mExtraFollowers.length; i++) {
			mExtraFollowers[i].setCollisionBoxLocationExpired();
		}
	}

	public void setCars(TrainCar[] cars) {
		this.mExtraFollowers = cars;

		// Index 0 wraps the locomotive's box and index i + 1 wraps car i; each car keeps its
		// wrapper so it can toggle it itself.
		mShapes = new DisableableShapeWrapper[cars.length + 1];
		mShapes[0] = new DisableableShapeWrapper(super.getCollisionBox(false));

		for (int i = 0; i < cars.length; i++) {
			mShapes[i + 1] = new DisableableShapeWrapper(
					cars[i].getCollisionBox(false));
			cars[i].setShapeWrapper(mShapes[i + 1]);
		}

		mCollisionBox = new CompositeShape(mShapes);
	}

	public void setPlayTrainSound(boolean b) {
		mPlayTrainSound = b;
	}
	
	public void freeze(float time) {
		mFrozenMax = time;
		mFrozenTick = 0f;
		mFrozen = true;
	}

	/**
	 * Follower vehicle of a Train: it reports the locomotive's drives, type and flag, ignores the
	 * single indicator setters and gets its lights only through setIndicators.
	 */
	protected class TrainCar extends Vehicle {
		private int mSensorLength;
		private DisableableShapeWrapper mShapeWrapper;

		public TrainCar(ImageCache.VehicleTexture texture, float speed, float acc,
				int xMargin, int yMargin, int sensorLength, int shadowLength,
				int shadowWidth, int shadowX, int shadowY) {
			
			super(texture, speed, acc, xMargin, yMargin, sensorLength,
					shadowLength, shadowWidth, shadowX, shadowY);
			
			mSensorLength = sensorLength - shadowLength;
			mCanRage = false;
		}

		public void setShapeWrapper(DisableableShapeWrapper dsw) {
			mShapeWrapper = dsw;
		}

		@Override
		public boolean isCountable() {
			return false;
		}

		@Override
		public void setLeftIndicator(boolean flag) {
			// no-op
		}

		@Override
		public boolean canBreakDown() {
			return false;
		}

		@Override
		public void setRightIndicator(boolean flag) {
			// no-op
		}

		@Override
		public int getDrives() {
			return Train.this.getDrives();
		}

		@Override
		protected void handleHitNode(final PathNode hitNode) {
			// The node is matched by identity; a match makes the car take the locomotive's
			// recorded target and return early, leaving its shape wrapper unchanged.
			if (hitNode.isBranching()) {
				for (int i = 0; i < mBranchNodes.length; i++) {
					if (mBranchNodes[i][0] == hitNode) {
						super.handleHitNode(hitNode, mBranchNodes[i][1]);

						return;
					}
				}
			}

			super.handleHitNode(hitNode);

			// The wrapper is null until setCars runs; once set, it is enabled when this car has
			// crashed or can crash.
			if (mShapeWrapper != null) {
				mShapeWrapper.setEnabled(isCrashed() || canCrash());
			}
		}
		
		@Override
		public void setPosition(float x, float y) {
			// Moves only the stored position and the image group.
			mPosition.set(x, y);

			mImageGroup.setPosition(x, y);
		}
		
		public void setIndicators(boolean left, boolean right, boolean brake, boolean indicatorsVisible) {
			mLeftIndicatorOn = left;
			mRightIndicatorOn = right;
			mBrakeLightsOn = brake;
			mIndicatorsVisible = indicatorsVisible;
		}
		
		@Override
		public void setSpeed(float speed) {
			mSpeed = speed;
		}
		
		@Override
		public int getType() {
			return Train.this.getType();
		}
		
		@Override
		public String getFlag() {
			return Train.this.getFlag();
		}
		
		@Override
		public PathFollower getMainFollower() {
			return Train.this;
		}
	}

	/**
	 * Invisible tail car with no texture and an empty collision shape; placed last, it decides
	 * when hasReachedEnd is true.
	 */
	protected class EndCar extends TrainCar {
		public EndCar() {
			super(null, 0f, 0f, 0, 0, 0, 0, 0, 0, 0);

			this.setVisible(false);
		}

		@Override
		public void setVisible(boolean state) { }

		@Override
		public Shape getCollisionBox(boolean force) {
			return EmptyCollision.getInstance();
		}

		@Override
		public boolean canTriggerEndcarEvents() {
			return true;
		}
	}
}
