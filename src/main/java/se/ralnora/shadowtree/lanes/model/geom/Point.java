/*
 * A mutable point whose position lives in a two-float array; it is also its own one-point polygon,
 * so Intersector treats it as a zero-length segment.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class Point implements Shape {

	private float[] pos;
	/**
	 * One transform shared by all points, reset by each rotate call before use.
	 */
	private static final AffineTransform transform = new AffineTransform();
	private Point[] polygon;
	
	public Point(int x, int y) {
		pos = new float[] { x, y };
	}
	
	@Override
	public void rotate(float angle, float rotX, float rotY) {
		if (angle != 0)	{
			transform.setToRotation(-angle, rotX, rotY);
			transform.transform(pos, 0, pos, 0, 1);
		}
	}

	@Override
	public void rotate(float angle) {
		rotate(angle, 0, 0);
	}

	@Override
	public void setRotation(float angle) {
		
	}

	@Override
	public float getX() {
		return pos[0];
	}

	@Override
	public float getY() {
		return pos[1];
	}

	@Override
	public void setX(float x) {
		pos[0] = x;
	}

	@Override
	public void setY(float y) {
		pos[1] = y;
	}

	@Override
	public void setPosition(float x, float y) {
		pos[0] = x;
		pos[1] = y;
	}
	
	@Override
	public void move(float dx, float dy) {
		pos[0] += dx;
		pos[1] += dy;
	}

	@Override
	public boolean intersects(Shape that) {
		return Intersector.intersects(this, that);
	}

	@Override
	public Point[] getPolygon() {
		if (polygon == null) {
			// Cached array holding this point itself, so later moves show in the returned polygon.
			polygon = new Point[] { this };
		}
		return polygon;
	}

}
