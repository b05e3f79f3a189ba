/*
 * Scene2d image that serves as a world object on one fixed layer mask; render ignores which layer
 * is asked for and draws the image with the given alpha. Subclasses add animation in update or
 * gate render.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

/**
 * An image rendered in the world on its layer.
 */
public class Light extends Image implements WorldObject {

    private int mLayer;

    public Light(int layer, TextureRegion texture) {
        super(texture);
        mLayer = layer;
    }

    @Override
    public void update(float dt) {}

    @Override
    public int getLayerMask() {
        return mLayer;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        super.draw(batch, alpha);
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {}

    /**
     * Position plus origin, which is the centre when the origin is set to the texture middle, as
     * FireFlame does.
     */
    public float getMiddleX() {
        return getX() + getOriginX();
    }

    public float getMiddleY() {
        return getY() + getOriginY();
    }
}
