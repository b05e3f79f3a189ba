package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomToggleButton;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;
import se.ralnora.shadowtree.lanes.view.menu.GameModeButton;

/**
 * Level selection panel with three game-mode page sets and an area select page. mPageNumber is -1
 * while the area select page is shown, and otherwise indexes mCurrentPages.
 */
public class LevelMenuPanel extends MenuTable {

	/** Distance between the page indicators */
	private static final int DISTANCE_BETWEEN_PAGE_INDICATORS = 40;

	/** Size of the full area */
	private static final int AREA_WIDTH = 570;

	/** Button height */
	private static final int BUTTON_HEIGHT = 60;

	/** Navigation separator size */
	private static final int NAVIGATION_PAD = 14;

	/** Divider width */
	private static final int DIVIDER_WIDTH = 4;

	/** Padding between the level pages and the navigation panel */
	private static final int LEVEL_PAGE_PAD = 40;

	/** Number of levels per page */
	private static final int LEVELS_PER_PAGE = 12;

	/** Asset manager */
	private final AssetManager mAssetManager;

	/** Game mode indicator */
	private final Table mGameModeTable;

	/** Game mode selector buttons */
	private CustomToggleButton mGameModeGoal;
	private CustomToggleButton mGameModeArcade;
	private CustomToggleButton mGameModeSimulator;

	/** Navigation buttons */
	private final TextButton mPrevPageButton, mNextPageButton;

	/** Level pages for each game mode */
	private final LevelPage[] mGoalPages, mArcadePages, mSimulatorPages;

	/** Back button */
	private Actor mBackButton;

	/** Current page */
	private LevelPage[] mCurrentPages;
	/**
	 * -1 means no level page is shown. goBack, unloadCurrentPreview and displayMode all branch on
	 * this value.
	 */
	private int mPageNumber = -1;

	/** Page indicators */
	private final Actor[] mPageIndicators;

	/** Area select page */
	private final AreaSelectPage mAreaSelectPage;

	/** Listener for navigation button clicks, displays the correct
	 * page when a navigation button has been pressed. */
	private final ClickListener mNavigationListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor source = event.getListenerActor();
			if (source == mNextPageButton) {
				displayNextPage();
			} else if (source == mPrevPageButton) {
				displayPrevPage();
			} else {
				// Indicator i maps to page i of the current mode. Indicators past the current
				// mode's page count are ignored by displayPage's bounds check.
				for (int i = 0; i < mPageIndicators.length; i++) {
					if (source == mPageIndicators[i]) {
						displayPage(mCurrentPages, i);
						break;
					}
				}
			}
		}
	};

	/** Listener for area selections */
	private final AreaListener mAreaListener = new AreaListener() {
		@Override
		public void onClick(int area) {
			// The area index is used directly as the page index in the current mode, so area n
			// opens page n.
			displayPage(mCurrentPages, area);
		}
	};

	/** Portrait indicator */
	private boolean mPortrait = true;
	
	/**
	 * Creates a new level menu panel. It contains a game mode chooser and
	 * several pages where each page displays up to 12 levels.
	 * @param width The initial width of the panel
	 * @param height The initial height of the panel
	 */
	public LevelMenuPanel(float width, float height) {
		setLayoutEnabled(false);
		setSize(width, height);
		
		// The panel owns this asset manager. It is shared by all LevelPages and the area select
		// page, and it is advanced in act().
		mAssetManager = new AssetManager();

		// 570 / 3 = 190 pixels per game mode button, so the three buttons exactly span the bar.
		int buttonWidth = AREA_WIDTH / 3;

		mGameModeTable = new Table();
		mGameModeTable.setLayoutEnabled(false);

		Image gameModeBar = new Image(ImageCache.getInstance().WHITE);
		gameModeBar.setSize(AREA_WIDTH, BUTTON_HEIGHT);
		gameModeBar.setPosition((getWidth() - gameModeBar.getWidth()) / 2.0f, 10);
		gameModeBar.setColor(ImageCache.GUI_COLOUR_DARK);
		mGameModeTable.add(gameModeBar);

		Label gameModeLabel = new Label(Translator.getString("gameMode"),
				ImageCache.getInstance().LABEL_STYLE_8);
		gameModeLabel.setPosition(gameModeBar.getX() + (gameModeBar.getWidth() - gameModeLabel.getWidth()) / 2.0f,
				gameModeBar.getY() + (gameModeBar.getHeight() - gameModeLabel.getHeight()) / 2.0f);
		mGameModeTable.add(gameModeLabel);

		mBackButton = new Image(ImageCache.getInstance().ICON_BACK_BUTTON);
		// Centres the back button vertically in the bar and uses the same inset from the left
		// edge.
		int backButtonPad = (int) ((gameModeBar.getHeight() - mBackButton.getHeight()) / 2.0f);
		mBackButton.setPosition(gameModeBar.getX() + backButtonPad, gameModeBar.getY() + backButtonPad);
		mGameModeTable.add(mBackButton);

		mGameModeGoal = new GameModeButton(Translator.getString("classic"));
		mGameModeGoal.setSize(buttonWidth, BUTTON_HEIGHT);
		// The mode buttons sit directly on top of the bar, since the y axis grows upward.
		mGameModeGoal.setPosition(gameModeBar.getX() + 0, gameModeBar.getY() + gameModeBar.getHeight());
		mGameModeTable.add(mGameModeGoal);

		mGameModeArcade = new GameModeButton(Translator.getString("arcade"));
		mGameModeArcade.setSize(buttonWidth, BUTTON_HEIGHT);
		mGameModeArcade.setPosition(gameModeBar.getX() + buttonWidth,
				mGameModeGoal.getY());
		mGameModeTable.add(mGameModeArcade);

		mGameModeSimulator = new GameModeButton(Translator.getString("unlimited"));
		mGameModeSimulator.setSize(buttonWidth, BUTTON_HEIGHT);
		mGameModeSimulator.setPosition(gameModeBar.getX() + 2 * buttonWidth, mGameModeGoal.getY());
		mGameModeTable.add(mGameModeSimulator);

		Image dividerToNav = new Image(ImageCache.getInstance().WHITE);
		dividerToNav.setSize(AREA_WIDTH, NAVIGATION_PAD);
		dividerToNav.setPosition((getWidth() - dividerToNav.getWidth()) / 2.0f,
				mGameModeSimulator.getY() + mGameModeSimulator.getHeight());
		dividerToNav.setColor(ImageCache.GUI_COLOUR_DARK);

		// The navigation buttons are square, BUTTON_HEIGHT by BUTTON_HEIGHT. They are placed above
		// the divider, flush with the left and right ends of the mode button row.
		mPrevPageButton = new TextButton("<");
		mPrevPageButton.setSize(BUTTON_HEIGHT, BUTTON_HEIGHT);
		mPrevPageButton.setPosition(mGameModeGoal.getX(),
				dividerToNav.getY() + dividerToNav.getHeight());
		mPrevPageButton.addListener(mNavigationListener);

		mNextPageButton = new TextButton(">");
		mNextPageButton.setSize(BUTTON_HEIGHT, BUTTON_HEIGHT);
		mNextPageButton.setPosition(mGameModeSimulator.getX() + mGameModeSimulator.getWidth() -
				mNextPageButton.getWidth(), mPrevPageButton.getY());
		mNextPageButton.addListener(mNavigationListener);
		mGameModeTable.add(dividerToNav);
		mGameModeTable.add(mPrevPageButton);
		mGameModeTable.add(mNextPageButton);
		
		// Prepare level pages (game modes: 1 = goal, 2 = high score, 3 = simulator)
		Level[] levels = LevelHandler.getInstance().getGoalLevels();
		
		// Always at least one page, even with no levels, so displayPage(pages, 0) stays in range.
		// For example, 25 levels gives ceil(25 / 12) = 3 pages.
		int pages = Math.max(1, (int) Math.ceil(levels.length / (float) LEVELS_PER_PAGE));
		mGoalPages = new LevelPage[pages];
		for (int i = 0; i < mGoalPages.length; i++) {
			// Each page loads the preview file basePath + page index + ".png". All three modes
			// share the same base path.
			mGoalPages[i] = loadPage(GameModel.GAME_MODE_GOAL, levels, i, "maps/previews/set_a");
		}

		levels = LevelHandler.getInstance().getHighScoreLevels();
		pages = Math.max(1, (int) Math.ceil(levels.length / (float) LEVELS_PER_PAGE));
		mArcadePages = new LevelPage[pages];
		for (int i = 0; i < mArcadePages.length; i++) {
			mArcadePages[i] = loadPage(GameModel.GAME_MODE_ARCADE, levels, i, "maps/previews/set_a");
		}

		levels = LevelHandler.getInstance().getSimulatorLevels();
		pages = Math.max(1, (int) Math.ceil(levels.length / (float) LEVELS_PER_PAGE));
		mSimulatorPages = new LevelPage[pages];
		for (int i = 0; i < mSimulatorPages.length; i++) {
			mSimulatorPages[i] = loadPage(GameModel.GAME_MODE_UNLIMITED, levels, i, "maps/previews/set_a");
		}


		Drawable indicatorTexture = new TextureRegionDrawable(ImageCache.getInstance().getTexture("circle"));
		// Sized for the mode with the most pages, so one indicator set serves every mode.
		this.mPageIndicators = new Image[Math.max(Math.max(
				this.mArcadePages.length, this.mGoalPages.length), this.mSimulatorPages.length)];
		for (int i = 0; i < this.mPageIndicators.length; i++) {
			this.mPageIndicators[i] = new Image(indicatorTexture);
			this.mPageIndicators[i].addListener(this.mNavigationListener);
			// A row 30 apart, centred between the navigation buttons.
			this.mPageIndicators[i].setPosition(getWidth() / 2.0f + (2 * i + 1 - this.mPageIndicators.length) * 15
					- this.mPageIndicators[i].getWidth() / 2.0f,
					mPrevPageButton.getY() + (BUTTON_HEIGHT - this.mPageIndicators[i].getHeight()) / 2.0f);
			mGameModeTable.add(this.mPageIndicators[i]);
		}

		this.mAreaSelectPage = new AreaSelectPage(this.mAssetManager);
		this.mAreaSelectPage.setListener(this.mAreaListener);
	}
	
	@Override
	public void display(float viewWidth, float viewHeight) {
		// Orientation is derived from the view, not from the panel's own size.
		mPortrait = viewHeight > viewWidth;

		// Layout the level pages again
		if (this.mCurrentPages != null && 
				this.mPageNumber >= 0 && 
				this.mPageNumber < this.mCurrentPages.length) {
			this.mCurrentPages[this.mPageNumber].setOrientation(mPortrait);
		}
		
		// Layout the area select page
		this.mAreaSelectPage.setOrientation(mPortrait);

		// In portrait mode the panel is taller
		setHeight(mPortrait ? 1000 : 720);
		this.mAreaSelectPage.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
	}
	
	/**
	 * Check whether or not the root menu panel should be reset because the
	 * back button has been pressed.
	 */
	public boolean goBack() {
		boolean exit;

		// If a level page is showing, going back returns to area select instead of leaving the
		// panel.
		if (this.mPageNumber > -1) {
			displayAreaSelect();
			exit = false;
		} else {
			exit = true;
		}

		return exit;
	}
	
	/**
	 * Calls unloadPreviews on the current page, releasing its internal preview
	 * set and freeing up textures.
	 * @param hard Do a hard unload. If this flag is set, the current page is
	 * also removed from the panel.
	 */
	public void unloadCurrentPreview(boolean hard) {
		// Only the visible page holds loaded previews. A hard unload also detaches it and resets
		// the page number to -1.
		if (mPageNumber > -1) {
			this.mCurrentPages[mPageNumber].unloadPreviews();
			if (hard) {
				removeActor(this.mCurrentPages[mPageNumber]);
				this.mPageNumber = -1;
			}
		} else {
			this.mAreaSelectPage.unloadPreviews();
			if (hard) {
				removeActor(this.mAreaSelectPage);
			}
		}
	}
	
	/**
	 * Calls the loadPreviews-method on the current page.
	 */
	public void reloadCurrentPreview() {
		// Requires a level page to be showing. With mPageNumber at -1 this indexes out of range.
		this.mCurrentPages[mPageNumber].loadPreviews();
	}
	/**
	 * Load a level page
	 */
	private LevelPage loadPage(int mode, Level[] lvls, int page, String basePath) {
		int startLvl = page * LEVELS_PER_PAGE;
		// The last page may hold fewer than LEVELS_PER_PAGE levels. For example, with 25 levels,
		// page 2 covers indices 24 to 24, which is one panel.
		int endLvl = Math.min(lvls.length, (page + 1) * LEVELS_PER_PAGE);
		int length = endLvl - startLvl;
		LevelPanel[] lvlPanel = new LevelPanel[length];

		for (int i = 0; i < lvlPanel.length; i++) {
			int levelIndex = page * LEVELS_PER_PAGE + i;
			// Goal levels show stars, arcade levels the high score, and the rest a plain LevelPanel.
			if (mode == GameModel.GAME_MODE_GOAL) {
				lvlPanel[i] = new LevelGoalPanel(lvls[levelIndex]);
			} else if (mode == GameModel.GAME_MODE_ARCADE) {
				lvlPanel[i] = new LevelHighScorePanel(lvls[levelIndex]);
			} else {
				lvlPanel[i] = new LevelPanel(lvls[levelIndex]);
			}
		}

		// Create page
		return new LevelPage(this.mAssetManager, mode, lvlPanel,
				basePath + page + ".png");
	}


	/**
	 * Update the user scores / high scores on all the levels
	 */
	public void updateScore() {
		for (int i = 0; i < this.mGoalPages.length; i++) {
			this.mGoalPages[i].updateScore();
		}

		for (int i = 0; i < this.mArcadePages.length; i++) {
			this.mArcadePages[i].updateScore();
		}

		for (int i = 0; i < this.mSimulatorPages.length; i++) {
			this.mSimulatorPages[i].updateScore();
		}
	}

	/**
	 * Selects a game mode and if possible displays the current level page.
	 * @param gameMode The game mode to select.
	 */
	public void displayMode(int gameMode) {
		LevelPage[] newPages;
		// Any value other than goal or arcade selects the simulator pages.
		if (gameMode == GameModel.GAME_MODE_GOAL) {
			newPages = this.mGoalPages;
		} else if (gameMode == GameModel.GAME_MODE_ARCADE) {
			newPages = this.mArcadePages;
		} else {
			newPages = this.mSimulatorPages;
		}

		if (newPages != this.mCurrentPages) {
			// When a level page is visible, the same page number is shown in the new mode, or its
			// last page if the new mode has fewer pages.
			if (this.mPageNumber > -1) {
				displayPage(newPages, Math.min(mPageNumber, newPages.length - 1));
			} else {
				// On the area select screen only the mode is remembered. The next area click opens
				// a page in it.
				this.mCurrentPages = newPages;
			}
		}
	}

	/**
	 * Displays the area select page and unloads the current level page
	 */
	public void displayAreaSelect() {
		// Unloading first releases the previous page's previews and removes it, before the area
		// select page is shown.
		unloadCurrentPreview(true);

		removeActor(this.mGameModeTable);

		this.mAreaSelectPage.loadPreviews();
		this.mAreaSelectPage.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
		this.mAreaSelectPage.setOrientation(this.mPortrait);
		this.mPageNumber = -1;
		addActor(this.mAreaSelectPage);
	}

	/**
	 * Displays the next page, assuming there is one available
	 */
	public void displayNextPage() {
		displayPage(this.mCurrentPages, mPageNumber + 1);
	}

	/**
	 * Displays the previous page, assuming there is one
	 */
	public void displayPrevPage() {
		displayPage(this.mCurrentPages, mPageNumber - 1);
	}

	/**
	 * Displays a specific page in the given set of pages.
	 * @param pages The set to display the page in.
	 * @param page The number of the page to display.
	 */
	private void displayPage(LevelPage[] pages, int page) {
		// Out-of-range requests and re-selecting the shown page are no-ops. This is what lets
		// next/prev at the ends and surplus indicators do nothing.
		if (page < 0 || page >= pages.length || (pages == this.mCurrentPages && page == mPageNumber)) {
			return;
		}

		// Must run before mPageNumber and mCurrentPages change, so the old page is the one
		// unloaded.
		unloadCurrentPreview(true);

		this.mPageNumber = page;
		this.mCurrentPages = pages;
		this.mCurrentPages[page].loadPreviews();
		this.mCurrentPages[page].setPosition(getWidth() / 2.0f, mGameModeArcade.getY() + mGameModeArcade.getHeight() + LEVEL_PAGE_PAD);
		this.mCurrentPages[page].setOrientation(this.mPortrait);

		addActor(this.mCurrentPages[page]);

		// Only indicators up to the current mode's page count are tinted. The selected one is
		// opaque and the others are at 0.3 alpha.
		for (int i = 0; i < this.mCurrentPages.length; i++) {
			this.mPageIndicators[i].setColor(1.0f, 1.0f, 1.0f, i == page ? 1.0f : 0.3f);
		}

		// Re-added after the page so the mode bar is drawn on top of it.
		addActor(this.mGameModeTable);
	}


	@Override
	public void act(float delta) {
		super.act(delta);
		// Drives the asynchronous texture loads queued by the pages' loadPreviews.
		this.mAssetManager.update();
	}


	/**
	 * Set listeners for the level selection panels.
	 * @param listener Listener for level selection.
	 */
	public void setListener(LevelListener listener) {
		for (int i = 0; i < this.mGoalPages.length; i++) {
			this.mGoalPages[i].setListener(listener);
		}

		for (int i = 0; i < this.mArcadePages.length; i++) {
			this.mArcadePages[i].setListener(listener);
		}

		for (int i = 0; i < this.mSimulatorPages.length; i++) {
			this.mSimulatorPages[i].setListener(listener);
		}
	}
	
	public CustomToggleButton getArcadeButton() {
		return mGameModeArcade;
	}

	public CustomToggleButton getGoalButton() {
		return mGameModeGoal;
	}

	public CustomToggleButton getSimulatorButton() {
		return mGameModeSimulator;
	}

	@Override
	public Actor getBackButton() {
		return this.mBackButton;
	}

	/**
	 * Gets the back button for the area select panel.
	 */
	public Actor getBackButton2() {
		// Back button of the area select page, as opposed to the mode bar's back button from
		// getBackButton.
		return this.mAreaSelectPage.getBackButton();
	}
}
