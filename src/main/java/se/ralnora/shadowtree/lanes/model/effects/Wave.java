/*
 * Animates one breathing wave sprite that slides out along a fixed direction and back. update
 * alternates a 6 s inward phase and a 2 s outward phase. In both phases a single sine factor sets
 * the image's offset from an anchor 20 px behind the spawn point, its height and its alpha, which
 * render applies. startTick sets how far into the first inward phase the wave begins.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Great waves!
 *
 */
public class Wave implements WorldObject {
	
	/**
	 * Extra height always added to the wave image
	 */
	private static final int EXTRA_WAVE_WIDTH = 25;
	
	/**
	 * Time for "breathing" wave to go in
	 */
	private static final float MAX_IN_TIME = 6.f;
	
	/**
	 * Time for "breathing" wave to come out
	 */
	private static final float MAX_OUT_TIME = 2.f;
	
	/**
	 * Pixel length of inward stroke
	 */
	private static final int MAX_IN_LENGTH = 130;
	
	/**
	 * Pixel length of outward stroke
	 */
	private static final int MAX_OUT_DIFF = 30;
	
	private final TextureRegion WAVE_TEXTURE = ImageCache.getInstance().getTexture("extra_wave");
	
	private float mTick = 0;
	private boolean mInward = true;
	
	private CustomImage mImage;
	private final Vector2 mVector;
	/**
	 * Unit direction kept apart from mVector, whose length update overwrites and may set to zero,
	 * which would lose the direction.
	 */
	private final float mVectorX, mVectorY;
	
	private int mX, mY;
	private float mAlpha = 1.f;
	
	public Wave(int x, int y, int degrees, float startTick) {
		
		mTick = startTick;
		mImage = new CustomImage(WAVE_TEXTURE);
		mImage.setOrigin(WAVE_TEXTURE.getRegionWidth() / 2, WAVE_TEXTURE.getRegionHeight() / 2);
		mImage.setPosition(x, y);
		mImage.setRotation(degrees);
		
		mVector = new Vector2();
		mVector.set(1.f, 0.f);
		// The wave travels perpendicular to the image rotation.
		mVector.setAngle(degrees - 90);
		mVector.setLength(1.f);
		mVectorX = mVector.x;
		mVectorY = mVector.y;
		
		mX = (int) (x - mVectorX * 20.f);
		mY = (int) (y - mVectorY * 20.f);
		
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
		mTick += dt;
		float a;
		if(mInward) {
			if(mTick >= MAX_IN_TIME) {
				// Subtracting rather than zeroing keeps the overshoot, so phase lengths do not
				// drift with frame time.
				mTick -= MAX_IN_TIME;
				mInward = !mInward;
			}
		}
		else {
			if(mTick >= MAX_OUT_TIME) {
				mTick -= MAX_OUT_TIME;
				mInward = !mInward;
			}
		}
		
		// Position
		if(mInward) {
			// Rises 0 to 1 over the phase; at mTick 3, a = sin(pi/4) = 0.707, so the wave sits
			// about 92 px out at 0.707 alpha.
			a = (float) (Math.sin((mTick / MAX_IN_TIME) * (Math.PI/2f)));
			mVector.set(mVectorX, mVectorY);
			mVector.setLength(MAX_IN_LENGTH * a);
			mImage.setPosition(mX + mVector.x, mY + mVector.y);
			
			// Height
			mImage.setHeight((WAVE_TEXTURE.getRegionHeight() * a) + EXTRA_WAVE_WIDTH);
			
		}
		else {
			// A cosine falling 1 to 0, so the wave retreats from 130 to 100 px. Its alpha reaches
			// 0 there, hiding the jump back to 0 px when the next inward phase starts.
			a = (float) (Math.sin((Math.PI/2f) + (mTick / MAX_OUT_TIME) * (Math.PI/2f)));
			mVector.set(mVectorX, mVectorY);
			mVector.setLength((MAX_IN_LENGTH - MAX_OUT_DIFF) + (MAX_OUT_DIFF * a));
			mImage.setPosition(mX + mVector.x, mY + mVector.y);
			
			// Height
			mImage.setHeight((WAVE_TEXTURE.getRegionHeight() * a) + EXTRA_WAVE_WIDTH);
		}
		mAlpha = a;
	}
	
	@Override
	public int getLayerMask() {
		return LAYER_V0_BODY;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		mImage.draw(batch, mAlpha * alpha);
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
		
	}
	
	
	
}
