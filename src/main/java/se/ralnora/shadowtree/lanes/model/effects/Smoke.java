package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Smoke is a worldobject that creates a smoke like effect
 * 
 *
 */
public class Smoke implements WorldObject {
	
	/**
	 * The ring holds ten puffs; a new one replaces the oldest slot each time tick reaches max.
	 */
	private static final int MAX_LENGTH = 10;
	private static final int X = 0;
	private static final int Y = 1;
	private static final int ROT = 2;
	
	private final static float X_SPEED = 0.5f;
	private final TextureRegion SMOKE_TEXTURE = ImageCache.getInstance().getTexture("extra_smoke");
	
	private float[][] pos;
	
	private float[] scale;
	
	private int pointer;
	private float tick;
	private int max;
	private CustomImage image;
	private boolean enabled;
	
	private int x, y;
	private float smokeScale;
	
	private float mAlpha;
	
	/**
	 * Init the smoke
	 * @param simulate start the smoke somewhere
	 * @param smokeScale smoke scale
	 * @param x x start
	 * @param y y start
	 * @param colour the colour of the smoke (natural / absorbed)
	 */
	public Smoke(boolean simulate, float smokeScale, int x, int y, Color colour) {
		pointer = 0;
		tick = 0;
		max = MAX_LENGTH;
		enabled = true;
		mAlpha = 1;
		
		this.x = x;
		this.y = y;
		this.smokeScale = smokeScale;
		
		this.pos = new float[MAX_LENGTH][3];
		this.scale = new float[MAX_LENGTH];
		
		this.image = new CustomImage(SMOKE_TEXTURE);
		this.image.setOrigin(
				this.image.getWidth() / 2,
				this.image.getHeight() / 2);
		this.image.setColor(colour);
		
		if (simulate) {
			for (int i = 0; i < this.scale.length; i++) {
				// Prefilled puffs are spaced 3 units apart with growing scale, as if the smoke had
				// already been running.
				this.pos[i][X] = i * 3 + x;
				this.pos[i][Y] = y;
				this.pos[i][ROT] = (float)Math.random() * 360;
				this.scale[i] = i * 0.1f * this.smokeScale;
			}
		}
	}
	
	/**
	 * Init the smoke with a simulated start at 0, 0
	 * @param colour the colour of the smoke (natural / absorbed)
	 */
	public Smoke(Color colour) {
		this(true, 1, 0, 0, colour);
	}

	@Override
	public void update(float dt) {
		// Scales dt to frames at 30 per second, so max of 10 means a new puff roughly every third
		// of a second.
		float adjustedDT = dt * 30;
		this.tick += adjustedDT;
		if (this.tick >= this.max) {
			if (this.enabled) {
				this.scale[this.pointer] = (0.1f + (float)Math.random() * 0.03f) * this.smokeScale;
				this.pos[this.pointer][X] = this.x;
				this.pos[this.pointer][Y] = this.y;
				this.pos[this.pointer][ROT] = (int) (Math.random() * 360.0);
			} else {
				// An X of 0 marks a slot as empty, so a puff that really sits at x = 0 is neither
				// moved nor drawn.
				pos[this.pointer][X] = 0;
			}
			this.pointer = (this.pointer + 1) % this.pos.length;
			this.tick = 0;
		}
		for (int i = 0; i < this.pos.length; i ++) {
			if (this.pos[i][X] != 0) {
				this.scale[i] += 0.02f * adjustedDT * this.smokeScale;
				this.pos[i][X] += X_SPEED * adjustedDT * this.smokeScale;
				// Dividing by smokeScale makes smaller smoke spin faster; a smokeScale of 0 would
				// give an infinite rotation.
				this.pos[i][ROT] += 1.0f * adjustedDT / this.smokeScale;
			}
		}
	}
	
	/**
	 * Set the smokes position
	 * @param x x
	 * @param y y
	 */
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
	
	/**
	 * Set the dim value
	 * @param alpha the alpha value
	 */
	public void setAlpha(float alpha) {
		this.mAlpha = alpha;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		Color batchColor = batch.getColor();
		
		float combinedAlpha = alpha * mAlpha;
		for (int i = 0; i < this.pos.length; i++) {
			if (this.pos[i][X] != 0) {
				// adding goes from 1 down to 0 as tick nears max, so the fade changes smoothly
				// between spawns.
				float adding = (this.max - this.tick) / this.max;
				float fade;
				// Slots at or after pointer are older, so their fade grows with i; slots before it
				// are newer and fade less.
				if (this.pointer <= i) {
					fade = (i - (this.pointer - adding)) / this.pos.length;
				} else {
					fade = (1 - (this.pointer - adding - i) / this.pos.length);
				}
				
				if (fade > 0) {
					this.image.setPosition(this.pos[i][X] - this.image.getOriginX(), this.pos[i][Y] - this.image.getOriginY());
					this.image.setRotation(this.pos[i][ROT]);
					this.image.setScale(this.scale[i]);
					
					batch.setColor(batchColor);
					this.image.draw(batch, combinedAlpha * fade);
				}
			}
		}
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}
	
	/**
	 * get the color
	 * @return the a color for the smoke (natural / absorbed)
	 */
	public Color getColor() {
		return image.getColor();
	}
	
	/**
	 * 
	 * @param enabled if the smoke should be enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
