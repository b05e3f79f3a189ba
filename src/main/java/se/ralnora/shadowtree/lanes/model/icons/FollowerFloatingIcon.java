/*
 * Makes a floating icon track one path follower. Reset points the follow vector at the follower's
 * position and records its current drive, so isCurrent can later tell whether the icon still
 * refers to that drive.
 */
package se.ralnora.shadowtree.lanes.model.icons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

/**
 * This class is a special floating icon which follows a particular follower
 */
public class FollowerFloatingIcon extends FloatingIcon {
	private PathFollower mFollower;
	private PathFollowerInstance mFollowerInstance = new PathFollowerInstance();

	public void reset(TextureRegion icon, PathFollower follower) {
    	super.reset(icon, follower.getPosition(), null);
    	// Passing true means a crash also ends the drive, so isCurrent turns false once the
    	// follower crashes.
    	mFollowerInstance.set(follower, true);
    	mFollower = follower;
    }
	/**
	 * Gives the midpoint between the back and front x. For example, a back of 10 and a front of 30
	 * gives 20. getFollowY does the same for y.
	 */
	public float getFollowX() {
		return mFollower.getBackPosition().x + (mFollower.getX()-mFollower.getBackPosition().x)/2;
	}
	
	public float getFollowY() {
		return mFollower.getBackPosition().y + (mFollower.getY()-mFollower.getBackPosition().y)/2;
	}
	public boolean isCurrent() {
		return mFollowerInstance.isCurrent();
	}
	public PathFollower getFollower() {
		return mFollowerInstance.getFollower();
	}
}
