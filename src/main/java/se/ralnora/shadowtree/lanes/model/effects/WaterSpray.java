package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class WaterSpray implements WorldObject {

	private static final int X = 0;
	private static final int Y = 1;
	private static final int ROT = 2;
	
	private static final int MAX_LENGTH = 15;
	
	private final TextureRegion SMOKE_TEXTURE = ImageCache.getInstance().getTexture("extra_smoke2");
	
	private int pointer = 0;
	private float tick = 0;
	private int max = 2;
	
	private boolean enabled = true;
	
	private float[][] pos;
	private float[] scale;
	private CustomImage image;
	private float smokeScale;

	private float mXFactor, mYFactor;
	private int mAngle;
	private int x, y;
	
	/**
	 * Creates a new WaterSpray object with X and Y positions, and
	 * MAX_LENGTH sprites.
	 * @param simulateStart When set to true, the spray will be pre-loaded to
	 * have a length.
	 * @param smokeScale The default scale of the spray.
	 * @param x The x position
	 * @param y The y position
	 * @param colour The colour of the spray
	 * @param angle The direction of the spray in degrees
	 */
	public WaterSpray(boolean simulateStart, float smokeScale, int x, int y, Color colour, int angle) {
		this(simulateStart, smokeScale, x, y, colour, angle, MAX_LENGTH);
	}
	
	public WaterSpray(Color colour) {
		this(true, 1, 0, 0, colour, 0);
	}
	
	/**
	 * Creates a new WaterSpray object with X and Y positions, and the
	 * given number of sprites.
	 * @param simulateStart When set to true, the spray will be pre-loaded to
	 * have a length.
	 * @param smokeScale The default scale of the spray.
	 * @param x The x position
	 * @param y The y position
	 * @param colour The colour of the spray
	 * @param angle The direction of the spray in degrees
	 * @param maxLength The number of sprites
	 */
	public WaterSpray(boolean simulateStart, float smokeScale, int x, int y, Color colour, int angle, int maxLength) {
		this.x = x;
		this.y = y;
		this.smokeScale = smokeScale;
		
		pos = new float[maxLength][3];
		scale = new float[maxLength];
		image = new CustomImage(SMOKE_TEXTURE);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		image.setColor(colour);
		setAngle(angle);
		
		if(simulateStart) {
			for(int i = 0; i < scale.length; i++) {
				// Pre-loaded puffs are spaced 3 pixels apart along the spray direction. Slot 0, which
				// the pointer at 0 takes as the oldest, is the farthest and largest.
				int age = scale.length - 1 - i;
				pos[i][X] = age * 3 * mXFactor + x;
				pos[i][Y] = age * 3 * mYFactor + y;
				pos[i][ROT] = (float) Math.random() * 360;
				scale[i] = age * 0.1f * smokeScale;
			}
		}
		
	}

	@Override
	public void update(float dt) {
		// Scales dt to frames at 30 per second, so max = 2 emits a puff about every two frames.
		dt *= 30;
		tick += dt;
		if(enabled) {
			if(tick >= max) {
				// Fresh puffs start at scale 0.01-0.04 times smokeScale and grow each update.
				scale[pointer] = (0.01f + (float) Math.random() * 0.03f) * smokeScale;
				pos[pointer][X] = x;
				pos[pointer][Y] = y;
				pos[pointer][ROT] = (int) (Math.random() * 360);
				pointer = (pointer + 1) % pos.length;
				tick = 0;
			}
		}
		for(int i = 0; i < pos.length; i++) {
			// A scale of 0 marks a dead slot; every emitted puff starts above it.
			if(scale[i] != 0) {
				scale[i] += 0.008f * dt * smokeScale;
				pos[i][X] += mXFactor * dt * smokeScale * 0.8f;
				pos[i][Y] += mYFactor * dt * smokeScale * 0.8f;
				// Rotation speed is divided by smokeScale, so smokeScale must be non-zero.
				pos[i][ROT] += 1 * dt / smokeScale;
			}
		}
		
	}
	
	public void setAngle(int angle) {
		mAngle = angle;
		double rotInRad = angle * (Math.PI / 180.0);
		mXFactor = (float) Math.cos(rotInRad);
		mYFactor = (float) Math.sin(rotInRad);
	}
	
	public int getAngle() {
		return mAngle;
	}
	
	public void setPostion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public int getLayerMask() {
		return LAYER_OVERLAY;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		Color c = batch.getColor();
		for(int i = 0; i < pos.length; i++) {
			if(scale[i] != 0) {
				// adding runs from 1 down to 0 as tick approaches max, so fading is smooth between
				// emissions rather than stepping per puff.
				float percentage, adding = (max - tick) / max;
				
				// percentage is the slot's age relative to the write pointer: slots just behind
				// pointer are newest (near 1), the slot at pointer is oldest (near 0). E.g. length
				// 15, pointer 5, adding 0, i = 4 gives 1 - 1/15.
				if(pointer <= i)
					percentage = (i - (pointer - adding)) / pos.length;
				else
					percentage = 1f - (pointer - adding - i) / pos.length;
				
				if(percentage > 0) {
					image.setPosition(pos[i][X] - image.getOriginX(), pos[i][Y] - image.getOriginY());
					image.setRotation(pos[i][ROT]);
					image.setScale(scale[i]);
					batch.setColor(c);
					image.draw(batch, alpha * percentage);
				}
				else
					scale[i] = 0; // Mark as dead
			}
		}
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
		
	}
	
	public Color getColor() {
		return image.getColor();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isFullyDisabled() {
		for(int i = 0; i < pos.length; i++) {
			if(scale[i] != 0)
				return false;
		}
		
		return true;
	}

}
