/*
 * Sends an emergency vehicle along a given path and judges how it passed. A reset forces the
 * path's next spawn through mSpawnCallback, which tracks the vehicle, shows its icon and sets
 * STATE_IN_ROUTE. update watches for the vehicle leaving the screen or no longer being current,
 * then plays a red or green overlay wave. After a green wave finishes, it resets the rage of every
 * follower that can rage.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.OverlayWaveEffect;
import se.ralnora.shadowtree.lanes.model.icons.FollowerFloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.vehicle.EmergencyVehicle;
import se.ralnora.shadowtree.lanes.model.vehicle.Ragable;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class PassingEmergencyEvent implements SpecialEvent {
	private static final int STATE_WAITING = 0;
	private static final int STATE_IN_ROUTE = 1;
	private static final int STATE_AFTER_EFFECT = 2;
	private static final int STATE_DONE = 3;
	
	/**
	 * Overlay colours: red for a negative pass, green for a positive one.
	 */
	private static final Color EMERGENCY_GREEN = new Color(0.04f, 0.57f, 0.28f, 0.85f);
	private static final Color EMERGENCY_RED = new Color(0.7f, 0.2f, 0.2f, 0.85f);
	
	private final GameModel mModel;
	private int mState = STATE_DONE;
    
    /**
     * Set once the vehicle has been seen inside the screen rectangle; only after that does being
     * outside count as leaving.
     */
    private boolean mEmergencyVehicleDrivenThroughIntersection = false;
    
    private OverlayWaveEffect mEmergencyPassEffect;
    private boolean mPositivePassEffect;
    private FollowerFloatingIcon mVehicleIcon = new FollowerFloatingIcon();
	private PathFollowerInstance mVehicle = new PathFollowerInstance();

	private Path mPath;
	private final Path.ForceCallback mSpawnCallback = new Path.ForceCallback() {
		@Override
		public PathFollower onSpawn(Path path) {
			// The factory may return no vehicle; the callback then returns null and the event
			// stays in STATE_WAITING.
			PathFollower pf = mModel.getVehicleFactory().getEmergencyVehicle(mPath);
			if (pf == null) {
				return null;
			} else {
				mVehicle.set(pf, true);
				mVehicleIcon.reset(ImageCache.getInstance().ICON_EMERGENCY, pf);
				mModel.getFloatingIcons().add(mVehicleIcon);
				mState = STATE_IN_ROUTE;
				return pf;
			}
		}
	};

	public PassingEmergencyEvent(GameModel model) {
		mModel = model;
	}

	@Override
	public void clear() {
		mEmergencyVehicleDrivenThroughIntersection = false;
	}

	@Override
	public void reset(Object pathObj) {
		clear();
		if (pathObj instanceof Path) {
			mPath = (Path) pathObj;
			// STATE_WAITING has no case in update, so the event idles until the path spawns and
			// runs mSpawnCallback.
			mPath.forceNextSpawn(mSpawnCallback);
			mState = STATE_WAITING;
		} else {
			mState = STATE_DONE;
		}
	}

	@Override
	public void update(float deltaT) {
		switch (mState) {
			case STATE_IN_ROUTE:
				float x = mVehicle.getFollower().getX();
				float y = mVehicle.getFollower().getY();
				boolean outside = false;
				// Positions outside x 0 to 720 or y 0 to 1200 count as off screen; for example,
				// (800, 100) is outside and (300, 600) is inside.
				if (x < 0) {
					outside = true;
				} else if (x > 720f) {
					outside = true;
				}
				if (y < 0) {
					outside = true;
				} else if (y > 1200f) {
					outside = true;
				}
				//If the emvehicle has been on screen and now isnt, then it has "left".
				if (!outside) {
					mEmergencyVehicleDrivenThroughIntersection = true;
				}
				// The pass ends when the vehicle goes off screen after having been on it, or when
				// mVehicle no longer reports it as current.
				if ((mEmergencyVehicleDrivenThroughIntersection && outside) || !mVehicle.isCurrent()) {
					// The wave effect is built on first use and reset on each later pass.
					if (mEmergencyPassEffect == null) {
						TextureRegion sirenPassTexture = ImageCache.getInstance().getTexture("extra_oweffect");
						mEmergencyPassEffect = new OverlayWaveEffect(WorldObject.LAYER_OVERLAY, sirenPassTexture);
					}
					// A raging vehicle, or one no longer current, makes the pass negative and red;
					// otherwise it is positive and green.
					if (((EmergencyVehicle) mVehicle.getFollower()).isRaging() || !mVehicle.isCurrent()) {
						mEmergencyPassEffect.setColor(EMERGENCY_RED);
						mPositivePassEffect = false;
					} else {
						mEmergencyPassEffect.setColor(EMERGENCY_GREEN);
						mPositivePassEffect = true;
					}
					mEmergencyPassEffect.setPosition(mVehicle.getFollower().getX(), mVehicle.getFollower().getY());
					mEmergencyPassEffect.reset();
					mModel.getOverlayActors().add(mEmergencyPassEffect);
					mModel.getFloatingIcons().remove(mVehicleIcon);
					mState = STATE_AFTER_EFFECT;
				}
			break;
			case STATE_AFTER_EFFECT:
				// The overlay stays until the wave reports done, and only a positive pass resets
				// rage on the model's followers.
				if (mEmergencyPassEffect.isDone()) {
					if (mPositivePassEffect) {
						List<PathFollower> pfs = mModel.getPathFollowers();
						for (int i = 0; i < pfs.size(); i++) {
							PathFollower pf = pfs.get(i);
							if (pf instanceof Ragable && ((Ragable) pf).canRage()) {
								((Ragable) pf).resetRage();
							}
						}
					}
					mModel.getOverlayActors().remove(mEmergencyPassEffect);
					mState = STATE_DONE;
				}
			break;
		}
	}

	@Override
	public boolean isDone() {
		return mState == STATE_DONE;
	}

	@Override
	public void forceEnd() {
		// Only removes the vehicle icon and marks the event done.
		mModel.getFloatingIcons().remove(mVehicleIcon);
		mState = STATE_DONE;
	}
}
