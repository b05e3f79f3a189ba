/*
 * Snow flake particle, drawn as an unrotated square of side mSize at the particle's alpha.
 */
package se.ralnora.shadowtree.lanes.model.environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Snow extends Particle {
	public Snow() {
		super(ImageCache.getInstance().WEATHER_PARTICLE_SNOW);
	}

	@Override
	public void render(Batch batch, int layers, float sizeFactor) {
		Color c = batch.getColor();
		float packed = batch.getPackedColor();
		batch.setColor(c.r, c.g, c.b, mAlpha);
		batch.draw(mTexture, mX, mY, 0, 0,
				mSize, mSize, 1, 1, 0);
		batch.setPackedColor(packed);
	}

	@Override
	public void update(float dt) {
		final float m = 0.98f;
		// Scaling dt by 0.98 lowers the divisor move applies to height each update, so flakes
		// shrink and fade more slowly than rain.
		move(m*dt);
	}
}
