/*
 * An ArrayList whose get reads from the end, so index 0 returns the last element.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import java.util.ArrayList;

public class FlippedArrayList<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1220514563280235980L;
	
	@Override
	public T get(int index)
	{
		return super.get(size() - 1 - index);
	}
}
