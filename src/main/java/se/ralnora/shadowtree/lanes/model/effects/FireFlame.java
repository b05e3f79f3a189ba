/*
 * Light on layer 256 whose scale pulses around 1.7; it starts fully transparent, and Fire raises
 * its alpha while fading in.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A light ball that will be shown for use as fire
 */
public class FireFlame extends Light {
    /**
     * Random start phase so flames created together do not pulse in step.
     */
    private float mProgress = (float) (Math.random() * Math.PI * 2);

    public FireFlame(int x, int y) {
        super(256,
                ImageCache.getInstance().EXTRA_INDICATOR);

        setScale(3f);
        setOrigin(ImageCache.getInstance().EXTRA_INDICATOR.getRegionWidth() / 2,
                ImageCache.getInstance().EXTRA_INDICATOR.getRegionHeight() / 2);
        // The position is offset by the origin so (x, y) becomes the texture centre, which scaling
        // keeps fixed.
        setPosition(x - getOriginX(), y - getOriginY());

        setColor(new Color(1f, 0.58f, 0, 0f));
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        mProgress += dt;
        float scale = 1.7f + (float) Math.sin(mProgress) * 0.5f;
        setScale(scale, scale);
    }

    /**
     * Forces the animation to its smallest scale
     */
    public void forceSmallest() {
        // sin(-pi/2) is -1, giving the minimum scale 1.7 - 0.5 = 1.2.
        forceProgress((float) -(Math.PI / 2));
    }

    public void forceProgress(float p) {
        mProgress = p;
        float scale = 1.7f + (float) Math.sin(mProgress) * 0.5f;
        setScale(scale, scale);
    }
}
