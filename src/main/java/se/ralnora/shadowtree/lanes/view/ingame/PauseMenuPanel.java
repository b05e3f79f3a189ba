/*
 * Pause overlay made of a translucent black fade over the whole panel and a 500-wide column of
 * three icon buttons (continue, restart, exit) separated by thin dark strips. The constructor
 * stacks the buttons upward from y 0 inside a container, and the container's height becomes the
 * total of the stack. innerLayout stretches the fade over the panel and centres the column
 * horizontally, with its top 100 below the panel top. Getters return the three buttons as plain
 * actors.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;

public class PauseMenuPanel extends CustomTable {

	private final Actor mFade, mContinueButton, mRestartButton;
	private final Actor mExitButton;

	private final Table mButtonContainer;

	public PauseMenuPanel(int width, int height) {
		final int BUTTON_PAD = 4, BUTTON_WIDTH = 500, BUTTON_HEIGHT = 75;

		// Running y offset: continue spans 0–75, a strip 75–79, restart 79–154, a strip 154–158
		// and exit 158–233, so the container ends up 233 tall.
		int y = 0;

		setLayoutEnabled(false);

		// -- Fade out the background
		mFade = new Image(ImageCache.getInstance().WHITE);
		mFade.setColor(0f, 0f, 0f, 0.4f);
		add(mFade);

		// -- Add container for buttons
		mButtonContainer = new Table();
		// Layout is disabled so the y offsets set by hand are kept.
		mButtonContainer.setLayoutEnabled(false);
		mButtonContainer.setWidth(BUTTON_WIDTH);
		add(mButtonContainer);


		// -- Continue Button
		mContinueButton = new IconButton(ImageCache.getInstance().getTexture("icon_play"), Translator.getString("continue"));
		mContinueButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		mContinueButton.setPosition(0, y);
		mButtonContainer.add(mContinueButton);
		y += mContinueButton.getHeight();

		// .. pad
		Image pad = new Image(ImageCache.getInstance().WHITE);
		pad.setColor(ImageCache.GUI_COLOUR_DARK);
		pad.setSize(BUTTON_WIDTH, BUTTON_PAD);
		pad.setPosition(0, y);
		mButtonContainer.add(pad);
		y += pad.getHeight();

		// -- Restart Button
		mRestartButton = new IconButton(ImageCache.getInstance().getTexture("icon_again"), Translator.getString("restart"));
		mRestartButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		mRestartButton.setPosition(0, y);
		mButtonContainer.add(mRestartButton);
		y += mRestartButton.getHeight();

		// .. pad
		Image pad1 = new Image(ImageCache.getInstance().WHITE);
		pad1.setColor(ImageCache.GUI_COLOUR_DARK);
		pad1.setSize(BUTTON_WIDTH, BUTTON_PAD);
		pad1.setPosition(0, y);
		mButtonContainer.add(pad1);
		y += pad1.getHeight();

		// -- Exit Button
		mExitButton = new IconButton(ImageCache.getInstance().getTexture("icon_exit"), Translator.getString("exit"));
		mExitButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		mExitButton.setPosition(0, y);
		mButtonContainer.add(mExitButton);
		y += mExitButton.getHeight();


		// .. Set container size
		mButtonContainer.setHeight(y);
		
		// The size is set last, after every child exists.
		setSize(width, height);
	}
	
	@Override
	public void innerLayout() {
		super.innerLayout();
		
		// -- Fade background
		mFade.setSize(getWidth(), getHeight());
		
		// -- Positioning button container
		mButtonContainer.setPosition(
				(this.getWidth() - mButtonContainer.getWidth()) / 2f,
				this.getHeight() - mButtonContainer.getHeight() - 100);
	}

	public Actor getContinueButton() {
		return mContinueButton;
	}

	public Actor getRestartButton() {
		return mRestartButton;
	}

	public Actor getExitButton() {
		return mExitButton;
	}
}
