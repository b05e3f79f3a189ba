/*
 * Draws a motorbike as a Vehicle plus a separate rider image added to the vehicle's image group.
 * The rider gets a fresh random colour from the pedestrian distribution on every reset and is
 * drawn after the body in render.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class MotorBike extends Vehicle {

	protected final CustomImage mBiker;

	public MotorBike(ImageCache.VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length,
			int backAxis, int width, int shadowX, int shadowY, int bikerPosition) {

		super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);

		// The pivot is length+xMargin along x and half the width plus yMargin along y; the shadow
		// is placed relative to it, offset by a third of the shadow vector.
		int middleX = length;
		int middleY = width / 2;
		middleX += xMargin;
		middleY += yMargin;

		final float shX = shadowX / 3f;
		final float shY = shadowY / 3f;
		if (mShadow != null) {
			mShadow.setPosition(-middleX + shX, -middleY + shY);
		}

		TextureRegion tr = ImageCache.getInstance().MC_BIKER;
		mBiker = new CustomImage(tr);
		// Origin and position cancel out, so the rider pivots on the group origin whatever
		// bikerPosition is; for example middleX 21 and bikerPosition 8 give origin 13 and position
		// -13.
		mBiker.setOrigin(middleX-bikerPosition, tr.getRegionHeight()/2);
		mBiker.setPosition(-middleX+bikerPosition, -tr.getRegionHeight()/2);
		mImageGroup.addActor(mBiker);
	}

	@Override
	public void reset(PathNode startNode, Path spawnPath, GameModel model) {
		super.reset(startNode, spawnPath, model);
		
		mBiker.setColor(ColorSets.getRndColor(ColorSets.NORMAL_PED_COLOUR_DIST));
	}
	
	@Override
	public void render(Batch batch, int layer, float alpha) {
		super.render(batch, layer, alpha);
		// The rider is drawn only on the body layers and only while not crashed.
		if (!isCrashed() && (layer & (LAYER_V0_BODY | LAYER_V1_BODY | LAYER_V2_BODY)) != 0) {
			mBiker.draw(batch, alpha);
		}
	}
}
