/*
 * Runs a step-by-step tutorial on top of the normal game controller. Each setup method empties the
 * model, rebuilds a small scene from the paths and free lights cached at level load, shows a
 * tutorial panel and records the step in mTutState. The tutorial button moves forward and the back
 * button moves back, both through switchState, which maps the current step to the next or previous
 * setup method. staticUpdate runs each frame: it moves on once node events have set the pass
 * flags, blinks a HUD element, or spawns vehicles on a timer. finishLoadingNewLevel must run
 * before any step, because it fills the caches and registers the listener that sets the flags.
 */
package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.FreeLight;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.DrivingStyle;
import se.ralnora.shadowtree.lanes.model.vehicle.drivingstyle.TutorialStyle;
import se.ralnora.shadowtree.lanes.view.GamePanel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.menu.help.SwipeAnimationPanel;
import se.ralnora.shadowtree.lanes.view.menu.help.TapAnimationPanel;

/**
 * The tutorial game version of the controller.
 */
public class TutorialController extends GameController {

    /**
     * Step ids for mTutState. Their numbers do not follow the tutorial order: switchState places
     * MODE, GOAL, ARCADE and UNLIMITED (15 to 18) between WELCOME and TAP_LIGHT.
     */
    private static final int STATE_WELCOME = 0;
    private static final int STATE_TAP_LIGHT = 1;
    private static final int STATE_SWIPE_LIGHTS = 2;
    private static final int STATE_PEDESTRIAN_CROSSING = 3;
    private static final int STATE_ROAD_RAGE = 4;
    private static final int STATE_CRASH = 5;
    private static final int STATE_TIME = 6;
    private static final int STATE_ZOOM = 7;
    private static final int STATE_TARGET = 8;
    private static final int STATE_BUTTONS = 9;
    private static final int STATE_BRIEF = 10;
    private static final int STATE_LIGHT_BOXES = 11;
    private static final int STATE_LIGHT_BOXES_USE = 12;
    private static final int STATE_RND_EVENT = 13;
    private static final int STATE_END = 14;
    private static final int STATE_MODE = 15;
    private static final int STATE_GOAL = 16;
    private static final int STATE_ARCADE = 17;
    private static final int STATE_UNLIMITED = 18;
    /**
     * Starts at 0, which is STATE_WELCOME, until finishLoadingNewLevel calls setupWelcome.
     */
    private int mTutState;

    /**
     * Snapshot of the level's paths taken at load. clearOldSetup empties the model's own path
     * list, so every step rebuilds its scene from this copy.
     */
    private List<Path> mCachedPaths = new ArrayList<Path>();
    /**
     * Snapshot of the level's free lights; setupPedestrianCrossing takes the one at index 0.
     */
    private List<FreeLight> mCachedFreeLights = new ArrayList<FreeLight>();
    /**
     * Light nodes found on lane1 and lane2. setupSwipeLights(false) sets mLight1 red again and
     * compares the lane1 vehicle's target against it.
     */
    private PathNode mLight1, mLight2;
    /**
     * Spawn nodes found by the lane steps. setupSwipeLights(false) reuses mSpawn1 to decide
     * whether lane1 needs another vehicle.
     */
    private PathNode mSpawn1, mSpawn2;
    /**
     * Start nodes that staticUpdate spawns from every SPAWN_MAX seconds in STATE_LIGHT_BOXES_USE.
     * setupLightBoxesUse fills it and clearOldSetup empties it.
     */
    private List<PathNode> mSpawns = new ArrayList<PathNode>();
    /**
     * Set by mNodeListener when a vehicle passes a marked node and reset by clearOldSetup. mPass1
     * serves both lane1pass and pedcross1pass, because those steps never run at the same time.
     */
    private boolean mPass1, mPass2, mPass3, mPass4;
    /**
     * The vehicles spawned on lane3 and lane4 in setupCrash; staticUpdate polls their crash state.
     */
    private PathFollower mFollower3, mFollower4;
    /**
     * Seconds since the last blink toggle or timed spawn. Steps that use it reset it to 0 on
     * entry.
     */
    private float mTicker = 0;
    /**
     * Half of a blink cycle: the element toggles every 0.3 s, so it is shown for 0.3 s and hidden
     * for 0.3 s.
     */
    private static final float FLASH_MAX = 0.3f;
    /**
     * Spawn interval in STATE_LIGHT_BOXES_USE: at most one vehicle per listed start node every 2
     * s, and only when spawn finds room.
     */
    private static final float SPAWN_MAX = 2.0f;

    /**
     * One shared style that spawn gives to every vehicle it creates.
     */
    private final DrivingStyle mDrivingStyle = new TutorialStyle();

    /**
     * Steps the tutorial backwards; on the welcome step that means exit. onGetFocus adds it and
     * onLoseFocuse removes it, so repeated focus changes do not stack copies on the button.
     */
    private final ClickListener mBackButtonListener = new ClickListener() {

        @Override
        public void clicked(final InputEvent event, final float x,
                final float y) {
            goBack();
        }
    };

    /**
     * @param model The model
     * @param gamePanel The panel
     * @param asyncExecutor The async executor
     */
    public TutorialController(final GameModel model,
            final GamePanel gamePanel, final AsyncExecutor asyncExecutor) {
        super(model, gamePanel, asyncExecutor, false);
    }

    @Override
    public void onGetFocus(final boolean firstTime) {
        // Turned on for the whole tutorial. The matching HUD panels stay hidden by
        // finishLoadingNewLevel until their own step reveals them.
        mModel.setLightBoxesEnabled(true);
        mModel.setZoomEnabled(true);
        mGamePanel.getTutorialInfoPanel().getBackButton()
                .addListener(mBackButtonListener);
        super.onGetFocus(firstTime);
        mGamePanel.innerLayout();
    }

    @Override
    public void onLoseFocuse() {
        super.onLoseFocuse();
        mGamePanel.getTutorialInfoPanel().getBackButton()
                .removeListener(mBackButtonListener);
    }

    @Override
    protected void finishLoadingNewLevel() {
        // After the base level load, stops the simulation, hooks up the pass-event listener, turns
        // off special events and hides every HUD panel that a later step introduces.
        super.finishLoadingNewLevel();
        mGamePanel.showBrief(false, mModel.getGameMode());
        // switchState restores PLAYING too when leaving Brief, which set INGAME_BRIEF.
        mState.setState(CurrentState.PLAYING);
        // The simulation stays paused through the opening text steps; setupTapLight is the first
        // to call setRunning(true).
        setRunning(false);
        // Registered here so that lane and crossing pass events reach the mPass flags during every
        // later step.
        mModel.getNodeListeners().add(mNodeListener);
        mModel.getSpecialEventHandler().setEnabled(false);
        mGamePanel.getLightBoxPanel().setVisible(false);
        mGamePanel.getZoomIndicator().setVisible(false);
        mGamePanel.getGoalPanel().setVisible(false);
        mGamePanel.getButtonPanel().setVisible(false);
        mGamePanel.getTimePanel().setVisible(false);
        // The caches must be filled before setupWelcome, because its clearOldSetup empties the
        // model lists. The caches are separate lists, so clearing the model lists leaves them
        // intact.
        mCachedPaths.clear();
        mCachedPaths.addAll(mModel.getPaths());
        mCachedFreeLights.clear();
        mCachedFreeLights.addAll(mModel.getFreeLight());
        setupWelcome();
    }

    /**
     * Pausing is not offered during the tutorial.
     */
    @Override
    protected void onPauseButton() {
        // do nothing
    }

    /**
     * The day clock has no effect during the tutorial.
     */
    @Override
    protected void onTimeMidnight() {
        // do nothing
    }

    /**
     * Crashes do not end the game here; STATE_CRASH in staticUpdate polls the followers instead.
     */
    @Override
    protected void onCarCrash(final PathFollower leader,
            final PathFollower follower) {
        // do nothing
    }

    @Override
    protected void onOverlayButton() {
        // do nothing
    }

    @Override
    protected void goBack() {
        switchState(false);
    }

    @Override
    public void staticUpdate(final float delta) {
        // Runs the base update first, then the per-step logic for the current step. Steps not
        // listed in the switch need no per-frame work.
        super.staticUpdate(delta);
        switch (mTutState) {
        case STATE_TAP_LIGHT:
            // lane1pass was seen, so a vehicle got past the lane1 light. The tutorial advances as
            // if the button had been pressed.
            if (mPass1) {
                // false keeps the lane1 vehicles and light in place and adds lane2 beside them.
                setupSwipeLights(false);
            }
            break;
        case STATE_SWIPE_LIGHTS:
            // Both lanes must have let a vehicle through before the tutorial moves on.
            if (mPass1 && mPass2) {
                setupPedestrianCrossing();
            }
            break;
        case STATE_PEDESTRIAN_CROSSING:
            if (mPass1) {
                setupRoadRage();
            }
            break;
        case STATE_CRASH:
            // Success needs both crash-lane vehicles to reach their pass nodes. If either has
            // crashed first, a retry message is shown instead.
            if (mPass3 && mPass4) {
                setupTime();
            } else if (mFollower3.isCrashed() || mFollower4.isCrashed()) {
                mGamePanel.displayTutorial("Ouch!",
                        Translator.getString("tut2CrashFail"),
                        Translator.getString("tut2CrashFailBtn"),
                        null);
            }
            break;
        case STATE_TIME:
            // Toggle pattern shared by the blinking steps. For example, with delta 0.016 the
            // ticker crosses 0.3 after 19 frames, flips visibility and restarts at 0.
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                mGamePanel.getTimePanel().setVisible(
                        !mGamePanel.getTimePanel().isVisible());
                mTicker = 0;
            }
            break;
        case STATE_ZOOM:
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                mGamePanel.getZoomIndicator().setVisible(
                        !mGamePanel.getZoomIndicator().isVisible());
                mTicker = 0;
            }
            break;
        case STATE_TARGET:
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                mGamePanel.getGoalPanel().setVisible(
                        !mGamePanel.getGoalPanel().isVisible());
                mTicker = 0;
            }
            break;
        case STATE_BUTTONS:
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                // The sound button copies the pause button's new visibility, so the two blink in
                // step rather than opposite each other.
                mGamePanel.getButtonPanel().getPauseButton().setVisible(
                        !mGamePanel.getButtonPanel().getPauseButton()
                                .isVisible());
                mGamePanel.getButtonPanel().getSoundButton().setVisible(
                        mGamePanel.getButtonPanel().getPauseButton()
                                .isVisible());
                mTicker = 0;
            }
            break;
        case STATE_BRIEF:
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                mGamePanel.getButtonPanel().getOverlayButton().setVisible(
                        !mGamePanel.getButtonPanel().getOverlayButton()
                                .isVisible());
                mTicker = 0;
            }
            break;
        case STATE_LIGHT_BOXES:
            mTicker += delta;
            if (mTicker >= FLASH_MAX) {
                mGamePanel.getLightBoxPanel().setVisible(
                        !mGamePanel.getLightBoxPanel().isVisible());
                mTicker = 0;
            }
            break;
        case STATE_LIGHT_BOXES_USE:
            mTicker += delta;
            // Every 2 s, tries one spawn per listed start node. spawn skips a node whose path has
            // no room.
            if (mTicker >= SPAWN_MAX) {
                for (int i = 0; i < mSpawns.size(); i++) {
                    spawn(mSpawns.get(i));
                }
                mTicker = 0;
            }
            break;
        default:
            // DO NOTHING
        }
    }

    /**
     * Resets the model to an empty scene between steps. Every vehicle is forced to its path end
     * before the follower list is cleared, and all lights, free lights, light boxes, pass flags
     * and timed spawns are dropped. It does not reset mTicker or mTutState.
     */
    private void clearOldSetup() {
        mModel.getPaths().clear();
        for (int i = 0; i < mModel.getPathFollowers().size(); i++) {
            mModel.getPathFollowers().get(i).forceReachEnd();
        }
        mModel.getPathFollowers().clear();
        mModel.getLights().clear();
        mModel.getFreeLight().clear();

        mPass1 = false;
        mPass2 = false;
        mPass3 = false;
        mPass4 = false;
        mSpawns.clear();

        mModel.getLightBox().clear();
    }

    /**
     * Spawns a vehicle on spawnNode's path unless the path start is still blocked. The start is
     * blocked when its most recent follower is still heading for the node right after it. Returns
     * the new vehicle, or null when nothing was added.
     */
    private PathFollower spawn(final PathNode spawnNode) {
        // Is there enough room to spawn?
        final PathNode last = spawnNode.getParentPath().getStartNode();
        if (last.getLastNextFollower() == null
                || last.getLastNextFollower().getTarget() != last
                        .getNextNode()) {
            // Yes
            final PathFollower spawn = mModel.getVehicleFactory().getVehicle(
                    spawnNode.getParentPath().getNextVehicleType(), spawnNode,
                    spawnNode.getParentPath());
            // All tutorial vehicles share the tutorial driving style.
            spawn.setDrivingStyle(mDrivingStyle);
            mModel.getPathFollowers().add(spawn);
            return spawn;
        } else {
            // No
            return null;
        }
    }

    /**
     * Text-only first step; the simulation is still paused from finishLoadingNewLevel.
     */
    private void setupWelcome() {
        clearOldSetup();
        mGamePanel.displayTutorial("Welcome!",
                Translator.getString("tut2Welcome"),
                Translator.getString("tut2WelcomeBtn"), null);
        mTutState = STATE_WELCOME;
    }
    
    /**
     * Text-only step; this one and the next three show the game-mode screens before the
     * interactive lane steps.
     */
    private void setupMode() {
        clearOldSetup();
        mGamePanel.displayTutorial("Game Modes",
                Translator.getString("tut2Mode"),
                Translator.getString("tut2ModeBtn"), null);
        mTutState = STATE_MODE;
    }
    
    private void setupGoal() {
        clearOldSetup();
        mGamePanel.displayTutorial("Game Mode - Goal",
                Translator.getString("tut2ModeGoal"),
                Translator.getString("tut2ModeGoalBtn"), null);
        mTutState = STATE_GOAL;
    }
    
    private void setupArcade() {
        clearOldSetup();
        mGamePanel.displayTutorial("Game Mode - Arcade",
                Translator.getString("tut2ModeArcade"),
                Translator.getString("tut2ModeArcadeBtn"), null);
        mTutState = STATE_ARCADE;
    }
    
    private void setupUnlimited() {
        clearOldSetup();
        mGamePanel.displayTutorial("Game Mode - Unlimited",
                Translator.getString("tut2ModeUnlimited"),
                Translator.getString("tut2ModeUnlimitedBtn"), null);
        mTutState = STATE_UNLIMITED;
    }

    /**
     * Builds a single lane. It walks the first cached path named lane1, spawns a vehicle at its
     * spawn node and registers each light node as a red light. It then starts the simulation so
     * the player can tap the light.
     */
    private void setupTapLight() {
        clearOldSetup();

        for (int i = 0; i < mCachedPaths.size(); i++) {
            Path p = mCachedPaths.get(i);
            if (p.getName().equals("lane1")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.getName().equals("spawnnode")) {
                        mSpawn1 = node;
                        spawn(node);
                    }
                    if (node.isLightNode()) {
                        mLight1 = node;
                        mModel.getLights().add(node);
                        node.setRed(true);
                    }
                    node = node.getNextNode();
                }
                break;
            }
        }
        // First point at which vehicles move.
        setRunning(true);

        TapAnimationPanel tapPanel = new TapAnimationPanel();
        tapPanel.setPosition(0, 0);
        mGamePanel.displayTutorial("Tap Traffic Light",
                Translator.getString("tut2TapLight"),
                Translator.getString("tut2TapLightBtn"), tapPanel);
        mTutState = STATE_TAP_LIGHT;
    }

    /**
     * clear false means the player came forward from the tap step: lane1 stays as it was and lane2
     * is added. clear true means the player came back from the crossing step, whose scene was
     * already cleared, so both lanes are rebuilt from scratch.
     */
    private void setupSwipeLights(final boolean clear) {
        if (!clear) {
            // mPass1 was just set by lane1pass in the previous step, so it must be reset or this
            // step would finish at once. mLight1 is set red again for the same reason.
            mPass1 = false;
            mPass2 = false;
            mLight1.setRed(true);

            // Unlike setupTapLight, this loop does not break, so every path named lane2 is
            // processed.
            for (int i = 0; i < mCachedPaths.size(); i++) {
                Path p = mCachedPaths.get(i);
                if (p.getName().equals("lane2")) {
                    PathNode node = p.getStartNode();
                    while (node != null) {
                        if (node.getName().equals("spawnnode")) {
                            mSpawn2 = node;
                            spawn(node);
                        }
                        if (node.isLightNode()) {
                            mLight2 = node;
                            mModel.getLights().add(node);
                            node.setRed(true);
                        }
                        node = node.getNextNode();
                    }
                }
            }
            // Adds a lane1 vehicle only if the last one spawned there is no longer heading for the
            // lane1 light. A vehicle still waiting at the light is reused.
            if (mSpawn1.getLastNextFollower().getTarget() != mLight1) {
                spawn(mSpawn1);
            }
        } else {
            clearOldSetup();

            for (int h = 0; h < mCachedPaths.size(); h++) {
                Path p = mCachedPaths.get(h);
                if (p.getName().equals("lane1")
                        || p.getName().equals("lane2")) {
                    PathNode node = p.getStartNode();
                    while (node != null) {
                        if (node.getName().equals("spawnnode")) {
                            if (p.getName().equals("lane1")) {
                                mSpawn1 = node;
                            } else {
                                mSpawn2 = node;
                            }
                            spawn(node);
                        }
                        if (node.isLightNode()) {
                            if (p.getName().equals("lane1")) {
                                mLight1 = node;
                            } else {
                                mLight2 = node;
                            }
                            mModel.getLights().add(node);
                            node.setRed(true);
                        }
                        node = node.getNextNode();
                    }
                }
            }
        }

        // The swipe hint is shown for both entry routes.
        SwipeAnimationPanel swipePanel = new SwipeAnimationPanel();
        swipePanel.setPosition(0, 0);
        mGamePanel.displayTutorial("Swipe Traffic Light",
                Translator.getString("tut2SwipeLight"),
                Translator.getString("tut2SwipeLightBtn"), swipePanel);
        mTutState = STATE_SWIPE_LIGHTS;
    }

    /**
     * Builds the pedestrian crossing. It spawns on pedcross1 and adds the first cached free light
     * as red. The pedcross1pass event then sets mPass1, which staticUpdate uses to advance.
     */
    private void setupPedestrianCrossing() {
        clearOldSetup();

        for (int i = 0; i < mCachedPaths.size(); i++) {
            Path p = mCachedPaths.get(i);
            if (p.getName().equals("pedcross1")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.getName().equals("spawnnode")) {
                        mSpawn1 = node;
                        spawn(node);
                    }
                    node = node.getNextNode();
                }
                break;
            }
        }
        // Free Light
        final FreeLight light = mCachedFreeLights.get(0);
        light.setRed(true);
        mModel.getFreeLight().add(light);

        mGamePanel.displayTutorial("Pedestrians",
                Translator.getString("tut2PedCross"),
                Translator.getString("tut2PedCrossBtn"), null);
        mTutState = STATE_PEDESTRIAN_CROSSING;
    }

    /**
     * Text step with no scene. The panel shows the rage indicator images in a row. Layout is
     * disabled, so each image is placed by hand: with three images 20 wide they would sit at x 0,
     * 20 and 40 in a group 60 wide.
     */
    private void setupRoadRage() {
        clearOldSetup();
        // No paths and vehicles needed

        final Table group = new Table();
        group.setLayoutEnabled(false);
        final Image[] imgs = new Image[ImageCache.getInstance().RAGE_INDICATORS.length];
        int w = 0;
        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = new Image(
                    ImageCache.getInstance().RAGE_INDICATORS[i]);
            imgs[i].setX(w);
            w += imgs[i].getWidth();
            group.add(imgs[i]);
        }
        group.setWidth(w);
        // Height comes from the first image, so this needs at least one rage indicator.
        group.setHeight(imgs[0].getHeight());

        mGamePanel.displayTutorial("Road Rage",
                Translator.getString("tut2RoadRage"),
                Translator.getString("tut2RoadRageBtn"), group);
        mTutState = STATE_ROAD_RAGE;
    }

    /**
     * Spawns on lane3 and lane4 at every node whose name starts with spawnnode. The name's final
     * digit decides whether the vehicle is stored as mFollower3 or mFollower4 for the crash check
     * in staticUpdate.
     */
    private void setupCrash() {
        clearOldSetup();

        for (int h = 0; h < mCachedPaths.size(); h++) {
            Path p = mCachedPaths.get(h);
            if (p.getName().equals("lane3") || p.getName().equals("lane4")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.getName().startsWith("spawnnode")) {
                        PathFollower pf = spawn(node);
                        if (node.getName().endsWith("3")) {
                            mFollower3 = pf;
                        } else if (node.getName().endsWith("4")) {
                            mFollower4 = pf;
                        }
                    }
                    node = node.getNextNode();
                }
            }
        }

        mGamePanel.displayTutorial("Car Crash",
                Translator.getString("tut2Crash"),
                Translator.getString("tut2CrashBtn"), null);
        mTutState = STATE_CRASH;
    }

    /**
     * Text step whose time panel blinks in staticUpdate. switchState makes the panel visible again
     * on leaving, whatever phase the blink stopped in.
     */
    private void setupTime() {
        clearOldSetup();
        mTicker = 0;
        mGamePanel.displayTutorial("Time",
                Translator.getString("tut2Time"),
                Translator.getString("tut2TimeBtn"), null);
        mTutState = STATE_TIME;
    }

    /**
     * Same blink pattern as the time step, applied to the zoom indicator.
     */
    private void setupZoom() {
        clearOldSetup();
        mTicker = 0;
        mGamePanel.displayTutorial("Zoom",
                Translator.getString("tut2Zoom"),
                Translator.getString("tut2ZoomBtn"), null);
        mTutState = STATE_ZOOM;
    }

    /**
     * Same blink pattern, applied to the goal panel.
     */
    private void setupTarget() {
        clearOldSetup();
        mTicker = 0;
        mGamePanel.displayTutorial("Map Target",
                Translator.getString("tut2Target"),
                Translator.getString("tut2TargetBtn"), null);
        mTutState = STATE_TARGET;
    }

    private void setupButtons() {
        clearOldSetup();
        // Make buttons visible now.
        mGamePanel.getButtonPanel().setVisible(true);
        // From here staticUpdate blinks the pause and sound buttons individually.
        mTicker = 0;
        mGamePanel.displayTutorial("Pause and Sound",
                Translator.getString("tut2Buttons"),
                Translator.getString("tut2ButtonsBtn"), null);
        mTutState = STATE_BUTTONS;
    }

    /**
     * Adds the boxlane and briefpath paths to the model; it is the only step that restores paths
     * there. Nodes that already report a red light are registered as lights without changing their
     * color.
     */
    private void setupBrief() {
        clearOldSetup();

        for (int j = 0; j < mCachedPaths.size(); j++) {
            Path p = mCachedPaths.get(j);
            if (p.getName().equals("boxlane")
                    || p.getName().equals("briefpath")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.isRedLight(null)) {
                        mModel.getLights().add(node);
                    }
                    node = node.getNextNode();
                }
                mModel.getPaths().add(p);
            }
        }

        // INGAME_BRIEF for the overlay demo; switchState sets PLAYING back when leaving.
        mState.setState(CurrentState.INGAME_BRIEF);
        // Shows the lane overlay, which switchState hides again when this step is left.
        mGamePanel.getGameBoard().displayPaths(true);
        mTicker = 0;
        mGamePanel.displayTutorial("Lane Overlay",
                Translator.getString("tut2Brief"),
                Translator.getString("tut2BriefBtn"), null);
        mTutState = STATE_BRIEF;
    }

    private void setupLightBoxes() {
        clearOldSetup();
        mTicker = 0;
        mGamePanel.displayTutorial("Connecting Lights",
                Translator.getString("tut2LightBox"),
                Translator.getString("tut2LightBoxBtn"), null);
        mTutState = STATE_LIGHT_BOXES;
    }

    /**
     * Sets every light on boxlane red and records each boxlane start node as a timed spawn point.
     * No vehicle appears on entry; the first spawn comes after SPAWN_MAX seconds.
     */
    private void setupLightBoxesUse() {
        clearOldSetup();

        for (int j = 0; j < mCachedPaths.size(); j++) {
            Path p = mCachedPaths.get(j);
            if (p.getName().equals("boxlane")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.isLightNode()) {
                        mModel.getLights().add(node);
                        node.setRed(true);
                    }
                    node = node.getNextNode();
                }
                mSpawns.add(p.getStartNode());
            }
        }

        mTicker = 0;
        mGamePanel.displayTutorial("Using Connected Lights",
                Translator.getString("tut2LightBoxUse"),
                Translator.getString("tut2LightBoxUseBtn"), null);
        mTutState = STATE_LIGHT_BOXES_USE;
    }

    /**
     * Spawns one vehicle at the start of breakpath, plus vehicles at the spawn nodes of lightpath,
     * whose lights are registered without being set red. It then fires every special event type
     * and re-enables the handler that finishLoadingNewLevel turned off.
     */
    private void setupRndEvents() {
        clearOldSetup();

        for (int h = 0; h < mCachedPaths.size(); h++) {
            Path p = mCachedPaths.get(h);
            if (p.getName().equals("breakpath")) {
                PathNode end = p.getStartNode();
                spawn(end);
            } else if (p.getName().equals("lightpath")) {
                PathNode node = p.getStartNode();
                while (node != null) {
                    if (node.getName().startsWith("spawnnode")) {
                        spawn(node);
                    }
                    if (node.isLightNode()) {
                        mModel.getLights().add(node);
                    }
                    node = node.getNextNode();
                }
            }
        }
        mModel.getSpecialEventHandler().triggerAllTypes();
        mModel.getSpecialEventHandler().setEnabled(true);

        mGamePanel.displayTutorial("Random Events",
                Translator.getString("tut2RndEvent"),
                Translator.getString("tut2RndEventBtn"), null);
        mTutState = STATE_RND_EVENT;
    }

    /**
     * Does not call clearOldSetup, so the random-event scene keeps running behind the closing
     * text.
     */
    private void setupEnd() {
        mGamePanel.displayTutorial("End",
                Translator.getString("tut2End"),
                Translator.getString("tut2EndBtn"), null);
        mTutState = STATE_END;
    }

    /**
     * Maps named node events to pass flags and ignores any other name. staticUpdate reads the
     * flags to decide when a step is complete.
     */
    private final NodeListener mNodeListener = new NodeListener() {

        @Override
        public void onEvent(final String eventName, final Object data,
                final Object eventSource) {
            if (eventName.equals("lane1pass")) {
                mPass1 = true;
            } else if (eventName.equals("lane2pass")) {
                mPass2 = true;
            } else if (eventName.equals("pedcross1pass")) {
                mPass1 = true;
            } else if (eventName.equals("lane3pass")) {
                mPass3 = true;
            } else if (eventName.equals("lane4pass")) {
                mPass4 = true;
            }
        }
    };

    @Override
    protected void onTutorialButton() {
        // The tutorial button always moves one step forward.
        switchState(true);
    }

    @Override
    protected void exit() {
        // Takes the tutorial panel off the screen before the base exit runs.
        mGamePanel.removeTutorial();
        super.exit();
    }

    /**
     * Step graph. Each case first undoes what the current step left on screen, then calls the next
     * or previous setup method. Back from TAP_LIGHT returns to UNLIMITED, back from WELCOME exits,
     * and forward from END exits.
     */
    private void switchState(final boolean moveForwards) {
        switch (mTutState) {
        case STATE_WELCOME:
            if (moveForwards) {
                setupMode();
            } else {
                exit();
            }
            break;
        case STATE_TAP_LIGHT:
            if (moveForwards) {
                setupSwipeLights(false);
            } else {
                setupUnlimited();
            }
            break;
        case STATE_SWIPE_LIGHTS:
            if (moveForwards) {
                setupPedestrianCrossing();
            } else {
                setupTapLight();
            }
            break;
        case STATE_PEDESTRIAN_CROSSING:
            if (moveForwards) {
                setupRoadRage();
            } else {
                setupSwipeLights(true);
            }
            break;
        case STATE_ROAD_RAGE:
            if (moveForwards) {
                setupCrash();
            } else {
                setupPedestrianCrossing();
            }
            break;
        case STATE_CRASH:
            if (moveForwards) {
                setupTime();
            } else {
                setupRoadRage();
            }
            break;
        case STATE_TIME:
            // The blink may have stopped with the panel hidden, so it is forced visible for every
            // later step.
            mGamePanel.getTimePanel().setVisible(true);
            if (moveForwards) {
                setupZoom();
            } else {
                setupCrash();
            }
            break;
        case STATE_ZOOM:
            mGamePanel.getZoomIndicator().setVisible(true);
            if (moveForwards) {
                setupTarget();
            } else {
                setupTime();
            }
            break;
        case STATE_TARGET:

            mGamePanel.getGoalPanel().setVisible(true);
            if (moveForwards) {
                setupButtons();
            } else {
                setupZoom();
            }
            break;
        case STATE_BUTTONS:
            // Both buttons are forced visible, since leaving mid-blink could leave them hidden.
            mGamePanel.getButtonPanel().getPauseButton().setVisible(true);
            mGamePanel.getButtonPanel().getSoundButton().setVisible(true);
            if (moveForwards) {
                setupBrief();
            } else {
                setupTarget();
            }
            break;
        case STATE_BRIEF:
            mGamePanel.getButtonPanel().getOverlayButton().setVisible(true);
            // Undoes the INGAME_BRIEF and path overlay set in setupBrief before leaving the step.
            mState.setState(CurrentState.PLAYING);
            mGamePanel.getGameBoard().displayPaths(false);
            if (moveForwards) {
                setupLightBoxes();
            } else {
                setupButtons();
            }
            break;
        case STATE_LIGHT_BOXES:
            // Once introduced, the light box panel stays visible for the remaining steps.
            mGamePanel.getLightBoxPanel().setVisible(true);
            if (moveForwards) {
                setupLightBoxesUse();
            } else {
                setupBrief();
            }
            break;
        case STATE_LIGHT_BOXES_USE:
            if (moveForwards) {
                setupRndEvents();
            } else {
                setupLightBoxes();
            }
            break;
        case STATE_RND_EVENT:
            if (moveForwards) {
                setupEnd();
            } else {
                // Stops the events started by setupRndEvents before returning to the light box
                // demo.
                mModel.getSpecialEventHandler().cancelAllTypes();
                mModel.getSpecialEventHandler().setEnabled(false);
                setupLightBoxesUse();
            }
            break;
        case STATE_END:
            if (moveForwards) {
                exit();
            } else {
                // setupEnd kept the random-event scene, so events are cancelled here before
                // setupRndEvents triggers them afresh.
                mModel.getSpecialEventHandler().cancelAllTypes();
                mModel.getSpecialEventHandler().setEnabled(false);
                setupRndEvents();
            }
            break;
        case STATE_MODE:
            if (moveForwards) {
                setupGoal();
            } else {
                setupWelcome();
            }
            break;
        case STATE_GOAL:
            if (moveForwards) {
                setupArcade();
            } else {
                setupMode();
            }
            break;
        case STATE_ARCADE:
            if (moveForwards) {
                setupUnlimited();
            } else {
                setupGoal();
            }
            break;
        case STATE_UNLIMITED:
            if (moveForwards) {
                setupTapLight();
            } else {
                setupArcade();
            }
            break;
        default:
            // DO NOTHING
        }
    }
}
