/*
 * Covers its area with a black image. Once fadeOut is called, the image goes from opaque to
 * transparent over FADE_MAX seconds and is then hidden. act advances the fade each frame, and
 * reset brings back a visible, opaque overlay and stops any fade.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

/**
 * A panel that fades out a black overlay
 */
public class FadePanel extends CustomTable {

    private final static float FADE_MAX = 2f;
    private final Actor mFade;

    private float mFadeTick = 0;

    private boolean mIsFadeing = false;

    /**
     * Creates a new panel to use as a fading overlay
     */
    public FadePanel() {
        setLayoutEnabled(false);

        mFade = new Image(ImageCache.getInstance().WHITE);
        add(mFade);
    }

    @Override
    public void innerLayout() {
        super.innerLayout();
        // mFade is null until the constructor assigns it, so a layout pass before that is skipped.
        if (mFade != null) {
            mFade.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (mIsFadeing) {

            mFadeTick += delta;
            // On completion the tick goes back to 0, so the alpha computed below is 1, but the
            // image is already hidden.
            if (mFadeTick >= FADE_MAX) {
                mFadeTick = 0;
                mIsFadeing = false;
                mFade.setVisible(false);
            }

            // Example: 0.5 s into the 2 s fade gives an alpha of 0.75.
            float fade = 1f - mFadeTick / FADE_MAX;

            if (fade > 1f) {
                fade = 1f;
            } else if (fade < 0) {
                fade = 0f;
            }

            mFade.setColor(0, 0, 0, fade);
        }
    }

    /**
     * Starts fading
     */
    public void fadeOut() {
        // The fade restarts from full opacity, even if one was already running.
        reset();

        mIsFadeing = true;
    }

    /**
     * Resets the fading. The fade will be visible
     */
    @Override
    public void reset() {
        mFade.setVisible(true);
        mIsFadeing = false;
        mFadeTick = 0;
        mFade.setColor(0, 0, 0, 1f);
    }
}
