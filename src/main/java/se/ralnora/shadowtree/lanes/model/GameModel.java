package se.ralnora.shadowtree.lanes.model;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.model.effects.BloodPool;
import se.ralnora.shadowtree.lanes.model.effects.Smoke;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.FadingObject;
import se.ralnora.shadowtree.lanes.model.logic.VehicleDespawner;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.specialevents.SpecialEventHandler;
import se.ralnora.shadowtree.lanes.model.trafficlight.DualLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.FreeLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.LightBox;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.model.vehicle.Pedestrian;
import se.ralnora.shadowtree.lanes.model.vehicle.Ragable;
import se.ralnora.shadowtree.lanes.model.vehicle.RageListener;
import se.ralnora.shadowtree.lanes.model.vehicle.Vehicle;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.ArcadeStyle;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.DrivingStyle;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.NormalStyle;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ingame.PathDrawer;

/**
 * Keeps all current game objects and the model logic. The current level
 * is stored in this model and changes when a new level is loaded.
 *
 * @see Level
 */
public class GameModel {
	
	public static final int GAME_MODE_GOAL = 1;
	public static final int GAME_MODE_ARCADE = 2;
	public static final int GAME_MODE_UNLIMITED = 3;
	
	public static final int LOCATION_USA = 0;
	public static final int LOCATION_NEW_ZEALAND = 1;
	
	private final List<Path> mPaths = new ArrayList<Path>(); 	// All paths of the current level
	private final List<PathFollower> mFollowers = new ArrayList<PathFollower>();	// All PathFollowers in the game. Both cars and people included
	private final List<PathNode> mLights = new ArrayList<PathNode>(); 	// All pathnodes that has lights at them
	private final List<WorldObject> mExtraGraphics = new ArrayList<WorldObject>(); // Non pathdependent sprites that are added to the graphic layers (to be rendered)
	private final List<FadingObject> mFadingObjects = new ArrayList<FadingObject>(); 	// All Fading objects that are on the screen at the moment
	private final List<PathDrawer> mPathIndicators = new ArrayList<PathDrawer>(); 		// Path indicators drawn in the game view
	private final List<FreeLight> mFreeLights = new ArrayList<FreeLight>();		// All free lights
	private final List<Actor> mOverlayActors = new ArrayList<Actor>();			// All buttons and actors that will be rendered in the overlay layer and handles input (Both game dependent and level depending)
	private final List<LightBox> mLightBoxes = new ArrayList<LightBox>();		// All light boxes
	private final List<FloatingIcon> mFloatingIcons = new ArrayList<FloatingIcon>();	// Loose sprite icons that are added in the graphic layers
	private final List<Object> mEventObjects = new ArrayList<Object>();	// Event objects of the current level
	private final List<se.ralnora.shadowtree.lanes.model.pathing.NodeListener> mNodeListeners = new ArrayList<NodeListener>();
	private final List<VehicleDespawner> mVehicleDespawner = new ArrayList<VehicleDespawner>();
	
	private String mBackImage;		// The "base image" for the level, rendered in the image layer
	private String mMiddleImage;	// The "middle image" for the level, rendered in the image layer
	private String mOverImage;		// The "covering image" for the level, rendered in the image layer
	
	private VehicleEventListener mListener;	// Listener for game events
	private Session mSession = Session.getInstance(); // Session singleton for settings value
	private PathNode mSelectedNode;							// Debug variable (not a constant debug though...)
	private boolean mMoved = false;							// Set when the followers have moved since the last update
	private int mShadowX;										// The shadow position in the game world
	private int mShadowY;		
	private float mShadows = 0.7f;							// The shadow intensity in the game world
	private Level mCurrentLevel;							// The current level, null if there is none
	private boolean mSkipGameMode = false;					// Whether or not to skip all game modes
	private int mMode = 1;									// The current gamemode, defaults to goal mode
	private int mLocation;									// The current location, USA or NZ
	private DrivingStyle mNormalDrivingStyle = new NormalStyle();	// Driving style for pedestrians and non-arcade modes
	private DrivingStyle mArcadeDrivingStyle = new ArcadeStyle();	// Driving style for arcade mode
	private boolean mLightBoxesEnabled;						// Disable and enables lightboxes
	private boolean mZoomEnabled;							// Disables and enables zoom
	private float mTrafficDensity = 1.0f;					// Multiplier for the spawn time step of road paths
	
	/**
	 * Class constructor used to initialize all used objects
	 */
	public GameModel(){
		// The day listener's callback does nothing.
		mDayListener = new Environment.TimeListener() {
				@Override
				public void onTime() {
				}
			};
			// The environment must exist before the score model, which receives it, and before the
			// weather listener is attached.
			mEventHandler = new SpecialEventHandler(this);
			mEnvironment = new Environment(0);
			mEnvironment.setListener(mWeatherListener);
			mScoreModel =  new ScoreModel(mEnvironment);
			mVehicleFactory = new VehicleFactory(this);
		// The day listener is registered only after the environment has been created.
		mEnvironment.addListener( mDayListener, 24, 0);

	}

	private final Environment.TimeListener mDayListener;
	
	/**
	 * Loads a new level into the model. This does not remove all previous properties. See clearObjects();
	 */
	public void setLevel(Level level, boolean skipGameModeChecks){
		// Only the level reference and the skip flag change here. Objects from the previous level
		// stay until clearObjects runs.
		mCurrentLevel = level;
		mSkipGameMode = skipGameModeChecks;
	}
	
	public void initPaths(){
		List<PathNode> spawned = new ArrayList<PathNode>();

		for(int i =0; i < mPaths.size(); i++){
			Path path = mPaths.get(i);
			initPaths(path.getStartNode(), spawned);
			// Only ordinary road paths become arcade paths, and only in arcade mode. Pedestrian,
			// train and tram tracks never do.
			boolean arcade = !path.isPedTrack()
						  && !path.isTrainTrack()
						  && !path.isTramTrack()
						  && mMode == GAME_MODE_ARCADE;
			path.setArcade(arcade);
		}
	}
	
	private void initPaths(PathNode node, List<PathNode> spawned) {
	
		// The walk stops at the end of a path, and also on hidden eye-candy paths when the session
		// has eye candy turned off.
		if( node == null || (node.getParentPath().isEyeCandy() && !mSession.isDisplayEyeCandyOn()) ) {
			
		} else {
			// The shared spawned list makes sure each start-spawn node produces at most one
			// vehicle, even if several walks reach it.
			if(node.isStartSpawn() && !spawned.contains(node)){
				spawned.add(node);
				int type = node.getParentPath().getNextVehicleType();
				PathFollower e = (spawnVehicle(type, node, node.getParentPath()));
				// Vehicles placed at level start begin already moving instead of accelerating from
				// rest.
				e.setSpeed(2.0f);
				
			}

			// Recursion only follows a link when this node is the target's registered previous
			// node. A node reached from several paths is therefore walked once, from its owning
			// predecessor, and not again through each merge.
			if(node.getNextNode() != null && node.getNextNode().getPreviousNode() == node){
				initPaths(node.getNextNode(), spawned);
			}

			// Branches follow the same ownership rule as the next-node link.
			if(node.getBranchNode() != null && node.getBranchNode().getPreviousNode() == node ){
				initPaths(node.getBranchNode(), spawned);
			}
		}
	}
	
	private DrivingStyle getGameModeSpecificDrivingStyle(){
		DrivingStyle style;
		
		switch(mMode){
			case GAME_MODE_ARCADE:
				style = mArcadeDrivingStyle;
				break;
			default:
				style = mNormalDrivingStyle;
				break;	
		}
		
		return style;
	}

	/**
	 * Returns the current level
	 * @return the current level, null if there is no level
	 */
	public Level getLevel(){
		return mCurrentLevel;
	}

	/**
	 * Updates mMoved variable
	 */
	private synchronized void setMoved(boolean b) {mMoved = b;}

	/**
	 * Handles the movement of all PathFollowers in the mFollowers list
	 * @param deltaT the time steps, in real time, with normalized speeds
	 */
	public void moveFollowers( final float deltaT ) {

		// A frame of 1/60 s gives a scale factor of 1.0 and a frame of 1/30 s gives 2.0. Followers
		// can then keep their speeds in per-frame units at 60 fps.
		final float scaleFactor=deltaT/(1 / 60f); //normalized speeds

		for( int i=0; i<mFollowers.size(); i++ )
			mFollowers.get(i).move( deltaT, scaleFactor );

		setMoved(true); //updates mMoved
	}

	/**
	 * Handles all necessary updates for PathFollowers in the mFollowers list
	 * 
	 * @param deltaT the time steps, in real time, with normalized speeds
	 */
	public void updateFollowers( final float deltaT ) {

		// The shared driving style is advanced once per update, not once per follower, because
		// every follower of that style uses the same instance.
		if(!mSkipGameMode && Session.DEV_DRIVING_STYLES) {
			getGameModeSpecificDrivingStyle().update(deltaT);
		}

		for(int i=0; i<mFollowers.size(); i++) {
			mFollowers.get(i).reaim();
			mFollowers.get(i).generalUpdate(deltaT, mEnvironment.getHourF());
		}

		if(mMoved) {

			float totalSpeed = 0;
			for(int i = 0; i< mFollowers.size(); i++) {

				if(mListener != null){
					PathFollower follower = mFollowers.get(i);
					if(follower.isWaitingAtStopSign()){
						mListener.onStopSign(follower);
					}
				}

				mFollowers.get( i ).setCollisionBoxLocationExpired();
				mFollowers.get(i).calcSpeed(deltaT);

				float x = mFollowers.get( i ).getX();
				float y = mFollowers.get( i ).getY();
				// Only followers inside this fixed world rectangle add to the speed sum that
				// drives the traffic sound.
				boolean isLeftPath = x > 150 && x < 570 && y > 150 && y < 1050;

				if(isLeftPath)
					totalSpeed+=mFollowers.get(i).getSpeed();

				if(mFollowers.get(i).hasReachedEnd()) {
					mFollowers.get(i).onRemove();
					// When a follower is removed, the index steps back so the follower that shifts
					// into slot i is still processed in this pass.
					mFollowers.remove(i);
					i--;
				}

			}

			// The summed speed is scaled against 60 and capped at 1. For example, a total of 30
			// plays traffic at 0.5, and a total of 90 is clamped to 1.0.
			float percentage = Math.min(1.0f, totalSpeed / 60f);

			mEnvironment.playTraffic(percentage);

			if(!Session.DEV_TESTING_LEVELS ){
				for(int i = 0; i< mFollowers.size(); i++) {
					PathFollower follower1 = mFollowers.get( i );
					// Starting j at i + 1 checks each unordered pair of followers exactly once.
					for(int j = i + 1; j< mFollowers.size(); j++) {
						boolean collision = false;
						PathFollower follower2 = mFollowers.get( j );
						// If either follower has already crashed, both collision boxes are taken
						// at their current speed.
						boolean checkWithCurrentSpeed = follower1.isCrashed() || follower2.isCrashed();
						if(follower1.canCrash() && follower2.canCrash()) {
							// This branch needs both followers to be able to crash, to share a
							// layer, and to agree that they can crash with each other. Pairs where
							// both are already crashed are skipped, and so are pairs of two
							// pedestrians.
							if(follower1.getLayer() == follower2.getLayer()
							   && (

								   (!follower1.isCrashed()
								    && !follower2.isCrashed())
								|| follower1.isCrashed() != follower2.isCrashed()
							) && !( follower1 instanceof Pedestrian && follower2 instanceof Pedestrian )
							  && follower1.canCrashWith(follower2) && follower2.canCrashWith(follower1)) {
								
                                collision = follower1.getCollisionBox(checkWithCurrentSpeed).intersects(follower2.getCollisionBox(checkWithCurrentSpeed));
                                
                            }
						} else if((follower1.isCrashed()
								      || follower2.isCrashed())
								   && (!follower1.isCrashProtected() && !follower2.isCrashProtected())) {
							if(!(follower1 instanceof Pedestrian && follower2 instanceof Pedestrian)
									&& follower1.getLayer() == follower2.getLayer()
									&& follower1.getPosition().dst(follower2.getPosition()) < 100 ) {
								collision = follower1.getCollisionBox(checkWithCurrentSpeed).intersects(follower2.getCollisionBox(checkWithCurrentSpeed));
							}
						}

						if(collision){

							// if the cars have not crashed before: Generate crashscene
							if(!follower1.isCrashed()){
								mScoreModel.incCarCrashes();

								if(follower1 instanceof Vehicle){
									// A crashed vehicle is removed from the world after 10 seconds
									// through its despawner.
									mVehicleDespawner.add(new VehicleDespawner((Vehicle)follower1, 10.0f));

									if (Session.getInstance().isSkidMarksOn()) {
										addFadingObject(((Vehicle)follower1).createSkidMarks(), 45.0f);
									}

									if (Session.getInstance().isSmokeOn() && !follower1.isCrashed() && Math.random() > 0.6f) {
										Smoke smoke = ((Vehicle)follower1).createSmoke();
										// Smoke lasts a random time between 10 and 25 seconds.
										float seconds = (float) (10 + Math.random() * 15);
										addFadingObject(smoke, seconds);
									}

								} else if (follower1 instanceof Pedestrian) {
									addFadingObject(new BloodPool(follower1.getLayer(), ImageCache.getInstance().getRandomBlood(), follower1.getX(), follower1.getY()), 30f);
								}
							}

							if(!follower2.isCrashed()){
								mScoreModel.incCarCrashes();
								if(follower2 instanceof Vehicle){
									mVehicleDespawner.add(new VehicleDespawner((Vehicle)follower2, 10.0f));

									if (Session.getInstance().isSkidMarksOn()) {
										addFadingObject(((Vehicle) follower2).createSkidMarks(), 30f);
									}
									if (Session.getInstance().isSmokeOn() && !follower2.isCrashed() && Math.random() > 0.6f) {
										Smoke smoke = ((Vehicle)follower2).createSmoke();
										float seconds = (float) (10 + Math.random() * 15);
										addFadingObject(smoke, seconds);
									}
								} else if (follower2 instanceof Pedestrian) {
									addFadingObject(new BloodPool(follower2.getLayer(), ImageCache.getInstance().getRandomBlood(), follower2.getX(), follower2.getY()), 20f);
								}


							}

							if(mListener != null)
								mListener.onCrash(follower1, follower2);

							// Crashing is guarded so a follower that is already down is not
							// crashed twice.
							if(!follower1.isCrashed())
								follower1.crash();
							if(!follower2.isCrashed())
								follower2.crash();
						}

					}
				}
			}

			// Collision work runs only after moveFollowers has set mMoved, and the flag is cleared
			// here until the next move.
			setMoved(false);
		}
	}

	public void allRed(){
		for(int i =0; i < mLights.size(); i++){
			mLights.get(i).setRed(true);
		}
		for(int i =0; i < mFreeLights.size(); i++){
			// Dual lights are left out of the all-red reset.
			if(!(mFreeLights.get(i) instanceof DualLight))
				mFreeLights.get(i).setRed(true);
		}
	}
	
	/**
	 * Handles all spawning of vehicles
	 * @param deltaT real time steps with normalized speeds
	 */
	public void updatePaths(float deltaT) {
		// Traffic density scales only the spawn clock of road paths. Pedestrian and train tracks
		// use the raw deltaT. For example, with density 2.0 a 0.5 s frame counts as 1.0 s toward
		// road spawning.
		final float dtRoad = deltaT*mTrafficDensity;
		final float dtPeds=deltaT;
		final float currentTime = mEnvironment.getHourF();
		List<Path> paths = getPaths();
		for(int i=0, size=paths.size(); i<size; i++) {
			Path p = paths.get(i);

			// Hidden eye-candy paths never spawn anything.
			if(p.isEyeCandy() && !mSession.isDisplayEyeCandyOn()) continue ;

			float dtToUse = dtRoad;

			if(p.isPedTrack())
				dtToUse=dtPeds;
			else if(p.isTrainTrack())
				dtToUse=deltaT;

			if( p.canSpawn( dtToUse, currentTime ) ) {
				int type = p.getNextVehicleType();
				spawnVehicle(type, p.getStartNode(), p);
			}
		}
	}

	public void dispose() {
		clearObjects();
		mVehicleFactory.dispose();
	}

	/**
	 * Clears all objects of all lists
	 */
	public void clearObjects() {
		clearObjects(false);
	}

	public void clearObjects(boolean restart) {

		// The physics world is cleared before the model lists, so no body is left pointing at a
		// removed follower.
		Session.getInstance().getPhysicsWorld().clear();

		mEventHandler.reset();
		mVehicleFactory.clear();
		mLights.clear();
		mPaths.clear();
		mFollowers.clear();
		mExtraGraphics.clear();
		mFadingObjects.clear();
		mPaths.clear();
		mPathIndicators.clear();
		mOverlayActors.clear();
		mVehicleDespawner.clear();
		mNodeListeners.clear();
		mFreeLights.clear();
		// On a restart the light boxes are kept. Every other list is emptied.
		if(!restart)
			mLightBoxes.clear();
		mFloatingIcons.clear();
		mSelectedNode = null;
		mEventObjects.clear();
	}

	public void updateOverlayActors(float deltaT){
		for(int i = 0; i < mOverlayActors.size(); i++)
			mOverlayActors.get(i).act(deltaT);
	}
	
	public void updateVehicleDespawners(float deltaT){
		// The index only advances when the current despawner stays in the list, so removing one
		// does not skip the next.
		for(int i = 0; i < mVehicleDespawner.size();){
			VehicleDespawner vd = mVehicleDespawner.get(i);
			vd.update(deltaT);
			
			if(vd.isDone()){
				// The vehicle is forced to its end before it is removed and before onRemove, so
				// any end-of-path handling sees it finished.
				vd.getVehicle().forceReachEnd();
				mFollowers.remove(vd.getVehicle());
				vd.getVehicle().onRemove();
				mVehicleDespawner.remove(i);
			} else {
				i++;
			}
		}
	}

	public void sortOverlayActors() {
	}

	/**
	 * Creates a new PathFollowing vehicle (either a pedestrian or a normal vehicle) and places it
	 * on the given node of the path, or takes a forced spawn of the path if there is one.
	 *
	 * @param type the vehicletype, defines the kind of vehicle that will be generated in the factory
	 * @param node the first node of the path
	 * @param spawnPath the path the vehicle should follow
	 * @return the spawned vehicle
	 */
	private PathFollower spawnVehicle(int type, PathNode node, Path spawnPath) {
		PathFollower vehicle = null;

		// A forced spawn queued on the path wins over the factory. If it yields null, the factory
		// builds a vehicle of the requested type instead.
		if(spawnPath.hasForcedSpawnNext()){
			vehicle = spawnPath.spawnForced();
		}

		if(vehicle == null){
			vehicle = mVehicleFactory.getVehicle(type, node, spawnPath);
		}

		// Pedestrians always use the normal style, whatever the game mode. Their umbrella is
		// rolled against the current weather's probability.
		if (vehicle instanceof Pedestrian) {
			Pedestrian pedestrian = (Pedestrian)vehicle;
			pedestrian.setDrivingStyle(mNormalDrivingStyle);
			pedestrian.setUmbrella(Math.random() <= mEnvironment.getUmbrellaProbability());
		} else {
			vehicle.setDrivingStyle(getGameModeSpecificDrivingStyle());
		}

		if (vehicle instanceof Ragable) {
			Ragable r = ((Ragable)vehicle);
			r.setRageListener( mRageListener );
			switch( mMode ) {
			case GAME_MODE_GOAL:
			case GAME_MODE_ARCADE:
				// In goal and arcade modes, the road rage difficulty OFF switches rage off. In
				// unlimited mode the simulation setting decides, and OFF just falls back to a
				// multiplier of 1.
				r.enableRage(Session.getInstance().getRoadRageDifficulty() != Session.ROAD_RAGE_OFF,
						Session.getInstance().getRoadRageMultipler());
				break;
			case GAME_MODE_UNLIMITED:
				if (Session.getInstance().getRoadRageDifficulty() == Session.ROAD_RAGE_OFF) {
					r.enableRage(Session.getInstance().isSimulationRageOn(), 1);
				} else {
					r.enableRage(Session.getInstance().isSimulationRageOn(), Session.getInstance().getRoadRageMultipler());
				}
				break;
			default:
				break;
			}
		}

		// A forced spawn may return a follower that is already in the list, so it is added only if
		// the same instance is not already there.
		boolean vehicleExist = false;
		for (int i = 0; i < getPathFollowers().size(); i++) {
			if (getPathFollowers().get(i) == vehicle) {
				vehicleExist = true;
				break;
			}
		}
		if (!vehicleExist) 
			getPathFollowers().add(vehicle);

		return vehicle;
	}

	public void updateFade( float dt ) {
		// Same removal pattern as the despawners: i only moves forward when the object is kept.
		for(int i = 0; i< mFadingObjects.size();) {
			mFadingObjects.get(i).updateTick(dt);
			if(mFadingObjects.get( i ).isOutfaded())
				mFadingObjects.remove( i );
			else i++;
		}
	}
	
	public void setImages(String back, String middle, String over){
		this.mBackImage=back;
		this.mMiddleImage=middle;
		this.mOverImage=over;
	}
	
	public String getBackImage(){
		return mBackImage;
	}
	
	public String getMiddleImage(){
		return mMiddleImage;
	}
	
	public String getOverImage(){
		return mOverImage;
	}
	
	public void updateEnvironment(float deltaT) {
		mEnvironment.update(deltaT);
		mScoreModel.update();
	}

    public void updateSpecialEvents(float deltaT) {
        
        // The && conditions bind before ||. Unlimited mode looks only at the simulation events
        // setting, and every other mode looks at the general special events setting.
        if (mMode != GAME_MODE_UNLIMITED && Session.getInstance().isSpecialEventsOn() 
        		|| mMode == GAME_MODE_UNLIMITED && Session.getInstance().isSimulationEventsOn()) {
        	mEventHandler.update(deltaT);
        }
    }

	public void updateExtras(float deltaT){
		for(int i = 0; i < mExtraGraphics.size(); i++){
			mExtraGraphics.get(i).update(deltaT);
		}

		for(int i = 0; i < mFreeLights.size(); i++){
			mFreeLights.get(i).update(deltaT);
		}
	}

	public interface VehicleEventListener {

		public void onCrash(PathFollower vehicle, PathFollower vehicle2);
		public <T extends PathFollower & Ragable> void onRage(T vehicle);
		public void onStopSign(PathFollower follower);
	}
	
	public int getShadowX(){
		return mShadowX;
	}
	
	public int getShadowY(){
		return mShadowY;
	}

	public List<Path> getPaths() {
		return mPaths;
	}

	public List< PathFollower > getPathFollowers() {
		return mFollowers;
	}

	public List< PathNode > getLights() {
		return mLights;
	}

	public List<WorldObject> getExtraGraphics(){
		return mExtraGraphics;
	}

	public List< NodeListener> getNodeListeners() {
		return mNodeListeners;
	}

	public Environment getEnvironment() {
		return mEnvironment;
	}

	public void addFadingObject( WorldObject obj, float sec) {
		mFadingObjects.add( new FadingObject( sec, obj ) );
	}

	public List< FadingObject > getFadingObjects(){
		return mFadingObjects;
	}
	
	public List<FreeLight> getFreeLight() {
		return mFreeLights;
	}

	public List<LightBox> getLightBox() {
		return mLightBoxes;
	}

	public List<FloatingIcon> getFloatingIcons() {
		return mFloatingIcons;
	}
	
	public List<PathDrawer> getPathIndicators(){
		return mPathIndicators;
	}
	
	public List<Actor> getOverlayActors(){
		return mOverlayActors;
	}
	
	public List<Object> getEventObjects() {
		return mEventObjects;
	}

	public void setListener(VehicleEventListener listener) {
		mListener = listener;
	}

	public float getShadows() {
		return mShadows;
	}
			
	public void selectNode(PathNode node){
		mSelectedNode = node;
	}

	public PathNode getSelectedNode() {
		return mSelectedNode;
	}
	
	public void setGameMode( int mode ) {
		mMode = mode;
	}
	
	public int getGameMode() {
		return mMode;
	}

	public int getLocation() {
		return mLocation;
	}
	
	public void restore( DefaultMap data ) {
		mNormalDrivingStyle.reset();
		mArcadeDrivingStyle.reset();
		mLocation = data.getInt( "location",0 );
		mShadowX = data.getInt("shadowX",4);
		mShadowY = data.getInt( "shadowY",4 );
		mShadows = data.getFloat( "shadows", 0.7f );
		
		// Goal mode loads its goals from the level data, arcade mode loads the level's high score,
		// and any other mode loads simulator scores.
		if( mMode == GAME_MODE_GOAL )
			mScoreModel.loadGoals( data );
		else if( mMode == GAME_MODE_ARCADE )
			mScoreModel.loadHighScore( mCurrentLevel );
		else
			mScoreModel.loadSimualtor(mCurrentLevel);
		
		int day = data.getInt("season", 0);
		Environment.Season season;
		// A stored season of 0 means summer. Any other value is treated as winter.
		if (day == 0) season = Environment.Season.SUMMER;
		else season = Environment.Season.WINTER;
		
		Environment.Weather w;
		
		// Same precedence as in updateSpecialEvents. The simulator reads the simulation weather
		// setting, and other modes read the general weather setting.
		if (mMode != GAME_MODE_UNLIMITED && mSession.isWeatherEnabled()
				|| mMode == GAME_MODE_UNLIMITED && Session.getInstance().isSimulationWeatherOn()) {
			w = Environment.Weather.DYNAMIC;
		} else {
			w = Environment.Weather.CLEAR;
		}
		
		mEnvironment.reset( 0, 0, false, w, season );
		mEventHandler.reset();
		
	}

	public ScoreModel getScoreModel() {
		return mScoreModel;
	}

	public NodeListener getNodeListener() {
		return mNodeListener;
	}
	
	public SpecialEventHandler getSpecialEventHandler(){
		return mEventHandler;
	}
	
	public VehicleFactory getVehicleFactory(){
		return mVehicleFactory;
	}
	
	private final VehicleFactory mVehicleFactory;
	public DrivingStyle getNormalDrivingStyle(){
		return mNormalDrivingStyle;
	}

	private final ScoreModel mScoreModel;
	
	public boolean isLightBoxesEnabled() {
		return mLightBoxesEnabled;
	}
	
	public void setLightBoxesEnabled(boolean enabled) {
		mLightBoxesEnabled = enabled;
	}
	
	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}
	
	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}
	
	private final RageListener mRageListener = new RageListener() {

		@Override
		public <T extends PathFollower & Ragable> void roadRage(T vehicle, int level) {
			// Rage is scored before the listener hears about it, so the score already includes the
			// event when the listener runs.
			mScoreModel.incRoadRage(level);
			if(mListener != null){
				mListener.onRage(vehicle);
			}
		}
	};

	private final NodeListener mNodeListener = new NodeListener() {

		@Override
		public void onEvent( String event, Object data, Object eventsource ) {
			// Overlay and pass events are handled here. Every other event name is forwarded to
			// each registered node listener in order.
			if (event.equals( "addOverlay" )) {
		       mOverlayActors.add((Actor) data);
		    } else if (event.equals( "removeOverlay" )) {
		       mOverlayActors.remove((Actor)data);
		    } else if (event.equals( "pass" )) {
				// A pass event's data must be an Integer, since the cast fails otherwise.
				getScoreModel().incCarsPassed((Integer) data);
			} else {
				for (int i = 0; i < mNodeListeners.size(); i++) {
					mNodeListeners.get(i).onEvent(event, data, eventsource);
				}
			}
		}
		
	};
	public final Environment.WeatherListener mWeatherListener = new Environment.WeatherListener(){
		@Override
		public void onChangeWeather(Environment.Weather newWeather) {
			for(int i = 0; i < mFollowers.size(); i++){
				if(mFollowers.get(i) instanceof Pedestrian){
					Pedestrian p = (Pedestrian)mFollowers.get(i);
					// When the weather changes, the umbrella choice is rolled again for every
					// pedestrian already in the world.
					p.setUmbrella(Math.random() <= newWeather.getUmbrellaProbability());
				}
			}
		}
	};

	private final SpecialEventHandler mEventHandler;
	private final Environment mEnvironment;
	
	/**
	 * Modifies traffic density by scaling the spawn time step of road paths.
	 * The value 1.0 represents the original density, 2.0 a density with two times the frequency etc.
	 * 
	 * @param density the density multiplier
	 */
	public void setTrafficDensity(float density) {
		mTrafficDensity=density;
	}
}
