package se.ralnora.shadowtree.lanes.model.geom;

/**
 * A two-point polygon from (x1, y1) to (x2, y2), whose origin is
 * (x1 + originX, y1 + originY).
 */
public class SimpleLine extends Polygon {

	/**
	 * The origin is offset from the first endpoint, not from (0, 0).
	 */
	public SimpleLine(int x1, int y1, int x2, int y2, float originX, float originY) {
		super(x1 + originX, y1 + originY);

		Point[] p = new Point[] { new Point(x1, y1), new Point(x2, y2) };
		super.setSegments(p);

	}
}
