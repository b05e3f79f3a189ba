package se.ralnora.shadowtree.lanes.model.geom;

/**
 * A 2D affine transform, [m00 m01 m02; m10 m11 m12], applied to x,y pairs of float arrays.
 */
public class AffineTransform {

	/**
	 * Starts as the identity transform, so transform() copies points unchanged until a setTo call.
	 */
	private double m00 = 1, m01, m02;
	private double m10, m11 = 1, m12;

	/**
	 * Rotation by theta radians about the anchor (anchorX, anchorY).
	 */
	public void setToRotation(double theta, double anchorX, double anchorY) {
		double cos = Math.cos(theta);
		double sin = Math.sin(theta);
		m00 = cos;
		m01 = -sin;
		m10 = sin;
		m11 = cos;
		// Keeps the anchor fixed. Rotating by pi/2 about (1, 1) gives m02 = 2 and m12 = 0, and (1,
		// 1) maps to (1, 1).
		m02 = anchorX - anchorX * cos + anchorY * sin;
		m12 = anchorY - anchorX * sin - anchorY * cos;
	}

	/**
	 * Transforms numPts x,y pairs; src and dst may be the same array.
	 */
	public void transform(float[] src, int srcOff, float[] dst, int dstOff, int numPts) {
		for (int i = 0; i < numPts; i++) {
			// Both coordinates are read before either is written, so dst may be src at the same
			// offset.
			double x = src[srcOff + 2 * i];
			double y = src[srcOff + 2 * i + 1];
			dst[dstOff + 2 * i] = (float) (m00 * x + m01 * y + m02);
			dst[dstOff + 2 * i + 1] = (float) (m10 * x + m11 * y + m12);
		}
	}
}
