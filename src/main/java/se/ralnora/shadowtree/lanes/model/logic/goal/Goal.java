package se.ralnora.shadowtree.lanes.model.logic.goal;

import com.badlogic.gdx.graphics.Color;

/**
 * A scoring goal; getPoints is normally getValue times getPointsPerValue, and the value may be
 * negative.
 */
public interface Goal {

    /**
     * Set the current value.
     * 
     * @param value
     *            The new value.
     */
    public void setValue(final int value);

    /**
     * @return Current goal value.
     */
    public int getValue();

    /**
     * How many points each point gives you.
     * 
     * @return Points per value.
     */
    public int getPointsPerValue();

    /**
     * @return How many points the progress is.
     */
    public int getPoints();

    /**
     * @return The display label.
     */
    public String getCurrentLabel();

    /**
     * @return A LibGDX color of the goal.
     */
    public Color getColor();

    /**
     * @return The goals label.
     */
    public String getLabel();

    /**
     * @return The static goal label.
     */
    public String getStaticLabel();

    /**
     * Update the goal, ie inc on midnight.
     * 
     * @param currentHour
     *            The current hour.
     */
    public void update(final int currentHour);

    /**
     * @return If the goal relies on fixed time.
     */
    public boolean isTimeDependant();

    /**
     * @return If the goal scoring method is updated.
     */
    public boolean isUpdated();

    /**
     * Marks the update as handled, so {@link #isUpdated()} returns false.
     */
    public void updateHandle();
}
