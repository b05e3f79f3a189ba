/*
 * Models a pedestrian crossing as a free light: a tinted rectangle and a padded indicator image
 * that turn red or green, plus sample points along its centre line that give its points and
 * identity. The constructor fixes the corner position and listener and starts red. restore reads
 * size, angle, event names and layer from a DefaultMap and builds the points; it must run before
 * render, getPoints, getPoint, equals or getLightPosition, which all read them. setRed reports
 * each change to the NodeListener under the configured event name and to every phase listener.
 */
package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class PedestrianCrossing implements FreeLight {
    /**
     * Padding for the indicator image on every side, and also its rotation origin, so it turns
     * about the crossing's corner.
     */
    private static final int EXTRA_PAD = 40;
    private static final int WIDTH_BETWEEN_POINTS = 20;

    private float mAngle;
    private float mWidth;
    private float mLength;
    private float mX;
    private float mY;
    /**
     * Sample points as integer [x, y] pairs, built by restore.
     */
    private int[][] mPositions;


    private final TextureRegion LIGHT_TEXTURE = ImageCache.getInstance().EXTRA_INDICATOR;
    private final TextureRegion BACK = ImageCache.getInstance().WHITE;
    private final TextureRegion CROSSING = ImageCache.getInstance().PEDESTRIAN_CROSSING;

    private Actor mExtraLight;
    private Vector2 mMiddlePosition;
    private boolean mIsRed = true;
    private Color mColor = new Color();

    private NodeListener mListener;
    private String mGreenEvent;
    private String mRedEvent;
    private int mLayerMask;
    private List<ITrafficLight.PhaseListener> mPhaseListeners;

    private static final Vector2 SHARED_VECTOR = new Vector2();
    private static final Vector2 SHARED_VECTOR2 = new Vector2();

    public PedestrianCrossing(int x, int y, NodeListener listener) {
        mListener = listener;
        mExtraLight = new Image(LIGHT_TEXTURE);
        mExtraLight.setPosition(x - EXTRA_PAD, y - EXTRA_PAD);
        mExtraLight.setOrigin(EXTRA_PAD, EXTRA_PAD);
        mX = x;
        mY = y;
        // Runs before restore, so no event names are set yet and no NodeListener event is sent.
        setRed(true);

    }

    @Override
    public void update(float dt) {
    }

    @Override
    public int getLayerMask() {
        return mLayerMask;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        // The tint alpha is fixed at 0.3 here, whatever alpha setRed stored.
        batch.setColor(mColor.r, mColor.g, mColor.b, 0.3f);
        // Origin (0, 0) rotates the rectangle about its corner at (mX, mY), matching the
        // indicator's pivot.
        batch.draw(BACK, mX, mY, 0, 0, mWidth, mLength, 1, 1, mAngle);
        mExtraLight.draw(batch, 1);

    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {
        shapeRenderer.setColor(Color.BLUE);
        for (int i = 0; i < mPositions.length; i++) {
            final int x = mPositions[i][0];
            final int y = mPositions[i][1];
            // Marks each point with a short diagonal tick.
            shapeRenderer.line(x, y, x + 2, y + 2);
        }
    }

    @Override
    public int getPoints() {
        return mPositions.length;
    }

    @Override
    public Vector2 getPoint(int i) {
        // Returns one static vector shared by every crossing, so the next call on any instance
        // overwrites it; copy it before calling again.
        return SHARED_VECTOR.set(mPositions[i][0], mPositions[i][1]);
    }

    @Override
    public void setRed(boolean red) {
        mIsRed = red;
        // Every call notifies, even when the state is unchanged.
        if (mIsRed) {
            mColor.set(1, 0, 0, 0.4f);
            if (mListener != null && mRedEvent != null) {
                mListener.onEvent(mRedEvent, null, this);
            }
            mExtraLight.setColor(1, 0, 0, 0.7f);
        } else {
            mColor.set(0, 1, 0, 0.4f);
            if (mListener != null && mGreenEvent != null) {
                mListener.onEvent(mGreenEvent, null, this);
            }
            mExtraLight.setColor(0, 1, 0, 0.7f);
        }
        if (mPhaseListeners != null) {
            for (int i = 0; i < mPhaseListeners.size(); i++) {
                mPhaseListeners.get(i).onPhase(this);
            }
        }
    }

    @Override
    public boolean isRedLight(PathFollower follower) {
        return mIsRed;
    }

    public void restore(DefaultMap data) {
        final int angle = data.getInt("angle", 0);
        final int width = data.getInt("width", 10);
        final int length = data.getInt("length", 30);
        mGreenEvent = data.getString("ge", null);
        mRedEvent = data.getString("re", null);

        mAngle = angle;
        mWidth = width;
        mLength = length;

        // layer index to layer mask bit
        final int layer = data.getInt("layer", 0);
        // Any other layer value leaves the mask unchanged, which on a fresh object is 0.
        if (layer == 0) {
            mLayerMask = LAYER_V0_SHADOW;
        } else if (layer == 1) {
            mLayerMask = LAYER_V1_SHADOW;
        } else if (layer == 2) {
            mLayerMask = LAYER_V2_SHADOW;
        }

        // Offset to the centre line: half the width, rounded down by integer division, turned by
        // the angle.
        SHARED_VECTOR.set(width / 2, 0);
        SHARED_VECTOR.rotate(angle);

        final float offsetX = SHARED_VECTOR.x;
        final float offsetY = SHARED_VECTOR.y;
        SHARED_VECTOR.set(0, WIDTH_BETWEEN_POINTS);
        SHARED_VECTOR.rotate(angle);

        // One point every 20 units plus a final point moved to the exact end. With the defaults
        // (width 10, length 30, angle 0) this gives (30 - 10) / 20 + 1 = 2, an array of 3, and
        // points at offsets (5, 0), (5, 20) and (5, 30).
        final int lengthPoints = (length - WIDTH_BETWEEN_POINTS / 2) / WIDTH_BETWEEN_POINTS + 1;
        mPositions = new int[lengthPoints + 1][2];
        int i = 0;
        for (; i < mPositions.length; i++) {
            mPositions[i][0] = (int) (SHARED_VECTOR.x * i + getX() + offsetX);
            mPositions[i][1] = (int) (SHARED_VECTOR.y * i + getY() + offsetY);
        }
        i -= 1;
        // Stretching the rotated step vector to the full length puts the last point at the far end
        // even when length is not a multiple of 20.
        SHARED_VECTOR.setLength(length);
        mPositions[i][0] = (int) (SHARED_VECTOR.x + getX() + offsetX);
        mPositions[i][1] = (int) (SHARED_VECTOR.y + getY() + offsetY);
        SHARED_VECTOR.set(0, CROSSING.getRegionHeight());
        SHARED_VECTOR.rotate(angle);


        // Sized to the crossing plus the padding on each side.
        mExtraLight.setWidth(width + EXTRA_PAD * 2);
        mExtraLight.setHeight(length + EXTRA_PAD * 2);
        mExtraLight.setRotation(angle);
    }

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public Vector2 getLightPosition() {
        // Computed once as the midpoint of the first and last points, then cached, so a later
        // restore does not move it; with the defaults it lies 15 units along the centre line.
        if (mMiddlePosition == null) {
            mMiddlePosition = new Vector2();
            final int arrayIndex = (mPositions.length - 1);
            mMiddlePosition.set(mPositions[arrayIndex][0],
                    mPositions[arrayIndex][1]);
            mMiddlePosition.sub(mPositions[0][0], mPositions[0][1]);
            mMiddlePosition.scl(0.5f);
            mMiddlePosition.add(mPositions[0][0], mPositions[0][1]);
        }
        return mMiddlePosition;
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
    public boolean canConnect() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof PedestrianCrossing) {
            final PedestrianCrossing that = (PedestrianCrossing) obj;
            // Crossings are equal when they have the same number of points at the same integer
            // coordinates.
            if (that.getPoints() == getPoints()) {
                result = true;
                for (int i = 0; i < that.getPoints(); i++) {
                    // The other crossing's point is copied first because getPoint returns the same
                    // shared vector for both crossings.
                    SHARED_VECTOR2.set(that.getPoint(i));
                    final Vector2 thisV = getPoint(i);
                    if (SHARED_VECTOR2.x != thisV.x || SHARED_VECTOR2.y != thisV.y) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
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
