package se.ralnora.shadowtree.lanes.model.specialevents;

/**
 * A special event which may alter the game play.
 */
public interface SpecialEvent {
    /**
     * Clear allocations - about to reset object.
     */
    void clear();

    /**
     * End this event without any warnings. Used when replacing or ending
     * levels.
     */
    void forceEnd();

    /**
     * True if not active anymore.
     */
    boolean isDone();

    /**
     * Reset and start this event.
     */
    void reset(Object data);

    /**
     * Update this event.
     */
    void update(float dt);
}
