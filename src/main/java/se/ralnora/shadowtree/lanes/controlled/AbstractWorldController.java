package se.ralnora.shadowtree.lanes.controlled;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;

/**
 * Superclass of controllers that controlles a world view, handles both regular
 * and static updates.
 * 
 */
public abstract class AbstractWorldController extends IController {

	private boolean mRunning = true;

	private final GameModel mModel;

	// Overlay sort timers
	private float mOverlayTick = 0f, mOverlayMax = 1f;

	private boolean mSpawnVehicles = true;

	public AbstractWorldController(GameModel model) {
		mModel = model;
	}

	/**
	 * Using a fixed dt update time to make the game behave the same, no matter
	 * of the framerate.
	 * 
	 * @param deltaT
	 *            - the actual time passed.
	 */
	public void staticUpdate(float deltaT) {
		// When not running, neither the model nor the follower movement advances, so a paused
		// world stays frozen.
		if (mRunning) {
			// In level testing mode several model ticks are run per update
			if (Session.DEV_TESTING_LEVELS) {
				// Follower movement normally happens once per frame in update, so each extra model
				// tick here also moves followers to keep them in step.
				for (int i = 0; i < Session.UPDATES_PER_TEST_TICK; i++) {
					updateModel(deltaT);
					mModel.moveFollowers(deltaT);
				}
			} else {
				updateModel(deltaT);
			}
		}
	}

	protected void updateModel(float deltaT) {
		if (mSpawnVehicles) {
			mModel.updatePaths(deltaT);
		}
		mModel.updateExtras(deltaT);
		mModel.updateFollowers(deltaT);
		mModel.updateEnvironment(deltaT);
		mModel.updateFade(deltaT);
		mModel.updateOverlayActors(deltaT);
		// A more elegant solution would be to put a condition in the model,
		// however, this is a small and quick way to get around for the time
		// being.
		if (mModel.getGameMode() != GameModel.GAME_MODE_ARCADE) {
			mModel.updateVehicleDespawners(deltaT);
		}

		// Overlay actors are re-sorted about once per second of model time instead of every tick;
		// with dt 0.016 that is roughly every 63 ticks.
		mOverlayTick += deltaT;
		if (mOverlayTick > mOverlayMax) {
			mOverlayTick = 0;
			mModel.sortOverlayActors();
		}
	}

	@Override
	public void onGetFocus(boolean firstTime) {
	}

	@Override
	public void update(float deltaT) {
		if (mRunning) {
			mModel.moveFollowers(deltaT);
		}
	}

	protected void setSpawnVehicles(boolean shouldSpawn) {
		mSpawnVehicles = shouldSpawn;
	}

	public void setRunning(boolean running) {
		mRunning = running;
	}

	public boolean isRunning() {
		return mRunning;
	}

}
