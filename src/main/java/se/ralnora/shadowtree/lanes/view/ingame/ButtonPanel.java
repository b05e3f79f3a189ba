/*
 * Builds a fixed row of three 50-unit square tool buttons, pause, sound and overlay, with 5-unit
 * dark dividers between them. Layout is off, so every x position is set by hand, and the getters
 * hand the buttons out so other code can attach their behaviour.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class ButtonPanel extends Table {

	private final ToolButton mPauseButton;
	private final ToolButton mSoundButton;
	private final ToolButton mOverlayButton;

	/*
	 * Header with buttons
	 */
	public ButtonPanel() {
		setLayoutEnabled(false);

		int pad = 5;
		int buttonSide = 50;

		mPauseButton = new ToolButton(ImageCache.getInstance().getTexture("icon_pause"));
		mPauseButton.setSize(buttonSide, buttonSide);
		// The row starts 55 units in, leaving that space empty before the pause button.
		mPauseButton.setX(pad + buttonSide);

		add(mPauseButton);

		Image image = new Image(ImageCache.getInstance().WHITE);
		image.setColor(ImageCache.GUI_COLOUR_DARK);
		image.setX(pad + buttonSide + buttonSide);
		image.setSize(pad, buttonSide);
		add(image);

		// The sound icon reflects the player's enabled state only as it was at construction.
		mSoundButton = new ToolButton(ImageCache.getInstance().getTexture(SoundPlayer.getInstance().isEnabled() ? "icon_soundon" : "icon_soundoff"));
		mSoundButton.setSize(buttonSide, buttonSide);
		mSoundButton.setX(pad + buttonSide + buttonSide + pad);
		add(mSoundButton);

		image = new Image(ImageCache.getInstance().WHITE);
		image.setColor(ImageCache.GUI_COLOUR_DARK);
		image.setX(pad + buttonSide + buttonSide + pad + buttonSide);
		image.setSize(pad, buttonSide);
		add(image);

		mOverlayButton = new ToolButton(ImageCache.getInstance().getTexture("icon_overlay"));
		mOverlayButton.setSize(buttonSide, buttonSide);
		mOverlayButton.setX(pad + buttonSide + buttonSide + pad + buttonSide + pad);
		add(mOverlayButton);


		// Width sums the parts, 5 + 50 + 50 + 5 + 50 + 5 + 50 = 215, which is the overlay button's
		// right edge at 165 + 50.
		setSize(pad + buttonSide + buttonSide + pad + buttonSide + pad + buttonSide, buttonSide);
	}

	public ToolButton getPauseButton() {
		return mPauseButton;
	}

	public ToolButton getSoundButton() {
		return mSoundButton;
	}

	public ToolButton getOverlayButton() {
		return mOverlayButton;
	}
}
