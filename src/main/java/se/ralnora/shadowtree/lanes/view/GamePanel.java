/*
 * Builds the in-game screen as one table with automatic layout turned off. It holds a game board,
 * overlays for time, buttons, zoom, goals and light boxes, a letterbox, and full-screen pause,
 * game-over, tutorial and loading panels that start hidden. innerLayout sizes and places each
 * child by hand, turns the board a quarter turn in landscape and notifies the Listener when the
 * orientation changes. showBrief switches between the pre-game briefing and play, and showGameOver
 * shows the panel that matches the game mode.
 */
package se.ralnora.shadowtree.lanes.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.FPSCounter;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.ingame.ArcadeGameOverPanel;
import se.ralnora.shadowtree.lanes.view.ingame.ButtonPanel;
import se.ralnora.shadowtree.lanes.view.ingame.FloatingIconPanel;
import se.ralnora.shadowtree.lanes.view.ingame.GameBoardPanel;
import se.ralnora.shadowtree.lanes.view.ingame.GoalGameOverPanel;
import se.ralnora.shadowtree.lanes.view.ingame.LightBoxPanel;
import se.ralnora.shadowtree.lanes.view.ingame.LoadingPanel;
import se.ralnora.shadowtree.lanes.view.ingame.PauseMenuPanel;
import se.ralnora.shadowtree.lanes.view.ingame.StartGameButton;
import se.ralnora.shadowtree.lanes.view.ingame.TimePanel;
import se.ralnora.shadowtree.lanes.view.ingame.TutorialInfoPanel;
import se.ralnora.shadowtree.lanes.view.ingame.ZoomIndicator;
import se.ralnora.shadowtree.lanes.view.ingame.goal.GoalInfoPanel;
import se.ralnora.shadowtree.lanes.view.ingame.goal.GoalPanel;

/**
 * Handles the in game GUI elements such as the goal panel and the world itself.
 */
public class GamePanel extends CustomTable {

    /**
     * Notified after innerLayout rotates or resets the game board. The constructor's layout runs
     * before setListener can be called, so that first placement is not reported, but each later
     * switch between landscape and portrait is.
     */
    public interface Listener {

        void onGameboardLayout();
    }
    /**
     * Edge margin for the time and goal panels. With PAD_Y at 0 they sit on the bottom edge,
     * because scene2d's y axis points up.
     */
    private static final int PAD_X = 10;
    private static final int PAD_Y = 0;
    private Listener mListener;
    /**
     * Forces the board orientation to be applied on the first layout whatever mWasLandscape holds;
     * later layouts touch the board only when the orientation changes.
     */
    private boolean mFirst = true;
    private boolean mWasLandscape = true;
    private final GameModel mModel;
    /**
     * Built from this panel and shared with the floating icon and light box panels;
     * translateToBoardX and translateToBoardY also go through it.
     */
    private PositionTranslator mBoardPositionTranslator;
    private final GameBoardPanel mGameBoard;
    private final FloatingIconPanel mFloatingIconPanel;
    private final Actor mInputCatcher;
    private final TimePanel mTimePanel;
    private final ButtonPanel mButtonPanel;
    private final ZoomIndicator mZoomIndicator;
    private final LightBoxPanel mLightBoxPanel;
    private final GoalPanel mGoalPanel;
    private final GoalInfoPanel mGoalInfoPanel;
    private final LetterboxOverlay mLetterBox;
    private final Label mDeveloperLabel;
    private final PauseMenuPanel mPauseMenuPanel;
    private final GoalGameOverPanel mGoalOverPanel;
    private final ArcadeGameOverPanel mArcadeOverPanel;
    private final StartGameButton mStartGameButton;
    private final TutorialInfoPanel mTutorialInfoPanel;
    private final LoadingPanel mLoadingPanel;

    public GamePanel(int width, int height, GameModel model) {
        setSize(width, height);
        setLayoutEnabled(false);

        mModel = model;

        mBoardPositionTranslator = new PositionTranslator(this);

        // Game board
        mGameBoard = new GameBoardPanel(width, height, model);
        add(mGameBoard);

        // Floating image icons
        mFloatingIconPanel = new FloatingIconPanel(model, mBoardPositionTranslator);
        add(mFloatingIconPanel);

        // Input catcher
        mInputCatcher = new Image();
        add(mInputCatcher);

        // Time
        mTimePanel = new TimePanel(model);
        add(mTimePanel);

        // Menu/pause button
        mButtonPanel = new ButtonPanel();
        add(mButtonPanel);

        // Zoom indicator
        mZoomIndicator = new ZoomIndicator(mGameBoard);
        add(mZoomIndicator);

        // Accessibility light boxes
        mLightBoxPanel = new LightBoxPanel(model, mBoardPositionTranslator);
        add(mLightBoxPanel);

        // Goals progress panel
        mGoalPanel = new GoalPanel(model.getScoreModel(), model.getEnvironment(), 420, false);
        // Created before the goal info panel, which is built with this panel's width so the two
        // line up during the briefing.
        add(mGoalPanel);

        // Goals info panel
        mGoalInfoPanel = new GoalInfoPanel((int) mGoalPanel.getWidth());
        add(mGoalInfoPanel);


        // Black stripes
        mLetterBox = new LetterboxOverlay(width, height);
        add(mLetterBox);

        // Starts with no text; draw fills it each frame while developer info is on.
        mDeveloperLabel = new Label(null, ImageCache.getInstance().LABEL_STYLE_4);
        mDeveloperLabel.setVisible(Session.DEV_INFO);
        add(mDeveloperLabel);

        mPauseMenuPanel = new PauseMenuPanel(width, height);
        mPauseMenuPanel.setVisible(false);
        add(mPauseMenuPanel);

        mGoalOverPanel = new GoalGameOverPanel(width, height, model);
        mGoalOverPanel.setVisible(false);
        add(mGoalOverPanel);

        mArcadeOverPanel = new ArcadeGameOverPanel(width, height, model);
        mArcadeOverPanel.setVisible(false);
        add(mArcadeOverPanel);

        mStartGameButton = new StartGameButton();
        mStartGameButton.setVisible(false);
        add(mStartGameButton);

        mTutorialInfoPanel = new TutorialInfoPanel(width, height);
        mTutorialInfoPanel.setVisible(false);
        add(mTutorialInfoPanel);

        // Loading panel
        mLoadingPanel = new LoadingPanel();
        mLoadingPanel.setVisible(false);
        add(mLoadingPanel);

        // Every field that innerLayout checks for null is final and set above, so this first
        // layout places all children and applies the initial board orientation.
        innerLayout();
    }

    @Override
    public void innerLayout() {
        super.innerLayout();

        if (mLetterBox != null) {
            // The letterbox draws its stripes just outside its own bounds, so it must match the
            // panel's size to frame the screen.
            mLetterBox.setSize(getWidth(), getHeight());
        }

        // Game board
        if (mGameBoard != null) {
            // The board rotates about its bottom-left corner, and the landscape offset below
            // depends on that.
            mGameBoard.setOrigin(0, 0);
            boolean landscape = getWidth() > getHeight();
            // Runs only on the first layout or when the orientation flips, so the board transform
            // and the listener call are not repeated on every layout.
            if (mFirst || landscape != mWasLandscape) {
                mFirst = false;
                if (landscape) {
                    mGameBoard.setRotation(90);
                    // A 90-degree counterclockwise turn about the origin moves the board to x from
                    // minus its height to 0. Shifting it right by its own height brings it back,
                    // so a board 480 high lands at x 480.
                    mGameBoard.setPosition(mGameBoard.getHeight(), 0);
                } else {
                    mGameBoard.setRotation(0);
                    mGameBoard.setPosition(0, 0);
                }
                if (mListener != null) {
                    mListener.onGameboardLayout();
                }
                mWasLandscape = landscape;
            }
        }

        // Positions of ui
        if (mTimePanel != null) {
            // In landscape with light boxes on, the time panel moves a further 60 to the left.
            // With a width of 800 and a time panel 200 wide, x is 530 instead of 590.
            if (getWidth() > getHeight() && Session.getInstance().isLightBoxesOn()) {
                mTimePanel.setPosition(getWidth() - mTimePanel.getWidth() - PAD_X - 60f, PAD_Y);
            } else {
                mTimePanel.setPosition(getWidth() - mTimePanel.getWidth() - PAD_X, PAD_Y);
            }
            // The button panel sits directly above the time panel, with their right edges aligned.
            mButtonPanel.setPosition(mTimePanel.getX() + mTimePanel.getWidth() - mButtonPanel.getWidth(), mTimePanel.getY() + mTimePanel.getHeight());

            mGoalPanel.setPosition(PAD_X, PAD_Y);

            mDeveloperLabel.setPosition(0, getHeight() - 80);

            mPauseMenuPanel.setSize(getWidth(), getHeight());
            mPauseMenuPanel.setPosition(0, 0);

            mGoalOverPanel.setSize(getWidth(), getHeight());
            mGoalOverPanel.setPosition(0, 0);

            mArcadeOverPanel.setSize(getWidth(), getHeight());
            mArcadeOverPanel.setPosition(0, 0);

            mStartGameButton.setSize(mGoalPanel.getWidth(), 50);
            // Default spot: the width of the goal panel, centred horizontally against the top
            // edge. showBrief moves it while the briefing is shown.
            mStartGameButton.setPosition((getWidth() - mStartGameButton.getWidth()) / 2f, getHeight() - mStartGameButton.getHeight());

            mTutorialInfoPanel.setSize(getWidth(), getHeight());

            // While the briefing is up, showBrief runs again to restack the info panel, goal panel
            // and start button for the new size, overriding the defaults set above. It passes show
            // as true only while the info panel is still attached.
            if (mStartGameButton.isVisible()) {
                showBrief(mGoalInfoPanel.getParent() != null, mModel.getGameMode());
            }

            mLoadingPanel.setSize(getWidth(), getHeight());
        }

        if (mInputCatcher != null) {
            mInputCatcher.setSize(getWidth(), getHeight());
        }

        if (mZoomIndicator != null) {
            if (getWidth() > getHeight()) {
                mZoomIndicator.setSize(50f, 32f);
            } else {
                mZoomIndicator.setSize(32f, 50f);
            }
            // The zoom indicator switches between wide and tall with the orientation and sits 2 to
            // the left of the time panel's final position, which is why the time panel is laid out
            // first.
            mZoomIndicator.setPosition(mTimePanel.getX() - mZoomIndicator.getWidth() - 2f, 0);
            mLightBoxPanel.setSize(getWidth(), getHeight());
        }

        if (mFloatingIconPanel != null) {
            mFloatingIconPanel.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        FPSCounter counter = Session.getInstance().getFPSCounter();

        // The label text is only rebuilt when developer info is on; only then is the label shown.
        if (Session.DEV_INFO) {
            mDeveloperLabel.setText("Version: " + Session.getInstance().getVersion() + " (" + Session.getInstance().getVersionLabel() + ")\r\n"
                    + "World: " + counter.getStaticFPS() + " t/s\r\n"
                    + "Device FPS: " + counter.getDynamicFPS() + "\r\n"
                    + "Vehicles on map: " + mModel.getPathFollowers().size() + "\r\n"
                    + "Update time: " + counter.getUpdateTimeStatic() + " ms, dyn: " + counter.getUpdateTimeDynamic() + " ms\r\n"
                    + "Render time: " + counter.getRenderTime() + " ms\r\n"
                    + "Cursor: " + Session.getInstance().getCursorPos());
        }
        
        // The label text is set before the children draw, so the developer overlay shows this
        // frame's numbers.
        super.draw(batch, parentAlpha);
    }

    public void showPauseMenu(boolean show) {
        if (show) {
            mPauseMenuPanel.setVisible(true);
        } else {
            mPauseMenuPanel.setVisible(false);
        }
    }

    /**
     * show true is the briefing before play: board paths are on, the time, zoom and button panels
     * are hidden, and the info panel and start button are shown. show false restores the play
     * view, where zoom and light boxes follow the model rather than the session setting.
     */
    public void showBrief(boolean show, int gameMode) {
        mGameBoard.displayPaths(show);
        if (show) {
            mTimePanel.setVisible(false);
            mZoomIndicator.setVisible(false);
            mButtonPanel.setVisible(false);
            mLightBoxPanel.setVisible(Session.getInstance().isLightBoxesOn());
            // Centred horizontally on the bottom edge using the goal panel's width, which the info
            // panel shares. For a panel 800 wide and a goal panel 420 wide, that gives x 190. The
            // goal panel and start button stack above it.
            mGoalInfoPanel.setPosition((getWidth() - mGoalPanel.getWidth()) / 2f, PAD_Y);
            mGoalInfoPanel.setVisible(true);

            // In the simulator the goal panel is hidden and the start button sits directly on the
            // goal info panel.
            if (gameMode != GameModel.GAME_MODE_UNLIMITED) {
                mGoalPanel.setPosition(mGoalInfoPanel.getX(), mGoalInfoPanel.getY() + mGoalInfoPanel.getHeight());
                mStartGameButton.setPosition(mGoalPanel.getX(), mGoalPanel.getY() + mGoalPanel.getHeight());
                mGoalPanel.setVisible(true);
            } else {
                mGoalPanel.setVisible(false);
                mStartGameButton.setPosition(mGoalInfoPanel.getX(), mGoalInfoPanel.getY() + mGoalInfoPanel.getHeight());
            }
            mStartGameButton.setVisible(true);
        } else {
            mTimePanel.setVisible(true);
            mZoomIndicator.setVisible(mModel.isZoomEnabled());
            mButtonPanel.setVisible(true);
            mLightBoxPanel.setVisible(mModel.isLightBoxesEnabled());
            mGoalInfoPanel.setVisible(false);
            mStartGameButton.setVisible(false);
            mGoalPanel.setPosition(PAD_X, PAD_Y);
            mGoalPanel.setVisible(true);
        }
        // Both branches end here: the goal panel plays only when the briefing is off, and the info
        // panel is refreshed for the mode either way.
        mGoalPanel.setPlaying(!show);
        mGoalInfoPanel.display(gameMode);
    }

    /**
     * Both game-over panels are hidden first, so at most one is ever shown, and show false simply
     * hides them. GAME_MODE_GOAL picks the goal panel and every other mode picks the arcade panel;
     * each computes its score and starts its button animation before it becomes visible.
     */
    public void showGameOver(boolean show, int gameMode) {
        mGoalOverPanel.setVisible(false);
        mArcadeOverPanel.setVisible(false);

        if (show) {
            if (gameMode == GameModel.GAME_MODE_GOAL) {
                mGoalOverPanel.calcScore();
                mGoalOverPanel.animateButtonPanel();
                mGoalOverPanel.setVisible(true);
            } else {
                mArcadeOverPanel.calcScore();
                mArcadeOverPanel.animateButtonPanel();
                mArcadeOverPanel.setVisible(true);
            }
        }
    }

    public GameBoardPanel getGameBoard() {
        return mGameBoard;
    }

    public ButtonPanel getButtonPanel() {
        return mButtonPanel;
    }

    public PauseMenuPanel getPausePanel() {
        return mPauseMenuPanel;
    }

    public GoalGameOverPanel getGoalGameOverPanel() {
        return mGoalOverPanel;
    }

    public ArcadeGameOverPanel getArcadeGameOverPanel() {
        return mArcadeOverPanel;
    }

    public GoalPanel getGoalPanel() {
        return mGoalPanel;
    }

    public StartGameButton getStartGameButton() {
        return mStartGameButton;
    }

    public TutorialInfoPanel getTutorialInfoPanel() {
        return mTutorialInfoPanel;
    }

    public void displayTutorial(String info) {
        displayTutorial(info, null);
    }

    /**
     * Fills in the title "Tutorial" and the button text "Got it!"; the one-argument form also
     * passes no extra table.
     */
    public void displayTutorial(String info, Table extraInfo) {
        displayTutorial("Tutorial", info, "Got it!", extraInfo);
    }

    public void displayTutorial(String title, String info, String btnInfo, Table extraInfo) {
        mTutorialInfoPanel.setInfo(title, info, btnInfo, extraInfo);
        mTutorialInfoPanel.setVisible(true);
    }

    public void removeTutorial() {
        mTutorialInfoPanel.setVisible(false);
    }

    public Actor getInputCatcher() {
        return mInputCatcher;
    }

    public ZoomIndicator getZoomIndicator() {
        return mZoomIndicator;
    }

    public LoadingPanel getLoadingPanel() {
        return mLoadingPanel;
    }

    public LightBoxPanel getLightBoxPanel() {
        return mLightBoxPanel;
    }

    public TimePanel getTimePanel() {
        return mTimePanel;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops notifications.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public float translateToBoardX(float x, float y) {
        return mBoardPositionTranslator.toX(x, y);
    }

    public float translateToBoardY(float x, float y) {
        return mBoardPositionTranslator.toY(x, y);
    }

    public PositionTranslator getBoardTranslator() {
        return mBoardPositionTranslator;
    }

    public FloatingIconPanel getFloatingIconPanel() {
        return mFloatingIconPanel;
    }

    public GoalInfoPanel getGoalInfoPanel() {
        return mGoalInfoPanel;
    }
}
