/*
 * Button made of one light rectangle and a centred label, both sized to the whole table, so the
 * text stays centred at any size. innerLayout resizes both from the current size and runs again on
 * each resize or text change; pressing changes only the rectangle's tint.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class TextButton extends CustomButton {
	private final Label mLabel;
	private final Actor mLabelArea;
	
	public TextButton(String label) {
		// Layout is off so the sizes set in innerLayout stay as set.
		setLayoutEnabled(false);
		
		// Label area, covering the whole table
		mLabelArea = new Image(ImageCache.getInstance().WHITE);
		mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mLabelArea);
		
		// The label itself
		mLabel = new Label(label, ImageCache.getInstance().LABEL_STYLE_8);
		mLabel.setAlignment(Align.center);
		add(mLabel);
		
		innerLayout();
	}
	
	@Override
	public void innerLayout() {
		mLabelArea.setSize(getWidth(), getHeight());
		// The area is as wide as the table, so this x always works out to 0.
		mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0);
		
		// Centring comes from the label's alignment inside this full-size box, not from its
		// position.
		mLabel.setSize(getWidth(), getHeight());
	}

	@Override
	protected void onDown() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}
	
	@Override
	protected void onUp() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT);
	}
	
	/**
	 * Sets the text on the button and updates the layout
	 * @param newText the new text
	 */
	public void setText(String newText) {
		mLabel.setText(newText);
		// Re-running the layout keeps the label box at the full table size after the text changes.
		innerLayout();
	}
	
	/**
	 * Only the background is tinted; the label keeps its style colour.
	 */
	protected void setElementColor(Color color) {
		mLabelArea.setColor(color);
	}
}
