/*
 * Draws one cloud image that drifts across the screen, then waits a random time before restarting
 * from outside the bottom or left edge with a new size, rotation and image. update moves between
 * an active phase that moves the image and a sleeping phase that counts time until reset. It is
 * drawn on the overlay layer at a reduced alpha.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Cloud drifting across the screen
 */
public class Cloud implements WorldObject {

    private Image mImage;
    /**
     * Pixels per second added to x and y each update, so the cloud always moves up and to the
     * right.
     */
    private static final Vector2 VELOCITY = new Vector2(20f, 30f);
    private final Vector2 mPos;

    /**
     * While true, nothing is drawn and update only counts toward mMax.
     */
    private boolean mSleeping;

    private float mTick;
    private float mMax;

    /**
     * Both images are built once and reused, and reset picks one of them each cycle.
     */
    private final Image mImage1 = new Image(ImageCache.getInstance().CLOUD_01);
    private final Image mImage2 = new Image(ImageCache.getInstance().CLOUD_02);

    /**
     * Starting asleep with mMax at 0 makes the first update call reset at once, because mTick
     * reaches 0 right away.
     */
    public Cloud() {
        mPos = new Vector2();
        mSleeping = true;
        mTick = 0f;
        mMax = 0f;
    }

    private void reset() {
        // This will decide the size and must still be large enough to be seen at the beginning
        float size = (float) Math.max(Math.random() * 2000.0, 400.0);
        mImage = (Math.random() > 0.5) ? mImage1 : mImage2;
        mImage.setWidth(size);
        mImage.setHeight(size);
        mImage.setOriginX(mImage.getWidth() / 2f);
        mImage.setOriginY(mImage.getHeight() / 2f);
        mImage.setRotation((float) (Math.random() * 360.0f));
        // Start just outside either the bottom or the left edge
        if (Math.random() > 0.5) {
            // Placing the image one full size left or below keeps it hidden at first; the 720 and
            // 1200 spans match the bounds checked in update.
            mImage.setPosition((float)(-mImage.getWidth() + 720 * Math.random()), -mImage.getHeight());
        } else {
            mImage.setPosition(-mImage.getWidth(), (float)(-mImage.getHeight() + 1200 * Math.random()));
        }
        mSleeping = false;
    }

    @Override
    public float getX() {
        return mPos.x;
    }

    @Override
    public float getY() {
        return mPos.y;
    }

    @Override
    public void update(float dt) {
        if (!mSleeping) {
            mImage.moveBy(VELOCITY.x * dt, VELOCITY.y * dt);
            // Once the lower-left corner passes x 720 or y 1200 the cloud sleeps for a random time
            // between 0 and 10 seconds.
            if (mImage.getX() > 720f || mImage.getY() > 1200f) {
                mMax = (float) (Math.random() * 10f);
                mTick = 0f;
                mSleeping = true;
            }
        } else {
            mTick += dt;
            if (mTick >= mMax) {
                reset();
            }
        }
    }


    @Override
    public int getLayerMask() {
        return LAYER_OVERLAY;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {

        if (!mSleeping) {
            // Drawn at 35 percent of the given alpha so the cloud stays faint over the scene.
            mImage.draw(batch, alpha * 0.35f);
        }
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {
    }
}
