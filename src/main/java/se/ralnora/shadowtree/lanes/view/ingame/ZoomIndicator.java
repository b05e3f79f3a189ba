/*
 * Draws a light box whose translucent inner rectangle marks the part of the game board currently
 * in view. The rectangle is recomputed every frame in act from the board's position and scale.
 * Pressing switches the background to a solid shade, and releasing restores it.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

/**
 * This {@link CustomButton} represents where the user is currently looking and works as a
 * pan and zoom tool.
 *
 */
public class ZoomIndicator extends CustomButton {
    private final GameBoardPanel mGameboard;
    private final Actor mBackground;
    private final Actor mIndicator;

    public ZoomIndicator(GameBoardPanel gameboard) {
        super();
        setLayoutEnabled(false);

        mGameboard = gameboard;

        mBackground = new Image(ImageCache.getInstance().WHITE);
        mBackground.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mBackground);

        mIndicator = new Image(ImageCache.getInstance().WHITE);
        mIndicator.setColor(1, 1, 1, 0.4f);
        add(mIndicator);
    }

    @Override
    public void innerLayout() {
        mBackground.setSize(getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // When the widget is wider than tall, the formulas divide by the board's height for x and
        // its width for y, and x is offset by the scaled board height.
        if (getWidth() > getHeight()) {
            mIndicator.setPosition(
                    (mGameboard.getHeight() * mGameboard.getScaleX() - mGameboard.getX()) / (mGameboard.getHeight() * mGameboard.getScaleX()) * getWidth(),
                    -(mGameboard.getY() / (mGameboard.getWidth() * mGameboard.getScaleY())) * getHeight());
        } else {
            // The board's offset becomes a fraction of the widget. With a board width of 1000,
            // scale 2 and x of -500, the rectangle starts at 0.25 of the width.
            mIndicator.setPosition(
                    -(mGameboard.getX() / (mGameboard.getWidth() * mGameboard.getScaleX())) * getWidth(),
                    -(mGameboard.getY() / (mGameboard.getHeight() * mGameboard.getScaleY())) * getHeight());
        }

        // A scale of 2 makes the rectangle half the widget's size, so zooming in shrinks it.
        mIndicator.setSize(getWidth() / mGameboard.getScaleX(), getHeight() / mGameboard.getScaleY());
    }

    @Override
    protected void onDown() {
        mBackground.setColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
    }

    @Override
    protected void onUp() {
        mBackground.setColor(ImageCache.GUI_COLOUR_LIGHT);

    }
}
