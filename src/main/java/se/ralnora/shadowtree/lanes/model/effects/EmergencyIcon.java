/*
 * Pulsing icon drawn through the scene2d act/draw cycle rather than the world render calls, which
 * do nothing here. While the actor is visible, each act advances a looping one-second tick that
 * sets scale, alpha and an upright rotation.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;

/**
 * Renders a pulsing icon for an emergency vehicle.
 */
public class EmergencyIcon extends Image implements WorldObject, NodeListener {
    private static final float PI2 = (float) Math.PI * 2f;
    private static final Color COLOUR = new Color(0.89f, 0.18f, 0f, 0.8f);

    private int mLayer;
    /** Current tick in the animation */
    private float mTick = 0;
    /** How long the animation should take */
    private float mMax = 1;

    public EmergencyIcon(int layer, TextureRegion texture) {
        super(texture);
        setColor(COLOUR);
    }

    @Override
    public void update(float dt) {}

    @Override
    public int getLayerMask() {
        return mLayer;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {}

    @Override
    public void render(ShapeRenderer shapeRenderer) {}

    @Override
    public void onEvent(String event, Object data, Object eventsource) {}

    @Override
    public void act(float delta) {
        if (isVisible()) {
            mTick += delta;

            // Check for cycle completion
            if (mTick > mMax) {
                mTick -= mMax;
            }
            // Scale swings between 0.3 and 1.3 over one cycle; a quarter of the way in, sin is 1,
            // giving 1.3, and the alpha below becomes 1.0, so the icon is most opaque when largest
            // and fully transparent when smallest.
            float scale = 0.3f + ((float) Math.sin((mTick / mMax) * PI2) + 1) * 0.5f;
            setScale(scale, scale);
            getColor().a = scale - 0.3f;
            // Turns against the world's parent rotation so the icon keeps a fixed screen
            // orientation.
            setRotation(-Session.PARENT_ROTATION);
        }
    }
}
