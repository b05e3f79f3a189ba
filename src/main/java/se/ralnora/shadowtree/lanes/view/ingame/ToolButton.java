/*
 * Button showing an icon centred on a light background that fills it. onDown and onUp switch the
 * background between the solid and the normal light colour, and setIcon swaps the picture.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

public class ToolButton extends CustomButton {

	private final Actor mIconArea;

	private final Image mIcon;

	public ToolButton(TextureRegion iconGraphic) {
		// -- Layout
		setLayoutEnabled(false);

		mIconArea = new Image(ImageCache.getInstance().WHITE);
		mIconArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mIconArea);

		mIcon = new Image(iconGraphic);
		add(mIcon);

		// Runs once so the background and icon match the initial size.
		innerLayout();
	}

	@Override
	protected void onDown() {
		mIconArea.setColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}

	@Override
	protected void onUp() {
		mIconArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
	}

	@Override
	public void innerLayout() {
		mIconArea.setSize(getWidth(), getHeight());
		// The icon keeps its own size and is centred, so a 32-wide icon in a 64-wide button sits
		// at x 16.
		mIcon.setPosition((getWidth() - mIcon.getWidth()) / 2,
				(getHeight() - mIcon.getHeight()) / 2);
	}

	public void setIcon(TextureRegion graphic) {
		// Only the drawable changes; the position is recomputed on the next innerLayout.
		mIcon.setDrawable(new TextureRegionDrawable(graphic));
	}
}
