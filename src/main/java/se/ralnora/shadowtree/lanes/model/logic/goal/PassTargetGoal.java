/*
 * Counts passed vehicles of chosen types against a target. inc tests the passed type against a bit
 * mask, or counts everything when the mask is 0. Each counted pass is worth 10 points, and the
 * colour turns green once the count reaches the target. The count is protected so subclasses can
 * work on it, and the time methods do nothing.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;

public class PassTargetGoal implements Goal {

    private final int mTypeMask;
    private final int mTarget;
    /**
     * Protected so subclasses can read or change the count directly; setValue overwrites it too.
     */
    protected int mPassed;
    private String mLabel;

    /**
     * Simple goal.
     * 
     * @param typeMask
     *            The vehicle type to pass. 0 for all.
     * @param target
     *            The amount to pass.
     */
    public PassTargetGoal(final int typeMask, final int target) {
        this.mTypeMask = typeMask;
        this.mTarget = target;
        this.mPassed = 0;
        String baseLabel = Translator.getString("atLeastPassed");
        // The mask is turned into a vehicle type whose plural translation key names the counted
        // vehicles in the label.
        String typeName = Translator.getString(VehicleFactory.Type.getType(mTypeMask).getMultiKey());
        this.mLabel = String.format(baseLabel, mTarget, typeName);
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
        return this.mPassed >= mTarget ? Color.GREEN : Color.RED;
    }

    /**
     * Inc the score.
     * 
     * @param type
     *            The type being passed.
     */
    public void inc(final int type) {
        // Counts when any bit is shared: mask 6 with type 2 gives 6 & 2 = 2, so it counts, while
        // type 1 gives 0 and is skipped.
        if (this.mTypeMask == 0 || (this.mTypeMask & type) != 0) {
            this.mPassed++;
        }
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
