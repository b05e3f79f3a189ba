package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

public interface RageListener {
	
	/**
	 * @param follower The follower wanting to divert the path
	 */
	<T extends PathFollower & Ragable> void roadRage(T follower, int rageLevel);

}
