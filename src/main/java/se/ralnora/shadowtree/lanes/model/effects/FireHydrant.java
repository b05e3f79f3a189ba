/*
 * Water spray with a pool that fades in over three seconds when enabled and out over ten when
 * disabled, plus a hydrant sprite. setEnabled starts a fade and update advances it, leaving the
 * state idle at either end; render chooses spray, hydrant or pool by layer. restoreConstraints has
 * to run once level objects exist, since it fills the affected path nodes and picks the pool's
 * shadow layer from the first one.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.model.logic.IConstraintRestorable;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class FireHydrant extends WaterSpray implements IConstraintRestorable {
    private static final float FADE_MAX_IN = 3;
    private static final float FADE_MAX_OUT = 10;
    private static final float POOL_ALPHA = 0.4f;

    private static final int STATE_FADE_IN = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_FADE_OUT = 2;

    private static final Vector2 SHARED_VECTOR = new Vector2();

    private int mLayers;
    private TextureRegion mWaterPool = ImageCache.getInstance().getRandomBlood();
    private TextureRegion mHydrant = ImageCache.getInstance().WEATHER_PARTICLE_RAIN;
    private float mCurrentPoolAlpha = 0;
    private float mFadeTick = 0;
    private int mState = STATE_IDLE;
    private String[] mIds;
    private int mWidth;
    private int mHeight;
    private PathNode[] mNodes;
    private int mPoolX;
    private int mPoolY;

    public FireHydrant(boolean simulateStart, float smokeScale, int x, int y, String[] ids,
                       Color colour, int angle) {
        super(simulateStart, smokeScale, x, y, colour, angle, 7);

        mIds = ids;

        // The pool is drawn at three times its texture size.
        mWidth = mWaterPool.getRegionWidth() * 3;
        mHeight = mWaterPool.getRegionHeight() * 3;

        // Centrize the pool
        SHARED_VECTOR.set(30, 0);
        // Puts the pool centre 30 units out along the hydrant's angle (angle 90 gives 30 up the y
        // axis); half the pool size is then subtracted to get its corner.
        SHARED_VECTOR.rotate(angle);
        mPoolX = (int) (getX() + SHARED_VECTOR.x);
        mPoolY = (int) (getY() + SHARED_VECTOR.y);
        mPoolX -= mWidth / 2;
        mPoolY -= mHeight / 2;

        // Calls the parent directly so the state stays idle with no pool, instead of starting a
        // ten second fade-out.
        super.setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Restarting the tick makes a toggle mid-fade begin the new fade from its start value;
        // disabling halfway through fade-in sets the pool to 0.4 before it fades out.
        mFadeTick = 0;
        if (!enabled) {
            mState = STATE_FADE_OUT;
        } else {
            mState = STATE_FADE_IN;
        }
        super.setEnabled(enabled);
    }

    @Override
    public int getLayerMask() {
        // Spray layers, the pool's shadow layer (0 until restoreConstraints) and the hydrant body
        // layer.
        return super.getLayerMask() | mLayers | LAYER_V2_BODY;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        switch (mState) {
            case STATE_FADE_IN:
                mFadeTick += dt;

                // If now completely faded in, go to idle state
                if (mFadeTick >= FADE_MAX_IN) {
                    mCurrentPoolAlpha = POOL_ALPHA;
                    mState = STATE_IDLE;
                } else {
                    mCurrentPoolAlpha = (mFadeTick / FADE_MAX_IN) * POOL_ALPHA;
                }
                break;
            case STATE_FADE_OUT:
                mFadeTick += dt;

                // If now completely faded out, go to idle
                if (mFadeTick >= FADE_MAX_OUT) {
                    mCurrentPoolAlpha = 0;
                    mState = STATE_IDLE;
                } else {
                    // Linear fade from 0.4 to 0; five seconds into the ten, the alpha is 0.2.
                    mCurrentPoolAlpha = (1 - (mFadeTick / FADE_MAX_OUT)) * POOL_ALPHA;
                }
                break;
            default: break;
        }

    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        // The spray layers are tested first, then the LAYER_V2_BODY hydrant layer, then the pool
        // layer from mLayers. A layer shared by more than one of these draws only the first branch.
        if ((super.getLayerMask() & layer) != 0) {
            // Only render while the spray is enabled or fading
            if (mState != STATE_IDLE || isEnabled()) {
                super.render(batch, layer, alpha);
            }
        } else if ((layer & LAYER_V2_BODY) != 0) {
            Color previous = batch.getColor();
            // The hydrant is tinted with only the halved red channel of the current batch colour.
            batch.setColor(previous.r * 0.5f, 0, 0, 1);
            batch.draw(mHydrant, getX() - (mHydrant.getRegionWidth() / 2),
                    getY() - (mHydrant.getRegionHeight() / 2));
        } else if (mCurrentPoolAlpha > 0) {
            // Draw the pool
            batch.setColor(0, 0, 0, mCurrentPoolAlpha);
            // Any layer not matched above draws the pool, in black at the current faded alpha.
            batch.draw(mWaterPool, mPoolX, mPoolY, mWidth, mHeight);
        }
    }

    @Override
    public void restoreConstraints(Map<Integer, LevelHandler.Holder> idMap) {
        mNodes = new PathNode[mIds.length];

        // Get the path nodes that is affected
        for (int i = 0; i < mIds.length; i++) {
            // Ids must be numeric strings or parseInt throws NumberFormatException; ids that are
            // missing or not path nodes leave null slots.
            int id = Integer.parseInt(mIds[i]);
            LevelHandler.Holder holder = idMap.get(id);

            // If the holder is instance of a node, affect it
            if (holder != null && holder.obj instanceof PathNode) {
                mNodes[i] = (PathNode) holder.obj;
            }
        }

        // Set the layers of the pool rendering from the first node's layer
        switch (mNodes[0].getLayer()) {
            case 0: mLayers = LAYER_V0_SHADOW; break;
            case 1: mLayers = LAYER_V1_SHADOW; break;
            case 2: mLayers = LAYER_V2_SHADOW; break;
            default: break;
        }
    }

    /**
     * Null before restoreConstraints, and may hold null entries.
     */
    public PathNode[] getAffectedNodes() {
        return mNodes;
    }
}
