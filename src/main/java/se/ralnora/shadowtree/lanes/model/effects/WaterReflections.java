/*
 * Draws a flickering cluster of water glints around a fixed point, faded in and out by the in-game
 * hour. Twenty slots hold random offsets. update steps a ring pointer every 0.06 s of visible time
 * and refills or empties the slot it lands on. render fades each slot by how many steps it trails
 * that pointer.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Used to draw water reflections on a layer. Has some randomness.
 * 
 * Uses a circular buffer to keep track of drawn reflections. Every MAX_TIME
 * seconds the oldest slot is replaced by a new reflection (or left empty).
 *
 */
public class WaterReflections implements WorldObject {
	
	/**
	 * Seconds per pointer step, so each glint lives 20 steps, about 1.2 s.
	 */
	private static final float MAX_TIME = 0.06f;
	
	/**
	 * Alpha per buffer slot, following sin(i / 20 * pi)
	 */
	private static final float[] ALPHA = {
		0.f, 0.156f, 0.309f, 0.454f, 0.588f, 0.707f, 0.809f, 
		0.891f, 0.95f,0.988f, 1.f, 0.988f, 0.95f, 0.891f, 0.809f,
		0.707f, 0.588f, 0.454f, 0.309f, 0.156f
	};

	private int mP = 0;
	private float mAlpha = 0;
	
	private float mTimeTick = 0;
	
	private int mX, mY;
	/**
	 * Per slot x and y offsets from the centre, each in -20..19; an x of -1 marks an empty slot.
	 */
	private int[][] mPositions;
	private CustomImage mImage;
	
	private final Environment mTime;
	
	public WaterReflections(int x, int y, Environment time) {

		mX = x;
		mY = y;
		mTime = time;
		
		mImage = new CustomImage(ImageCache.getInstance().getTexture("extra_water"));
		mImage.setOrigin(mImage.getWidth()/2, mImage.getHeight()/2);
		mImage.setPosition(x - mImage.getOriginX(), y - mImage.getOriginY());
		
		mPositions = new int[ALPHA.length][2];
		for(int i = 0; i < mPositions.length; i++)
			createPos(i);
		
	}
	
	private void createPos(int i) {
		
		mPositions[i][0] = (int) (Math.random() * 40) - 20;
		mPositions[i][1] = (int) (Math.random() * 40) - 20;
		
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void update(float dt) {
		
		// Hour 4.5 falls to the last branch and gives 0.5; hour 19.5 gives 1 - 0.5 = 0.5.
		float hour = mTime.getHourF();
		
		// Fade in between 4 and 5, full between 5 and 19, fade out between 19 and 20
		if(hour < 4.f || hour > 20.f)
			mAlpha = 0;
		else if(hour > 5.f && hour < 19.f)
			mAlpha = 1.f;
		else if(hour > 19.f)
			mAlpha = 1.f - (hour - 19.f);
		else
			mAlpha = hour - 4.f;
		
		
		// Time only accumulates while visible, so the ring freezes at night and resumes where it
		// stopped.
		if(mAlpha > 0) {
			mTimeTick += dt;
			
			if(mTimeTick >= MAX_TIME) {
				mP = (mP + 1) % mPositions.length;
				// About 70 percent of steps place a new glint; the rest leave the slot empty.
				if(Math.random() > 0.3f)
					createPos(mP);
				else
					mPositions[mP][0] = -1;
				mTimeTick = 0;
			}
			
		}
		
	}

	@Override
	public int getLayerMask() {
		return LAYER_OVERLAY;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		
		if(mAlpha > 0) {
			
			Color c = batch.getColor();
			
			for(int i = 0; i < mPositions.length; i++) {
				
				if(mPositions[i][0] != -1) {
					mImage.setPosition(mX + mPositions[i][0] - mImage.getOriginX(), mY + mPositions[i][1] - mImage.getOriginY());
					batch.setColor(c);
					// The slot just filled gets ALPHA[0] = 0, so glints fade in; with mP = 3, slot
					// 13 is 10 steps old and gets 1, slot 2 gets 0.156.
					mImage.draw(batch, ALPHA[(mP - i + ALPHA.length) % ALPHA.length] * mAlpha);
				}
			}
			
		}
		
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}

}
