/*
 * Static helpers for distances, angle differences, radian-to-degree conversion and the direction
 * between two points.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class GeomUtils {
	
    public static float getDistance(int xFrom, int yFrom, int xTo, int yTo) {
        int dx = xTo - xFrom;
        int dy = yTo - yFrom;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    
    public static float getDistance(float xFrom, float yFrom, float xTo, float yTo) {
    	return (float) Math.hypot(xTo - xFrom, yTo - yFrom);
    }
    
    public static float getShortest(final float dir1, final float dir2) {
        // Wraps once, e.g. dir1=0.1, dir2=6.0 gives 5.9 minus 2π, about -0.38; differences beyond
        // ±3π stay outside [-π, π].
        float tmp = dir2 - dir1;
        if (tmp >= Math.PI) {
            tmp -= Math.PI * 2.0d;
        } else if (tmp <= -Math.PI) {
            tmp += Math.PI * 2.0d;
        }
        return tmp;
    }

    public static int toDegree(final float rad) {
        // The int cast truncates toward zero, so 1.0 rad (57.3°) gives 57.
        return ((int) (180.0f * rad / Math.PI));
    }

	public static float getAngle(float xFrom, float yFrom, float xTo, float yTo) {
		float xDiff = xFrom - xTo;
		float yDiff = yTo - yFrom;
		// Rotate compensation	
		float dir = (float)Math.atan(yDiff / xDiff);
		// Adds π when the target is not to the right, e.g. from (0,0) to (-1,1): atan(1/1)=π/4,
		// then 5π/4.
		if (xTo <= xFrom) dir += Math.PI;
		return dir;
	}

}
