/*
 * Expanding wave drawn through scene2d act/draw; its world update and render do nothing. A 1 by 1
 * image with a centred origin grows by scale from its middle.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

/**
 * A wave that expands and fades out
 */
public class OverlayWaveEffect extends Image implements WorldObject {

    private static final int MAX_RADIUS = 2000;
    private float mRadius = 0;
    private int mLayer;

    public OverlayWaveEffect(int layer, TextureRegion texture) {
        super(texture);

        mLayer = layer;
        setSize(1f, 1f);
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        reset();
    }

    @Override
    public void update(float dt) {}

    public void reset() {
        mRadius = 1f;
        setScale(mRadius);
    }

    @Override
    public int getLayerMask() {
        return mLayer;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {

    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {

    }


    @Override
    public void act(float delta) {
        if (isVisible()) {
            // Grows by a fixed 80 per act call regardless of delta; from the reset radius of 1 it
            // passes 2000 after 25 calls (1 + 25 × 80 = 2001).
            mRadius += 80;
            setScale(mRadius);
        }
    }

    public boolean isDone() {
        return mRadius > MAX_RADIUS;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible() && !isDone()) {
            // Alpha falls linearly with radius; at radius 1001 it is about half the parent alpha.
            float percentage = 1 - (mRadius / MAX_RADIUS);
            super.draw(batch, parentAlpha * percentage);
        }
    }
}
