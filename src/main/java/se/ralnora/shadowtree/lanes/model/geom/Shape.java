/*
 * Common contract for movable, rotatable collision outlines; getPolygon supplies the points
 * Intersector pairs into segments, and intersects tests against another shape.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public interface Shape {

	public Point[] getPolygon();

	public void rotate(float angle, float originX, float originY);

	public void rotate(float angle);
	
	public void setRotation(float angle);

	public float getX();

	public float getY();

	public void setX(float x);

	public void setY(float y);
	
	public void setPosition(float x, float y);

	public void move(float dx, float dy);

	public boolean intersects(Shape that);

}
