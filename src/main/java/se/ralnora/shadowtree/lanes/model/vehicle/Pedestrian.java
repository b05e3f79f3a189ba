/*
 * Moves a pedestrian along a path and draws it from animated body frames, a stretched shadow and
 * an optional umbrella, all in one image group that follows the position after each move. Umbrella
 * changes requested through setUmbrella take effect after a random delay, then scale in or out
 * over a short time while the body shadow fades the other way. While stopped at a target whose
 * isRemoteLight is true, rage builds and the listener is told when a new level is reached.
 * Reaching a node resets rage and sets the walking or running speed.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.geom.Point;
import se.ralnora.shadowtree.lanes.model.geom.Rectangle;
import se.ralnora.shadowtree.lanes.model.geom.Shape;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.ObjectHolder;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Pedestrian extends PathFollower implements Ragable {
    private static final int MAX_RAGE_INDEX = 2;
    private static final float RAGE_STEP = 13f;
    private static final float RUNNING_FACTOR = 1.7f;
    private static final float UMBRELLA_MAX = 8;
    private static final float UMBRELLA_OPEN_MAX = 0.8f;

    /**
     * Scratch vector shared by every instance so no vector is created per call; its value means
     * nothing outside the call that set it.
     */
    private static final Vector2 SHARED_VECTOR = new Vector2();

	private float mNormalMaxSpeed;

    private float mRage;
    private RageListener mRageListener;
	private boolean mHasUmbrella = false;
	private boolean mNextUmbrellaState = false;
	/**
	 * Both ticks are -1 when idle; mUmbrellaTick counts up to UMBRELLA_MAX before the pending
	 * state is committed, then mUmbrellaOpenTick counts up to UMBRELLA_OPEN_MAX while the umbrella
	 * scales.
	 */
	private float mUmbrellaTick = -1;
	private float mUmbrellaOpenTick = -1;
	private float mShadowAlpha = 1f;
    private int mRageIndex = -1;
    private boolean mCanRage = true;
    private float mRoadRageScale = 1f;
    private boolean mRotatedToFace = false;

    private float mMax = 0.1f;
	private float mTick;
	private int mAnimP;

    private Group mImageGroup;

	private Image mShadow;
	private final TextureRegion[] mBodyTexture;
	private CustomImage mBack;
    private CustomImage mUmbrella;
    private CustomImage mUmbrellaShadow;

    private final Shape mCollisionBox;
	
	public void setUmbrella(boolean b) {
		// Repeating the pending state does nothing, so the delay is not restarted; a change starts
		// the tick at a random point in [0, 8), leaving up to 8 units of delta before the switch.
		if (b!=mNextUmbrellaState) {
			mNextUmbrellaState = b;
			mUmbrellaTick = (float) (UMBRELLA_MAX * Math.random());
		}
	}
	
    @Override
    public void reset(PathNode startNode, Path spawnPath, GameModel model) {
        super.reset(startNode, spawnPath, model);
        mBack.setColor(getRndColor());

        mImageGroup.setPosition(mPosition.x, mPosition.y);

        mHasUmbrella = false;
        mNextUmbrellaState = mHasUmbrella;

		mUmbrellaOpenTick = -1;
		mUmbrellaTick = -1;
		mUmbrella.setScale(0);
		mUmbrellaShadow.setScale(0);
		mShadowAlpha = 1;
		// Records mMaxSpeed as left by super.reset; handleHitNode derives the walking and running
		// speeds from it.
		mNormalMaxSpeed = mMaxSpeed;
        resetRage();
    }

    protected Color getRndColor() {
        return ColorSets.getRndColor(ColorSets.NORMAL_PED_COLOUR_DIST);
    }

	public Pedestrian(String texture, int shadowX, int shadowY) {
		super((float) (Math.random()*0.2f) + 0.3f,1,1,1,1);
        mSteeringFactor = 0.4f;

        mHitNodeRadius = 4;
        mIgnoreOtherFollowers = true;
        mImageGroup = new ObjectHolder();

        mBodyTexture = (ImageCache.getInstance()).PED1;
		// The centre of frame 0 places the body, the umbrella and the collision box for every
		// frame.
		final int middleX = mBodyTexture[0].getRegionWidth() / 2;
        final int middleY = mBodyTexture[0].getRegionHeight() / 2;

		mBack = new CustomImage(mBodyTexture[0]);
        mBack.setOrigin(middleX, middleY);
        mBack.setPosition(-middleX, -middleY);
        mImageGroup.addActor(mBack);

        mShadow = new Image(ImageCache.getInstance().PED1_SHADOW);
        mShadow.setOrigin(0, 3);
        mShadow.setPosition(0, -3);
        // The shadow is turned toward (shadowX, shadowY) and stretched by its length over 5; for
        // example (3, 4) has length 5, so the width is kept and the angle is about 53 degrees.
        mShadow.rotateBy(SHARED_VECTOR.set(shadowX, shadowY).angle());
        final float shadowLength = (float) Math.sqrt(shadowX * shadowX + shadowY * shadowY);
        mShadow.setWidth(mShadow.getWidth() * shadowLength / 5f);
        mImageGroup.addActor(mShadow);

        final int umbrellaDist = 2;
        mUmbrella = new CustomImage(ImageCache.getInstance().PEDESTRIAN_UMBRELLA);
        mUmbrella.setColor(ColorSets.getRndColor(ColorSets.NORMAL_UMBRELLA_DIST));
        mUmbrella.setOrigin(middleX - umbrellaDist, middleY);
        mUmbrella.setPosition(-middleX + umbrellaDist, -middleY);
        mImageGroup.addActor(mUmbrella);

        mUmbrellaShadow = new CustomImage(ImageCache.getInstance().PEDESTRIAN_UMBRELLA);
        mUmbrellaShadow.setColor(Color.BLACK);
        mUmbrellaShadow.setOrigin(middleX - umbrellaDist, middleY);
        // The umbrella sits 2 units along x from the body centre, and its black copy is moved a
        // further 0.8 of the shadow vector.
        mUmbrellaShadow.setPosition(-middleX + umbrellaDist + shadowX*0.8f, -middleY + shadowY*0.8f);
        mImageGroup.addActor(mUmbrellaShadow);

        mCollisionBox = new Rectangle(0, 0, 10, 10, middleX, middleY);
	}

	@Override
	public Shape getCollisionBox(boolean useBoxesAtAll) {
        // The box is moved to the current position on each call and the same instance is returned,
        // so a held reference changes after later moves.
        mCollisionBox.setX(getX());
        mCollisionBox.setY(getY());
        return mCollisionBox;
	}

	@Override
	public void calcSpeed(float delta) {
		super.calcSpeed(delta);
		if (mSpeed == 0) {
			// Turns once per stop toward the target plus aim offset: a velocity of length 0.001
			// sets the heading and puts mBackPosition just behind without visible movement.
			// mRotatedToFace is cleared when walking resumes, so the next stop turns again.
			if (!mRotatedToFace && !isCrashed()) {
				// Turn to face the target while standing still
	            SHARED_VECTOR.set(mTarget.x + mCurrentAimOffsetX - getX(), mTarget.y + mCurrentAimOffsetY - getY());
	            SHARED_VECTOR.setLength(0.001f);
	            mVelocity.set(SHARED_VECTOR);
	            mRotationRad = mVelocity.angleRad();
	            mBackPosition.set(mPosition).sub(mVelocity);
				mRotatedToFace=true;
			}
			// Index 4 is the standing frame, so PED1 needs at least five frames.
			mAnimP = 4;
		} else {
			mRotatedToFace=false;
			mTick += delta;
			if (mTick >= mMax) {
				mAnimP = (mAnimP + 1) % mBodyTexture.length;
				// Subtracting mMax keeps the leftover time, so frames advance at a steady rate;
				// for example mTick 0.13 becomes 0.03.
				mTick-=mMax;
			}
		}
	}
	
	@Override
	public void render(Batch batch, int layer, float alpha) {
        // The shadow layers draw the umbrella shadow and the body shadow. The other layers
        // draw the body, tinted by mBack's colour.
        if((layer & (LAYER_V0_SHADOW | LAYER_V1_SHADOW | LAYER_V2_SHADOW)) != 0) {
        	if (mUmbrella.getScaleX()>0) mUmbrellaShadow.draw(batch, alpha);
        	if (mShadowAlpha>0) mShadow.draw(batch, mShadowAlpha*alpha);
		}else {
			final Color color = mBack.getColor();
			final Color batchColor = batch.getColor();
			// Multiplying by mBack's tint gives the body frame drawn below the pedestrian's random
			// colour; mBack supplies only position, origin and size, while the frame comes from
			// mBodyTexture[mAnimP].
			batch.setColor(batchColor.r * color.r, batchColor.g * color.g, batchColor.b * color.b, batchColor.a * color.a * 1);

            final float angle = (float) Math.toDegrees(mRotationRad);
			final TextureRegion texture = mBodyTexture[mAnimP];
			batch.draw(texture, mBack.getX(), mBack.getY(), mBack.getOriginX(),
					mBack.getOriginY(), mBack.getWidth(), mBack.getHeight(), 1.0f, 1.0f, angle);

			if (mUmbrella.getScaleX()>0) {
            	mUmbrella.draw(batch, alpha);
            	// The umbrella is drawn before its rotation is updated, so both umbrella images
            	// take the new angle on their next draw.
            	final float rot = (float) (mRotationRad * 180 / Math.PI);
            	mUmbrellaShadow.setRotation(rot);
            	mUmbrella.setRotation(rot);
			}
		}
	}
	
	@Override
	public void render(ShapeRenderer shapeRenderer) {
        // Debug outline: collision polygon edges in yellow, a red line from position to back
        // position, and short ticks marking each end.
        shapeRenderer.setColor(Color.YELLOW);
        Point[] points = mCollisionBox.getPolygon();
        for (int i=0;i<points.length-1;++i) {
            shapeRenderer.line(points[i].getX(), points[i].getY(), points[i+1].getX(), points[i+1].getY());
        }
		shapeRenderer.setColor(Color.RED);
		shapeRenderer.line(mPosition.x, mPosition.y, mBackPosition.x, mBackPosition.y);

		shapeRenderer.setColor(Color.YELLOW);
        shapeRenderer.line(mPosition.x-1, mPosition.y-1, mPosition.x+1, mPosition.y+1);

		shapeRenderer.setColor(Color.BLUE);
        shapeRenderer.line(mBackPosition.x-1, mBackPosition.y-1, mBackPosition.x+1, mBackPosition.y+1);
    }
	@Override
	public int getLayerMask() {
        // Each path layer has its own body and shadow layers; any layer above 1 uses the third.
        return mLayer == 0 ? super.getLayerMask() | LAYER_V0_BODY | LAYER_V0_SHADOW :
                       mLayer == 1 ? super.getLayerMask() | LAYER_V1_BODY | LAYER_V1_SHADOW :
                       super.getLayerMask() | LAYER_V2_BODY | LAYER_V2_SHADOW;
	}

	@Override
	public void move(float delta, float cameraScale) {
		super.move(delta, cameraScale);
        mImageGroup.setPosition(mPosition.x, mPosition.y);

		// Commits the pending state once the delay passes, then scales the umbrella over
		// UMBRELLA_OPEN_MAX; when opening, an open tick of 0.4 gives scale 0.5 and shadow alpha
		// 0.5, and at 0.8 the scale snaps to exactly 1 or 0 and the tick returns to -1.
		if (canHaveUmbrella()) {
	        if (mUmbrellaTick>=0) {
	        	mUmbrellaTick+=delta;
	        	if (mUmbrellaTick>=UMBRELLA_MAX) {
	        		mHasUmbrella = mNextUmbrellaState;
					mUmbrellaTick = -1;
					mUmbrellaOpenTick = 0;
	        	}
	        }	
	        if (mUmbrellaOpenTick>=0) {
	        	mUmbrellaOpenTick+=delta;
	        	float tmpScale;
	        	if (mUmbrellaOpenTick>=UMBRELLA_OPEN_MAX) {
	        		tmpScale = (mHasUmbrella ? 1 : 0);
	        		mUmbrellaOpenTick = -1;
	        	} else {
	        		tmpScale = mUmbrellaOpenTick/UMBRELLA_OPEN_MAX;
	        		if (!mHasUmbrella) tmpScale = 1-tmpScale;
	        	}
	        	mShadowAlpha = 1-tmpScale;
	        	mUmbrella.setScale(tmpScale);
	        	mUmbrellaShadow.setScale(tmpScale);
	        }   
		}

        if (mSpeed==0 && mTarget != null && mTarget.isRemoteLight()) {
            if (mCanRage) {
                // rageIndex is -1 below 13, 0 from 13, 1 from 26 and 2 from 39, so with scale 1 a
                // rage of 27 gives 1. The listener fires only when the index rises and is at most
                // MAX_RAGE_INDEX, so once per level until resetRage; the indicator gets the raw
                // index, which keeps rising.
                mRage += mRoadRageScale*delta;
                int rageIndex = (int) (mRage / RAGE_STEP) - 1;
                if (rageIndex > mRageIndex && rageIndex <= MAX_RAGE_INDEX && mRageListener != null) {
                    mRageListener.roadRage(this, rageIndex);
                }
                mRageIndex = rageIndex;

                if (mTarget.getRageIndicator() != null) {
                    mTarget.getRageIndicator().setPooledRage(rageIndex);
                }
            }

			// The crossing icon is told on every waiting frame, whether or not rage is enabled.
			if (mTarget.getPedCrossingIcon()!=null) {
				mTarget.getPedCrossingIcon().tellWaiting();
			}
        }
    }

    @Override
    protected void handleHitNode(PathNode hitNode) {
        super.handleHitNode(hitNode);
        // Rage restarts at each node. While mCanCrash is set the pedestrian runs at 1.7 times its
        // normal speed, so 0.4 becomes 0.68, and the node's speed limit caps the result. A zero
        // normal speed leaves both speeds untouched.
        resetRage();
		if (mNormalMaxSpeed!=0) {
			if (mCanCrash) {
				mMaxSpeed = mNormalMaxSpeed * RUNNING_FACTOR;
			} else {
				mMaxSpeed = mNormalMaxSpeed;

			}
			mLimitedSpeed = Math.min(mMaxSpeed, hitNode.getSpeedLimit());
		}
    }

    public boolean canHaveUmbrella() {
    	return true;
    }

	@Override
	public void crash() {
		super.crash();
		// Clearing the target stops the waiting and rage branch of move, which needs a non-null
		// target.
		mTarget=null;
	}

    @Override
    public void resetRage() {
        mRageIndex = -1;
        mRage = 0;
    }

    @Override
    public void setRageListener(RageListener rl) {
        mRageListener = rl;
    }

    @Override
    public boolean canRage() {
        return mCanRage;
    }

    @Override
    public boolean canBreakDown() {
        return false;
    }

    @Override
    public void enableRage(boolean b, float scale) {
        mCanRage = b;
        mRoadRageScale = scale;
    }

    @Override
    public void disableRage() {
        enableRage(false, mRoadRageScale);
    }

    @Override
    protected boolean performStrictLightCheck() {
        return true;
    }

}
