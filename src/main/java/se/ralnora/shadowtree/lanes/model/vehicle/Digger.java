/*
 * Digger is a Train with one trailing DiggerBack car: the front carries a head-light image and the
 * back car carries a pulsing orange-yellow beacon. Each part adds its light to its own image
 * group, and where needed advances it in move. After its normal rendering, each part draws its
 * light only when the layer mask includes a body layer.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public class Digger extends Train {

    /**
     * This is separate from ColorSets.YELLOW and is used only for the beacon.
     */
    private static final Color YELLOW = new Color(0.99F, 0.58F, 0F, 1);
    private final Image mHeadLight;

    public Digger(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY, false);
        TrainCar[] cars = {
                new DiggerBack(ImageCache.getInstance().UTILITY_01B, speed, acc, 3, 1, 26, 11, 17, shadowX, shadowY)
        };
        setCars(cars);

        mHeadLight = new Image(texture.getHeadLight());
        // Origin (17,13) and position (-17,-13) sum to (0,0), so the head-light image turns about
        // the group's point (0,0) together with the body.
        mHeadLight.setOrigin(17f, 13f);
        mHeadLight.setPosition(-17f, -13f);
        mImageGroup.addActor(mHeadLight);
    }

    private class DiggerBack extends TrainCar {

        private final EmergencyVehicle.FlashingLight mFlashingLight;

        public DiggerBack(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
            super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);

            int lightX = 7;
            int lightY = 0;

            // A 0.6 period gives one full bright-to-dark cycle every 0.6 s, slower than the 0.4 s
            // emergency lights; starting at 0 begins at half brightness.
            mFlashingLight = new EmergencyVehicle.FlashingLight(ImageCache.getInstance().getTexture(EmergencyVehicle.DEFAULT_LIGHT), YELLOW, 0.6F, 0F);
            mFlashingLight.setSize(16F, 16F);
            mFlashingLight.setOrigin(mFlashingLight.getWidth() / 2 + lightX, mFlashingLight.getHeight() / 2 + lightY);
            // After resizing to 16x16, the beacon's centre sits at (-7,0) relative to the car's
            // group point.
            mFlashingLight.setPosition(-mFlashingLight.getWidth() / 2 - lightX, -mFlashingLight.getHeight() / 2 - lightY);
            mImageGroup.addActor(mFlashingLight);
        }

        public void move(float dt, float scaleFactor) {
            super.move(dt, scaleFactor);
            mFlashingLight.act(dt);
        }

        @Override
        public void render(Batch batch, int layer, float alpha) {
            super.render(batch, layer, alpha);
            // Only drawn in the light layers
            if ((layer & (LAYER_V0_BODY | LAYER_V1_BODY | LAYER_V2_BODY)) != 0) {
                mFlashingLight.draw(batch, alpha);
            }
        }
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        super.render(batch, layer, alpha);

        if ((layer & (LAYER_V0_BODY | LAYER_V1_BODY | LAYER_V2_BODY)) != 0) {
            mHeadLight.draw(batch, alpha);
        }
    }
}
