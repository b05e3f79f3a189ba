/*
 * Tracks road rage as a penalty: each inc adds three times the given rage level to the value, and
 * every unit of value costs one point. The value can also be overwritten with setValue. It does
 * not depend on time, so the update methods do nothing and isUpdated is always false.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.controlled.Translator;

public class RageGoal implements Goal {

    private int mCurrent;
    private String mLabel;

    /**
     * Goal to prevent vehicles from going into rage mode.
     */
    public RageGoal() {
        String baseLabel = Translator.getString("roadRage");
        this.mLabel = String.format(baseLabel);
    }

    /**
     * Increase the rage count.
     * 
     * @param rageLevel
     *            Road rage is scored as three times this value.
     */
    public void inc(final int rageLevel) {
        // Rage level 2 adds 6, which later counts as -6 points; no bounds are applied to the
        // level.
        this.mCurrent += rageLevel * 3;
    }

    @Override
    public void setValue(final int current) {
        this.mCurrent = current;
    }

    @Override
    public int getValue() {
        return mCurrent;
    }

    @Override
    public int getPointsPerValue() {
        return -1;
    }

    @Override
    public int getPoints() {
        // A value of 12 gives 12 * -1 = -12 points.
        return this.mCurrent * getPointsPerValue();
    }

    @Override
    public String getCurrentLabel() {
        return String.valueOf(mCurrent);
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getStaticLabel() {
        return getLabel();
    }

    @Override
    public Color getColor() {
        return Color.RED;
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
