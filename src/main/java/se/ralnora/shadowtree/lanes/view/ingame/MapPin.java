/*
 * Bobbing marker drawn at a followed point: a tinted 28×28 icon hangs below the pin's origin and
 * sways over a two-second cycle. act advances the phase, and draw recomputes the position each
 * frame at half alpha. PARENT_ROTATION is shared by every pin; it counter-rotates the icon and
 * picks the axis of the sway.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class MapPin extends Table {

	private static final int AMPITUDE = 10;
	public static int PARENT_ROTATION = 0;
	private Vector2 mPoint;
	private Image mIcon;
	private Image mPin;
	private float mTick = 0f;
	private float mMax = 2f;

	public MapPin(TextureRegion graphic, Color color) {
		setLayoutEnabled(false);

		mIcon = new Image(graphic);
		mIcon.setColor(color);
		mIcon.setSize(28f, 28f);
		// The offset and origin together put the icon's top centre on the pin's origin, so
		// rotation pivots there.
		mIcon.setPosition(-mIcon.getWidth() / 2, -mIcon.getHeight());
		mIcon.setOrigin(mIcon.getWidth() / 2, mIcon.getHeight());
		add(mIcon);

	}

	public void follow(Vector2 point, Vector2 addPos, int addRotation) {
		// Only the reference is kept, so later changes to that vector move the pin on the next
		// draw.
		mPoint = point;
		this.updatePos();
	}
	
	public Vector2 getFollowing() {
		return mPoint;
	}


	private void updatePos() {
		mIcon.setRotation(-PARENT_ROTATION);

		// sin ranges over -1..1, so diff runs from -20 to 0; at tick 0.5 it is 0.
		float diff = -AMPITUDE + AMPITUDE
				* (float) Math.sin(mTick / mMax * Math.PI * 2f);

		// Rotations other than 0 and 90 leave the position unchanged.
		if (PARENT_ROTATION == 0)
			setPosition(mPoint.x, mPoint.y + diff);
		else if (PARENT_ROTATION == 90)
			setPosition(mPoint.x  + diff, mPoint.y);

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (mPoint != null)
			this.updatePos();
		super.draw(batch, parentAlpha * 0.5f);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		mTick += delta;
		if (mTick > mMax)
			mTick -= mMax;
	}
}
