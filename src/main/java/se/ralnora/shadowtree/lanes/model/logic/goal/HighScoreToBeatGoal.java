/*
 * Shows a fixed high score for the player to beat. It holds the score as both its value and its
 * label, yields no points, ignores setValue and never changes over time, so it works only as a
 * display entry beside the scoring goals.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

public class HighScoreToBeatGoal implements Goal {

    private static final String DESCRIPTION = "High score";
    private final String mLabel;
    private final int mHighScore;

    /**
     * Goal to beat the high score.
     * 
     * @param highScore
     *            The high score to beat.
     */
    public HighScoreToBeatGoal(final int highScore) {
        // The text is built once here, since the score is final.
        this.mLabel = String.valueOf(highScore);
        this.mHighScore = highScore;
    }

    @Override
    public int getPointsPerValue() {
        // Returns 0 so this entry adds nothing to a point total.
        return 0;
    }

    @Override
    public int getPoints() {
        return 0;
    }

    @Override
    public String getCurrentLabel() {
        return mLabel;
    }

    @Override
    public String getLabel() {
        return DESCRIPTION;
    }

    @Override
    public String getStaticLabel() {
        return getLabel();
    }

    @Override
    public int getValue() {
        return mHighScore;
    }

    @Override
    public Color getColor() {
        return Color.WHITE;
    }

    @Override
    public void setValue(int value) {
    }

    @Override
    public void update(int hour) {
    }

    @Override
    public boolean isTimeDependant() {
        return false;
    }

    @Override
    public boolean isUpdated() {
        return false;
    }

    @Override
    public void updateHandle() {
    }
}
