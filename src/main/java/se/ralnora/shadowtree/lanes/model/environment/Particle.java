package se.ralnora.shadowtree.lanes.model.environment;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

public abstract class Particle implements WorldObject {

	protected TextureRegion mTexture;
	protected float mX = 0;
	protected float mY = 0;
	private static final int DEFAULT_HEIGHT = 700;
	private static final int SCREEN_HEIGHT_HALF = 600;
	private static final int SCREEN_WIDTH_HALF = 720/2;

	protected float mAlpha;
	protected float mSize;
	protected float mHeight;
	protected float mVx;
	protected float mVy;
	protected float mDir;

	public Particle(TextureRegion texture) {
		this.mTexture = texture;
	}

	public void reset(float dir, float vx, float vy) {
		mHeight = DEFAULT_HEIGHT;
		mVx = vx;
		mVy = vy;
		mDir = dir;
	}

	public boolean isDone() {
		// A particle stays alive until its height has shrunk below 50.
		return mHeight < 50;
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	protected void move(float dt) {
		// Height is divided by 31*dt each tick; at the model's fixed 30 ticks a second that is
		// about 1.03, so height falls by about 3% a tick.
		mHeight /= 31*dt;
		mAlpha = mHeight/DEFAULT_HEIGHT;
		mSize = mAlpha*10;

		// spread out from the screen centre along the direction
		mX = SCREEN_WIDTH_HALF+(mVx)*(mHeight);
		mY = SCREEN_HEIGHT_HALF+(mVy)*(mHeight);
	}

	@Override
	public int getLayerMask() {
		return 0;
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}
}
