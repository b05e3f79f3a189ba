/*
 * Button with press feedback and a label. A 4-high dark strip runs along its bottom, a light area
 * fills the rest, and a centred label lies over that area. onDown and onUp switch the area between
 * the solid and the normal light colour. setText replaces the text and then lays the button out
 * again.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

public class StartGameButton extends CustomButton {

	private final Actor mPadArea;
	private final Actor mLabelArea;
	private final Label mLabel;

	public StartGameButton() {
		setLayoutEnabled(false);

		// -- Set up interface
		mPadArea = new Image(ImageCache.getInstance().WHITE);
		mPadArea.setColor(ImageCache.GUI_COLOUR_DARK);
		add(mPadArea);

		mLabelArea = new Image(ImageCache.getInstance().WHITE);
		mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mLabelArea);

		mLabel = new Label("", ImageCache.getInstance().LABEL_STYLE_8);
		// centered
		mLabel.setAlignment(1);
		add(mLabel);

		// Runs once at the initial size.
		innerLayout();
	}

	@Override
	public void innerLayout() {
		mPadArea.setSize(getWidth(), 4f);

		mLabelArea.setPosition(0, mPadArea.getHeight());
		// For a button 60 high, the label area spans y 4 to 60 and is 56 high.
		mLabelArea.setSize(getWidth(), getHeight() - mPadArea.getHeight());

		mLabel.setPosition(mLabelArea.getX(), mLabelArea.getY());
		// The label gets the full bounds of the area so that centre alignment centres the text
		// within it.
		mLabel.setSize(mLabelArea.getWidth(), mLabelArea.getHeight());
	}

	@Override
	protected void onDown() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}

	@Override
	protected void onUp() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT);
	}

	public void setText(String string) {
		mLabel.setText(string);
		this.innerLayout();
	}

	private void setElementColor(Color color) {
		mLabelArea.setColor(color);
	}
}
