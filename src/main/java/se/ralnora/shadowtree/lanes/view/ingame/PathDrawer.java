/*
 * Draws a polyline through a point array with a green highlight that steps one point every 0.1
 * seconds. udpate moves the highlight, and render draws each segment in blue, turning green the
 * ends that touch the highlighted point.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

public class PathDrawer {

	private final Vector2[] mPath;
	private int mIndex = 0;
	private static final float MAX = 0.1f;
	private float mTick = 0;

	public PathDrawer(Vector2[] path) {
		mPath = path;
	}

	public void udpate(float dt) {
		mTick += dt;
		if (mTick >= MAX) {
			mTick = 0;
			// Wraps to the first point after the last one; this needs a non-empty path.
			mIndex = ++mIndex % mPath.length;
		}
	}

	public void render(ShapeRenderer renderer) {
		render(renderer, 0);
	}

	private void render(ShapeRenderer sShapeRenderer, int i) {
		if (i + 1 < mPath.length) {
			Vector2 p0 = mPath[i];
			Vector2 p1 = mPath[i + 1];
			Color c0 = (i == mIndex) ? Color.GREEN : Color.BLUE;
			// Segment i ends at point i+1, so this turns green the end that reaches mIndex; both
			// segments next to that point show green.
			Color c1 = (i == mIndex - 1) ? Color.GREEN : Color.BLUE;
			sShapeRenderer.line(p0.x, p0.y, p1.x, p1.y, c0, c1);
			render(sShapeRenderer, i + 1);
		}
	}


}
