/*
 * An EmergencyVehicle with its siren sound turned off that reports false from isEmergencyVehicle
 * and carries two yellow flashing lights in its image group. move advances the lights' animation
 * by delta each frame, and renderLight draws both of them.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Plow extends EmergencyVehicle {
	private static final Color YELLOW = new Color(0.99f, 0.58f, 0f, 1f);
    private FlashingLight mFlashingLeft;
    private FlashingLight mFlashingRight;

    public Plow(ImageCache.VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis,
                 int width, int shadowX, int shadowY, int headLightMoveBack) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY, headLightMoveBack);
        enableSirenSound(false);
        // The lights sit 20 units back along x and 3 units to either side in y. Each light's
        // origin and position cancel out, so each pivots on the group origin. The two differ only
        // in side and in their last constructor argument.
        int lightX = 20;
        int lightY = 3;
        mFlashingLeft = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"), YELLOW,
                0.4f, 0f);
        mFlashingLeft.setOrigin(mFlashingLeft.getWidth()/2 + lightX, mFlashingLeft.getHeight()/2 + lightY);
        mFlashingLeft.setPosition(-mFlashingLeft.getWidth()/2 - lightX, -mFlashingLeft.getHeight()/2 - lightY);
        mImageGroup.addActor(mFlashingLeft);

        mFlashingRight = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"), YELLOW,
                0.4f, 0.2f);
        mFlashingRight.setOrigin(mFlashingRight.getWidth()/2 + lightX, mFlashingRight.getHeight()/2 - lightY);
        mFlashingRight.setPosition(-mFlashingRight.getWidth()/2 - lightX, -mFlashingRight.getHeight()/2 + lightY);
        mImageGroup.addActor(mFlashingRight);
    }

    @Override
    public boolean isEmergencyVehicle() {
        return false;
    }

    @Override
    public void move(float delta, float cameraScale) {
        super.move(delta, cameraScale);
        mFlashingLeft.act(delta);
        mFlashingRight.act(delta);
    }

	@Override
	protected void renderLight(Batch batch, float alpha) {
        mFlashingLeft.draw(batch, alpha);
        mFlashingRight.draw(batch, alpha);
	}

}
