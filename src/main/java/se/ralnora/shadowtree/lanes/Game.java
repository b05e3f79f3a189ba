/*
 * Runs the libGDX application lifecycle for the game. create builds the shared singletons, the
 * model, the view (which also takes all input) and the controller, and sends a compressed data
 * report when more than a day has passed since the last successful send. render draws every frame
 * and, unless paused, advances the view and controller by a clamped frame time, then feeds two
 * fixed-step loops: one for the controller's static update and one for the physics world. dispose
 * releases the same objects and saves the current game mode to preferences. The listener list that
 * addListener and removeListener change is the same list object handed to the controller.
 */
package se.ralnora.shadowtree.lanes;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.ralnora.marcal.mixed.Listenerable;
import se.ralnora.shadowtree.lanes.controlled.Controller;
import se.ralnora.shadowtree.lanes.controlled.GameListener;
import se.ralnora.shadowtree.lanes.controlled.ReportIO;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.rest.ApiService;
import se.ralnora.shadowtree.lanes.controlled.rest.ApiUtils;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.AnimationFactory;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstancePool;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.View;

public class Game implements ApplicationListener, Listenerable<GameListener>{

    private View mView;
    private Controller mController;
    private GameModel mModel;
    private Session mSession;
    private ApiService mApiService;
    private SoundPlayer mSoundPlayer;
    private ImageCache mImageCache;
    private LevelHandler mLevelLoader;
    private PathFollowerInstancePool mPathFollowerInstancePool;
    /**
     * Passed to the Controller in create and cleared in dispose.
     */
    private final List<GameListener> gameListeners = new ArrayList<GameListener>();
    private Box2DDebugRenderer debugRenderer;
    private AsyncExecutor mAsyncExecutor;
    private AnimationFactory mAnimationFactory;

    /**
     * Wall-clock time in ms of the last counted static tick; -1 means there is no previous tick,
     * so the first tick after create, pause or resume adds no interval.
     */
    private long mLastStaticTime = -1;

    private boolean mPaused = false; //(Re)assigned in create, pause and resume
    /**
     * Stays false until create finishes and is set false again in dispose, so render does nothing
     * during set-up or after release.
     */
    private boolean mCanRender = false;
    private LoadCallback mCallBack = null;

    /**
     * callback may be null; create then skips onCreated, onNeedsId and the zoom default.
     */
    public Game(LoadCallback callback){
        super();
        mCanRender = false;
        mCallBack = callback;
    }

    public Game(){
        this(null);
    }

    /*
     *
     * LibGDX related methods.
     *
     */

    @Override
    public void create() {
        // Both flags block rendering and updating during set-up and are only released at the end
        // of create.
        mCanRender = false;
        mPaused = true;

        mSession = Session.getInstance();
        mSession.loadPrefs();
        mApiService = ApiService.getInstance();
        mImageCache = ImageCache.getInstance();
        mSoundPlayer = SoundPlayer.getInstance();
        mLevelLoader = LevelHandler.getInstance();
        mPathFollowerInstancePool = PathFollowerInstancePool.getInstance();
        mAnimationFactory = AnimationFactory.getInstance();

        mModel = new GameModel();
        // Falls back to goal mode when no mode was saved. dispose writes the current mode back
        // under the same key.
        mModel.setGameMode(mSession.getPrefs().getInteger("mode", GameModel.GAME_MODE_GOAL));
        mView = new View(mModel);
        // Runs at most 10 tasks at once; shared with the controller and disposed in dispose.
        mAsyncExecutor = new AsyncExecutor(10);
        mController = new Controller(mModel, mView, gameListeners, this, mAsyncExecutor);
        // The view receives all input, and the back key is caught rather than handled by the
        // system.
        Gdx.input.setInputProcessor(mView);
        Gdx.input.setCatchBackKey(true);
        debugRenderer = new Box2DDebugRenderer();

        mSoundPlayer.playMusic();

        if(mCallBack != null) {
            mCallBack.onCreated();
            if (mSession.getClientId() == null) {
                mCallBack.onNeedsId();
            }
        }

        // One day in ms. A stored send time from 25 hours ago gives a difference of 90000000,
        // which is more than 86400000, so the report is sent.
        final long millisPerDay = 86400000;
        long lastDate = mSession.getLastDataDate();
        Calendar cal = Calendar.getInstance();
        final long thisDate = cal.getTimeInMillis();

        if((thisDate - lastDate) > millisPerDay) {

            String devData = ReportIO.getCompressedData();
            String hashCode = ApiUtils.generateHash(thisDate, devData);

            // The hash is built from the same timestamp and data that are sent. On success the
            // send time is stored and play counts are reset. Failure changes nothing, so the next
            // create tries again. Both fields are null-checked because dispose may have cleared
            // them before the reply arrives.
            mApiService.getDataServer().sendAnonData(hashCode, 1,
                    mSession.getClientId(), thisDate, devData,
                    new Callback<Response>() {
                        @Override
                        public void success(Response o, Response response) {
                            if(mSession != null){
                                mSession.setLastDataDate(thisDate);
                            }
                            if(mLevelLoader != null){
                                mLevelLoader.resetTimesPlayed();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });

        }

        // Zoom defaults to on for screens the callback reports as not big, but only when no zoom
        // setting is stored.
        if (!mSession.isZoomSpecified() && mCallBack != null) {
            mSession.setZoomEnabled(!mCallBack.isBigScreen());
        }

        mCanRender = true;
        mPaused = false;
    }

    @Override
    public void dispose() {
        // Stops render first so that no frame uses objects while they are being released.
        mCanRender = false;

        if (mModel != null) {
            mModel.dispose();
        }
        if (mImageCache != null) {
            mImageCache.dispose();
            mImageCache = null;
        }
        if (mView != null) {
            mView.dispose();
            mView = null;
        }
        if (mApiService != null) {
            mApiService.dispose();
            mApiService = null;
        }
        if (mSoundPlayer != null) {
            mSoundPlayer.dispose();
            mSoundPlayer = null;
        }
        if (debugRenderer!=null){
            debugRenderer.dispose();
            debugRenderer=null;
        }
        if(mLevelLoader != null){
            mLevelLoader.dispose();
            mLevelLoader = null;
        }
        if(mAnimationFactory != null){
            mAnimationFactory.dispose();
            mAnimationFactory = null;
        }
        if(mPathFollowerInstancePool != null){
        	mPathFollowerInstancePool.dispose();
        	mPathFollowerInstancePool = null;
        }
        // mModel is only nulled at the end of dispose, so it is still set here. The mode saved
        // under "mode" is what create reads back.
        if (mSession != null) {
            mSession.getPrefs().setData("mode", mModel.getGameMode());
            mSession.savePrefs();
            mSession.dispose();
            mSession = null;
        }
        if (gameListeners != null) {
            gameListeners.clear();
        }
        if (mAsyncExecutor != null){
            mAsyncExecutor.dispose();
            mAsyncExecutor = null;
        }
        mController = null;
        mModel = null;
    }

    float m30Ticker = 0;
    float m60Ticker = 0;

    /**
     * Runs one fixed step of the controller's static update and records how long it took. FPS
     * intervals are measured with wall-clock time between calls, not taken from actualDt.
     */
    private void fixedRender(float actualDt){
        long timeBefore = System.currentTimeMillis();

        mController.staticUpdate(actualDt);

        if(actualDt > -1) {

            if (mSession.getFPSCounter().isEnabled()) {
                long newTime = TimeUtils.millis();

                if (mLastStaticTime > 0) {
                    mSession.getFPSCounter().addElapsedStatic((newTime - mLastStaticTime) / 1000.0f);
                }
                mLastStaticTime = newTime;
            }
        }

        long timeAfter = System.currentTimeMillis();
        mSession.getFPSCounter().setUpdateTimeStatic(timeAfter - timeBefore);
    }
    @Override
    public void render() {

        if(mCanRender) {
           long timeBefore = System.currentTimeMillis();
            float dt = Gdx.graphics.getDeltaTime();

            Gdx.gl.glClearColor(0f, 0f, 0f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // Step 1: Draw gamemodel with view && the HUD part.
            mView.draw();
            long timeAfter = System.currentTimeMillis();
            mSession.getFPSCounter().setRenderTime(timeAfter - timeBefore);

            // Drawing still happens while paused, so the last frame stays on screen; only the
            // updates stop.
            if (mPaused) {
                return;
            }

            // The view acts on the raw delta, before it is clamped.
            mView.act(dt);

            // Caps the step at 0.05 s, so a 0.5 s stall is simulated as a single 0.05 s step
            // instead of one large jump.
            if(dt > 0.05f){
                dt = 0.05f;
            }

            // Step 2: Update controller & model
            long timeBefore2 = System.currentTimeMillis();
            mController.update(dt);
            long timeAfter2 = System.currentTimeMillis();
            mSession.getFPSCounter().setUpdateTimeDynamic(timeAfter2 - timeBefore2);

            if(Session.DEV_INFO) {
                debugRenderer.render(mSession.getPhysicsWorld().getWorld(), mView.getCamera().combined);
            }

            if(mSession.getFPSCounter().isEnabled()) {
                mSession.getFPSCounter().addElapsedDynamic(dt);
            }

            // Accumulates frame time and runs fixedRender once per 1/STATIC_FPS of it, keeping the
            // remainder for the next frame. The guard stops the loop after 101 steps in one frame.
            m30Ticker += dt;
            int i = 0;
            while(m30Ticker >= 1f / Session.STATIC_FPS){
                fixedRender(1f / Session.STATIC_FPS);
                m30Ticker -= 1f / Session.STATIC_FPS;
                if(++i > 100) {
                    System.out.println("Render 30ticker loop break!");
                    break;
                }
            }

            // Physics uses the same accumulation with a fixed 1/60 s step. A clamped 0.05 s frame
            // adds three steps' worth of time.
            m60Ticker += dt;
            i = 0;
            while(m60Ticker >= 1 / 60f){
                mSession.getPhysicsWorld().updateWorld(1 / 60f);
                m60Ticker -= 1 / 60f;
                if(i > 100) {
                    System.out.println("Render 60ticker loop break!");
                    break;
                }

            }

        }
    }

    @Override
    public void resize(int width, int height) {

        // Portrait only when the screen is taller than wide; a square screen counts as landscape.
        mSession.setPortrait((height > width));

        mView.resize(width, height);
    }

    @Override
    public void pause() {
        mPaused = true;
        // Resetting the time keeps the paused span from being counted as one long static interval.
        mLastStaticTime = -1;
    }

    @Override
    public void resume() {
        mPaused = false;
        mLastStaticTime = -1;
    }

    @Override
    public boolean addListener(GameListener newTHandler) {
        // The list is an ArrayList, so the same listener can be added twice, and remove drops only
        // the first match.
        return gameListeners.add(newTHandler);
    }

    @Override
    public boolean removeListener(GameListener oldTHandler) {
        return gameListeners.remove(oldTHandler);
    }

    /**
     * Hooks called from create: onCreated after the core objects are built, onNeedsId when no
     * client id is stored, and isBigScreen to choose the default zoom.
     */
    public interface LoadCallback{
        public void onNeedsId();
        public void onCreated();
        public boolean isBigScreen();
    }
}
