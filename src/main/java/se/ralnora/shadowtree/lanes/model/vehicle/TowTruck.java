/*
 * Defines a tow truck built on EmergencyVehicle with two yellow flashing lights, no siren sound
 * and a false emergency flag. It follows the same light setup, move and renderLight pattern as the
 * other flashing vehicles. It also extends node handling: after the base class handles a hit node,
 * the node's path is locked when a broken-down follower is recorded on it.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class TowTruck extends EmergencyVehicle {
	
	private static final Color YELLOW = new Color(0.99f, 0.58f, 0, 1);

	/** A flashing yellow light. */
	private FlashingLight mFlashingLeft;
	
	/** A flashing yellow light. */
	private FlashingLight mFlashingRight;
	
	
	public TowTruck(ImageCache.VehicleTexture type,
			float normalSpeed, float acceleration,
			int front, int side,
			int length, int backAxis, int hbx, int hbxs, int hby) {
		
		// Passes 0 as the last superclass argument, which RoadWorkTruck instead takes from its
		// caller.
		super(type, normalSpeed, acceleration, front, side, length, backAxis, hbx, hbxs, hby, 0);
		
		this.enableSirenSound(false);
		
		int rightOffset = 3;
		int frontOffset = 14;
		
		mFlashingLeft = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"),
				YELLOW, 0.4f, 0.0f);
		
		// Origin and position cancel, so the light turns about the group's (0,0) with its centre
		// at (-14, -3). The right light's centre is at (-14, 3).
		mFlashingLeft.setOrigin(mFlashingLeft.getWidth()/2 + frontOffset,
				mFlashingLeft.getHeight()/2 + rightOffset);
		
		mFlashingLeft.setPosition(-mFlashingLeft.getWidth()/2 - frontOffset,
				-mFlashingLeft.getHeight()/2 - rightOffset);
		
		mImageGroup.addActor(mFlashingLeft);
		
		mFlashingRight = new FlashingLight(ImageCache.getInstance().getTexture("extra_light"),
				YELLOW, 0.4f, 0.2f);
		
		mFlashingRight.setOrigin(mFlashingRight.getWidth()/2 + frontOffset,
				mFlashingRight.getHeight()/2 - rightOffset);
		
		mFlashingRight.setPosition(-mFlashingRight.getWidth()/2 - frontOffset,
				-mFlashingRight.getHeight()/2 + rightOffset);
		
		mImageGroup.addActor(mFlashingRight);
		
	}

	@Override
	public void move(float dt, float speedFactor) {
		super.move(dt, speedFactor);
		mFlashingLeft.act(dt);
		mFlashingRight.act(dt);
	}
	
	@Override
	protected void renderLight(Batch batch, float parentAlpha) {
		mFlashingLeft.draw(batch, parentAlpha);
		mFlashingRight.draw(batch, parentAlpha);
	}

	@Override
	public boolean isEmergencyVehicle() {
		return false;
	}
	
	@Override
	protected void handleHitNode(PathNode hitNode, PathNode forceNext) {
		super.handleHitNode(hitNode, forceNext);
		
		// Locking happens after super.handleHitNode, so the base handling sees the node before its
		// path is locked. Nodes without a broken-down follower are left unchanged.
		if (hitNode.getBrokenDownFollower() != null) {
			hitNode.setLockedPath(true);
		}
	}

}
