package se.ralnora.shadowtree.lanes.view.menu.level;

/**
 * Receives the index of a clicked area panel, matching its position in the area list.
 */
public interface AreaListener {
    /**
     * Called when a user clicks an area
     *
     * @param index Index for the clicked area
     */
    public void onClick(int index);
}
