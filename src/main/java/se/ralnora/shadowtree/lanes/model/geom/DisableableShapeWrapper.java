/*
 * Wraps a shape behind a switch: while neither enabled nor forced, every change to the wrapped
 * shape is dropped and every query returns a neutral answer. Force keeps the shape live even when
 * disabled, so either flag alone is enough.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class DisableableShapeWrapper implements Shape {
	
	private boolean mEnabled = true;
	private boolean mForce = false;
	private final Shape mShape;
	
	public DisableableShapeWrapper(Shape shape) {
		super();
		mShape = shape;
	}
	
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
	
	public void setForceCheck(boolean force) {
		mForce = force;
	}

	@Override
	public void rotate(float angle, float origX, float origY) {
		if (mEnabled || mForce)
			mShape.rotate(angle, origX, origY);
	}

	@Override
	public void rotate(float angle) {
		if (mEnabled || mForce)
			mShape.rotate(angle);
	}

	@Override
	public void setRotation(float angle) {
		if (mEnabled || mForce)
			mShape.setRotation(angle);
	}

	@Override
	public float getX() {
		return (mEnabled || mForce) ? mShape.getX() : 0;
	}

	@Override
	public float getY() {
		return (mEnabled || mForce) ? mShape.getY() : 0;
	}

	@Override
	public void setX(float x) {
		if (mEnabled || mForce)
			mShape.setX(x);
	}

	@Override
	public void setY(float y) {
		if (mEnabled || mForce)
			mShape.setY(y);
	}

	@Override
	public void setPosition(float x, float y) {
		if (mEnabled || mForce)
			mShape.setPosition(x, y);
	}

	@Override
	public void move(float dx, float dy) {
		// Moves made while off are discarded, not stored, so after re-enabling the wrapped shape
		// sits where it was when disabled.
		if (mEnabled || mForce)
			mShape.move(dx, dy);
	}

	@Override
	public boolean intersects(Shape that) {
		return (mForce || mEnabled) ? mShape.intersects(that) : false;
	}

	@Override
	public Point[] getPolygon() {
		// Returning null makes Intersector treat a disabled wrapper as touching nothing when it is
		// passed as the other shape.
		return (mEnabled || mForce) ? mShape.getPolygon() : null;
	}

}
