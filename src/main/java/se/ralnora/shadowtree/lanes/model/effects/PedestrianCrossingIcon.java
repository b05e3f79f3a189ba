/*
 * Icon shown only while told that pedestrians wait: tellWaiting enables it and arms a countdown of
 * three updates, and each update counts down and hides it at zero, so it must be told again within
 * every three updates to stay visible. While shown, update pulses its scale over a two second
 * cycle and cancels the parent rotation.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

/**
 * Renders a pulsing icon for a pedestrian crossing while pedestrians are waiting.
 */
public class PedestrianCrossingIcon extends Image implements WorldObject {
    private static final float PI2 = (float) Math.PI * 2f;
    private static final int WAITING_TICKER_RESET_VALUE = 3;
    private static final Color COLOUR = new Color(1f, 1f, 1f, 0.7f);

    private boolean mEnabled = false;
    /** Current tick in the animation */
    private float mTick = 0;
    /** How long the animation should take */
    private float mMax = 2;
    /** Updates left before the icon hides */
    private int mWaitingTicker = WAITING_TICKER_RESET_VALUE;

    private int mLayer;

    public PedestrianCrossingIcon(int layer, TextureRegion texture) {
        super(texture);

        setColor(COLOUR);
        mLayer = layer;
    }

    @Override
    public void update(float dt) {

        if (mEnabled) {
            mTick += dt;

            // Check for cycle completion
            if (mTick > mMax) {
                mTick -= mMax;
            }
            // Scale runs from 0.4 to 1.0; half a second into the cycle sin is 1, giving 1.0.
            float scale = 0.4f + ((float) Math.sin((mTick / mMax) * PI2) + 1) * 0.3f;
            setScale(scale, scale);
            setRotation(-Session.PARENT_ROTATION);
        }

        // The countdown also applies after setEnabled(true); once it has reached zero it stays
        // there and no longer hides the icon.
        if (mWaitingTicker > 0) {
            mWaitingTicker--;

            if (mWaitingTicker == 0) {
                mEnabled = false;
            }
        }
    }

    @Override
    public int getLayerMask() {
        return mLayer;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        if (mEnabled) {
            super.draw(batch, alpha);
        }
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {

    }

    public void tellWaiting() {
        mEnabled = true;
        mWaitingTicker = WAITING_TICKER_RESET_VALUE;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
