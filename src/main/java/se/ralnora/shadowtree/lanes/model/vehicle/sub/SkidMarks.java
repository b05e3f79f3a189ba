/*
 * Stores one vehicle's skid marks as fixed world points and draws each one as a 2-by-2 square
 * tinted black on a vehicle shadow layer. Each accepted addPosition call writes four points around
 * the position, turned by the heading, into the next free slot. render draws all filled slots, and
 * none are ever removed.
 */
package se.ralnora.shadowtree.lanes.model.vehicle.sub;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A collection of skid marks for one vehicle. Can handle multiple wheels but
 * only one vehicle. The position and direction of each new set of skid marks
 * must be provided
 */
public class SkidMarks implements WorldObject {
	private static final float DIAMETER = 2f;
	private static final float RADIUS = 1f;
    
    private float mLastX;
    private float mLastY;
    
	private final TextureRegion TEXTURE = ImageCache.getInstance().BLACK;
	private int mPointer = 0;
	/**
	 * Indexed as [row][slot]. addPosition writes rows 0 to 3 of one slot per call, so wheels must
	 * be at least 4, and slots from mPointer onward stay null.
	 */
	private final Vector2[][] mPositions;
	private final int mRadius;
	private final int mBackLength;
	private final int mFrontLength;
	private final int mLayer;
	
	public SkidMarks(int layer, int wheels, int positions, int width, int backLength, int frontLength) {
		mPositions = new Vector2[wheels][positions];
		mRadius = width/2;
		mBackLength = backLength;
		mFrontLength = frontLength;
		mLayer = layer;
	}
	
	/**
	 * A position is skipped when it lies within 1 unit of the last accepted one on both axes. That
	 * last position starts at 0,0, so a first position that close to the origin is skipped too.
	 * Once every slot is used, further positions are dropped.
	 */
	public void addPosition(Vector2 pos, float dir) {
		// Avoid duplicate positions
		if ((Math.abs(pos.x - mLastX) < RADIUS) && (Math.abs(pos.y - mLastY) < RADIUS)) {
			return;
		} else {
			if (mPointer < mPositions[0].length) {
				// For example, dir 0, a back length of 3, mRadius 2 and pos (10,5) give (7,7),
				// (7,3), (13,7) and (13,3). dir turns the offsets counterclockwise in radians
				// before pos is added.
				Vector2 tmp = new Vector2(-mBackLength, mRadius);
				tmp.rotateRad(dir);
				tmp.add(pos.x, pos.y);
				mPositions[0][mPointer] = new Vector2(tmp);

				tmp = new Vector2(-mBackLength, -mRadius);
				tmp.rotateRad(dir);
				tmp.add(pos.x, pos.y);
				mPositions[1][mPointer] = new Vector2(tmp);
				
				tmp = new Vector2(mFrontLength, mRadius);
				tmp.rotateRad(dir);
				tmp.add(pos.x, pos.y);
				mPositions[2][mPointer] = new Vector2(tmp);

				tmp = new Vector2(mFrontLength, -mRadius);
				tmp.rotateRad(dir);
				tmp.add(pos.x, pos.y);
				mPositions[3][mPointer] = new Vector2(tmp);
				
				// Set last pos
				mLastX = pos.x;
				mLastY = pos.y;

				mPointer++;
			}
		}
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
	}

	@Override
	public int getLayerMask() {
		return mLayer == 0 ? LAYER_V0_SHADOW : LAYER_V1_SHADOW;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		float color = batch.getPackedColor();
		batch.setColor(0f, 0f, 0f, alpha);
		for (int wheel = 0; wheel < mPositions.length; wheel++) {
			for (int i = 0; i < mPointer; i++) {
				Vector2 pos = mPositions[wheel][i];
				batch.draw(TEXTURE, pos.x - RADIUS, pos.y - RADIUS, DIAMETER, DIAMETER);
			}
		}
		batch.setPackedColor(color);
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}
}
