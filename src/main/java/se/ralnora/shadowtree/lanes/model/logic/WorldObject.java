/*
 * The common contract for world objects: a position, a per-frame update, and rendering either per
 * layer through a batch or through a shape renderer.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public interface WorldObject {
    /**
     * Each layer is a distinct bit, so getLayerMask can combine several with OR. For example,
     * LAYER_V0_SHADOW | LAYER_V0_BODY is 6.
     */
    public int LAYER_NONE = 0;
    public int LAYER_BACKGROUND = 1 << 0;

    public int LAYER_V0_SHADOW = 1 << 1;
    public int LAYER_V0_BODY   = 1 << 2;

    public int LAYER_V1_SHADOW = 1 << 3;
    public int LAYER_V1_BODY   = 1 << 4;

    public int LAYER_V2_SHADOW = 1 << 5;
    public int LAYER_V2_BODY   = 1 << 6;
    
    public int LAYER_TRAFFIC_LIGHT 	= 1 << 7;
    public int LAYER_LIGHT			= 1 << 8;
    public int LAYER_OVERLAY 		= 1 << 9;
    public int LAYER_TOP_LIGHT 		= 1 << 10;

    public float getX();
    public float getY();

    public void update(float dt);

    public int getLayerMask();

    public void render(Batch batch, int layer, float alpha);
    public void render(ShapeRenderer shapeRenderer);
}
