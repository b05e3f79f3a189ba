package se.ralnora.shadowtree.lanes.model.logic;

import java.util.Map;

import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;

public interface IConstraintRestorable
{
	/**
	 * Lets a restorable re-do its connections using the constraint holders.
	 * @param constraints A map between item id and constraint holders ({Holder}).
	 */
	public void restoreConstraints(Map<Integer, LevelHandler.Holder> constraints);
}
