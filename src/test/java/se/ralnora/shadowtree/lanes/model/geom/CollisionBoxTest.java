/*
 * Checks where rotated rectangles, lines and points intersect. It also checks composite shapes and
 * a wrapper that can switch its shape off.
 */
package se.ralnora.shadowtree.lanes.model.geom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Collision boxes built, moved and turned the way Vehicle.getCollisionBox does it.
 */
public class CollisionBoxTest {

	/**
	 * Builds a 40 by 20 box anchored at 40, 10, the centre of its right edge, so unturned at x, y
	 * it spans x−40..x and y−10..y+10. The angle is negated before it is set.
	 */
	private static Shape box(float x, float y, double rotationRad) {
		Shape box = new Rectangle(0, 0, 40, 20, 40, 10);
		box.setX(x);
		box.setY(y);
		box.setRotation((float) -rotationRad);
		return box;
	}

	@Test
	public void turnedBoxesCollideWhereTheyOverlap() {
		// Spans x 60..100, y 90..110.
		Shape a = box(100, 100, 0);
		// Turned a quarter: spans x 70..90, y 80..120, across a.
		assertTrue(a.intersects(box(80, 120, Math.PI / 2)));
		// Turned a quarter: spans x 120..140, y 60..100; unturned it would reach into a.
		Shape apart = box(130, 100, Math.PI / 2);
		assertFalse(a.intersects(apart));
		assertFalse(apart.intersects(a));
	}

	@Test
	public void compositesCollideThroughAnyPartAndDisabledOrMissingShapesNever() {
		Shape a = box(100, 100, 0);
		Shape crossing = new SimpleLine(80, 50, 80, 150, 0, 0);
		Shape apart = new SimpleLine(300, 50, 300, 150, 0, 0);
		assertTrue(a.intersects(crossing));
		assertTrue(new CompositeShape(apart, crossing).intersects(a));
		// A composite of only the distant line misses a composite of a, so composites collide only
		// when some part of them does.
		assertFalse(new CompositeShape(apart).intersects(new CompositeShape(a)));

		DisableableShapeWrapper wrapped = new DisableableShapeWrapper(crossing);
		wrapped.setEnabled(false);
		// A disabled wrapper misses from either side, and forceCheck makes it test its shape again
		// even though it is still disabled.
		assertFalse(wrapped.intersects(a));
		assertFalse(a.intersects(wrapped));
		wrapped.setForceCheck(true);
		assertTrue(wrapped.intersects(a));
		// A null shape never intersects anything.
		assertFalse(Intersector.intersects(a, null));
	}

	@Test
	public void pointsMeetPointsAndLinesThatPassThroughThem() {
		Shape line = new SimpleLine(80, 50, 80, 150, 0, 0);
		assertTrue(new Point(80, 100).intersects(new Point(80, 100)));
		assertTrue(new Point(80, 100).intersects(line));
		// A point one unit off the vertical line at x 80 is a miss.
		assertFalse(new Point(81, 100).intersects(line));
	}
}
