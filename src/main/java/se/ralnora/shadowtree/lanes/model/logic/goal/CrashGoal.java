/*
 * Counts crashes as a penalty goal: inc adds one, setValue overwrites the count, and each crash
 * costs 100 points. It never reacts to time, so update and updateHandle do nothing and isUpdated
 * stays false.
 */
package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.controlled.Translator;

public class CrashGoal implements Goal {

    private int mCurrent;
    private String mLabel;

    /**
     * Goal to crash a max amount of cars.
     */
    public CrashGoal() {
        String baseLabel = Translator.getString("maxCrashes");
        // Formatted with no arguments, so the translated text is used as is apart from any %
        // escapes.
        this.mLabel = String.format(baseLabel);
    }

    /**
     * Increase the crash count.
     */
    public void inc() {
        this.mCurrent++;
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
        return -100;
    }

    @Override
    public int getPoints() {
        // Three crashes give 3 * -100 = -300 points.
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
