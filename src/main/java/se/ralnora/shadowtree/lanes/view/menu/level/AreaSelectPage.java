/*
 * A page of area tiles, one AreaPanel per area name from LevelHandler, plus a back button, all
 * placed by hand. setOrientation arranges the panels in rows centred on the page origin.
 * loadPreviews hides the panels, restarts a fade-in and queues one shared preview sheet with the
 * asset manager. Each act advances the fade and, once the manager reports the sheet as loaded,
 * cuts one square region per panel and hands it over. A single click listener turns the pressed
 * panel into its index for the AreaListener.
 */
package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class AreaSelectPage extends Table {
    private static final String TEXTURE_PATH = "maps/previews/set_0.png";
    private static final int LEVELS_PER_ROW_PREVIEW = 3;

    private static final int LEVEL_WIDTH = 200;
    private static final int LEVEL_HEIGHT = 234;
    private static final int PREVIEW_SIZE = 170;
    private static final int LEVEL_PAD = 30;

    private final AssetManager mAssetManager;

    private final AreaPanel[] mPanels;

    private AreaListener mListener;
    private Texture mPreviewSet;

    /**
     * Starting at the maximum means no fade runs until loadPreviews resets it, so panels stay at
     * the alpha 0 set in the constructor.
     */
    private float mTick = TICK_MAX;
    private static final float TICK_MAX = 0.5f;

    private Actor mBackButton;

    /**
     * One listener is shared by every panel; the listener actor is the panel it is attached to,
     * and its array position is the reported index. Clicks are dropped while no AreaListener is
     * set.
     */
    private EventListener mClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (mListener != null) {
                for (int i = 0; i < mPanels.length; i++) {
                    if (mPanels[i] == event.getListenerActor()) {
                        mListener.onClick(i);
                        return;
                    }
                }
            }
        }
    };

    public AreaSelectPage(AssetManager assetManager) {
        super();
        setLayoutEnabled(false);

        mAssetManager = assetManager;

        LevelHandler lvlHandler = LevelHandler.getInstance();
        // The panel count follows the number of area names.
        mPanels = new AreaPanel[lvlHandler.getAreaNames().length];
        // Set up level panels
        for (int i = 0; i < mPanels.length; i++) {
            AreaPanel button = new AreaPanel(Translator.getString(lvlHandler.getAreaNames()[i]));
            button.setSize(LEVEL_WIDTH, LEVEL_HEIGHT);

            button.addListener(mClickListener);
            button.setAlpha(0);

            mPanels[i] = button;

            add(button);
        }

        mBackButton = new Image(ImageCache.getInstance().ICON_BACK_BUTTON);
        add(mBackButton);
    }

    /**
     * The row sizes must not add up to more than the panel count, or mPanels[i + x] runs past the
     * array end; panels beyond the sum keep their previous position.
     */
    public void setOrientation(boolean portrait) {
        int[] levels;
        if (portrait) {
            // [portrait...] can be any length, as long as total sum is the number of panels
            levels = new int[] {2, 2, 1};
        } else {
            levels = new int[] {2, 3};
        }

        // Number of rows
        int loose = levels.length;

        int i = 0;
        for (int y = 0, stop = levels.length; y < stop; y++) {
            int levelX = levels[y];
            // Used to center the levels once again
            int panelPosX = - (LEVEL_WIDTH * levelX + LEVEL_PAD * (levelX - 1)) / 2;
            // Same for every row, since it depends only on the row count: 3 rows give -(702 + 60)
            // / 2 = -381, 2 rows give -249. Rows are then stacked upward from here.
            int panelPosY = - (LEVEL_HEIGHT * loose + LEVEL_PAD * (loose - 1)) / 2;

            if (y == 0) {
                // The back button sits one pad to the left of the first row, level with its
                // bottom.
                mBackButton.setPosition(panelPosX - mBackButton.getWidth() - LEVEL_PAD, panelPosY);
            }

            for (int x = 0; x < levelX; x++) {
                AreaPanel panel = mPanels[i + x];
                // Both remainders just give x and y, because the loops stay below levelX and
                // loose.
                int tmpX = x % levelX;
                int tmpY = y % loose;

                // In landscape the second row of 3 lands at x -330, -100 and 130, with y -249 +
                // 264 = 15.
                panel.setPosition(panelPosX + tmpX * (LEVEL_WIDTH + LEVEL_PAD), panelPosY + tmpY * (LEVEL_HEIGHT + LEVEL_PAD));
            }
            // Moves to the first panel of the next row.
            i += levelX;
        }
    }

    public void setListener(AreaListener l) {
        mListener = l;
    }

    /**
     * Resets the fade so act brings the panels from 0 to 1 over TICK_MAX; the sheet is only queued
     * when it has not been taken yet.
     */
    public void loadPreviews() {
        mTick = 0;
        for (int i = 0; i < mPanels.length; i++)
            mPanels[i].setAlpha(0);

        if (mPreviewSet == null)
            mAssetManager.load(TEXTURE_PATH, Texture.class);
    }

    /**
     * Dropping the reference lets a later loadPreviews queue the sheet again. clear() also
     * disposes every other asset held by this manager and empties its queue.
     */
    public void unloadPreviews() {
        mPreviewSet = null;
        if (mAssetManager.isLoaded(TEXTURE_PATH))
            mAssetManager.unload(TEXTURE_PATH);
        mAssetManager.clear();
    }

    public Actor getBackButton() {
        return mBackButton;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Alpha is mTick / 0.5 capped at 1; after 0.1 s it is 0.2. The frame that crosses 0.5
        // applies exactly 1, after which updates stop.
        if (mTick < TICK_MAX) {
            mTick += delta;
            float percentage = Math.min(1, mTick / TICK_MAX);
            for (int i = 0; i < mPanels.length; i++)
                mPanels[i].setAlpha(percentage);
        }
        // Runs once per load cycle, since mPreviewSet stays non-null until unloadPreviews.
        if (mPreviewSet == null && mAssetManager.isLoaded(TEXTURE_PATH)) {
            mPreviewSet = mAssetManager.get(TEXTURE_PATH, Texture.class);

            for (int i = 0, stop = mPanels.length; i < stop; i++) {
                // The sheet holds 170 px cells, 3 per row, each preceded by a 1 px gap; panel 4
                // gets x = 1, y = 1 and its cell starts at (172, 172).
                int x = i % LEVELS_PER_ROW_PREVIEW;
                int y = i / LEVELS_PER_ROW_PREVIEW;
                TextureRegion set = ImageCache.newCorrectRegion(mPreviewSet,
                        1 + x + x * PREVIEW_SIZE,
                        1 + y + y * PREVIEW_SIZE,
                        PREVIEW_SIZE, PREVIEW_SIZE);
                mPanels[i].setPreview(set);
            }
        }
    }
}
