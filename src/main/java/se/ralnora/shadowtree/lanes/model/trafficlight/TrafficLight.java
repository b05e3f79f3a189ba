/*
 * Holds the state of one signal lamp and draws it: a base sprite, a glow whose shape follows the
 * lit directions, and a halo on the overlay layer. The tint is yellow if the yellow flag is set,
 * otherwise red or green, and a broken lamp draws only its base. setLightDirections loads the glow
 * regions, so it must run before a non-overlay render of a lamp that is not broken. Owners such as
 * DualLight set position and rotation and drive the red and yellow flags.
 */
package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class TrafficLight {
    /**
     * Shared by every instance and used only to build texture keys.
     */
    private static final StringBuilder SHARED_TMP_STRING_BUILDER = new StringBuilder();

    private boolean mLightLeft;
    private boolean mLightUp;
    private boolean mLightRight;
    private float mLightRotation;
    private TextureRegion mTrafficLightGlow;
    private TextureRegion mTrafficLightGlowGreen;

    private final TextureRegion LIGHT_TEXTURE = ImageCache.getInstance().EXTRA_LIGHT;
    private boolean mIsRed = true;
    private boolean mBroken = false;
    private boolean mYellow = false;
    private Vector2 mLightPosition = new Vector2();
    private final TextureRegion mBaseTexture;

    public TrafficLight(TextureRegion baseTexture) {
        mBaseTexture = baseTexture;
    }

    public TrafficLight() {
        this(ImageCache.getInstance().TRAFFICL_LIGHT_BASE);
    }

    public void setPosition(float x, float y) {
        mLightPosition.set(x, y);
    }

    public void setRotation(float rotation) {
        this.mLightRotation = rotation;
    }

    public Vector2 getPosition() {
        return mLightPosition;
    }

    public void setLightDirections(boolean up, boolean left, boolean right) {
        this.mLightUp = up;
        this.mLightLeft = left;
        this.mLightRight = right;


        // The key is "tlg" followed by l, f and r in that order for each lit direction; up and
        // right give "tlgfr" and "tlgfrgreen", and no directions give "tlg".
        SHARED_TMP_STRING_BUILDER.setLength(0);
        SHARED_TMP_STRING_BUILDER.append("tlg");
        if (mLightLeft) {
            SHARED_TMP_STRING_BUILDER.append("l");
        }
        if (mLightUp) {
            SHARED_TMP_STRING_BUILDER.append("f");

        }
        if (mLightRight) {
            SHARED_TMP_STRING_BUILDER.append("r");
        }
        final String key = SHARED_TMP_STRING_BUILDER.toString();
        mTrafficLightGlow = ImageCache.getInstance().getTexture(key);
        mTrafficLightGlowGreen = ImageCache.getInstance().getTexture(key + "green");
    }

    public void setRed(boolean red) {
        this.mIsRed = red;
    }

    public boolean isRed() {
        return mIsRed;
    }

    public void setBroken(boolean broken) {
        this.mBroken = broken;
    }

    public boolean isBroken() {
        return mBroken;
    }

    public void setYellow(boolean yellow) {
        this.mYellow = yellow;
    }

    public boolean isYellow() {
        return mYellow;
    }

    public void toggleLight() {
        // Flips only the red flag; yellow is left as it is.
        mIsRed = !mIsRed;
    }

    public void render(Batch batch, int layer, float alpha) {
        // LAYER_OVERLAY draws only the halo; any other layer draws the base and the direction
        // glow. The batch colour is put back afterwards.
        final float packed = batch.getPackedColor();
        if ((layer & WorldObject.LAYER_OVERLAY) != 0) {
            if (!mBroken) {
                // Half the region height is subtracted from both coordinates to centre the halo on
                // the position.
                int size = LIGHT_TEXTURE.getRegionHeight() / 2;
                if (mYellow) {
                    batch.setColor(1, 1, 0, 0.4f);
                } else if (mIsRed) {
                    batch.setColor(1, 0, 0, 0.4f);
                } else {
                    batch.setColor(0, 1, 0, 0.4f);
                }
                batch.draw(LIGHT_TEXTURE, mLightPosition.x - size, mLightPosition.y - size);
            }
        } else {

            int size = mBaseTexture.getRegionHeight() / 2;
            batch.draw(mBaseTexture, mLightPosition.x - size, mLightPosition.y - size);
            if (!mBroken) {
                if (mYellow) {
                    batch.setColor(1, 1, 0, 1);
                } else if (mIsRed) {
                    batch.setColor(1, 0, 0, 1);
                } else {
                    batch.setColor(0, 1, 0, 1);
                }
                // Red picks the plain glow region, otherwise the green one; yellow only changes
                // the tint. The size comes from the plain region in both cases, and the origin
                // (size, size) turns the glow about the base's centre.
                batch.draw(mIsRed ? mTrafficLightGlow : mTrafficLightGlowGreen, mLightPosition.x - size,
                        mLightPosition.y - size, size, size,
                        mTrafficLightGlow.getRegionWidth(),
                        mTrafficLightGlow.getRegionHeight(), 1, 1,
                        mLightRotation);
            }
        }
        // Restoring the packed colour keeps this lamp's tint from reaching whatever draws next.
        batch.setPackedColor(packed);
    }
}
