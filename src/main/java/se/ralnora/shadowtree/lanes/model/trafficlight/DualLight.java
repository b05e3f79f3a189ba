/*
 * Runs two path nodes as one alternating signal, so that while one side may go the other is held.
 * setRed starts a switch by making both nodes and both lamps red and yellow. update finishes it
 * after TIMER_MAX seconds, giving node1 the requested state and node2 the opposite. reset must run
 * before setRed or update, since both use the nodes. Phase listeners hear about a switch when it
 * starts, not when the yellow phase ends.
 */
package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class DualLight implements FreeLight {
    /**
     * Scratch vector shared by every instance; it only carries the 26-unit offset within a single
     * reset call.
     */
    private static final Vector2 SHARED_TMP = new Vector2();
    private final CustomImage mImage;
    private final Vector2 mMiddleVector;
    private PathNode mNode1;
    private PathNode mNode2;
    /**
     * Requested state for node1; node2 gets the opposite once the yellow phase ends.
     */
    private boolean mNode1Red;
    private final TrafficLight mLight1;
    private final TrafficLight mLight2;
    private List<PhaseListener> mPhaseListeners;

    /**
     * Seconds spent in the current yellow phase; with steps of 0.12 the phase ends on the third
     * update, at 0.36.
     */
    private float mTimerTick = 0;
    private static final float TIMER_MAX = 0.35f;
    private boolean mYellow;

    public DualLight() {
        mMiddleVector = new Vector2();
        mImage = new CustomImage(ImageCache.getInstance().TRAFFICL_LIGHT_DOUBLE_BASE);
        mLight1 = new TrafficLight(ImageCache.getInstance().TRAFFICL_LIGHT_BASE_WHITE);
        mLight2 = new TrafficLight(ImageCache.getInstance().TRAFFICL_LIGHT_BASE_WHITE);
    }

    /**
     * node1 must have a previous node: the offset is node1 minus that node, scaled to length 26
     * and subtracted, so the image and both lamps move 26 units back toward it. For node1 (0,0),
     * previous node (-10,0) and node2 (40,0), the offset is (26,0), the angle 0, the image centre
     * (-6,0) and the lamps at (-26,0) and (14,0).
     */
    public void reset(PathNode node1, PathNode node2) {
        SHARED_TMP.set(node1);
        SHARED_TMP.sub(node1.getPreviousNode());
        SHARED_TMP.setLength(26);

        mNode1 = node1;
        mNode2 = node2;
        // Holds node2 minus node1 only long enough to take its angle; it is then replaced with the
        // shifted midpoint below.
        mMiddleVector.set(mNode2);
        mMiddleVector.sub(mNode1);

        mImage.setOrigin(mImage.getWidth() / 2, mImage.getHeight() / 2);
        final float angle = mMiddleVector.angle();
        mImage.setRotation(180 + angle);


        mMiddleVector.set(mNode1.x + mMiddleVector.x / 2 - SHARED_TMP.x, mNode1.y + mMiddleVector.y / 2 - SHARED_TMP.y);
        mImage.setPosition(mMiddleVector.x - mImage.getOriginX(), mMiddleVector.y - mImage.getOriginY());

        mLight1.setLightDirections(false, false, false);
        mLight1.setPosition(mNode1.x - SHARED_TMP.x, mNode1.y - SHARED_TMP.y);
        mLight1.setRotation(angle);


        mLight2.setLightDirections(false, false, false);
        mLight2.setPosition(mNode2.x - SHARED_TMP.x, mNode2.y - SHARED_TMP.y);
        mLight2.setRotation(angle);

        // Clearing the flag first makes setRed(true) take its change branch, so each reset ends in
        // a yellow phase that leaves node1 red and node2 green.
        mNode1Red = false;
        mYellow = false;

        setRed(true);
    }

    @Override
    public void setRed(boolean red) {
        // A repeated call with the current value does nothing, so it neither restarts the timer
        // nor notifies listeners.
        if (mNode1Red != red) {
            mTimerTick = 0;
            mYellow = true;
            mNode1Red = red;
            // Both sides report red while yellow, so neither lets traffic through until update
            // applies the final state.
            mNode1.setRed(true);
            mLight1.setRed(true);
            mNode2.setRed(true);
            mLight2.setRed(true);
            mLight1.setYellow(mYellow);
            mLight2.setYellow(mYellow);
            if (mPhaseListeners != null) {
                for (int i = 0; i < mPhaseListeners.size(); i++) {
                    mPhaseListeners.get(i).onPhase(this);
                }
            }
        }
    }

    @Override
    public boolean isRedLight(PathFollower follower) {
        // The answer comes from node1 alone and ignores the follower; LightBox.phase passes the
        // inverse of it back to setRed to flip the pair.
        return mNode1.isRedLight(null);
    }

    @Override
    public Vector2 getLightPosition() {
        return mMiddleVector;
    }

    @Override
    public void setBroken(boolean broken) {

    }

    @Override
    public boolean isBroken() {
        return false;
    }

    @Override
    public void setYellow(boolean yellow) {

    }

    @Override
    public boolean isYellow() {
        return false;
    }

    @Override
    public Vector2 getPreferredIconPosition() {
        return null;
    }

    @Override
    public float getX() {
        return 0;
    }

    @Override
    public float getY() {
        return 0;
    }

    @Override
    public void update(float dt) {
        // Nothing happens outside a yellow phase; only setRed resets the timer.
        if (mYellow) {
            mTimerTick += dt;
            if (mTimerTick >= TIMER_MAX) {
                mYellow = false;
                mLight1.setYellow(mYellow);
                mLight2.setYellow(mYellow);
                mNode1.setRed(mNode1Red);
                mLight1.setRed(mNode1Red);
                mNode2.setRed(!mNode1Red);
                mLight2.setRed(!mNode1Red);
                System.out.println("hej");
            }
        }
    }

    @Override
    public int getLayerMask() {
        // Drawn on two layers: LAYER_TRAFFIC_LIGHT for the base image and LAYER_OVERLAY, which
        // TrafficLight uses for its glow pass.
        return LAYER_TRAFFIC_LIGHT | LAYER_OVERLAY;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        final float c = batch.getPackedColor();
        if ((layer & LAYER_TRAFFIC_LIGHT) != 0) {
            mImage.draw(batch, 1);
        }

        // Restores the batch colour after the image, so its tint does not reach the lamps; each
        // lamp puts the colour back itself.
        batch.setPackedColor(c);
        mLight1.render(batch, layer, alpha);
        mLight2.render(batch, layer, alpha);
    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {

    }

    @Override
    public int getPoints() {
        // The pair exposes a single point, the midpoint, which getPoint returns for any index.
        return 1;
    }

    @Override
    public Vector2 getPoint(int i) {
        return mMiddleVector;
    }

    @Override
    public boolean canConnect() {
        return false;
    }

    @Override
    public void addListener(PhaseListener l) {
        if (mPhaseListeners == null)
            mPhaseListeners = new ArrayList<PhaseListener>();
        mPhaseListeners.add(l);
    }

    @Override
    public void removeListener(PhaseListener l) {
        if (mPhaseListeners != null)
            mPhaseListeners.remove(l);
    }

}
