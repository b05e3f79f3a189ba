/*
 * Defines a police vehicle with a blue and a red flashing light drawn over the base emergency
 * vehicle. Both lights share one texture and are added to mImageGroup in the constructor. Move
 * advances them by its dt, and renderLight draws them in the order they were created.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class PoliceNz01 extends EmergencyVehicle {

	/**
	 * A flashing blue light.
	 */
	private FlashingLight mFlashingLeft;

	/**
	 * A flashing red light.
	 */
	private FlashingLight mFlashingRight;

	public PoliceNz01(ImageCache.VehicleTexture type, float normalSpeed,
			float acceleration, int front, int side, int length, int backAxis,
			int hbx, int hbxs, int hby) {

		super(type, normalSpeed, acceleration, front, side, length, backAxis,
				hbx, hbxs, hby);

		int rightOffset = 2;
		int frontOffset = 15;

		mFlashingLeft = new FlashingLight(ImageCache.getInstance().getTexture(
				"extra_light"), STANDARD_BLUE, 0.4f, 0.0f);

		// Position is the negated origin, so the light's origin lands on the group's (0,0). Its
		// centre ends up at (-15, -2), and the right light's centre at (-15, 2).
		mFlashingLeft.setOrigin(mFlashingLeft.getWidth() / 2 + frontOffset,
				mFlashingLeft.getHeight() / 2 + rightOffset);

		mFlashingLeft.setPosition(-mFlashingLeft.getWidth() / 2 - frontOffset,
				-mFlashingLeft.getHeight() / 2 - rightOffset);

		mImageGroup.addActor(mFlashingLeft);

		// Differs from the left light only in colour, the last constructor argument (0.2 instead
		// of 0.0) and the sign of the side offset.
		mFlashingRight = new FlashingLight(ImageCache.getInstance()
				.getTexture("extra_light"), STANDARD_RED, 0.4f, 0.2f);

		mFlashingRight.setOrigin(mFlashingRight.getWidth() / 2 + frontOffset,
				mFlashingRight.getHeight() / 2 - rightOffset);

		mFlashingRight.setPosition(
				-mFlashingRight.getWidth() / 2 - frontOffset,
				-mFlashingRight.getHeight() / 2 + rightOffset);

		mImageGroup.addActor(mFlashingRight);

	}

	@Override
	public void move(float dt, float speedFactor) {
		super.move(dt, speedFactor);
		// The flashing progresses only while move is called, by the same dt.
		mFlashingLeft.act(dt);
		mFlashingRight.act(dt);
	}

	@Override
	protected void renderLight(Batch batch, float parentAlpha) {
		mFlashingLeft.draw(batch, parentAlpha);
		mFlashingRight.draw(batch, parentAlpha);
	}

	@Override
	public boolean isEmergencyVehicle() {
		return true;
	}

}
