package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * An indicator showing one of the ImageCache.RAGE_INDICATORS images. Marked as a WorldObject
 * since it moves with the world.
 */
public class RageIndicator implements WorldObject {
    private static final int AMPITUDE = 6;

    /** Time for animation (updated over time) */
    private float mAnimationTick = 0;
    /** Index shown, taken from the highest pooled index on each update */
    private int mRagingIndex = -1;
    private int mCurrentMaxRageIndex = -1;
    private int mX;
    private int mY;

    /**
     * Creates a rage indicator at a place in the world.
     * @param x placement in game.
     * @param y placement in game.
     */
    public RageIndicator(int x, int y) {
        mX = x;
        mY = y;
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void update(float dt) {
        // The value pooled since the last update is latched and then cleared, so an update with no
        // offers hides the indicator.
        mRagingIndex = mCurrentMaxRageIndex;
        int max = ImageCache.getInstance().RAGE_INDICATORS.length;
        // Values above the table are clamped to the last image. Negative values other than -1 are
        // never raised, since the pooled value only grows from -1.
        if (mRagingIndex >= max) {
            mRagingIndex = max - 1;
        }
        mCurrentMaxRageIndex = -1; // Reset it

        // If being showed, play an animation. Otherwise reset the tick
        if (mRagingIndex > -1) {

            mAnimationTick += dt;
        } else {
            mAnimationTick = 0;
        }
    }

    @Override
    public int getLayerMask() {
        return LAYER_OVERLAY;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        if (mRagingIndex > -1) {
            TextureRegion texture = ImageCache.getInstance().RAGE_INDICATORS[mRagingIndex];
            // The indicator bobs by up to 6 units once per second, along the screen's vertical
            // axis. When the world is rotated, the offset moves to x to follow the rotation.
            float diff = AMPITUDE * (float) Math.sin(mAnimationTick * Math.PI * 2);
            batch.setColor(Color.WHITE);

            batch.draw(texture,
                    mX - texture.getRegionWidth() / 2
                            + (Session.PARENT_ROTATION == 0 ? 0 : diff),
                    mY - texture.getRegionHeight() / 2
                            + (Session.PARENT_ROTATION == 0 ? diff : 0),
                    texture.getRegionWidth() / 2,
                    texture.getRegionHeight() / 2,
                    texture.getRegionWidth(),
                    texture.getRegionHeight(),
                    1,
                    1,
                    -Session.PARENT_ROTATION);
        }
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {

    }

    /**
     * Offers a rage index; the highest offered before the next update is shown.
     * @param rageIndex index of the rage indicator to be shown.
     */
    public void setPooledRage(int rageIndex) {
        if (rageIndex > mCurrentMaxRageIndex) {
            mCurrentMaxRageIndex = rageIndex;
        }
    }
}
