/*
 * A scene2d group that moves and rotates its children by hand whenever its own position or
 * rotation changes. It also shifts each newly added actor by the group's current offset and
 * rotation.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Class used for holding other graphic objects, moving them automatically
 * with the group
 */

public class ObjectHolder extends Group
{	
	@Override
	public void setRotation(float rot)
	{
		SnapshotArray<Actor> kids = getChildren();
		
		for(int i = 0; i < kids.size; i++)
		{
			// The delta is taken before super.setRotation stores the new value. Going from 30 to
			// 45, for example, rotates each child by 15.
			kids.get(i).rotateBy(rot - getRotation());
		}
		
		super.setRotation(rot);
	}

	@Override
	public void setPosition(float x, float y)
	{
		SnapshotArray<Actor> kids = getChildren();

		for(int i = 0; i < kids.size; i++)
		{
			// The same delta rule applies here. The offset is measured against the old position,
			// so super.setPosition must come after the loop.
			kids.get(i).moveBy(x - getX(), y - getY());
		}

		super.setPosition(x, y);
	}
	
	@Override
	public void setX(float x)
	{
		SnapshotArray<Actor> kids = getChildren();
		
		for(int i = 0; i < kids.size; i++)
		{
			kids.get(i).moveBy(x - getX(), 0);
		}
		
		super.setX(x);
	}
	
	@Override
	public void setY(float y)
	{
		SnapshotArray<Actor> kids = getChildren();
		
		for(int i = 0; i < kids.size; i++)
		{
			kids.get(i).moveBy(0, y - getY());
		}
		
		super.setY(y);
	}

	@Override
	public void addActor(Actor actor)
	{
		super.addActor(actor);
		// The added actor's coordinates are taken as relative to the group and then shifted by its
		// current position and rotation.
		actor.moveBy(getX(), getY());
		actor.rotateBy(getRotation());
	}
	
}
