/*
 * Button drawn as three tinted white rectangles side by side: an 80-wide light icon area with the
 * icon centred in it, a 4-wide dark separator, and a light label area filling the rest with the
 * label inset from its left edge. Table layout is off, so innerLayout places everything from the
 * current width and height, and the CustomTable size setters call it on every resize. Pressing
 * changes only the icon and label area tints; the separator stays dark.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A button that has a nice look to it
 */
public class IconButton extends CustomButton {
	private static final int ICON_WIDTH = 80;
	private static final int SEPARATOR_WIDTH = 4;
	
	private final Image mIcon;
	private final Label mLabel;
	private final Actor mIconArea;
	private final Actor mSeparator;
	private final Actor mLabelArea;
	
	public IconButton(TextureRegion icon, String label) {
		mIcon = new Image(icon);
		mLabel = new Label(label, ImageCache.getInstance().LABEL_STYLE_8);
		// With table layout off, the positions set in innerLayout are not overwritten by Table.
		setLayoutEnabled(false);
		
		// Icon area
		mIconArea = new Image(ImageCache.getInstance().WHITE);
		mIconArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		// Children draw in the order added, so each background is added before the icon or label
		// that sits on it.
		add(mIconArea);
		add(mIcon);
		
		// Separator
		mSeparator = new Image(ImageCache.getInstance().WHITE);
		mSeparator.setColor(ImageCache.GUI_COLOUR_DARK);
		add(mSeparator);
		
		// Label area
		mLabelArea = new Image(ImageCache.getInstance().WHITE);
		mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mLabelArea);
		add(mLabel);
		
		// Width and height are still zero here, so the real placement happens when the caller sets
		// a size and the overridden setters run innerLayout again.
		innerLayout();
	}
	
	@Override
	public void innerLayout() {
		mIconArea.setSize(ICON_WIDTH, getHeight());
		// Example: a 48-wide icon in the 80-wide area gets x = (80 - 48) / 2 = 16.
		mIcon.setPosition((ICON_WIDTH - mIcon.getWidth()) / 2.0f, (getHeight() - mIcon.getHeight()) / 2.0f);
		
		mSeparator.setSize(SEPARATOR_WIDTH, getHeight());
		mSeparator.setPosition(ICON_WIDTH, 0);
		
		// Example: a 300-wide button gives a label area 300 - 80 - 4 = 216 wide, placed at x = 300
		// - 216 = 84, just right of the separator.
		mLabelArea.setSize(getWidth() - ICON_WIDTH - SEPARATOR_WIDTH, getHeight());
		mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0);
		
		mLabel.setPosition(mLabelArea.getX() + 20, (getHeight() - mLabel.getHeight()) / 2.0f);
	}

	@Override
	protected void onDown() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}
	
	@Override
	protected void onUp() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT);
	}
	
	private void setElementColor(Color color) {
		mIconArea.setColor(color);
		mLabelArea.setColor(color);
	}
}
