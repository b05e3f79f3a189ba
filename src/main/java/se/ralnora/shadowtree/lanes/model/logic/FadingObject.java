/*
 * Wraps another world object and fades it out over a fixed time. updateTick advances both the fade
 * clock and the inner object, and render scales the caller's alpha by the remaining fade.
 * Position, layers and shape rendering pass straight through.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class FadingObject implements WorldObject
{
	private final float 		mFadeTime;
	private float 				mFadeTick;
	private final WorldObject	mObject;
	
	public FadingObject(float time, WorldObject obj)
	{
		mFadeTime = time;
		mObject = obj;
		mFadeTick = 0;
	}
	
	public void updateTick(float dt)
	{
		mFadeTick += dt;
		mObject.update(dt);
	}
	
	public float getFade()
	{
		// The fade falls linearly from 1 to 0. With time 2 and tick 0.5 it is 0.75.
		return mFadeTick > mFadeTime ? 0 : 1F - mFadeTick / mFadeTime; 
	}
	
	public boolean isOutfaded()
	{
		return mFadeTick >= mFadeTime;
	}
	
	@Override
	public float getX()
	{
		return mObject.getX();
	}
	
	@Override
	public float getY()
	{
		return mObject.getY();	
	}
	
	@Override
	public void update(float dt)
	{
		// Only the inner object advances here. The fade clock moves only in updateTick.
		mObject.update(dt);
	}
	
	@Override
	public int getLayerMask()
	{
		return mObject.getLayerMask();
	}
	
	@Override
	public void render(Batch batch, int layer, float alpha)
	{
		mObject.render(batch, layer, getFade() * alpha);
	}
	
	@Override
	public void render(ShapeRenderer shapeRenderer)
	{
		mObject.render(shapeRenderer);
	}
}
