/*
 * Pairs a follower with the drive count it had when set, so a holder can later tell whether the
 * follower is still on that same drive.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

/**
 * Represents a particular instance of a path follower.
 * It might be released or current.
 */
public class PathFollowerInstance
{
	private int  mDrives;
	private PathFollower mFollower;
	
	private boolean mReleaseOnCrash;
	
	public boolean isReleased()
	{
		return !isCurrent();
	}
	
	public PathFollower getFollower()
	{
		return mFollower;
	}
	
	public boolean isCurrent()
	{
		// Current only while the follower is non-null, its drive count is unchanged, it has not
		// reached the end, and, when releaseOnCrash is set, it has not crashed.
		return mFollower != null && mDrives == mFollower.getDrives() && !mFollower.hasReachedEnd() && !(mReleaseOnCrash && mFollower.isCrashed());
	}
	
	public void set(PathFollower follower, boolean releaseOnCrash)
	{
		mFollower = follower;
		if(mFollower != null)
			mDrives = mFollower.getDrives();
		mReleaseOnCrash = releaseOnCrash;
	}
	
	public void set(PathFollower follower)
	{
		set(follower, false);
	}
}
