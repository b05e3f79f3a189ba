/*
 * Provides one shared shape with no geometry: it ignores all moves and rotations, sits at 0,0 and
 * answers false to intersects.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class EmptyCollision implements Shape {

	/**
	 * Created lazily on the first getInstance call, without locking.
	 */
	private static EmptyCollision mInstance = null;
	private static final Point[] POINTS = new Point[0];
	
	private EmptyCollision() {
	
	}
	
	public static EmptyCollision getInstance() {
		if (mInstance == null)
			mInstance = new EmptyCollision();
		return mInstance;
	}

	@Override
	public void rotate(float angle, float origX, float origY) {
		
	}

	@Override
	public float getX() {
		return 0;
	}

	@Override
	public float getY() {
		return 0;
	}

	@Override
	public void setX(float x) {
		
	}

	@Override
	public void setY(float y) {
		
	}

	@Override
	public void move(float dx, float dy) {
		
	}

	@Override
	public Point[] getPolygon() {
		// An empty array, not null, so Intersector finds zero segments and returns false.
		return POINTS;
	}

	@Override
	public boolean intersects(Shape that) {
		return false;
	}

	@Override
	public void rotate(float angle) {
	}

	@Override
	public void setRotation(float angle) {
	}

	@Override
	public void setPosition(float x, float y) {
		
	}

}
