/*
 * Groups several shapes so moves and rotations fan out to every child, while position is read from
 * the first child. Collision tests go through Intersector, which looks inside the group via
 * getShapes rather than asking for a polygon.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class CompositeShape implements Shape {

	private float rotation;
	private final Shape[] shapes;

	/**
	 * At least one shape is needed because getX and getY read the first child; the array is kept
	 * as passed, not copied.
	 */
	public CompositeShape(Shape... shapes) {
		this.shapes = shapes;
		if (shapes.length == 0) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void rotate(float angle, float origX, float origY) {
		this.rotation += angle;
		for (int i = 0; i < shapes.length; ++i) {
			shapes[i].rotate(angle, origX, origY);
		}
	}

	@Override
	public void rotate(float angle) {
		this.rotation += angle;
		for (int i = 0; i < shapes.length; ++i) {
			// Each child turns about its own default pivot, not a shared one.
			shapes[i].rotate(angle);
		}
	}

	@Override
	public void setRotation(float angle) {
		rotate(angle - rotation);
	}

	@Override
	public float getX() {
		return shapes[0].getX();
	}

	@Override
	public float getY() {
		return shapes[0].getY();
	}

	@Override
	public void setX(float x) {
		// Turns an absolute x into a relative move, e.g. first child at x=10 and setX(25) moves
		// every child by 15.
		move(x - getX(), 0);
	}

	@Override
	public void setY(float y) {
		move(0, y - getY());
	}

	@Override
	public void setPosition(float x, float y) {
		move(x - getX(), y - getY());
	}

	@Override
	public void move(float dx, float dy) {
		for (int i = 0; i < shapes.length; ++i) {
			shapes[i].move(dx, dy);
		}
	}

	@Override
	public boolean intersects(Shape that) {
		return Intersector.intersects(this, that);
	}

	/**
	 * Not supported for composites; Intersector checks the contained shapes instead.
	 */
	@Override
	public Point[] getPolygon() {
		System.out.println("Bajs");
		return null;
	}
	
	public Shape[] getShapes() {
		return shapes;
	}
}
