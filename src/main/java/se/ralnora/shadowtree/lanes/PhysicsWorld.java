/*
 * Wraps a Box2D world and defers body creation and removal. Add and remove requests are queued and
 * applied at the next updateWorld call made while the world is not locked, before the world is
 * stepped. Each created body is handed back through its callback and tracked, and a removal only
 * destroys bodies that are tracked.
 */
package se.ralnora.shadowtree.lanes;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

public class PhysicsWorld {

    /**
     * Holds bodies created through the queue; removal requests for bodies not in this list are
     * dropped.
     */
    private final List<Body> mWorldBodies = new ArrayList<Body>();
    private final List<Body> mRemoveBodies = new ArrayList<Body>();
    private final List<BodyWrapper> mAddBodies = new ArrayList<BodyWrapper>();
    private World mWorld;

    public PhysicsWorld(){
        mWorld = new World(new Vector2(0, 0), true);
    }
    public void dispose(){
        mWorld.dispose();

        mWorld = null;
        mRemoveBodies.clear();
        mAddBodies.clear();
    }
    public World getWorld(){
        return mWorld;
    }
    /**
     * Empties both queues and the tracking list, then destroys every body in the world, including
     * bodies not created through the queue. Callbacks of pending adds are never called.
     */
    public void clear() {
        mRemoveBodies.clear();
        mAddBodies.clear();
        mWorldBodies.clear();

        Array<Body> tmpBodies = new Array<Body>();
        mWorld.getBodies(tmpBodies);

        // Reads the backing array directly; its unused slots are null and are skipped.
        Object[] items = tmpBodies.items;
        for(int i = 0; i < items.length; i ++){
            if(items[i] != null){
                mWorld.destroyBody((Body) items[i]);
            }
        }
    }

    /**
     * The body does not exist until the next unlocked updateWorld, which then passes it to
     * callBack.onCreated.
     */
    public void addWorldBody(BodyDef bodyDef, BodyCallBack callBack){
        mAddBodies.add(new BodyWrapper(bodyDef, callBack));
    }

    public void removeWorldBody(Body body){
        mRemoveBodies.add(body);
    }

    public void updateWorld(float deltaT){
        if(mWorld != null){
            // Box2D does not allow creating or destroying bodies while the world is locked during
            // a step, so queued changes wait for a later call, but the step below still runs.
            if(!mWorld.isLocked()){
                for(int i = 0; i < mRemoveBodies.size();i++){
                    if(mWorldBodies.contains(mRemoveBodies.get(i))){
                        mWorld.destroyBody(mRemoveBodies.get(i));
                        mWorldBodies.remove(mRemoveBodies.get(i));
                    }
                }
                mRemoveBodies.clear();

                for(int i = 0; i<mAddBodies.size(); i++){
                    Body body = mWorld.createBody(mAddBodies.get(i).mBodyDef);
                    mWorldBodies.add(body);
                    mAddBodies.get(i).mCallBack.onCreated(body);
                }
                mAddBodies.clear();
            }
            // Steps with 6 velocity iterations and 2 position iterations.
            mWorld.step(deltaT, 6, 2);
        }
    }

    public void setWorld(World world) {
        this.mWorld = world;
    }

    private class BodyWrapper{

        private final BodyDef mBodyDef;
        private final BodyCallBack mCallBack;

        public BodyWrapper(BodyDef bodyDef, BodyCallBack callBack){
            mBodyDef = bodyDef;
            mCallBack = callBack;
        }
    }

    public static interface BodyCallBack{
        public void onCreated(Body body);
    }


}
