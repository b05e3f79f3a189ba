package se.ralnora.shadowtree.lanes.model.logic.goal;

/**
 * Counts all vehicle types, with the high score as the target, and can be switched off to stop
 * counting.
 */
public class HighScoreGoal extends PassTargetGoal {

    private static final String DESCRIPTION = "Passed vehicles";
    private boolean mEnabled = true;

    /**
     * Goal to beat the high score.
     * 
     * @param highScore
     *            The high score to beat.
     */
    public HighScoreGoal(final int highScore) {
        super(0, highScore);
    }

    @Override
    public String getLabel() {
        return DESCRIPTION;
    }

    @Override
    public void inc(final int mask) {
        // While disabled, passes are dropped rather than buffered.
        if (this.mEnabled) {
            super.inc(mask);
        }
    }

    public void setEnabled(final boolean active) {
        this.mEnabled = active;
    }
}
