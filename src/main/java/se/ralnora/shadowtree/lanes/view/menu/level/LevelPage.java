package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Contains a page of level panels. Both GoalPages and HighScorePages
 * are contained by this class since they're very similar.
 */
public class LevelPage extends Table {
	
	/** Time for textures to fade in */
	private static final float TICK_MAX = 0.5f;

	/** Single level size */
	private static final int LEVEL_WIDTH = 120;
	/**
	 * Each page's panels are laid out on a grid of these cells with LEVEL_PAD spacing.
	 */
	private static final int LEVEL_HEIGHT = 184;

	/** Level preview size */
	private static final int PREVIEW_SIZE = 112;

	/** Number of levels per page */
	private static final int LEVELS = 16;

	/** Padding between individial levels */
	private static final int LEVEL_PAD = 30;

	/** Number of levels displayed per row in preview mode */
	private static final int LEVELS_PER_ROW_PREVIEW = 4;

	/** The panels to use */
	private final LevelPanel[] mPanels;

	/** The preview set texture */
	private Texture mPreviewSet;

	/** Asset manager to use when loading textures */
	private final AssetManager mAssetManager;

	/** The path to the set file for this page */
	private final String mPreviewPath;

	/** Listener used on the panels */
	private EventListener mClickListener;

	/** Current loading tick */
	private float mTick = TICK_MAX;

	/** Game mode */
	private final int mMode;

	/** Listener to inform whenever a level is clicked. */
	private LevelListener mListener;

	/**
	 * Creates a new level page using a set of panels and a path to a preview
	 * set file.
	 * @param assetManager The asset manager to use.
	 * @param gameMode THe game mode to use.
	 * @param lvls The panels to use.
	 * @param path Path to the preview set texture.
	 */
	public LevelPage(AssetManager assetManager, int gameMode, LevelPanel[] lvls, String path) {
		setLayoutEnabled(false);
		// Every panel shares one listener, and the clicked panel is taken from the event. The
		// level is forwarded with this page's mode.
		mClickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				LevelPanel panel = (LevelPanel) event.getListenerActor();
				if (mListener != null) {
					mListener.onClick(panel.getLevel(), mMode);
				}
			}
		};

		mAssetManager = assetManager;
		mPreviewPath = path;
		mMode = gameMode;
		mPanels = lvls;

		for (int i = 0; i < lvls.length; i++) {
			LevelPanel panel = lvls[i];
			panel.setSize(LEVEL_WIDTH, LEVEL_HEIGHT);
			panel.addListener(mClickListener);
			// Panels start invisible and are faded in by act() after loadPreviews resets mTick.
			panel.setAlpha(0);

			add(panel);
		}
	}

	/**
	 * Changes the layout of the level page to use either four levels per row
	 * (portrait mode) or six levels per row (landscape mode).
	 * @param portrait Use portrait mode, else use landscape mode.
	 */
	public void setOrientation(boolean portrait) {
		int levelsPerRow;

		// Changes setup according to the current mode
		if (portrait) {
			levelsPerRow = LEVELS_PER_ROW_PREVIEW;
		} else {
			levelsPerRow = 6;
		}

		// Calculates the total width of the levels
		int xStart = -((levelsPerRow * LEVEL_WIDTH) + (levelsPerRow - 1) * LEVEL_PAD) / 2;

		// Assign panels to new positions
		for (int i = 0; i < this.mPanels.length; i++) {
			LevelPanel panel = this.mPanels[i];
			int x = i % levelsPerRow;
			// Rows wrap every LEVELS panels, so indices of 16 and above reuse the first rows'
			// positions.
			int y = (i % LEVELS) / levelsPerRow;
			panel.setPosition(xStart + x * (LEVEL_WIDTH + LEVEL_PAD), y * (LEVEL_HEIGHT + LEVEL_PAD));
		}

	}

	/**
	 * Update the score of all of the panels.
	 */
	public void updateScore() {
		for (int i = 0; i < this.mPanels.length; i++) {
			this.mPanels[i].updateScore();
		}
	}

	/**
	 * Adds a level listener.
	 * @param listener The listener to set.
	 */
	public void setListener(LevelListener listener) {
		this.mListener = listener;
	}

	/**
	 * Loads the previews for this set, assuming the file exists.
	 */
	public void loadPreviews() {
		// Restarts the fade-in. The texture is only queued once, while no preview set is held.
		this.mTick = 0;
		
		for (int i = 0; i < this.mPanels.length; i++) {
			this.mPanels[i].setAlpha(0);
		}
		if (this.mPreviewSet == null && this.mPreviewPath != null) {
			this.mAssetManager.load(this.mPreviewPath, Texture.class);
		}
	}

	/**
	 * Unloads any previews and releases internal texture.
	 */
	public void unloadPreviews() {
		this.mPreviewSet = null;

		if (this.mPreviewPath != null) {
			if (this.mAssetManager.isLoaded(this.mPreviewPath)) {
				this.mAssetManager.unload(this.mPreviewPath);
			}

			// Aggressively clear the asset manager
			this.mAssetManager.clear();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	
		// Fade in the panels
		if (mTick < TICK_MAX) {
			mTick += delta;
			float percentage = Math.min(1.0f, mTick / TICK_MAX);

			for (int i = 0; i < this.mPanels.length; i++) {
				this.mPanels[i].setAlpha(percentage);
			}
		}

		// Polls each frame until the queued texture finishes loading, then cuts it up once.
		if (this.mPreviewSet == null && this.mPreviewPath != null) {
			if (this.mAssetManager.isLoaded(this.mPreviewPath)) {
				this.mPreviewSet = this.mAssetManager.get(this.mPreviewPath, Texture.class);

				// The preview sheet holds at most LEVELS cells, in rows of 4. Panels beyond that
				// get no preview.
				int max = Math.min(LEVELS, this.mPanels.length);

				for (int i = 0; i < max; i++) {
					int x = i % LEVELS_PER_ROW_PREVIEW;
					int y = i / LEVELS_PER_ROW_PREVIEW;

					// Cells are PREVIEW_SIZE squares with a 1 pixel border, so cell x starts at 1
					// + 113x. For example, cell 2 starts at 227.
					TextureRegion preview = ImageCache.newCorrectRegion(this.mPreviewSet, (1 + x) + x * PREVIEW_SIZE, (1 + y) + y * PREVIEW_SIZE, PREVIEW_SIZE, PREVIEW_SIZE);

					this.mPanels[i].setPreview(preview);
				}
			}
		}
	}
}
