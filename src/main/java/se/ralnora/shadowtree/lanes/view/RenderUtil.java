/*
 * Builds vertex arrays for textured quads (thick lines, tapered triangles and joint caps) and
 * sends them to a Batch. Each calc method fills four vertices of five floats (x, y, packed colour,
 * u, v) through populateVerts and returns the array, and drawVerts passes it to the batch together
 * with the region's texture. Overloads without a verts argument write into one shared static
 * array.
 */
package se.ralnora.shadowtree.lanes.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RenderUtil {
	/**
	 * Shared buffer behind the overloads without a verts argument; the array each of them returns
	 * is overwritten by the next such call.
	 */
	private static final float[] mVert4 = createSquareHolder();

	// 4 vertices of 5 floats each: x, y, color, u, v
	public static float[] createSquareHolder() {
		return new float[20];
	}

	/**
	 * Also 20 floats, because triangles are drawn as quads with a repeated vertex.
	 */
	public static float[] createTriangleHolder() {
		return new float[20];
	}

	public static void drawLine(Batch batch, float x1, float y1, float x2, float y2, float lineWidth,
					TextureRegion texture) {
		drawVerts(batch, calcLine(batch.getColor(), x1, y1, x2, y2, lineWidth, texture), texture);
	}

	public static float[] calcLine(Color color, float x1, float y1, float x2, float y2, float lineWidth,
					TextureRegion texture) {
		return calcLine(color, x1, y1, x2, y2, lineWidth, texture, mVert4);
	}

	/**
	 * The segment direction is scaled to half the line width, and (ydif, -xdif) offsets it
	 * sideways; from (0,0) to (10,0) with width 4 the corners are (0,-2), (0,2), (10,2), (10,-2).
	 * Equal endpoints divide by zero, and the coordinates come out NaN.
	 */
	public static float[] calcLine(Color color, float x1, float y1, float x2, float y2, float lineWidth,
					TextureRegion texture, float[] verts) {
		float xdif = x2 - x1;
		float ydif = y2 - y1;
		float invl = (float) (1 / Math.sqrt(xdif * xdif + ydif * ydif));
		xdif *= (lineWidth / 2) * invl;
		ydif *= (lineWidth / 2) * invl;

		float colorBits = color.toFloatBits();

		populateVerts(verts, 0,
						x1 + ydif, y1 - xdif,
						colorBits,
						texture.getU(), texture.getV());

		populateVerts(verts, 1,
						x1 - ydif, y1 + xdif,
						colorBits,
						texture.getU2(), texture.getV());

		populateVerts(verts, 2,
						x2 - ydif, y2 + xdif,
						colorBits,
						texture.getU2(), texture.getV2());

		populateVerts(verts, 3,
						x2 + ydif, y2 - xdif,
						colorBits,
						texture.getU(), texture.getV2());
		return verts;
	}

	public static void drawTriangle(Batch batch, float x1, float y1, float x2, float y2, float lineWidth,
	                          TextureRegion texture) {
		drawVerts(batch, calcTriangle(batch, x1, y1, x2, y2, lineWidth, texture), texture);
	}

	public static float[] calcTriangle(Batch batch, float x1, float y1, float x2, float y2, float lineWidth,
	                                   TextureRegion texture) {
		return calcTriangle(batch.getColor(), x1, y1, x2, y2, lineWidth, texture, mVert4);
	}

	/**
	 * The base has full width at (x1, y1) and both far vertices sit on (x2, y2), so the quad
	 * narrows to a point.
	 */
	public static float[] calcTriangle(Color color, float x1, float y1, float x2, float y2, float lineWidth,
	                                   TextureRegion texture, float[] verts) {
		float xdif = x2 - x1;
		float ydif = y2 - y1;
		float invl = (float) (1 / Math.sqrt(xdif * xdif + ydif * ydif));
		xdif *= (lineWidth / 2) * invl;
		ydif *= (lineWidth / 2) * invl;

		float colorBits = color.toFloatBits();

		populateVerts(verts, 0,
				x1 + ydif, y1 - xdif,
				colorBits,
				texture.getU(), texture.getV());

		populateVerts(verts, 1,
				x1 - ydif, y1 + xdif,
				colorBits,
				texture.getU2(), texture.getV());

		populateVerts(verts, 2,
				x2, y2,
				colorBits,
				texture.getU2(), texture.getV2());

		populateVerts(verts, 3,
				x2, y2,
				colorBits,
				texture.getU(), texture.getV2());
		return verts;
	}

	/**
	 * Vertices 0 and 1 are both (x1, y1), turning the quad into the triangle x1-x2-x3.
	 */
	public static float[] calcTriangle(Color color, float x1, float y1, float x2, float y2, float x3, float y3,
	                                   TextureRegion texture, float[] verts) {
		float colorBits = color.toFloatBits();

		populateVerts(verts, 0,
				x1, y1,
				colorBits,
				texture.getU(), texture.getV());

		populateVerts(verts, 1,
				x1, y1,
				colorBits,
				texture.getU2(), texture.getV());

		populateVerts(verts, 2,
				x2, y2,
				colorBits,
				texture.getU2(), texture.getV2());

		populateVerts(verts, 3,
				x3, y3,
				colorBits,
				texture.getU(), texture.getV2());
		return verts;
	}

	public static void drawVerts(Batch batch, float[] verts, TextureRegion texture) {
		// The whole array is passed, and the batch reads it as quads of four 5-float vertices.
		batch.draw(texture.getTexture(), verts, 0, verts.length);
	}

	/**
	 * Spans the joint at (x1, y1): vertices 0 and 1 are the half-width offsets across the segment
	 * toward (x2, y2), and vertices 2 and 3 are those across the segment toward (x0, y0).
	 */
	public static float[] calcCap(Color color, float x0, float y0, float x1, float y1, float x2, float y2,
	                      float lineWidth, TextureRegion texture, float[] verts) {
	    float xdif = x2 - x1;
	    float ydif = y2 - y1;
	    float l2 = xdif * xdif + ydif * ydif;
	    float invl = (float) (1 / Math.sqrt(l2));
	    xdif *= (lineWidth / 2) * invl;
	    ydif *= (lineWidth / 2) * invl;

	    float apx1 = x1 + ydif;
	    float apy1 = y1 - xdif;
	    float apx2 = x1 - ydif;
	    float apy2 = y1 + xdif;

	    xdif = x0 - x1;
	    ydif = y0 - y1;
	    l2 = xdif * xdif + ydif * ydif;
	    invl = (float) (1 / Math.sqrt(l2));
	    xdif *= (lineWidth / 2) * invl;
	    ydif *= (lineWidth / 2) * invl;

	    float apx3 = x1 + ydif;
	    float apy3 = y1 - xdif;
	    float apx4 = x1 - ydif;
	    float apy4 = y1 + xdif;

	    float colorBits = color.toFloatBits();

		populateVerts(verts, 0,
						apx1, apy1,
						colorBits,
						texture.getU(), texture.getV());

		populateVerts(verts, 1,
						apx2, apy2,
						colorBits,
						texture.getU2(), texture.getV());

		populateVerts(verts, 2,
						apx3, apy3,
						colorBits,
						texture.getU2(), texture.getV2());

		populateVerts(verts, 3,
						apx4, apy4,
						colorBits,
						texture.getU(), texture.getV2());
		return verts;
	}

	/**
	 * Overwrites only the colour slot (offset 2) of each 5-float vertex; for 20 floats these are
	 * indices 2, 7, 12 and 17.
	 */
	public static void changeVertColor(Color color, float[] verts) {
		float colorBits = color.toFloatBits();
		int iterations = verts.length / 5;
		for (int i = 0; i < iterations; i++) {
			verts[i*5 + 2] = colorBits;
		}
	}

	private static void populateVerts(float[] verts, int index, float x, float y, float colorBits, float u, float v) {
		// Vertex n starts at float n * 5, so vertex 3 fills indices 15 to 19.
		int i = index * 5;
		verts[i + 0] = x;
		verts[i + 1] = y;
		verts[i + 2] = colorBits;
		verts[i + 3] = u;
		verts[i + 4] = v;
	}
}
