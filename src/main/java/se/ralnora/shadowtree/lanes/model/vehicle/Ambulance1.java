/*
 * Ambulance1 is an emergency vehicle that carries two red FlashingLight images in its image group.
 * The constructor places them, move advances their blink timers after the base movement, and
 * renderLight draws them whenever the base class's render decides the lights are visible.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public class Ambulance1 extends EmergencyVehicle {

    private EmergencyVehicle.FlashingLight mFlashingLeft;
    private EmergencyVehicle.FlashingLight mFlashingRight;

    public Ambulance1(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);
        // Both lights sit lightX behind the group's point (0,0) and lightY to either side of it,
        // giving centres at (-12,-3) and (-12,3). Each light's position plus origin is (0,0), so
        // it turns together with the group.
        int lightX = 12;
        int lightY = 3;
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
        // Starting at 0.2 s of a 0.4 s cycle puts this light half a period ahead, so it dims while
        // the left one brightens; the flipped lightY signs mirror it across the centre line.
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
