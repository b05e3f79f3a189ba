package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

/**
 * Represents a single level in the menu. Can be both pressed
 * and released, and as such looks exactly like a button.
 */
public class LevelPanel extends CustomButton {
	
	/** Separator width */
	private static final int SEPARATOR_W = 4;
		
	/** Level number label */
	protected final Label mNumberLabel;
		
	/** Areas */
	protected final Actor mRatingArea, mPreviewArea, mNumberArea;
	
	/** The level this panel represents */
	protected final Level mLevel;
	
	/** Level preview */
	private TextureRegion mPreview;

	/** Alpha used when drawing the panel */
	private float mAlpha = 1;
	
	/** Preview alpha */
	private float mPreviewAlpha = 1;
	
	/**
	 * Creates a new level panel linked to a given level object.
	 * @param level The level to link.
	 */
	public LevelPanel(Level level) {
		setLayoutEnabled(false);
		
		mLevel = level;
		
		mNumberArea = new Image(ImageCache.getInstance().WHITE);
		mNumberArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mNumberArea);

		mNumberLabel = new Label(String.valueOf(level.getNumber()), ImageCache.getInstance().LABEL_STYLE_10);
		add(mNumberLabel);

		mPreviewArea = new Image(ImageCache.getInstance().WHITE);
		mPreviewArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mPreviewArea);

		mRatingArea = new Image(ImageCache.getInstance().WHITE);
		mRatingArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mRatingArea);

	}
	
	@Override
	public void innerLayout() {
		// Layout, from the bottom up: a 34-pixel number strip, a separator, the preview area, a
		// separator, and a 30-pixel rating strip at the top.
		mNumberArea.setSize(getWidth(), 34);
		mNumberLabel.setPosition(
		(mNumberArea.getWidth() - mNumberLabel.getWidth()) / 2.0f,
		(mNumberArea.getHeight() - mNumberLabel.getHeight()) / 2.0f);
		
		mRatingArea.setSize(getWidth(), 30);
		mRatingArea.setPosition(0, getHeight() - mRatingArea.getHeight());
		
		// The preview area is inset by SEPARATOR_W on each side. For a 120 x 184 panel it is 112 x
		// 112, matching PREVIEW_SIZE.
		mPreviewArea.setSize(getWidth() - SEPARATOR_W * 2, 
		getHeight() - mNumberArea.getHeight() - SEPARATOR_W - SEPARATOR_W - mRatingArea.getHeight());
		mPreviewArea.setPosition(SEPARATOR_W, mNumberArea.getY() + mNumberArea.getHeight() + SEPARATOR_W);
	}
		
	@Override
	protected void onDown() {
		// Dims the level panels, simulating that
		// they're pressed.
		this.mPreviewAlpha = 0.8f;
		setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}

	@Override
	protected void onUp() {
		// Sets the regular colour and alpha on the
		// level panels, unlike onDown.
		this.mPreviewAlpha = 1;
		setElementColor(ImageCache.GUI_COLOUR_LIGHT);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The panel's own fade alpha replaces the parent's alpha.
		super.draw(batch, this.mAlpha);
		
		if (mPreview != null) {
			// The batch colour is set here, and the separators below reset it. Batch colour is
			// shared state for later draws.
			batch.setColor(1, 1, 1, this.mAlpha * this.mPreviewAlpha);
			TextureRegion preview = mPreview;
			batch.draw(preview, 
			SEPARATOR_W + getX() + mNumberArea.getX(), 
			SEPARATOR_W + getY() + mNumberArea.getY() + mNumberArea.getHeight(), 
			mPreview.getRegionWidth() / 2, mPreview.getRegionHeight() / 2,
			mPreview.getRegionWidth(), mPreview.getRegionHeight(), 1, 1, 
			Session.getInstance().isPortrait() ? 0 : 90);
		}
		
		Color dark = ImageCache.GUI_COLOUR_DARK;
		batch.setColor(dark.r, dark.g, dark.b, this.mAlpha);
		batch.draw(ImageCache.getInstance().WHITE, getX() + mNumberArea.getX(), 
		getY() + mNumberArea.getY() + mNumberArea.getHeight(), getWidth(), SEPARATOR_W);
		batch.draw(ImageCache.getInstance().WHITE, getX() + mRatingArea.getX(), 
		getY() + mRatingArea.getY() - SEPARATOR_W, getWidth(), SEPARATOR_W);
		
		batch.draw(ImageCache.getInstance().WHITE, getX() + mPreviewArea.getX() - SEPARATOR_W, 
		getY() + mPreviewArea.getY(), SEPARATOR_W, mPreviewArea.getHeight());
		batch.draw(ImageCache.getInstance().WHITE, getX() + mPreviewArea.getX() + mPreviewArea.getWidth(),
		getY() + mPreviewArea.getY(), SEPARATOR_W, mPreviewArea.getHeight());
	}
		
	/**
	 * Updates the linked level panel with data from user storage.
	 */
	public void updateScore() {}
	
	/**
	 * Sets alpha on this panel.
	 */
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	/**
	 * Sets the level preview.
	 * @param preview The preview to use.
	 */
	public void setPreview(TextureRegion preview) {
		this.mPreview = preview;
	}
	
	/**
	 * Gets the level associated with this panel.
	 * @return The level associated with this panel.
	 */
	public Level getLevel() {
		return this.mLevel;
	}
	
	/**
	 * Sets the primary colour on all the level elements.
	 * @param c The colour to set.
	 */
	private void setElementColor(Color c) {
		mNumberArea.setColor(c);
		mRatingArea.setColor(c);
		mPreviewArea.setColor(c);
	}
}
