/*
 * Draws a road-work stretch along a path as a crack image plus a pavement strip per segment, with
 * separate alpha and crack visibility. restoreConstraints must run first to resolve the detour,
 * start and end nodes from the level's id map. reset then walks the nodes between start and end to
 * build one row per segment, fixes the object's centre and layer mask, and clears every pavement
 * length. setLength later grows each segment's pavement, and render draws only once pos exists and
 * mAlpha is positive.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.IConstraintRestorable;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * RoadWork is a worldobject item to render the roadwork location
 *
 */
public class RoadWork implements WorldObject, IConstraintRestorable {
	
	/**
	 * Column indices into each pos row: the segment's start point, its angle in degrees, which
	 * crack image to use, and how much pavement to draw.
	 */
	private static final int X = 0;
	private static final int Y = 1;
	
	private static final int ROT = 2;
	private static final int IMG = 3;
	
	private static final int LEN = 4;
	
	/**
	 * One scratch vector shared by every instance and overwritten on each loop step in reset.
	 */
	private static final Vector2 SHARED_VECTOR = new Vector2();
	
	private boolean mCracksVisible = true;
	
	private float mX, mY;
	private int mLayers;
	
	private PathNode mRoadWorkStarts;
	private PathNode mRoadWorkEnds;
	/**
	 * The node right after mRoadWorkStarts; a null value tells reset the segment rows have not
	 * been built yet.
	 */
	private PathNode mFirstRoadWorkNode;
	private PathNode mDetour;
	
	private float[][] pos;
	private TextureRegion mPavement = ImageCache.getInstance().NEW_PAVEMENT_1;
	private float mAlpha = 1;
	
	private String[] mIds;
	
	private CustomImage[] image;

	public RoadWork(String[] ids) {
		super();
		
		mIds = ids;
		this.image = new CustomImage[] {
				new CustomImage(ImageCache.getInstance().CRACKED_ROAD_1),
				new CustomImage(ImageCache.getInstance().CRACKED_ROAD_2),
				new CustomImage(ImageCache.getInstance().CRACKED_ROAD_3),
				new CustomImage(ImageCache.getInstance().CRACKED_ROAD_4)
		};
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
	public void update(float dt) {
		// nothing
	}

	@Override
	public int getLayerMask() {
		return mLayers;
	}
	
	/**
	 * 
	 * @return getLayer for the first node
	 */
	public int getLayer() {
		return mRoadWorkStarts.getLayer();
	}

	/**
	 * Set an alpha value between 0-1
	 * @param alpha 0-1 value
	 */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	/**
	 * If it should render the cracks
	 * @param vis true if visible
	 */
	public void setCracksVisible(boolean vis) {
		mCracksVisible = vis;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		// pos stays null until reset, and reset sets mAlpha to 0, so nothing is drawn until
		// setAlpha raises it.
		if (pos == null || mAlpha <= 0) {
			return;
		}
		
		Color batchColor = batch.getColor();
		float packed = batch.getPackedColor();
		// The batch colour's alpha is replaced with mAlpha and restored after drawing.
		for (int i = 0; i < pos.length; i++) {
			if (mCracksVisible) {
				// IMG is stored as a float and cast back to pick one of the four crack images.
				CustomImage im = this.image[(int) pos[i][IMG]];
				im.setOriginX(0);
				// Origin at the left edge and vertical middle makes the image rotate about the
				// segment's start point and sit centred across the path.
				im.setOriginY(im.getHeight() / 2F);
				im.setPosition(pos[i][X] - im.getOriginX(), pos[i][Y] - im.getOriginY());
				im.setRotation(pos[i][ROT]);
				batch.setColor(batchColor.r, batchColor.g, batchColor.b, mAlpha);
				im.draw(batch, alpha);
			}
			
			// reset puts every LEN at 0, so pavement appears only for segments given a positive
			// length through setLength.
			if (pos[i][LEN] > 0) {
				batch.setColor(batchColor.r, batchColor.g, batchColor.b, mAlpha);
				// Same left-middle pivot as the cracks: the region is stretched to LEN wide and
				// rotated by ROT, so pavement grows from the segment start along the path.
				batch.draw(
						mPavement,	
						pos[i][X], pos[i][Y] - mPavement.getRegionHeight() / 2,
						0, mPavement.getRegionHeight() / 2,
						pos[i][LEN], mPavement.getRegionHeight(),
						1, 1,
						pos[i][ROT]
						);
			}
		}
		batch.setPackedColor(packed);
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}

	@Override
	public void restoreConstraints(Map<Integer, LevelHandler.Holder> idMap) {
		// mIds order is detour, start, end; an id with no PathNode behind it leaves that field
		// null.
		mDetour = getNode(mIds[0], idMap);
		mRoadWorkStarts = getNode(mIds[1], idMap);
		mRoadWorkEnds = getNode(mIds[2], idMap);
	}
	
	/**
	 * Gets a node
	 * @param sId the short id for the node
	 * @param idMap the idmap
	 * @return A path node
	 */
	private PathNode getNode(final String sId, final Map<Integer, LevelHandler.Holder> idMap) {
		int id = Integer.parseInt(sId);
		LevelHandler.Holder holder = idMap.get(Integer.valueOf(id));
		PathNode node = null;
		if (holder != null && holder.obj instanceof PathNode) {
			node = (PathNode) holder.obj;
		}
		return node;
	}

	/**
	 * Used to reset the road position after new game
	 */
	public void reset() {
		// Only the first call builds geometry; later calls just clear lengths and visibility.
		if (mFirstRoadWorkNode == null) {
			
			mFirstRoadWorkNode = mRoadWorkStarts.getNextNode();
			// Counts segments: for start, A, B, end the first node is A, giving segments A-B and
			// B-end, so arrSize is 2.
			int arrSize = 0;
			PathNode item = mFirstRoadWorkNode;
			while (item != mRoadWorkEnds) {
				item = item.getNextNode();
				arrSize++;
			}
			
			this.pos = new float[arrSize][5];
			item = mFirstRoadWorkNode;
			int index = 0;
			while (item != mRoadWorkEnds) {
				PathNode n = item.getNextNode();
				
				SHARED_VECTOR.set(n);
				SHARED_VECTOR.sub(item);
				this.pos[index][ROT] = SHARED_VECTOR.angle();
				this.pos[index][X] = item.x;
				this.pos[index][Y] = item.y;
				
				this.pos[index][IMG] = (int) (Math.random() * this.image.length);
				
				// Centre point: with 2 segments index 1 is checked and mX is node B, the middle
				// node; with 3 segments index 1 is the middle segment and mX is its midpoint.
				if (index == arrSize / 2) {
					if (arrSize % 2 == 0) {
						mX = item.x;
						mY = item.y;
					} else {
						mX = item.x + SHARED_VECTOR.x / 2F;
						mY = item.y + SHARED_VECTOR.y / 2F;
					}
				}
				
				item = n;
				index++;
			}
			
			// Only start-node layers 0, 1 and 2 set a mask; any other value leaves mLayers as it
			// was.
			switch (mRoadWorkStarts.getLayer()) {
			case 0:
				mLayers = LAYER_V0_SHADOW;
				break;
			case 1:
				mLayers = LAYER_V1_SHADOW;
				break;
			case 2:
				mLayers = LAYER_V2_SHADOW;
				break;
			}
			
		}
		for (int i = 0; i < this.pos.length; i++) {
			this.pos[i][LEN] = 0;
		}
		
		mAlpha = 0;
		mCracksVisible = true;
	}

	/**
	 * Sets the length for the following segments
	 * @param index index of where to put the length
	 * @param len The length of the pavement
	 * @return True if the index was ok
	 */
	public boolean setLength(int index, float len) {
		// len is stored as given; a negative index throws instead of returning false.
		if (index < this.pos.length) {
			this.pos[index][LEN] = len;
			return true;
		}
		return false;
	}
	
	// Path stuff
	
	public PathNode getDetourNode() {
		return this.mDetour;
	}
	public PathNode getRoadWorkStartNode() {
		return this.mRoadWorkStarts;
	}
	public PathNode getFirstRoadWorkNode() {
		return mFirstRoadWorkNode;
	}
	public PathNode getRoadWorkEndNode() {
		return this.mRoadWorkEnds;
	}
}
