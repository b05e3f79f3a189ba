/*
 * Rain streak particle, drawn at the particle's alpha, stretched lengthwise by its size and
 * rotated to its direction.
 */
package se.ralnora.shadowtree.lanes.model.environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Rain extends Particle {

	public Rain() {
		super(ImageCache.getInstance().WEATHER_PARTICLE_RAIN);
	}

	@Override
	public void render(Batch batch, int layers, float sizeFactor) {
		Color c = batch.getColor();
		float packed = batch.getPackedColor();
		// Only alpha is replaced, and the saved packed colour is restored after drawing.
		batch.setColor(c.r, c.g, c.b, mAlpha);
		batch.draw(mTexture, mX, mY, 0, 0,
				mSize*2, 2, 1, 1, mDir);


		batch.setPackedColor(packed);
	}

	@Override
	public void update(float dt) {
		// Scaling dt by 1.02 raises move's divisor, so streaks shrink faster than snow.
		move(dt*1.02f);
	}
}
