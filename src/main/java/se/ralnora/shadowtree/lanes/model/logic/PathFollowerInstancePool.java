/*
 * A lazily created singleton that hands out PathFollowerInstance objects. It reuses the first one
 * whose follower is no longer current and grows the list only when none is free.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

public class PathFollowerInstancePool
{
	private static PathFollowerInstancePool	instance;
	
	private List<PathFollowerInstance>		mPool;
	
	private PathFollowerInstancePool()
	{
		mPool = new ArrayList<PathFollowerInstance>();
	}
	
	public static PathFollowerInstancePool getInstance()
	{
		if(instance == null)
			instance = new PathFollowerInstancePool();
		return instance;
	}
	
	public void dispose()
	{
		mPool.clear();
		// Clearing the static reference makes the next getInstance call build a fresh, empty pool.
		instance = null;
	}
	
	public PathFollowerInstance getInstance(PathFollower follower)
	{
		PathFollowerInstance instance = null;
		int i;
		for(i = 0; i < mPool.size(); i++)
			if(mPool.get(i).isReleased())
			{
				instance = mPool.get(i);
				break;
			}
		
		if(instance == null)
		{
			instance = new PathFollowerInstance();
			mPool.add(instance);
		}
		
		instance.set(follower);
		return instance;
	}
}
