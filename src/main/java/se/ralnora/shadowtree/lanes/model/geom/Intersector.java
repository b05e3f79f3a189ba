/*
 * Decides whether two shapes touch by comparing their outline segments pairwise. intersects
 * unpacks composites into their children, then intersectsPolygons tests segment pairs with
 * linesIntersect, which rests on the orientation signs from relativeCCW.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class Intersector {
	
	private static boolean intersectsShapeWithComposite(Shape s1, CompositeShape s2) {
		return intersectsCompositeWithShape(s2, s1);
	}
	
	/**
	 * Children go straight to intersectsPolygons, so a composite nested in a composite has a null
	 * polygon and counts as no hit.
	 */
	private static boolean intersectsCompositeWithShape(CompositeShape s1, Shape s2) {
		for (int i = 0; i < s1.getShapes().length; ++i) {
			if (intersectsPolygons(s1.getShapes()[i], s2)) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean intersectsComposites(CompositeShape s1, CompositeShape s2) {
		for (int i = 0; i < s2.getShapes().length; ++i) {
			if (intersectsCompositeWithShape(s1, s2.getShapes()[i])) {
				return true;
			}
		}
		return false;
	}
	
	private static boolean intersectsPolygons(Shape s1, Shape s2) {
    	Point[] points1 = s1.getPolygon();
    	Point[] points2 = s2.getPolygon();

    	// Null means no outline, as a composite or disabled wrapper gives, and counts as no hit.
    	if (points1 == null || points2 == null) {
    		return false;
    	}
    	// A single point is taken as a segment of no length, which meets what passes through it.
    	if (points1.length == 1) {
    		points1 = new Point[] { points1[0], points1[0] };
    	}
    	if (points2.length == 1) {
    		points2 = new Point[] { points2[0], points2[0] };
    	}

		// The shapes intersect if any pair of their segments intersects
		for (int i = 0; i < points1.length - 1; i++) {
			for (int j = 0; j < points2.length - 1; j++) {
				if (linesIntersect(points1[i].getX(), points1[i].getY(), points1[i + 1].getX(), points1[i + 1].getY(),
                        points2[j].getX(), points2[j].getY(), points2[j + 1].getX(), points2[j + 1].getY())) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	public static boolean intersects(Shape s1, Shape s2) {
		if (s1 == null || s2 == null) {
			return false;
		}
		// Identity counts as a hit before any geometry is read.
		if (s1 == s2) {
			return true;
		}
		if (s1 instanceof CompositeShape) {
			if (s2 instanceof CompositeShape) {
				return intersectsComposites((CompositeShape) s1, (CompositeShape) s2);
			} else {
				return intersectsCompositeWithShape((CompositeShape) s1, s2);
			}
		} else if (s2 instanceof CompositeShape) {
			return intersectsShapeWithComposite(s1, (CompositeShape) s2);
		} else {
			return intersectsPolygons(s1, s2);
		}
	}

	public static boolean linesIntersect(double x1, double y1, double x2, double y2, double x3, double y3, double x4,
			double y4) {
		// Segments meet when each one's endpoints lie on opposite sides of, or on, the other's
		// line; a product of 0 means touching.
		return ((relativeCCW(x1, y1, x2, y2, x3, y3) * relativeCCW(x1, y1, x2, y2, x4, y4) <= 0) && (relativeCCW(x3, y3, x4,
		y4, x1, y1) * relativeCCW(x3, y3, x4, y4, x2, y2) <= 0));
	}

	public static int relativeCCW(double x1, double y1, double x2, double y2, double px, double py) {
		x2 -= x1;
		y2 -= y1;
		px -= x1;
		py -= y1;
		double ccw = px * y2 - py * x2;
		// For collinear points the dot products give -1 before the start, 1 past the end and 0 on
		// the segment, e.g. (1,0) against (0,0)-(2,0) yields 0.
		if (ccw == 0.0) {
			ccw = px * x2 + py * y2;
			if (ccw > 0.0) {
				px -= x2;
				py -= y2;
				ccw = px * x2 + py * y2;
				if (ccw < 0.0)
					ccw = 0.0;
			}
		}
		return (ccw < 0.0) ? -1 : ((ccw > 0.0) ? 1 : 0);
	}
}
