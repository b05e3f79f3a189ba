package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.model.logic.IConstraintRestorable;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * SnowLocation is a worldobject item to render snow,
 * it uses a node list to decide how to draw / where to draw the snow.
 *
 */
public class SnowLocation implements WorldObject, IConstraintRestorable {
	
	private static final int X = 0;
	private static final int Y = 1;
	
	private static final int ROT = 2;
	private static final int IMG = 3;
	
	/**
	 * LEN is the drawn length; ORIG_LEN keeps the full segment length so reset can restore it.
	 */
	private static final int LEN = 4;
	private static final int ORIG_LEN = 5;
	
	private static final Vector2 SHARED_VECTOR = new Vector2();
	
	private float mX, mY;
	private int mLayers;
	
	private PathNode mSnowStarts;
	private PathNode mSnowEnds;
	
	private float[][] pos;
	private final TextureRegion[] mTextures;
	private float mAlpha = 1;
	
	private String[] mIds;

	public SnowLocation(String[] ids) {
		super();
		
		mIds = ids;

		mTextures = new TextureRegion[]{
				ImageCache.getInstance().SNOW_ROAD_1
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
		return mSnowStarts.getLayer();
	}

	/**
	 * 
	 * @param alpha dims the rendering color with the alpha value
	 */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		if (pos == null || mAlpha <= 0) {
			return;
		}
		
		Color batchColor = batch.getColor();
		for (int i = 0; i < pos.length; i++) {
			if (pos[i][LEN] > 0) {
				batch.setColor(batchColor.r, batchColor.g, batchColor.b, mAlpha);
				TextureRegion texture = mTextures[(int) pos[i][IMG]];
				batch.draw(
						texture,	
						pos[i][X], pos[i][Y] - texture.getRegionHeight() / 2,
						0, texture.getRegionHeight() / 2,
						pos[i][LEN], texture.getRegionHeight(),
						1, 1,
						pos[i][ROT]
						);
			}
		}
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
	}

	@Override
	public void restoreConstraints(Map<Integer, LevelHandler.Holder> idMap) {
		// Requires mIds to hold at least two numeric ids, in the order start, end.
		mSnowStarts = getNode(mIds[0], idMap);
		mSnowEnds = getNode(mIds[1], idMap);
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
	 * Used to reset the snow position after new game
	 */
	public void reset() {
		if (pos == null) {
			int arrSize = 0;
			PathNode item = mSnowStarts;
			// Assumes mSnowEnds is reachable from mSnowStarts by following getNextNode.
			while (item != mSnowEnds) {
				item = item.getNextNode();
				arrSize++;
			}
			
			this.pos = new float[arrSize][6];
			item = mSnowStarts;
			int index = 0;
			while (item != mSnowEnds) {
				PathNode n = item.getNextNode();
				
				// The vector points from the next node back to this one, and drawing starts at the
				// next node, so the snow strip covers the segment from its far end.
				SHARED_VECTOR.set(item);
				SHARED_VECTOR.sub(n);
				this.pos[index][ROT] = SHARED_VECTOR.angle();
				this.pos[index][X] = n.x;
				this.pos[index][Y] = n.y;
				
				this.pos[index][IMG] = (int) (Math.random() * mTextures.length);
				this.pos[index][LEN] = SHARED_VECTOR.len();
				this.pos[index][ORIG_LEN] = this.pos[index][LEN];
				
				// An even count uses the start node of the middle segment; an odd count uses the
				// midpoint between its two nodes.
				if (index == arrSize / 2) {
					if (arrSize % 2 == 0) {
						mX = item.x;
						mY = item.y;
					} else {
						mX = n.x + SHARED_VECTOR.x / 2F;
						mY = n.y + SHARED_VECTOR.y / 2F;
					}
				}
				
				item = n;
				index++;
			}
			
			// Layer 0, 1 and 2 map to masks 2, 8 and 32; any other layer leaves the mask
			// unchanged.
			switch (mSnowStarts.getLayer()) {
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
		} else {
			// Later resets only restore the full lengths that setLength may have cut short.
			for (int i = 0; i < this.pos.length; i++) {
				this.pos[i][LEN] = this.pos[i][ORIG_LEN];
			}
		}
		
		mAlpha = 0;
	}

	/**
	 * Shortens the snow of a segment, never lengthens it
	 * @param index index of where to put the length
	 * @param len The length of the snow
	 * @return True if the index was ok
	 */
	public boolean setLength(int index, float len) {
		if (index < this.pos.length) {
			// The length only ever shrinks here; only reset restores it.
			if (this.pos[index][LEN] > len) {
				this.pos[index][LEN] = len;
			}
			return true;
		}
		return false;
	}
	
	// Path stuff
	
	/**
	 * 
	 * @return the first snow node
	 */
	public PathNode getFirstNode()
	{
		return this.mSnowStarts;
	}
	
	/**
	 * 
	 * @return the last snow node
	 */
	public PathNode getLastNode()
	{
		return this.mSnowEnds;
	}
}
