package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An animated light that flashes on and off.
 */
public class FlashingLight extends Light {

    /** Holds if the signal should be on */
    private boolean mOn = true;
    /** Current tick of the cycle */
    private float mTick = 0;
    /** Max tick before next cycle */
    private float mMax;

    public FlashingLight(int layer, TextureRegion texture, float flashTick, float currentTick) {
        super(layer, texture);

        mMax = flashTick;
        mTick = currentTick;
    }

    public FlashingLight(int layer, TextureRegion texture, float flashTick) {
        this(layer, texture, flashTick, 0);
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        mTick += dt;

        // Check for cycle completion
        if (mTick >= mMax) {
            // Each time the tick passes mMax the light toggles, so a full on-and-off cycle takes
            // twice flashTick. The currentTick argument lets several lights start out of phase.
            mTick -= mMax;
            mOn = !mOn;
        }
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        if (mOn) {
            super.render(batch, layer, alpha);
        }
    }
}
