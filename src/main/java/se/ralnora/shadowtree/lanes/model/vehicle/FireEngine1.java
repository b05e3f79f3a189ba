/*
 * FireEngine1 is an emergency vehicle whose two red FlashingLights are added to its image group in
 * the constructor. They are stepped in move after the base movement and drawn by renderLight
 * whenever the base render allows lights.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public class FireEngine1 extends EmergencyVehicle {

    private EmergencyVehicle.FlashingLight mFlashingLeft;
	private EmergencyVehicle.FlashingLight mFlashingRight;

	public FireEngine1(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
		super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);
		// The light centres land at (-6,-4) and (-6,4) relative to the group's point (0,0), since
		// each light's position and origin cancel to zero.
		int lightX = 6;
		int lightY = 4;
		//Left
		mFlashingLeft = 
				new EmergencyVehicle.FlashingLight(
						ImageCache.getInstance().getTexture(DEFAULT_LIGHT),
						STANDARD_RED,
						0.4F, 0.0F);
		mFlashingLeft.setOrigin(mFlashingLeft.getWidth() / 2 + lightX, mFlashingLeft.getHeight() / 2 + lightY);
		mFlashingLeft.setPosition(-mFlashingLeft.getWidth() / 2 - lightX, -mFlashingLeft.getHeight() / 2 - lightY);
		mImageGroup.addActor(mFlashingLeft);
		//Right
        mFlashingRight = 
				new EmergencyVehicle.FlashingLight(
						ImageCache.getInstance().getTexture(DEFAULT_LIGHT),
						STANDARD_RED,
						0.4F, 0.2F);
		// This light starts 0.2 s into a 0.4 s cycle, half a period ahead, so the pair blink
		// alternately; its origin and position flip lightY's sign to mirror the left light.
		mFlashingRight.setOrigin(mFlashingRight.getWidth() / 2 + lightX, mFlashingRight.getHeight() / 2 - lightY);
        mFlashingRight.setPosition(-mFlashingRight.getWidth() / 2 - lightX, -mFlashingRight.getHeight() / 2 + lightY);
		mImageGroup.addActor(mFlashingRight);
	}

    public void move(float dt, float scaleFactor) {
    	super.move(dt, scaleFactor);
		mFlashingLeft.act(dt);
		mFlashingRight.act(dt);
    }

    protected void renderLight(Batch batch, float alpha) {
    	mFlashingLeft.draw(batch, alpha);
    	mFlashingRight.draw(batch, alpha);
    }
    
    @Override
    public boolean isEmergencyVehicle() {
        return true;
    }
    
}
