/*
 * Defines a work truck built on EmergencyVehicle that shows two yellow flashing lights. It turns
 * its siren sound off and reports itself as not an emergency vehicle. The constructor passes its
 * extra hLightMoveBack value on to the superclass and then places both lights in mImageGroup. Move
 * advances the lights and renderLight draws them.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class RoadWorkTruck extends EmergencyVehicle {
	
	private static final Color YELLOW = new Color(0.99f, 0.58f, 0, 1);

	/** A flashing yellow light. */
	private FlashingLight mFlashingLeft;
	
	/** A flashing yellow light. */
	private FlashingLight mFlashingRight;
	
	
	public RoadWorkTruck(ImageCache.VehicleTexture type,
			float normalSpeed, float acceleration,
			int front, int side,
			int length, int backAxis, int hbx, int hbxs, int hby, int hLightMoveBack) {
		
		super(type, normalSpeed, acceleration, front, side, length, backAxis, hbx, hbxs, hby, hLightMoveBack);
		
		enableSirenSound(false);
		
		int rightOffset = 3;
		int frontOffset = 13;
		
		mFlashingLeft = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"),
				YELLOW, 0.4f, 0.0f);
		
		// Origin and position cancel, so the light pivots on the group's (0,0) with its centre at
		// (-13, -3). The right light's centre is at (-13, 3).
		mFlashingLeft.setOrigin(mFlashingLeft.getWidth()/2 + frontOffset,
				mFlashingLeft.getHeight()/2 + rightOffset);
		
		mFlashingLeft.setPosition(-mFlashingLeft.getWidth()/2 - frontOffset,
				-mFlashingLeft.getHeight()/2 - rightOffset);
		
		mImageGroup.addActor(mFlashingLeft);
		
		// Same colour as the left light; only the last constructor argument (0.2 instead of 0.0)
		// and the side offset differ.
		mFlashingRight = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"),
				YELLOW, 0.4f, 0.2f);
		
		mFlashingRight.setOrigin(mFlashingRight.getWidth()/2 + frontOffset,
				mFlashingRight.getHeight()/2 - rightOffset);
		
		mFlashingRight.setPosition(-mFlashingRight.getWidth()/2 - frontOffset,
				-mFlashingRight.getHeight()/2 + rightOffset);
		
		mImageGroup.addActor(mFlashingRight);
		
	}

	@Override
	public void move(float dt, float speedFactor) {
		super.move(dt, speedFactor);
		mFlashingLeft.act(dt);
		mFlashingRight.act(dt);
	}
	
	@Override
	protected void renderLight(Batch batch, float parentAlpha) {
		mFlashingLeft.draw(batch, parentAlpha);
		mFlashingRight.draw(batch, parentAlpha);
	}

	/**
	 * Returns false although the class extends EmergencyVehicle, so code testing this flag does
	 * not count the truck as one.
	 */
	@Override
	public boolean isEmergencyVehicle() {
		return false;
	}

}
