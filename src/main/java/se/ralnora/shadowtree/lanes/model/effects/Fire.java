package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A fire effect centered on a specific place in the world, made of smoke and a number of flames.
 * Flames can be put out one by one using {@link #incUnlit()}.
 */
public class Fire extends Smoke {
    /** How long it takes for the fire to fully spawn */
    private static final float FADE_MAX_TICK = 7f;
    private static final float FIRE_ALPHA = 1f;
    private static final float SMOKE_ALPHA = 0.4f;

    /** Time the fire have been fading in. When over {@link #FADE_MAX_TICK}, fully visible. */
    private float mFadeTick = 0;
    private boolean mIsFading = true;
    private int mSevereFires = 0;
    /** Number of flames that have been put out */
    private int mUnlit = 0;
    /** The flames of the fire, rendered on separate layers depending on state */
    private final FireFlame[] mFlames = new FireFlame[16];

    public Fire(int x, int y) {
        super(false, 2f, x, y, new Color(0f, 0f, 0f, 1f));

        reset();
    }

    public void reset() {
        setEnabled(true);

        mFadeTick = 0;
        mIsFading = true;
        // Every flame starts out as severe, meaning all of them are drawn on LAYER_TOP_LIGHT until
        // mSevereFires changes.
        mSevereFires = mFlames.length;
        mUnlit = 0;

        int x = (int) getX();
        int y = (int) getY();
        // Randomize the placement of the subflames
        for (int i = 0; i < mFlames.length; i++) {
            float distance = (float) (Math.random() * 80);
            // The angle spans the whole circle, so the flames sit around the centre, within 80
            // units of it.
            float rads = (float) (2 * Math.PI * Math.random());
            int dx = (int) (Math.sin(rads) * distance);
            int dy = (int) (Math.cos(rads) * distance);
            mFlames[i] = new FireFlame(x + dx, y + dy);
        }
    }

    @Override
    public int getLayerMask() {
        // Adds the two flame layers, LAYER_TOP_LIGHT for severe flames and LAYER_LIGHT for the
        // rest, to the smoke layers.
        return super.getLayerMask() | LAYER_TOP_LIGHT | LAYER_LIGHT;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Update alpha if fading in
        if (mIsFading) {
            mFadeTick += dt;

            if (mFadeTick >= FADE_MAX_TICK) {
                mFadeTick = FADE_MAX_TICK;
                mIsFading = false;
            }
            // This is a linear fade-in over 7 seconds. At 3.5 seconds the flames are at alpha 0.5
            // and the smoke at 0.2.
            float fade = mFadeTick / FADE_MAX_TICK;
            float fireFade = fade * FIRE_ALPHA;

            for (int i = 0; i < mFlames.length; i++) {
                mFlames[i].update(dt);
                mFlames[i].getColor().a = fireFade;
            }
            getColor().a = fade * SMOKE_ALPHA;
        } else {
            for (int i = 0; i < mFlames.length; i++) {
                mFlames[i].update(dt);
            }
        }


    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        // Render the flames that are still lit
        if ((layer & LAYER_TOP_LIGHT) != 0) {
            // Flames are put out from the lowest index upward, so the lit severe flames are the
            // indices from mUnlit up to mSevereFires.
            for (int i = mUnlit; i < mSevereFires; i++) {
                mFlames[i].render(batch, layer, alpha);
            }
        } else if ((layer & LAYER_LIGHT) != 0) {
            // Render the flames past the severe ones, skipping those put out
            int start = mSevereFires;
            if (mUnlit > mSevereFires) {
                start = mUnlit;
            }
            for (int i = start; i < mFlames.length; i++) {
                mFlames[i].render(batch, layer, alpha);
            }
        } else {
            super.render(batch, layer, alpha);
        }
    }

    /**
     * Puts out one more flame
     * @return Number of flames still lit
     */
    public int incUnlit() {
        mUnlit++;
        // The count is not clamped. Calling this more than 16 times returns a negative number.
        return mFlames.length - mUnlit;
    }
}
