/*
 * Hosts the game board, a fade layer, a full-size input-catcher image, a version label and a
 * letterbox overlay, plus a grid of menu panels and dialogs that slide into view. Each display
 * method creates its panel on first use, records its state code and hands it to display, which
 * puts the panel in its own grid cell ELEMENT_DISTANCE apart inside the content table and slides
 * that table so the cell lands on screen. innerLayout refits the overlays, turns the board 90
 * degrees when the panel is wider than tall, and shows the current panel again so its cell is
 * recomputed for the new size. The getters return null for any panel whose display method has not
 * yet run.
 */
package se.ralnora.shadowtree.lanes.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.text.SimpleDateFormat;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.ingame.GameBoardPanel;
import se.ralnora.shadowtree.lanes.view.menu.AboutMenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.AdvancedGraphicsPanel;
import se.ralnora.shadowtree.lanes.view.menu.ChangelogDialog;
import se.ralnora.shadowtree.lanes.view.menu.ClearProgressDialog;
import se.ralnora.shadowtree.lanes.view.menu.ErrorMessageDialog;
import se.ralnora.shadowtree.lanes.view.menu.FadePanel;
import se.ralnora.shadowtree.lanes.view.menu.InputCodeDialog;
import se.ralnora.shadowtree.lanes.view.menu.MainMenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.PleaseRateDialog;
import se.ralnora.shadowtree.lanes.view.menu.PrivacyInformationDialog;
import se.ralnora.shadowtree.lanes.view.menu.PrivacyInformationFirstTimeDialog;
import se.ralnora.shadowtree.lanes.view.menu.SettingsMenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.SimulationSettingsPanel;
import se.ralnora.shadowtree.lanes.view.menu.help.HelpMenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.level.LevelMenuPanel;

public class MenuPanel extends CustomTable {
	/**
	 * State codes returned by getState; each display method sets its own code before showing its
	 * panel.
	 */
	public static final int MAIN_MENU = 0;
	public static final int LEVEL_MENU = 1;
	public static final int SETTINGS_MENU = 2;
	public static final int HELP_MENU = 3;
	public static final int ABOUT_MENU = 4;
	public static final int CLEAR_PROGRESS_DIALOG = 5;
	public static final int INPUT_CODE_DIALOG = 6;
	public static final int SEND_DATA_DIALOG = 7;
	public static final int SEND_DATA_FIRST_TIME_DIALOG = 8;
	public static final int ERROR_DIALOG = 9;
	public static final int ADVANCE_GRAPHICS_MENU = 10;
	public static final int CHANGELOG_DIALOG = 11;
	public static final int RATE_DIALOG = 12;
	public static final int SIMULATION_SETTINGS = 13;
	
	/**
	 * Spacing between grid cells, also used as the top panel's size; for example the level menu at
	 * cell (1,0) is placed near x = 1200 and the content slides to x = -1200 to bring it on
	 * screen.
	 */
	private static final int ELEMENT_DISTANCE = 1200;

	/**
	 * Starts as MAIN_MENU even before any display method has run.
	 */
	private int mState = MAIN_MENU;

	/**
	 * A single move action, reused for every slide and restarted by display rather than replaced.
	 */
	private final MoveToAction mToAction = new MoveToAction();
	private final float mMoveDuration = 0.2f;

	private final GameBoardPanel mGameBoard;
	private final FadePanel mFadePanel;
	private final Actor mInputCatcher;
	/**
	 * The current panel and its grid cell are kept so innerLayout can show the same panel again
	 * after a resize.
	 */
	private MenuTable mCurrentPanel;
	private int mCurrentX;
	private int mCurrentY;

	private final Label mVersionLabel;

	private MainMenuPanel mMainMenuPanel;
	private LevelMenuPanel mLevelMenuPanel;
	private SettingsMenuPanel mSettingsMenuPanel;
	private HelpMenuPanel mHelpMenuPanel;
	private AboutMenuPanel mAboutMenuPanel;
	private SimulationSettingsPanel mSimSettingsPanel;
	private ClearProgressDialog mClearProgressDialog;
	private InputCodeDialog mInputCodeDialog;
	private PrivacyInformationDialog mSendDataDialog;
	private PrivacyInformationFirstTimeDialog mSendDataFirstTimeDialog;
	private ErrorMessageDialog mErrorDialog;
	private AdvancedGraphicsPanel mAdvancedGraphicsPanel;
	private ChangelogDialog mChangelogDialog;
	private PleaseRateDialog mRateDialog;

	private final Table mTopPanel;
	private final Table mContentPanel;

	private GameModel mModel;
	private final LetterboxOverlay mLetterBox;
	
	public MenuPanel(int width, int height, GameModel model) {		
		// With layout off, children keep the positions and sizes set here and in innerLayout
		// instead of table cells.
		setLayoutEnabled(false);
		mModel = model;
		mGameBoard = new GameBoardPanel(width, height, mModel);
		// Children are added in this order, so later ones (the top panel, version label,
		// letterbox) draw above the board and fade layer.
		add(mGameBoard);

		mFadePanel = new FadePanel();
		mFadePanel.setSize(width, height);
		add(mFadePanel);
		
		// TODO maybe we can use a better Actor? members.setVisible(false, true)? 
		mInputCatcher = new Image();
		mInputCatcher.setSize(width, height);
		add(mInputCatcher);

		// The top panel only holds the content panel; the content panel is what moves, carrying
		// every menu panel with it.
		mTopPanel = new Table();
		mTopPanel.setSize(ELEMENT_DISTANCE, ELEMENT_DISTANCE);
		mTopPanel.setLayoutEnabled(false);
		addActor(mTopPanel);

		mContentPanel = new Table();
		mContentPanel.setLayoutEnabled(false);
		mContentPanel.setSize(width, height);
		mTopPanel.addActor(mContentPanel);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Label text is the version label, a line break, then the version date as yyyy-MM-dd in
		// parentheses, formatted in the default time zone.
		String labelText = Session.getInstance().getVersionLabel() + "\r\n("
		                + sdf.format(Session.getInstance().getVersionDate()) + ")";
		mVersionLabel = new Label(labelText, ImageCache.getInstance().LABEL_STYLE_6);
		add(mVersionLabel);

		mLetterBox = new LetterboxOverlay(width, height);
		add(mLetterBox);

		setSize(width, height);		
	}

	@Override
	public void innerLayout() {		
		super.innerLayout();
		// These checks cover a call that arrives before the constructor has assigned the field,
		// when it is still null.
		if (mLetterBox != null) {
			mLetterBox.setSize(getWidth(), getHeight());
		}

		if (mGameBoard != null) {
			// Rotating 90 degrees about origin (0,0) maps (x, y) to (-y, x), so a board of height
			// h would occupy x from -h to 0; moving it right by h puts it back at 0 to h.
			mGameBoard.setOrigin(0, 0);
			if (getWidth() > getHeight()) {
				// 90 degree turn
				mGameBoard.setRotation(90);
				mGameBoard.setPosition(mGameBoard.getHeight(), 0);
			}
			else {
				mGameBoard.setRotation(0);
				mGameBoard.setPosition(0, 0);
			}
		}

		if (mFadePanel != null) {
			mFadePanel.setSize(this.getWidth(), this.getHeight());
		}

		// Showing the panel again recomputes its centring and the slide target from the new width
		// and height.
		if (mCurrentPanel != null) {
			display(mCurrentPanel, mCurrentX, mCurrentY);
		}
	}

	/**
	 * The panel's x is 1200 * xPos plus half the leftover width; with a 720-wide screen, a
	 * 600-wide panel and xPos 1 that is 1200 + 60 = 1260, and the content slides to x = -1200, so
	 * the panel shows at 60.
	 */
	private void display(MenuTable table, int xPos, int yPos) {
		mCurrentPanel = table;
		// The panel gets the screen size before its width and height are read for centring.
		mCurrentPanel.display(getWidth(), getHeight());
		mCurrentX = xPos;
		mCurrentY = yPos;

		mCurrentPanel.setPosition(
		                (ELEMENT_DISTANCE * xPos) + ((getWidth() - mCurrentPanel.getWidth()) / 2.0f),
		                (ELEMENT_DISTANCE * yPos) + ((getHeight() - mCurrentPanel.getHeight())
		                                / 2.0f));

		mToAction.finish();
		mToAction.setPosition(-(ELEMENT_DISTANCE * xPos), -(ELEMENT_DISTANCE * yPos));
		mToAction.setDuration(mMoveDuration);
		// restart clears the begun flag, so the next frame takes the content panel's current
		// position as the start and an interrupted slide carries on from wherever it stopped.
		mToAction.restart();
		// Added once, so a slide still running is not queued and run twice.
		if (!mContentPanel.getActions().contains(mToAction, true)) {
			mContentPanel.addAction(mToAction);
		}
		// addActor first detaches an actor from its parent, so a panel shown again is moved to the
		// end of the children; earlier panels stay as children in their own cells.
		mContentPanel.addActor(mCurrentPanel);
	}

	public boolean displayMainMenu() {
		mState = MAIN_MENU;
		// Returns true only on the call that created the panel; the other display methods follow
		// the same pattern.
		boolean isNewMenu = mMainMenuPanel == null;
		if (isNewMenu) {
			mMainMenuPanel = new MainMenuPanel();
		}
		
		// Each display method uses its own cell, from (-1,-1) to (2,0) and (1,2); the cells shown
		// here are all different, so panels never overlap.
		display(mMainMenuPanel, 0, 0);
		return isNewMenu;
	}

	public boolean displayLevelMenu() {
		mState = LEVEL_MENU;
		boolean isNewMenu = mLevelMenuPanel == null;
		if(isNewMenu) {
			// The level menu takes the size at creation; later size changes reach it only through
			// display.
			mLevelMenuPanel = new LevelMenuPanel(getWidth(), getHeight());
		}
		
		display(mLevelMenuPanel, 1, 0);	
		return isNewMenu;
	}

	public boolean displaySettingsMenu() {
		mState = SETTINGS_MENU;
		boolean isNewMenu = mSettingsMenuPanel == null;
		if (isNewMenu) {
			mSettingsMenuPanel = new SettingsMenuPanel();
		}
		
		display(mSettingsMenuPanel, 0, 1);	
		return isNewMenu;
	}

	public boolean displayHelpMenu() {
		mState = HELP_MENU;
		boolean isNewMenu = mHelpMenuPanel == null;
		if (isNewMenu) {
			mHelpMenuPanel = new HelpMenuPanel();
		}
		
		display(mHelpMenuPanel, -1, 0);		
		return isNewMenu;
	}

	public boolean displayAboutMenu() {
		mState = ABOUT_MENU;
		boolean isNewMenu = mAboutMenuPanel == null;
		if (isNewMenu) {
			mAboutMenuPanel = new AboutMenuPanel();
		}
		
		display(mAboutMenuPanel, 0, -1);
		return isNewMenu;
	}

	public boolean displayClearProgressDialog() {
		mState = CLEAR_PROGRESS_DIALOG;
		boolean isNewMenu = mClearProgressDialog == null;
		if (isNewMenu) {
			mClearProgressDialog = new ClearProgressDialog();
		}
		
		display(mClearProgressDialog, -1, 1);		
		return isNewMenu;
	}

	public boolean displayInputCodeDialog() {
		mState = INPUT_CODE_DIALOG;
		boolean isNewMenu = mInputCodeDialog == null;
		if (isNewMenu) {
			mInputCodeDialog = new InputCodeDialog();
		}
		
		display(mInputCodeDialog, 1, 2);
		return isNewMenu;
	}

	public boolean displaySendDataDialog() {
		mState = SEND_DATA_DIALOG;
		boolean isNewMenu = mSendDataDialog == null;
		if (isNewMenu) {
			mSendDataDialog = new PrivacyInformationDialog();
		}
		
		display(mSendDataDialog, 0, 2);
		return isNewMenu;
	}

	public boolean displaySendDataFirstTimeDialog() {
		mState = SEND_DATA_FIRST_TIME_DIALOG;
		boolean isNewMenu = mSendDataFirstTimeDialog == null;
		if (isNewMenu) {
			mSendDataFirstTimeDialog = new PrivacyInformationFirstTimeDialog();
		}
		
		display(mSendDataFirstTimeDialog, -1, -1);
		return isNewMenu;
	}

	public boolean displayErrorDialog(Exception e) {
		mState = ERROR_DIALOG;
		
		boolean isNewMenu = mErrorDialog == null;
		if(isNewMenu) {
			mErrorDialog = new ErrorMessageDialog();
		}
		
		display(mErrorDialog, -1, 2);
		return isNewMenu;
	}

	public boolean displayGraphicsPanel() {
		mState = ADVANCE_GRAPHICS_MENU;
		boolean isNewMenu = mAdvancedGraphicsPanel == null;
		if (isNewMenu) {
			mAdvancedGraphicsPanel = new AdvancedGraphicsPanel();
		}
		
		display(mAdvancedGraphicsPanel, 1, 1);
		return isNewMenu;
	}

	public boolean displayChangelogDialog(int oldVersion, int newVersion) {
		mState = CHANGELOG_DIALOG;
		boolean isNewMenu = mChangelogDialog == null;
		if (isNewMenu) {
			// The versions are used only when the dialog is created; later calls show the existing
			// dialog as it is.
			mChangelogDialog = new ChangelogDialog(oldVersion, newVersion);
		}
		
		display(mChangelogDialog, 1, -1);
		return isNewMenu;
	}

	public boolean displayRateDialog() {
		mState = RATE_DIALOG;
		boolean isNewMenu = mRateDialog == null;
		if (isNewMenu) {
			mRateDialog = new PleaseRateDialog();
		}
		
		display(mRateDialog, 0, -2);
		return isNewMenu;
	}

	public boolean displaySimulationSettingsMenu() {
		mState = SIMULATION_SETTINGS;
		boolean isNewMenu = mSimSettingsPanel == null;
		if (isNewMenu) {
			mSimSettingsPanel = new SimulationSettingsPanel();
		}
		
		display(mSimSettingsPanel, 2, 0);
		return isNewMenu;
	}

	/**
	 * Code of the last display method called, or MAIN_MENU if none has run.
	 */
	public int getState() {
		return mState;
	}

	public GameBoardPanel getGameBoard() {
		return mGameBoard;
	}

	public MainMenuPanel getMainMenu() {
		return mMainMenuPanel;
	}

	public LevelMenuPanel getLevelMenu() {
		return mLevelMenuPanel;
	}

	public SettingsMenuPanel getSettingsMenu() {
		return mSettingsMenuPanel;
	}

	public AboutMenuPanel getAboutMenu() {
		return mAboutMenuPanel;
	}

	public InputCodeDialog getInputDialog() {
		return mInputCodeDialog;
	}

	public PrivacyInformationDialog getSendDataDialog() {
		return mSendDataDialog;
	}

	public PrivacyInformationFirstTimeDialog getSendDataFirstTimeDialog() {
		return mSendDataFirstTimeDialog;
	}

	public ClearProgressDialog getClearProgressDialog() {
		return mClearProgressDialog;
	}

	public ErrorMessageDialog getErrorDialog() {
		return mErrorDialog;
	}

	public AdvancedGraphicsPanel getGraphicsPanel() {
		return mAdvancedGraphicsPanel;
	}

	public ChangelogDialog getChangelogDialog() {
		return mChangelogDialog;
	}

	public PleaseRateDialog getRateDialog() {
		return mRateDialog;
	}

	public Actor getInputCatcher() {
		return mInputCatcher;
	}

	public FadePanel getFadePanel() {
		return mFadePanel;
	}
	
	public SimulationSettingsPanel getSimulationSettingsPanel() {
		return mSimSettingsPanel;
	}
}
