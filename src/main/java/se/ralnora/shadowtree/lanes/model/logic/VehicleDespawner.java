/*
 * Counts down a vehicle's despawn time. update must be called every frame, and isDone reports when
 * the full time has passed. It draws nothing itself and has an empty layer mask. Its only effect
 * is toggling the vehicle's visibility.
 */
package se.ralnora.shadowtree.lanes.model.logic;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.vehicle.Vehicle;

/** A {@link WorldObject} used when a vehicle is despawned. It blinks the
 * vehicle during the last part of the despawn time.
 *
 */
public class VehicleDespawner implements WorldObject {
    private float             	mTick         = 0;
    private final float             mSmallerMax = 0.15f;
    private float             	mSmallerTick         = 0;

    private final Vehicle     mVehicle;
    private final float       mMax;

    public VehicleDespawner(Vehicle vehicle, float despawnTimeS) {
        mVehicle = vehicle;
        mMax = despawnTimeS;
    }

    @Override
    public float getX() {
        return mVehicle.getX();
    }

    @Override
    public float getY() {
        return mVehicle.getY();
    }

    @Override
    public void update(float dt) {
        mTick += dt;
        // Blinking starts after five sixths of the despawn time. With 3 seconds it starts after
        // 2.5 s, which leaves 0.5 s of toggles every 0.15 s, or three toggles.
        if(mTick > mMax*5/6) {
        	mSmallerTick += dt;
        	// The small tick resets to zero rather than carrying its remainder into the next
        	// interval.
        	if(mSmallerTick >= mSmallerMax){
        		mVehicle.setVisible(!mVehicle.isVisible());
        		mSmallerTick = 0;
        	}
        }
    }

    public boolean isDone() {
        return mTick >= mMax;
    }

    public Vehicle getVehicle() {
        return mVehicle;
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {

    }

    @Override
    public void render(ShapeRenderer shapeRenderer) {

    }

    @Override
    public int getLayerMask() {
        return 0;
    }
}
