/*
 * Loops a demonstration of a hand tapping a single traffic light. act moves mAnimationHeight up to
 * 30 and back to 0 at a fixed speed, and each return to 0 flips the light between red and green.
 * The hand's y is derived from that height, and the hand fades out as it moves away from the
 * light. At the top of each cycle, while invisible, it jumps to a new random x so successive taps
 * land at different spots.
 */
package se.ralnora.shadowtree.lanes.view.menu.help;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * The innards of the tap animation in the in game help.
 */
public class TapAnimationPanel extends Table {

    private static final int ANIMATION_SPEED = 80;
    private static final int ANIMATION_MAX_HEIGHT = 30;
    private static final int LIGHT_X = 40;
    private static final int LIGHT_Y = 80;
    /**
     * Half-width of the random x range around the light.
     */
    private static final int X_RND_DIFF = 20;
    private boolean mAnimationDirUp = true;
    private float mAnimationHeight = 0;
    private final Image mLightBase;
    private final Image mLight;
    private final Image mHand;
    private boolean mRedLight = true;

    public TapAnimationPanel() {
        setLayoutEnabled(false);
        setSize(120, 90);

        mLightBase = new Image(ImageCache.getInstance().getTexture("tl"));
        add(mLightBase);
        mLightBase.setPosition(
                LIGHT_X - mLightBase.getWidth() / 2,
                LIGHT_Y - mLightBase.getHeight() / 2);

        mLight = new Image(ImageCache.getInstance().getTexture("tlgf"));
        mLight.setColor(Color.RED);
        mLight.setPosition(mLightBase.getX(), mLightBase.getY());
        add(mLight);

        mHand = new Image(ImageCache.getInstance().getTexture("hand"));
        mHand.setOrigin(27, 5);
        mHand.setRotation(240);
        mHand.setPosition(LIGHT_X - mHand.getOriginX(), LIGHT_Y - mHand.getOriginY());
        add(mHand);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (mAnimationDirUp) {
            mAnimationHeight += ANIMATION_SPEED * delta;

            // Reached only when the hand is fully faded, so the x jump is hidden.
            if (mAnimationHeight >= ANIMATION_MAX_HEIGHT) {
                mAnimationDirUp = false;
                // random x within LIGHT_X +/- X_RND_DIFF
                int currentX = (int)((double) (LIGHT_X - X_RND_DIFF) + Math.random() *
                        (2.0 * X_RND_DIFF) - mHand.getOriginX());
                mHand.setX(currentX);
            }
        } else {
            mAnimationHeight -= ANIMATION_SPEED * delta;

            if (mAnimationHeight <= 0) {
                mAnimationDirUp = true;
                mRedLight = !mRedLight;

                if (mRedLight) {
                    mLight.setColor(Color.RED);
                } else {
                    mLight.setColor(Color.GREEN);
                }
            }
        }
        // Larger heights lower the hand's y coordinate, moving it away from the light; the int
        // cast keeps it on whole pixels.
        mHand.setY((int)(LIGHT_Y - mHand.getOriginY() - mAnimationHeight));
        // Alpha is (30 - height) / 30 clamped to 0..1: opaque at the light, 0.5 at height 15,
        // invisible at 30.
        mHand.setColor(1f, 1f, 1f, Math.min(Math.max((ANIMATION_MAX_HEIGHT - mAnimationHeight) /
                ANIMATION_MAX_HEIGHT, 0), 1));
    }
}
