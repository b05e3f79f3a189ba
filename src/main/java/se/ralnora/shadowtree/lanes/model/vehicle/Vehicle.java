package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.PhysicsWorld;
import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.Smoke;
import se.ralnora.shadowtree.lanes.model.geom.Point;
import se.ralnora.shadowtree.lanes.model.geom.Rectangle;
import se.ralnora.shadowtree.lanes.model.geom.Shape;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.ObjectHolder;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.vehicle.sub.SkidMarks;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Vehicle extends PathFollower implements Ragable {
	private static final int AMPITUDE = 6;
	private static final float BRAKING_TICK_MAX = 0.4f;
	private static final int HEAD_LIGHT_FLASH_MAX = 6;
	private static final float HEAD_LIGHT_TIME_MAX = 0.5f;
	/**
	 * The rage level at which a vehicle will use the high beams.
	 */
	public static final int RAGE_MAX = 3;
	private Body mBody;
	private float mCrashRotation;
	private int mHeadLightFlashTick;
	private float mHeadLightHourOff;
	private float mHeadLightHourOn;
	private float mHeadLightTimeTick;

	private boolean mHeadLightsOn;
	private float mOldSpeed;
	private float mRage;
	private float mRageAnimationTick;
	private RageListener mRageListener;
	private boolean mRageing;
	private float mPhysicsScale = .01f;
	private float mRoadRageScale;
	private SkidMarks mSkidMarks;
	private Smoke mSmoke;
	private TextureRegion mStopSignTexture = ImageCache.getInstance()
			.getTexture("stop");
	private TextureRegion mWaitTexture = ImageCache.getInstance().getTexture(
			"wait");
	private float mShowRageAt;
	/**
	 * The amount off rage required so the first road rage animation will play.
	 */
	protected float mRageStartMax = 8;
	/**
	 * The additional amount needed for the next animation.
	 * 
	 * In other words next rage animation wil play when the
	 * vehicle's amount off rage reaches {@link #mRageStartMax}
	 * plus this value.
	 */
	protected float mRageNextStep = 8;
	/**
	 * Flag indicating if this vehicle can go into road rage.
	 */
	protected boolean mCanRage = true;
	/**
	 * Flag used to restore the {@link #mCanRage} flag to it's original value.
	 * 
	 * This can be used after temporarily disabling road rage.
	 */
	protected boolean mRestoreCanRage = true;
	private int mRageTick = 0;
	private boolean mHeadLightBright = true;
	private boolean mHeadLightsEnabled = true;
	private float mBrakingTick = 0F;
	private final PhysicsWorld.BodyCallBack mBodyCallBack = new PhysicsWorld.BodyCallBack() {
		public void onCreated(Body body) {
			// By the time the body arrives the vehicle may no longer be crashed, for example after
			// reset. In that case the body is not kept.
			if (isCrashed()) {
				mBody = body;

				PolygonShape shape = new PolygonShape();
				// setAsBox takes half extents. mBodyLength and mBodyWidth are already halved, and
				// the box is shifted back by half the length so that the front sits at the
				// vehicle's position.
				shape.setAsBox(mBodyLength * mPhysicsScale, mBodyWidth
						* mPhysicsScale, new Vector2(mBodyDx * mPhysicsScale,
						0), 0);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.shape = shape;

				fixtureDef.density = 100;
				fixtureDef.friction = 1;
				fixtureDef.restitution = 0F;

				mBody.createFixture(fixtureDef);
				shape.dispose();
				mBody.setTransform(getX() * mPhysicsScale, getY()
						* mPhysicsScale, mRotationRad);
			}
		}
	};
	private final Shape mCollisionBox;
	/**
	 * The set of textures used by this vehicle instance.
	 */
	protected final ImageCache.VehicleTexture mTextureSet;
	private final int mBodyLength;
	private final int mBodyWidth;
	private final int mBodyDx;
	private final int mSkidBack;
	private final int mSkidFront;
	private final int mSkidWidth;
	/**
	 * The actor group used for rendering to the stage.
	 */
	protected final Group mImageGroup;
	/**
	 * The actor used for rendering the shadow.
	 * 
	 * If null then no shadow will be rendered.
	 */
	protected final CustomImage mShadow;
	/**
	 * The actor used for rendering the light beams.
	 * 
	 * If null then no light beams will be rendered.
	 */
	protected final Image mLight;
	/**
	 * The actor used for the main body.
	 */
	protected final CustomImage mBack;
	/**
	 * The actor used for rendering the brake lights.
	 * 
	 * If null then no brake lights will be rendered.
	 */
	protected final Image mBrake;
	/**
	 * The actor used for rendering the right indicator.
	 * 
	 * If the indicator is not enabled then it will not be rendered over the already rendered main body.
	 * If null then there is no right indicator drawn.
	 */
	protected final Image mRight;
	/**
	 * The actor used for rendering the left indicator.
	 * 
	 * If the indicator is not enabled then it will not be rendered over the already rendered main body.
	 * If null then there is no left indicator drawn.
	 */
	protected final Image mLeft;
	/**
	 * The actor used for rendering th parking lights.
	 * 
	 * If null then no parking lights will be rendered.
	 */
	protected final Image mParkingLight;
	/**
	 * The actor used for rendering damage to the vehicle.
	 * 
	 * If null then no damage will be rendered.
	 */
	protected final CustomImage mDamage;
	private final Image mLeftGround;
	private final Image mRightGround;
	private final Image mBrakeGround;
	/**
	 * The actor used for rendering crashed cars.
	 * 
	 * If null then no crashed version of the vehicle is rendered.
	 */
	protected final CustomImage mCrashed;
	private int mHonkAlternative;

	/**
	 * The constructor for the vehicle.
	 * 
	 * @param textureSrc
	 *            The source from where the textures will be taken.
	 * @param speedMax
	 *            The max speed for the vehicle.
	 * @param acceleration
	 *            The acceleration for the vehicle.
	 * @param backAtX
	 *            The horizontal margin of the textures.
	 * @param backAtY
	 *            The vertical margin of the textures.
	 * @param length
	 *            The length of the vehicle.
	 * @param noseSize
	 *            The distance from the back axis.
	 * @param width
	 *            The width of the vehicle.
	 * @param shadowOffsetX
	 *            The shadow offset from the center.
	 * @param shadowOffsetY
	 *            The shadow offset.
	 * @param headLightMargin
	 *            The amount of how much the headlights of this vehicle should be moved back.
	 */
	public Vehicle(ImageCache.VehicleTexture textureSrc, float speedMax,
			float acceleration, int backAtX, int backAtY, int length,
			int noseSize, int width, int shadowOffsetX, int shadowOffsetY,
			int headLightMargin) {
		// The back part is length minus noseSize and the nose is noseSize. For example, length 40
		// and nose 10 gives 30 and 10.
		super(speedMax, acceleration, length - noseSize, noseSize, 1);
		setVisible(false);

		/* Create the collision box */
		mCollisionBox = new Rectangle(0, 0, length, width, length, width / 2);

		mTextureSet = textureSrc;
		// The stored body sizes are half extents for Box2D. Odd sizes are truncated, so 41 becomes
		// 20.
		mBodyLength = length / 2;
		mBodyWidth = width / 2;
		mBodyDx = -length / 2;
		mSkidBack = length - noseSize;
		mSkidFront = -noseSize;
		// The skid track is 4 px narrower than the vehicle, so the marks sit inside the wheels.
		mSkidWidth = width - 4;

		/* Create the group. */
		int xOrigin = length + backAtX;
		int yOrigin = width / 2 + backAtY;
		mImageGroup = new ObjectHolder();

		/* If no texture source was provided disable all creation of images. */
		if (textureSrc == null) {
			mShadow = null;
			mLight = null;
			mBack = null;
			mBrake = null;
			mRight = null;
			mLeft = null;
			mParkingLight = null;
			mDamage = null;

			mLeftGround = null;
			mRightGround = null;
			mBrakeGround = null;
			mCrashed = null;
		} else {
			/* This handles the shadow. */
			if (Session.getInstance().isVehicleShadowsOn()) {
				mShadow = new CustomImage(textureSrc.getShadow());
				mShadow.setOrigin(xOrigin, yOrigin);
				mShadow.setPosition(-xOrigin + shadowOffsetX, -yOrigin
						+ shadowOffsetY);
				mImageGroup.addActor(mShadow);
			} else {
				mShadow = null;
			}

			/* Create the head light. */
			if (textureSrc.hasHeadLight()) {
				final TextureRegion tr = textureSrc.getHeadLight();
				mLight = new Image(tr);
				mLight.setOrigin(headLightMargin + AMPITUDE, tr.getRegionHeight() / 2);
				mLight.setPosition(-AMPITUDE - headLightMargin, -tr.getRegionHeight() / 2);
				mImageGroup.addActor(mLight);
			} else {
				mLight = null;
			}

			/* Create the sprites. */
			mBack = new CustomImage(textureSrc.getBody());
			mBack.setOrigin(xOrigin, yOrigin);
			mBack.setPosition(-xOrigin, -yOrigin);
			mImageGroup.addActor(mBack);
			if (textureSrc.getBrake() != null) {
				mBrake = new Image(textureSrc.getBrake());
				mBrake.setOrigin(xOrigin, yOrigin);
				mBrake.setPosition(-xOrigin, -yOrigin);
				mImageGroup.addActor(mBrake);
			} else {
				mBrake = null;
			}
			if (textureSrc.getCrashed() != null) {
				mCrashed = new CustomImage(textureSrc.getCrashed());
				mCrashed.setOrigin(xOrigin, yOrigin);
				mCrashed.setPosition(-xOrigin, -yOrigin);
				mImageGroup.addActor(mCrashed);
			} else {
				mCrashed = null;
			}
			if (textureSrc.getRight() != null) {
				mRight = new Image(textureSrc.getRight());
				mRight.setOrigin(xOrigin, yOrigin);
				mRight.setPosition(-xOrigin, -yOrigin);
				mImageGroup.addActor(mRight);
			} else {
				mRight = null;
			}
			if (textureSrc.getLeft() != null) {
				mLeft = new Image(textureSrc.getLeft());
				mLeft.setOrigin(xOrigin, yOrigin);
				mLeft.setPosition(-xOrigin, -yOrigin);
				mImageGroup.addActor(mLeft);
			} else {
				mLeft = null;
			}
			mDamage = new CustomImage(textureSrc.getDamage());
			mDamage.setSize(length, width);
			mDamage.setOrigin(xOrigin - backAtX, yOrigin - backAtY);
			mDamage.setPosition(-xOrigin + backAtX, -yOrigin + backAtY);
			mImageGroup.addActor(mDamage);
			if (Session.getInstance().isVehicleLightsOn()
					&& textureSrc.getLight() != null) {
				mParkingLight = new Image(textureSrc.getLight());
				mParkingLight.setOrigin(xOrigin, yOrigin);
				mParkingLight.setPosition(-xOrigin, -yOrigin);
				mImageGroup.addActor(mParkingLight);
			} else {
				mParkingLight = null;
			}

			/* Create the sprites for the indicator lights spread out over the ground. */
			final TextureRegion ltr = ImageCache.getInstance().getTexture(
					"extra_indicator");
			if (Session.getInstance().isVehicleLightsOn()
					&& textureSrc.getLeft() != null) {
				mLeftGround = new Image(ltr);
				mLeftGround.setColor(Color.YELLOW);
				// A negative height mirrors the texture, so the left glow spreads to the opposite
				// side from the right one.
				mLeftGround.setSize(length + 50, -30);
				mLeftGround.setOrigin(length + 25, -5);
				mLeftGround.setPosition(-mLeftGround.getOriginX(),
						-mLeftGround.getOriginY());
				mImageGroup.addActor(mLeftGround);
			} else {
				mLeftGround = null;
			}
			if (Session.getInstance().isVehicleLightsOn()
					&& textureSrc.getRight() != null) {
				mRightGround = new Image(ltr);
				mRightGround.setColor(Color.YELLOW);
				mRightGround.setSize(length + 50, 30);
				mRightGround.setOrigin(length + 25, 5);
				mRightGround.setPosition(-mRightGround.getOriginX(),
						-mRightGround.getOriginY());
				mImageGroup.addActor(mRightGround);
			} else {
				mRightGround = null;
			}
			if (Session.getInstance().isVehicleLightsOn()
					&& Session.getInstance().isExtraBrakeLightsOn()
					&& textureSrc.getBrake() != null) {
				mBrakeGround = new Image(ltr);
				mBrakeGround.setColor(Color.RED);
				mBrakeGround.setSize(50, width + 30);
				mBrakeGround.setOrigin(length + 30, (width + 30) / 2);
				mBrakeGround.setPosition(-mBrakeGround.getOriginX(),
						-mBrakeGround.getOriginY());
				mImageGroup.addActor(mBrakeGround);
			} else {
				mBrakeGround = null;
			}
		}
		
		mHonkAlternative = SoundPlayer.getInstance().HONK.getRndSoundNbr();
	}

	/**
	 * The constructor for the vehicle.
	 * 
	 * @param textureSrc
	 *            The source from where the textures will be taken.
	 * @param speedMax
	 *            The max speed for the vehicle.
	 * @param acceleration
	 *            The acceleration for the vehicle.
	 * @param backAtX
	 *            The horizontal margin of the textures.
	 * @param backAtY
	 *            The vertical margin of the textures.
	 * @param length
	 *            The length of the vehicle.
	 * @param noseSize
	 *            The distance from the back axis.
	 * @param width
	 *            The width of the vehicle.
	 * @param shadowOffsetX
	 *            The shadow offset from the center.
	 * @param shadowOffsetY
	 *            The shadow offset.
	 */
	public Vehicle(ImageCache.VehicleTexture textureSrc, float speedMax,
			float acceleration, int backAtX, int backAtY, int length,
			int noseSize, int width, int shadowOffsetX, int shadowOffsetY) {
		this(textureSrc, speedMax, acceleration, backAtX, backAtY, length,
				noseSize, width, shadowOffsetX, shadowOffsetY, 0);
	}

	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.pathing.PathFollower#reset(se.ralnora.shadowtree.lanes.model.pathing.PathNode, se.ralnora.shadowtree.lanes.model.pathing.Path, se.ralnora.shadowtree.lanes.model.GameModel)
	 */
	public void reset(PathNode target, Path spawnPath, GameModel model) {
		super.reset(target, spawnPath, model);

		// The group is synced right away so that the first frame does not draw at a stale
		// position.
		mImageGroup.setPosition(mPosition.x, mPosition.y);
		mImageGroup.setRotation((float) Math.toDegrees(mRotationRad));

		// Any physics body and effects left from a previous run are dropped before reuse.
		destroyBody();
		mSkidMarks = null;
		mSmoke = null;

		/* The following steps should not be executed if this vehicle has no body texture. */
		if (mBack != null) {
			mTextureSet.getRndColor(mBack.getColor());
			final Color lightColor = mTextureSet.getRndLightColor();
			if (mLight != null) {
				mLight.setColor(lightColor);
			}
			if (mParkingLight != null) {
				mParkingLight.setColor(lightColor);
			}
		}

		/* Calculate the dusk and dawn time. */
		mHeadLightHourOn = model.getEnvironment().getSeason().getDusk() + (float) Math.random();
		mHeadLightHourOff = model.getEnvironment().getSeason().getDawn() + (float) Math.random();

		/* Reset the rage. */
		resetRage();
	}

	/**
	 * Reset the rage variables.
	 * 
	 * This can be used when the driver needs to stand still for some reason but has declared that he wants to use road rage.
	 */
	public void resetRage() {
		mRage = 0;
		// The tick starts at 1, the first animation level, which also keeps the indicator index in
		// render valid.
		mRageTick = 1;
		mShowRageAt = mRageStartMax;
		mHeadLightTimeTick = 0;
		mHeadLightFlashTick = 0;
		mHeadLightsOn = true;
		mRageing = false;
		mJumpLights = false;
		mRageAnimationTick = 0;
		mCanRage = mRestoreCanRage;
	}

	/**
	 * Used for enabling or disabling the headlights.
	 * 
	 * @param headLightsEnabled
	 *            The new state of the headlights.
	 */
	public void setHeadLightsEnabled(boolean headLightsEnabled) {
		mHeadLightsEnabled = headLightsEnabled;
	}

	/**
	 * Get if this vehicle is having road rage.
	 * 
	 * True if this is true the vehicle will be using it's high beams.
	 */
	public boolean isRaging() {
		return mJumpLights;
	}

	public void render(Batch batch, int layer, float parentAlhpa) {
		/* The following may only be executed if this vehicle has their texture object created. */
		if (mBack != null) {
			// The layer bits are tested in this order: the shadow layers cover the lights and shadow
			// on the ground, the body layers cover the body, and anything else is the icon layer. A
			// mask hitting both groups draws only the ground layer.
			if ((layer & (LAYER_V0_SHADOW | LAYER_V1_SHADOW | LAYER_V2_SHADOW)) != 0) {

				/* Render the shadow, the head lights and the lights spread out over the ground. */
				if (mShadow != null) {
					mShadow.draw(batch, parentAlhpa);
				}
				if (mHeadLightsEnabled && mHeadLightsOn && mLight != null) {
					mLight.draw(batch, mHeadLightBright ? (0.7F) : (0.2F));
				}
				if (mBrakeLightsOn && mBrakeGround != null) {
					mBrakeGround.draw(batch, 0.7F);
				}
				if (mIndicatorsVisible && mLeftIndicatorOn
						&& mLeftGround != null) {
					mLeftGround.draw(batch, parentAlhpa);
				}
				if (mIndicatorsVisible && mRightIndicatorOn
						&& mRightGround != null) {
					mRightGround.draw(batch, parentAlhpa);
				}
			} else if ((layer & (LAYER_V0_BODY | LAYER_V1_BODY | LAYER_V2_BODY)) != 0) {
				/* Render the body, crashed or damaged if needed. */
				if (isCrashed()) {
					if (mCrashed != null) {
						mCrashed.draw(batch, parentAlhpa);
					} else {
						mBack.draw(batch, parentAlhpa);
						mDamage.draw(batch, parentAlhpa);
					}
				} else {
					mBack.draw(batch, parentAlhpa);
				}
				if (mHeadLightsEnabled && mParkingLight != null) {
					mParkingLight.draw(batch, mHeadLightBright ? (parentAlhpa) : (0.7F));
				}

				/* Draw the lights, indicators and break lights. */
				if (mBrakeLightsOn && mBrake != null) {
					mBrake.draw(batch, parentAlhpa);
				}
				if (mIndicatorsVisible && mLeftIndicatorOn && mLeft != null) {
					mLeft.draw(batch, parentAlhpa);
				}
				if (mIndicatorsVisible && mRightIndicatorOn && mRight != null) {
					mRight.draw(batch, parentAlhpa);
				}
			} else {
				/* Render the out crash icons if needed. */
				if (isWaitingAtCrash()) {
					batch.setColor(Color.WHITE);
					batch.draw(
							mWaitTexture,
							getFrontIconPos().x - mWaitTexture.getRegionWidth() / 2,
							getFrontIconPos().y - mWaitTexture.getRegionHeight() / 2,
							mWaitTexture.getRegionWidth() / 2,
							mWaitTexture.getRegionHeight() / 2,
							mWaitTexture.getRegionWidth(),
							mWaitTexture.getRegionHeight(), 1, 1,
							-Session.PARENT_ROTATION);
				} else {
					if (isWaitingAtStopSign()) {
						batch.setColor(Color.WHITE);
						batch.draw(mStopSignTexture, getFrontIconPos().x - mStopSignTexture.getRegionWidth() / 2, getFrontIconPos().y
								- mStopSignTexture.getRegionHeight() / 2, mStopSignTexture.getRegionWidth() / 2,
								mStopSignTexture.getRegionHeight() / 2, mStopSignTexture.getRegionWidth(), mStopSignTexture
										.getRegionHeight(), 1, 1, -Session.PARENT_ROTATION);
					}
				}
			}

			/* If raging render the rage indicators. */
			if (!isCrashed() && (mRageing || mJumpLights)) {
				// mRageTick runs from 1 to RAGE_MAX, so the index is 0 to 2. resetRage sets it to
				// 1 to keep the index valid.
				TextureRegion texture = ImageCache.getInstance().RAGE_INDICATORS[mRageTick - 1];
				// The indicator bobs by up to AMPITUDE pixels, one cycle per second. It moves
				// along the screen axis that matches the parent rotation.
				float diff = AMPITUDE * (float) Math.sin(mRageAnimationTick * Math.PI * 2);
				batch.setColor(Color.WHITE);
				float renderX = getPosition().x + (getBackPosition().x - getPosition().x) / 2F
						- texture.getRegionWidth() / 2 + (Session.PARENT_ROTATION == 0 ? 0 : diff);
				float renderY = getPosition().y + (getBackPosition().y - getPosition().y) / 2F
						- texture.getRegionHeight() / 2 + (Session.PARENT_ROTATION == 0 ? diff : 0);
				batch.draw(
						texture,
						renderX,
						renderY,
						texture.getRegionWidth() / 2,
						texture.getRegionHeight() / 2,
						texture.getRegionWidth(), texture.getRegionHeight(), 1,
						1, -Session.PARENT_ROTATION);
			}
		}
	}

	public void render(ShapeRenderer shapeRenderer) {
		super.render(shapeRenderer);
		shapeRenderer.setColor(Color.YELLOW);
		Point[] points = mCollisionBox.getPolygon();
		if (!mCollisionBoxLocationExpired && (isCrashed() || canCrash())) {
			// The outline joins consecutive points. It closes only if the polygon repeats its
			// first point at the end.
			for (int i = 0; i < points.length - 1; i++) {
				shapeRenderer.line(points[i].getX(), points[i].getY(),
						points[i + 1].getX(), points[i + 1].getY());
			}
		}
	}

	public int getLayerMask() {
		if (isVisible()) {
			// Each lane layer maps to its own body and shadow layers, plus the shared overlay.
			if (mLayer == 0) {
				return super.getLayerMask()
						| LAYER_V0_BODY
						| LAYER_V0_SHADOW
						| LAYER_OVERLAY;
			} else if (mLayer == 1) {
				return super.getLayerMask()
						| LAYER_V1_BODY
						| LAYER_V1_SHADOW
						| LAYER_OVERLAY;
			}
			return super.getLayerMask()
					| LAYER_V2_BODY
					| LAYER_V2_SHADOW
					| LAYER_OVERLAY;
		}
		return 0;
	}

	public void move(float dt, float scaleFactor) {
		if (mSmoke != null) {
			mSmoke.setPostion((int) mPosition.x, (int) mPosition.y);
		}
		if (!isCrashed()) {
			super.move(dt, scaleFactor);
		} else {
			// While crashed, the position and rotation come from the physics body, converted back
			// to pixels by dividing by mPhysicsScale.
			if (mBody != null) {
				mPosition.x = mBody.getTransform().getPosition().x
						/ mPhysicsScale;
				mPosition.y = mBody.getTransform().getPosition().y
						/ mPhysicsScale;
				mCrashRotation = mBody.getTransform().getRotation();

				if (mSkidMarks != null) {
					mSkidMarks.addPosition(mPosition, mCrashRotation);
				}
			}
		}
		mImageGroup.setPosition(mPosition.x, mPosition.y);
		
		// The return value is unused here. The call is kept only for whatever side effect it has
		// on the waiting state.
		isWaitingAtCrash();
		
		if (isCrashed()) {
			mImageGroup.setRotation((float) Math.toDegrees(mCrashRotation));
		} else {
			mImageGroup.setRotation((float) Math.toDegrees(mRotationRad));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.pathing.PathFollower#generalUpdate(float, float)
	 */
	public void generalUpdate(float dt, float daylight) {
		super.generalUpdate(dt, daylight);
		/*
		 * If using road rage:
		 * If the road rage has enabled the jump lights then the rage can not be disabled, therefore only perform this execution if the jump lights are not on.
		 */
		if (!mJumpLights
				&& (isCrashed() || !mCanRage || mSpeed != 0 || mClosest == 8
						|| mClosest == 7 || mClosest == 9)) {
			// High beams are on at night, i.e. before dawn or after dusk on the daylight scale.
			// The hours were offset by up to one in reset, so vehicles do not all switch together.
			mHeadLightBright = (daylight < mHeadLightHourOff || daylight > mHeadLightHourOn);
			mHeadLightsOn = true;
			mRageing = false;
		} else {
			// Rage accumulates per second, scaled by the road rage scale and the driving style.
			// With a scale of 0 the vehicle never builds rage.
			mRage += mRoadRageScale * dt * mDrivingStyle.getRageFactor();
			mRageAnimationTick += dt;
			
			/* If the vehicle has not reached the max rage start playing the animation. */
			if (!mJumpLights) {
				// Each time a threshold is crossed the next one moves up by mRageNextStep. With
				// the defaults of 8 and 8, animations start at 8, 16, 24 and so on.
				if (mRage >= mShowRageAt) {
					// If a threshold is crossed while an animation is still flashing, that
					// animation is cut short and the level advances at once. This mirrors the
					// end-of-flash branch below.
					if (mRageing) {
						if (mRageTick == RAGE_MAX) {
							mJumpLights = true;
						} else {
							mRageTick++;
						}
					}
					mShowRageAt += mRageNextStep;
					mRageing = true;
					mHeadLightFlashTick = 0;
					// Starting the timer at its maximum makes the first toggle happen on the next
					// update, not half a second later.
					mHeadLightTimeTick = HEAD_LIGHT_TIME_MAX;
				}

				if (mRageing) {
					mHeadLightTimeTick += dt;
					// A larger rage factor shortens the flash period. For example, a factor of 2
					// toggles every 0.25 s instead of every 0.5 s.
					if (mHeadLightTimeTick >= HEAD_LIGHT_TIME_MAX / mDrivingStyle.getRageFactor()) {
						mHeadLightTimeTick = 0;
						mHeadLightsOn = !mHeadLightsOn;
						mHeadLightFlashTick++;
						// The horn sounds only from level 2 up, once per off-toggle. Level 1
						// flashes the lights silently.
						if (!mHeadLightsOn && mRageTick > 1) {
							SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().HONK, mHonkAlternative);
						}
						// Six toggles give three off and on cycles. After that the animation ends,
						// the listener is told the level just played, and the level advances or
						// latches the high beams.
						if (mHeadLightFlashTick >= HEAD_LIGHT_FLASH_MAX) {
							mRageing = false;
							if (mRageListener != null) {
								mRageListener.roadRage(this, mRageTick);
							}
							if (mRageTick == RAGE_MAX) {
								mJumpLights = true;
							} else {
								mRageTick ++;
							}
						}
					}
				}
			}
		}

		/* Use indicators if this vehicle is using stop indicators. */
		if (mClosest == 8 && mTarget.isStopIndicators()) {
			setRightIndicator(!mTarget.isStopIndicatorsFlipped());
			setLeftIndicator(mTarget.isStopIndicatorsFlipped());
		} else if (mClosest == 9 && mTarget.isStopIndicators()) {
			setLeftIndicator(!mTarget.isStopIndicatorsFlipped());
			setRightIndicator(mTarget.isStopIndicatorsFlipped());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.pathing.PathFollower#calcSpeed(float)
	 */
	public void calcSpeed(float dt) {
		if (!isCrashed()) {
			mOldSpeed = mSpeed;
			super.calcSpeed(dt);

			/* Count the braking duration. */
			if (mAction == 1) {
				mBrakingTick = BRAKING_TICK_MAX + 1;
			}
			// The brake lights lag by BRAKING_TICK_MAX, 0.4 s, of steady deceleration, so small
			// speed dips do not flash them. A drop counts only below 99% of the previous speed.
			mBrakeLightsOn = mBrakingTick > BRAKING_TICK_MAX;
			if (mSpeed == 0 || mSpeed < mOldSpeed * 0.99F) {
				mBrakingTick += dt;
			} else {
				mBrakingTick = 0;
			}
		}
	}

	public Shape getCollisionBox(boolean forceCheck) {
		// Building the box marks its location as fresh. The debug outline in the shape render is
		// drawn only while it stays fresh.
		mCollisionBoxLocationExpired = false;

		/* Update the location of the collision box. */
		mCollisionBox.setX(getX());
		mCollisionBox.setY(getY());
		if (isCrashed()) {
			// The box rotates opposite to the stored angle, following the sign used by the polygon
			// code.
			mCollisionBox.setRotation(-mCrashRotation);
		} else {
			mCollisionBox.setRotation(-mRotationRad);
		}

		return mCollisionBox;
	}

	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.pathing.PathFollower#crash()
	 */
	public void crash() {
		if (!isCrashed()) {
			mCrashRotation = mRotationRad;

			/* Create the body. */
			if (mBodyLength > 0 && mBodyWidth > 0) {
				BodyDef bodyDef = new BodyDef();
				bodyDef.type = BodyDef.BodyType.DynamicBody;
				bodyDef.position.set(0, 0);
				bodyDef.linearDamping = 1.6F;
				// The velocity is carried into Box2D units through mPhysicsScale (0.01) and a
				// factor of 50. For example, 100 px/s becomes 50 m/s.
				bodyDef.linearVelocity.x = mVelocity.x * 50 * mPhysicsScale;
				bodyDef.linearVelocity.y = mVelocity.y * 50 * mPhysicsScale;
				bodyDef.angularDamping = 1F;
				bodyDef.angularVelocity = 0F;
				// The body is created asynchronously. The fixture and transform are set in
				// mBodyCallBack once the world supplies the body.
				Session.getInstance().getPhysicsWorld()
						.addWorldBody(bodyDef, mBodyCallBack);
			}
		}

		super.crash();

		// Without a crashed sprite, the hazard lights are shown over the damaged body. With a
		// crashed sprite, all lights are turned off.
		if (mCrashed == null) {
			mLeftIndicatorOn = true;
			mRightIndicatorOn = true;
		} else {
			mBrakeLightsOn = false;
			mLeftIndicatorOn = false;
			mRightIndicatorOn = false;
		}
	}

	public void setBreakDown(boolean brokenDown) {
		if (brokenDown) {
			mLeftIndicatorOn = true;
			mRightIndicatorOn = true;
			// A broken-down vehicle must not rage. The current scale is kept so that rage can
			// resume later.
			enableRage(false, mRoadRageScale);
		} else {
			mLeftIndicatorOn = false;
			mRightIndicatorOn = false;
			resetRage();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.pathing.PathFollower#forceReachEnd()
	 */
	@Override
	public void forceReachEnd() {
		destroyBody();
		super.forceReachEnd();
		
		if (mSmoke != null) {
			mSmoke.setEnabled(false);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.vehicle.Ragable#enableRage(boolean, float)
	 */
	@Override
	public void enableRage(boolean enable, float scale) {
		// The current flag is saved so that resetRage can restore it. Disabling twice in a row
		// saves false, however, and after that resetRage restores false.
		mRestoreCanRage = mCanRage;
		mCanRage = enable;
		if (!enable) {
			mRageing = false;
			mJumpLights = false;
		}
		mRoadRageScale = scale;
	}
	
	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.vehicle.Ragable#disableRage()
	 */
	@Override
	public void disableRage() {
		enableRage(false, mRoadRageScale);
	}
	
	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.vehicle.Ragable#canRage()
	 */
	@Override
	public boolean canRage() {
		return mCanRage;
	}
	
	/*
	 * (non-Javadoc)
	 * @see se.ralnora.shadowtree.lanes.model.vehicle.Ragable#canBreakDown()
	 */
	@Override
	public boolean canBreakDown() {
		return !mJumpLights;
	}

	private void destroyBody() {
		if (mBody != null) {
			// mBody is cleared before removal, so a re-entrant call cannot remove the same body
			// twice.
			final Body body = mBody;
			mBody = null;
			Session.getInstance().getPhysicsWorld().removeWorldBody(body);
		}
	}

	/**
	 * Create this vehicle's skid marks.
	 * 
	 * @return The skid marks created. Also assigned to a local variable.
	 */
	public SkidMarks createSkidMarks() {
		mSkidMarks = new SkidMarks(mLayer, 4, 100, mSkidWidth, mSkidBack,
				mSkidFront);
		return mSkidMarks;
	}

	/**
	 * Creates this vehicle's exhaust.
	 * 
	 * @return A useful reference to the exhaust.
	 */
	public Smoke createSmoke() {
		mSmoke = new Smoke(false, 0.45f, (int) mPosition.x,
				(int) mPosition.y, ColorSets.getRndColor(ColorSets.NORMAL_SMOKE_DIST));
		return mSmoke;
	}

	/**
	 * Set the color of the vehicles body.
	 * 
	 * @param colour
	 *            The color to use.
	 */
	public void setColor(Color colour) {
		if (mBack != null) {
			mBack.setColor(colour);
		}
	}

	public void setRageListener(RageListener listener) {
		mRageListener = listener;
	}
}
