/*
 * A level tile that shows the level's high score as centred text filling the rating area, updating
 * the text only when the score has changed.
 */
package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class LevelHighScorePanel extends LevelPanel {
    private final Label mScoreLabel;
    /**
     * Starts at 0, so the first updateScore with a non-zero score rewrites the label with the same
     * value.
     */
    private int mOldScore;

    public LevelHighScorePanel(Level level) {
        super(level);

        mScoreLabel = new Label(String.valueOf(level.getHighScore()), ImageCache.getInstance().LABEL_STYLE_6);
        mScoreLabel.setAlignment(Align.center);
        add(mScoreLabel);
    }

    @Override
    public void innerLayout() {
        super.innerLayout();

        // The label takes the rating area's full bounds so centre alignment centres the text in
        // it.
        mScoreLabel.setWidth(mRatingArea.getWidth());
        mScoreLabel.setHeight(mRatingArea.getHeight());
        mScoreLabel.setPosition(mRatingArea.getX(), mRatingArea.getY());
    }

    @Override
    public void updateScore() {
        if (mOldScore != mLevel.getHighScore()) {
            mScoreLabel.setText(String.valueOf(mLevel.getHighScore()));
            mOldScore = mLevel.getHighScore();
        }
    }
}
