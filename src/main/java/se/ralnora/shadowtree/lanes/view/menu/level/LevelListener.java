/*
 * Callback receiving a clicked level together with its index.
 */
package se.ralnora.shadowtree.lanes.view.menu.level;

import se.ralnora.shadowtree.lanes.controlled.level.Level;

public interface LevelListener {
    public void onClick(Level level, int index);
}
