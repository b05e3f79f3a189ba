/*
 * Loops a demonstration of a hand pressing one traffic light and swiping to a second one. On each
 * frame, act advances a four-state machine held in mAnimationDir, then places the hand from the
 * mAnimationX and mAnimationY offsets and sets its transparency from the vertical offset. Rising
 * back to rest toggles the first light between red and green. Crossing the horizontal threshold
 * during the swipe toggles the second light once per pass. Offsets are measured from the first
 * light's centre.
 */
package se.ralnora.shadowtree.lanes.view.menu.help;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * The innards of the swipe animation in the in game help.
 */
public class SwipeAnimationPanel extends Table {

    /**
     * Pixels per second for every movement; at 80 the 25-pixel swipe takes about 0.31 seconds and
     * the 30-pixel drop about 0.38.
     */
    private static final int ANIMATION_SPEED = 80;
    private static final int ANIMATION_MAX_HEIGHT = 30;
    private static final int LIGHT_X_1 = 30;
    private static final int LIGHT_X_2 = 55;
    private static final int LIGHT_Y = 80;
    /**
     * States: 0 moves right, 1 moves down, 2 snaps x back, 3 moves up. Starting in 3 with y at 0
     * means the first act call ends the rise at once and toggles the first light.
     */
    private int mAnimationDir = 3;
    private float mAnimationY = 0;
    private float mAnimationX = 0;
    private final Image mLight1Base;
    private final Image mLight1;
    private final Image mLight2Base;
    private final Image mLight2;
    private final Image mHand;
    private boolean mRedLight1 = true;
    /**
     * Makes the second light flip only once per rightward pass; cleared when the hand finishes
     * rising.
     */
    private boolean mTriggered2 = false;
    private boolean mRedLight2 = true;

    public SwipeAnimationPanel() {
        setLayoutEnabled(false);
        setSize(120, 90);

        mLight1Base = new Image(ImageCache.getInstance().getTexture("tl"));
        add(mLight1Base);
        mLight1Base.setPosition(
                LIGHT_X_1 - mLight1Base.getWidth() / 2,
                LIGHT_Y - mLight1Base.getHeight() / 2);

        mLight1 = new Image(ImageCache.getInstance().getTexture("tlglf"));
        mLight1.setColor(Color.RED);
        mLight1.setPosition(mLight1Base.getX(), mLight1Base.getY());
        add(mLight1);

        mLight2Base = new Image(ImageCache.getInstance().getTexture("tl"));
        add(mLight2Base);
        mLight2Base.setPosition(
                LIGHT_X_2 - mLight2Base.getWidth() / 2,
                LIGHT_Y - mLight2Base.getHeight() / 2);

        mLight2 = new Image(ImageCache.getInstance().getTexture("tlgr"));
        mLight2.setColor(Color.RED);
        mLight2.setPosition(mLight2Base.getX(), mLight2Base.getY());
        add(mLight2);

        mHand = new Image(ImageCache.getInstance().getTexture("hand"));
        // Rotation and placement pivot on this point of the hand texture, so subtracting the
        // origin puts that point on the light's centre.
        mHand.setOrigin(27, 5);
        mHand.setRotation(240);
        mHand.setPosition(LIGHT_X_1 - mHand.getOriginX(), LIGHT_Y - mHand.getOriginY());
        add(mHand);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        switch (mAnimationDir) {
            case 0:
                // right
                mAnimationX += ANIMATION_SPEED * delta;

                // Fires once x passes 20 while the move continues to 25, so the second light
                // changes just before the hand stops.
                if (!mTriggered2 && mAnimationX > 20) {
                    mTriggered2 = true;
                    mRedLight2 = !mRedLight2;
                    if (mRedLight2) {
                        mLight2.setColor(Color.RED);
                    } else {
                        mLight2.setColor(Color.GREEN);
                    }
                }
                if (mAnimationX >= 25) {
                    mAnimationDir = 1;
                }
                break;

            case 1:
                // down
                mAnimationY -= ANIMATION_SPEED * delta;

                if (mAnimationY <= -ANIMATION_MAX_HEIGHT) {
                    mAnimationDir = 2;
                }
                break;

            case 2:
                // back to the start
                mAnimationX = 0;
                mAnimationDir = 3;
                break;

            case 3:
                // up
                mAnimationY += ANIMATION_SPEED * delta;

                // y is not clamped here, so it may end slightly above 0, and the next pass starts
                // from that value.
                if (mAnimationY >= 0) {
                    mAnimationDir = 0;
                    mTriggered2 = false;
                    mRedLight1 = !mRedLight1;
                    if (mRedLight1) {
                        mLight1.setColor(Color.RED);
                    } else {
                        mLight1.setColor(Color.GREEN);
                    }
                }
                break;

            default:
                break;
        }

        // Cast to int so the hand sits on whole pixels.
        mHand.setPosition(
                (int)(LIGHT_X_1 - mHand.getOriginX() + mAnimationX),
                (int)(LIGHT_Y - mHand.getOriginY() + mAnimationY));
        // Alpha is (30 + y) / 30 clamped to 0..1: fully opaque at y 0 or above, 0.5 at y -15,
        // invisible at -30.
        mHand.setColor(
                1f, 1f, 1f,
                Math.min(Math.max((ANIMATION_MAX_HEIGHT + mAnimationY) /
                        ANIMATION_MAX_HEIGHT, 0), 1));
    }
}
