/*
 * Counts every passed vehicle with no type filter and compares the count to a fixed target. inc
 * and setValue change the count, each pass is worth 10 points, and the colour turns green once the
 * target is reached. Time plays no part, so the update methods do nothing.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.controlled.Translator;

public class GlobalPassTargetGoal implements Goal {

    private final int mTarget;
    private int mPassed;

    private String mLabel;

    /**
     * Simple goal.
     * 
     * @param target
     *            The amount to pass.
     */
    public GlobalPassTargetGoal(final int target) {
        this.mTarget = target;
        this.mPassed = 0;
        String baseLabel = Translator.getString("atLeastPassed");
        String vehicles = Translator.getString("vehicles");
        // Fills the translated template with the target and the translated word for vehicles.
        this.mLabel = String.format(baseLabel, mTarget, vehicles);
    }

    @Override
    public void setValue(int value) {
        this.mPassed = value;
    }

    @Override
    public int getValue() {
        return mPassed;
    }

    @Override
    public int getPointsPerValue() {
        // TODO: Some scaling function?
        return 10;
    }

    @Override
    public int getPoints() {
        // 25 passes give 250 points whether or not the target is met.
        return this.mPassed * getPointsPerValue();
    }

    @Override
    public String getCurrentLabel() {
        return String.valueOf(mPassed);
    }

    @Override
    public String getLabel() {
        return this.mLabel;
    }

    @Override
    public String getStaticLabel() {
        return getLabel();
    }

    @Override
    public Color getColor() {
        // With a target of 20, 19 passes show red and 20 or more show green.
        return this.mPassed >= mTarget ? Color.GREEN : Color.RED;
    }

    /**
     * Inc the score.
     */
    public void inc() {
        this.mPassed++;
    }

    /**
     * @return The target pass amount.
     */
    public int getTarget() {
        return mTarget;
    }

    /**
     * @return The passed amount.
     */
    public int getPassed() {
        return mPassed;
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
