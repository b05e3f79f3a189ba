/*
 * Flashing light that also draws a cone sprite on one body layer chosen by setLayer; every other
 * layer in its mask goes to the flashing light.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A road cone drawn on its own layer, with a flashing light on the other layers
 */
public class RoadCone extends FlashingLight {

    /**
     * Zero until setLayer maps a level layer 0 to 2 to its body layer, so before that no cone
     * layer is added; other values keep the previous layer.
     */
    private int mLayer;
    private final TextureRegion mConeTexture = ImageCache.getInstance().ROAD_WORK_CONE;

    public RoadCone(int layer, TextureRegion texture, float flashTick, float currentTick) {
        super(layer, texture, flashTick, currentTick);
    }

    @Override
    public int getLayerMask() {
        return super.getLayerMask() | mLayer;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {

        // Render the traffic cone on the correct layer
        if ((mLayer & layer) != 0) {
            // Centres the cone on the light's middle and draws it whether or not the light is
            // currently on.
            batch.draw(mConeTexture, getMiddleX() - mConeTexture.getRegionWidth() / 2,
                    getMiddleY() - mConeTexture.getRegionHeight() / 2);
        } else {
            super.render(batch, layer, alpha);
        }
    }

    public void setLayer(int layer) {
        switch (layer) {
            case 0:
                mLayer = LAYER_V0_BODY;
                break;
            case 1:
                mLayer = LAYER_V1_BODY;
                break;
            case 2:
                mLayer = LAYER_V2_BODY;
                break;
            default:
                break;
        }
    }
}
