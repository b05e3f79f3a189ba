/*
 * A stain drawn centered on the point it was created at, with no movement of its own, which is
 * drawn on one of two shadow layers chosen by its layer index.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

/**
 * Blood Stain left on the road
 */
public class BloodPool implements WorldObject {

    private final TextureRegion mTexture;
    private final Vector2 mPosition;
    private final int mLayer;

    public BloodPool(int layer, TextureRegion texture, float x, float y) {
        mTexture = texture;
        // Stores the bottom-left corner by subtracting half the region size, using integer
        // division, so the texture is centered on (x, y).
        mPosition = new Vector2(x - mTexture.getRegionWidth() / 2, y - mTexture.getRegionHeight() / 2);
        mLayer = layer;
    }

    @Override
    public float getX() {
        return mPosition.x;
    }

    @Override
    public float getY() {
        return mPosition.y;
    }

    @Override
    public void update(float dt) {
        // Static object
    }

    @Override
    public int getLayerMask() {
        // Layer 0 maps to the first shadow layer; any other value maps to the second.
        return mLayer == 0 ? LAYER_V0_SHADOW : LAYER_V1_SHADOW;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        // Saves the packed color before applying the given alpha and restores it after drawing, so
        // later draws keep the batch's previous tint.
        Color color = batch.getColor();
        float packed = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, alpha);
        batch.draw(mTexture, mPosition.x, mPosition.y);
        batch.setPackedColor(packed);
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {
    }
}
