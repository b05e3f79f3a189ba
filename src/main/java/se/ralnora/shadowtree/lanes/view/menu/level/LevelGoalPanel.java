/*
 * A level tile that shows the level's earned stars as a row of three star images centred in the
 * rating area. Star images are filled from the level's star count when built and rebuilt by
 * updateScore only when that count changes. Each rebuild re-adds the images and lays them out
 * again.
 */
package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class LevelGoalPanel extends LevelPanel {
    private final Drawable FULL_STAR = new TextureRegionDrawable(ImageCache.getInstance().getTexture("star_full"));
    private final Drawable EMPTY_STAR = new TextureRegionDrawable(ImageCache.getInstance().getTexture("star_empty"));

    private final Image[] mStars;
    private int mOldStars;

    public LevelGoalPanel(Level level) {
        super(level);
        // Always three stars, all empty until reapplyStars fills them.
        mStars = new Image[] { new Image(EMPTY_STAR), new Image(EMPTY_STAR), new Image(EMPTY_STAR) };

        mOldStars = level.getStars();
        reapplyStars();
    }

    @Override
    public void innerLayout() {
        super.innerLayout();

        final int pad = 8;
        // Centre the middle star; the first one sits one star and pad to its left
        int xStart = (int) ((mRatingArea.getWidth() - mStars[0].getWidth()) / 2 - pad - mStars[0].getWidth());

        for (int i = 0; i < mStars.length; i++) {
            mStars[i].setPosition(xStart + (mStars[0].getWidth()+pad) * i,
                    mRatingArea.getY() + (mRatingArea.getHeight() - mStars[i].getHeight()) / 2);
        }
    }

    private void reapplyStars() {
        for (int i = 0; i < mStars.length; i++) {
            // Removing and re-adding keeps each star a single child placed on top of the child
            // list.
            if (mStars[i] != null) removeActor(mStars[i]);

            // The first getStars() images are full; a count of 0 or below leaves all empty and 3
            // or more fills all.
            if (i < mLevel.getStars()) {
                mStars[i].setDrawable(FULL_STAR);
            } else {
                mStars[i].setDrawable(EMPTY_STAR);
            }

            addActor(mStars[i]);
        }
        // Positions the fresh stars, including in the constructor.
        innerLayout();
    }

    @Override
    public void updateScore() {
        // Rebuilds only when the star count differs from the one last shown.
        if (mOldStars != mLevel.getStars()) {
            reapplyStars();
            mOldStars = mLevel.getStars();
        }
    }
}
