package se.ralnora.shadowtree.lanes.model.geom;

/**
 * The closed outline of a rectangle at (x, y) of the given width and height, whose origin is
 * (x + originX, y + originY).
 */
public class Rectangle extends Polygon {

	/**
	 * The first corner is repeated at the end so the four sides are all tested for collision.
	 */
	public Rectangle(int x, int y, int width, int height, float originX, float originY) {
		// Polygon gets the absolute origin. With x = 10 and originX = 5, the origin's x is 15.
		super(x + originX, y + originY);

		Point[] p = new Point[] { new Point(x, y), new Point(x + width, y), new Point(x + width, y + height),
				new Point(x, y + height), new Point(x, y) };
		super.setSegments(p);
	}
}
