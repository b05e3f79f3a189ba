/*
 * Scores how many hours meet a per-hour pass quota. inc counts matching vehicles into
 * mCurrentHour. update is called with the current hour and closes an hour whenever that value
 * changes: it adds one to mCurrent if the hour reached the target, resets the hourly count, and
 * raises mNeedsUpdate until updateHandle clears it. Points are mCurrent times the target times
 * ten, and the current label shows mCurrent out of 24.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;

public class ConsistencyGoal implements Goal {

    /**
     * Number of closed hours whose count reached the target; this is the goal's value.
     */
    private int mCurrent;
    private int mCurrentHour;
    /**
     * Hour seen at the last update; because it starts at 0, a first call of update(0) closes
     * nothing.
     */
    private int mOldHour = 0;
    private boolean mNeedsUpdate = false;

    private final int mTypeMask;
    private final int mTargetHour;
    private String mLabel;

    /**
     * Goal to pass enough cars per hour.
     * 
     * @param typeMask
     *            The vehicle type to pass. 0 for all.
     * @param target
     *            Amount of vehicles to pass per hour.
     */
    public ConsistencyGoal(final int typeMask, final int target) {
        this.mTypeMask = typeMask;
        this.mTargetHour = target;
        String baseLabel = Translator.getString("passPerHour");
        String typeName = Translator.getString(VehicleFactory.Type.getType(mTypeMask).getMultiKey());
        this.mLabel = String.format(baseLabel, mTargetHour, typeName);
    }

    @Override
    public void setValue(int current) {
        this.mCurrent = current;
    }

    @Override
    public int getValue() {
        return this.mCurrent;
    }

    @Override
    public int getPointsPerValue() {
        // A target of 5 gives 50 points per successful hour.
        return this.getTarget() * 10;
    }

    @Override
    public int getPoints() {
        return getValue() * getPointsPerValue();
    }

    @Override
    public String getCurrentLabel() {
        return mCurrent + "/" + 24;
    }

    @Override
    public String getLabel() {
        return mLabel + " (" + this.mCurrentHour + ")";
    }

    @Override
    public String getStaticLabel() {
        return mLabel;
    }

    @Override
    public Color getColor() {
        // Green when the success count equals the last recorded hour or has reached 24, otherwise
        // red.
        return mCurrent != mOldHour && mCurrent != 24 ? Color.RED : Color.GREEN;
    }

    /**
     * Inc the score.
     * 
     * @param type
     *            The type being passed.
     */
    public void inc(final int type) {
        // Counts only a type exactly equal to the mask, or every type when the mask is 0; no
        // bitwise test is made here.
        if (this.mTypeMask == type || this.mTypeMask == 0) {
            this.mCurrentHour++;
        }
    }

    @Override
    public void update(int hour) {
        if (hour != mOldHour) {
            // Checked before the reset below, so the count of the hour just ended decides. For
            // example, with target 5 and 6 passes in hour 2, update(3) adds one.
            if (mCurrentHour >= mTargetHour) {
                mCurrent++;
            }

            this.mCurrentHour = 0;
            this.mOldHour = hour;

            mNeedsUpdate = true;
        }
    }

    /**
     * @return The type to pass.
     */
    public int getTypeMask() {
        return this.mTypeMask;
    }

    /**
     * @return The target pass amount.
     */
    public int getTarget() {
        return this.mTargetHour;
    }

    @Override
    public boolean isTimeDependant() {
        return true;
    }

    @Override
    public boolean isUpdated() {
        return mNeedsUpdate;
    }

    @Override
    public void updateHandle() {
        this.mNeedsUpdate = false;
    }

}
