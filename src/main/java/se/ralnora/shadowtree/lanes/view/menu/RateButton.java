/*
 * A button with an icon panel and a text panel split by a dark bar, whose icon keeps wobbling and
 * pulsing. Layout is manual: innerLayout places every child from the current width and height, and
 * onDown and onUp recolour the two light panels to show the pressed state.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

public class RateButton extends CustomButton {
	
	private static final int ICON_WIDTH = 80;
	private static final int SEPARATOR_WIDTH = 4;

	private float mAnimationX = 0;
	
	private final Image mIcon;
	private final Label mLabel;

	private final Actor mIconArea;
	private final Actor mSeparator;
	private final Actor mLabelArea;

	public RateButton(TextureRegion icon, String text) {

		mIcon = new Image(icon);
		mLabel = new Label(text, ImageCache.getInstance().LABEL_STYLE_8);

		setLayoutEnabled(false);

		mIconArea = new Image(ImageCache.getInstance().WHITE);
		mIconArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		// The panels are added before the icon and the label so that those draw on top of them.
		add(mIconArea);

		// Centring the origin makes the rotation and scaling in act pivot around the middle of the
		// icon.
		mIcon.setOriginX(mIcon.getWidth() / 2);
		mIcon.setOriginY(mIcon.getHeight() / 2);
		add(mIcon);

		mSeparator = new Image(ImageCache.getInstance().WHITE);
		mSeparator.setColor(ImageCache.GUI_COLOUR_DARK);
		add(mSeparator);

		mLabelArea = new Image(ImageCache.getInstance().WHITE);
		mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		add(mLabelArea);

		add(mLabel);

		innerLayout();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		mAnimationX += delta;
		// Rotation swings between -30 and +30 degrees, and scale moves between 0.6 and 1.0 because
		// (1 + sin) spans 0 to 2.
		mIcon.setRotation((float) Math.sin(mAnimationX * 3) * 30f);
		mIcon.setScale((float) ((1 + Math.sin(mAnimationX * 8)) * 0.2f) + 0.6f);

	}
	
	@Override
	public void innerLayout() {
		

		mIconArea.setSize(ICON_WIDTH, getHeight());

		mIcon.setPosition(
				(ICON_WIDTH - mIcon.getWidth()) / 2,
				(getHeight() - mIcon.getHeight()) / 2);
				
		mSeparator.setSize(SEPARATOR_WIDTH, getHeight());
		mSeparator.setPosition(ICON_WIDTH, 0);
		
		// The label area takes what is left after the icon and the separator and is right-aligned,
		// so it starts at x 84: at width 400 it is 316 wide and the label sits at 104.
		mLabelArea.setSize(getWidth() - ICON_WIDTH - SEPARATOR_WIDTH, getHeight());
		mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0);
		mLabel.setPosition(
				mLabelArea.getX() + 20,
				(getHeight() - mLabel.getHeight()) / 2);

	}
	
	@Override
	protected void onDown() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
	}
	
	@Override
	protected void onUp() {
		setElementColor(ImageCache.GUI_COLOUR_LIGHT);
	}

	private void setElementColor(Color c) {
		mIconArea.setColor(c);
		mLabelArea.setColor(c);
	}

}
