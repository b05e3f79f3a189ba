/*
 * Ambulance2 is an emergency vehicle with a pair of red FlashingLight images in its image group.
 * They are positioned in the constructor, their timers step in move once the base movement is
 * done, and renderLight draws them only when the base render allows lights.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public class Ambulance2 extends EmergencyVehicle {

    private EmergencyVehicle.FlashingLight mFlashingLeft;
    private EmergencyVehicle.FlashingLight mFlashingRight;

    public Ambulance2(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);
        // With these offsets the light centres fall at (-10,-2) and (-10,2) relative to the
        // group's point (0,0). Because position and origin cancel to zero, the lights rotate with
        // the vehicle body.
        int lightX = 10;
        int lightY = 2;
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
        // A start of 0.2 s in a 0.4 s period is half a cycle out of step, so the two lights pulse
        // alternately; the swapped signs on lightY put this light on the other side.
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
