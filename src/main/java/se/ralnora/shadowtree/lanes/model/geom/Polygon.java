/*
 * An outline of points plus a separate origin, which is the default pivot for rotate and the
 * position reported by getX and getY. move shifts both; setSegments must run before rotate or
 * move, which loop over points.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class Polygon implements Shape {
	
    private Point[] points;
    private float origX, origY;
    private float rotation;
    
    public Polygon(float origX, float origY) {
    	this.origX = origX;
    	this.origY = origY;
    }
    
    public void setSegments(Point[] points) {
        this.points = points;
    }

	@Override
	public Point[] getPolygon() {
        return points;
    }

	@Override
	public void rotate(float angle, float origX, float origY) {
		// Rotating about another pivot turns the points but leaves the origin where it was.
		this.rotation += angle;
		for (int i = 0; i < points.length; ++i) {
			points[i].rotate(angle, origX, origY);
		}
	}

	@Override
	public void rotate(float angle) {
		rotate(angle, origX, origY);
	}

	@Override
	public void setRotation(float angle) {
		// rotation holds the summed angle, e.g. at 0.4, setRotation(1.0) rotates by 0.6.
		rotate(angle - rotation);
	}

	@Override
	public float getX() {
		return origX;
	}

	@Override
	public float getY() {
		return origY;
	}

	@Override
	public void setX(float x) {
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
		for (int i = 0; i < points.length; ++i) {
			points[i].move(dx, dy);
		}
		origX += dx;
		origY += dy;
	}

	@Override
	public boolean intersects(Shape that) {
		return Intersector.intersects(this, that);
	}


}
