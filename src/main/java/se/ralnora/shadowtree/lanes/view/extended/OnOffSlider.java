/*
 * A fixed 130 by 30 on/off switch built from hand-placed actors: "off" and "on" labels at the two
 * ends, a 10-high bar between them, and a 30 by 30 circle knob on the bar. The knob rests at
 * mSliderOffX or mSliderOnX; setOn moves it there and notifies the listener. A tap toggles the
 * state; a drag moves the knob within those bounds, and on release it snaps back if it moved less
 * than 10, otherwise to the nearer end.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * A table representing an on/off slider.
 */
public class OnOffSlider extends Table {
	public interface Listener {
		/**
		 * Called with the new value when the value has been changed.
		 */
		public void onChange(OnOffSlider source, boolean newValue);
	}
	
	private Listener mListener;
	/**
	 * Starts on; the constructor's setOn(true) only positions the knob.
	 */
	private boolean mOn = true;
	
	private final Actor mSlider;
	/**
	 * Leftmost and rightmost knob x, computed once from the bar and knob sizes; drags are clamped
	 * to this range.
	 */
	private final int mSliderOffX;
	private final int mSliderOnX;
	
	public OnOffSlider() {
		setLayoutEnabled(false);
		setSize(130, 30);
		
		// background
		Image bg = new Image();
		bg.setSize(getWidth(), getHeight());
		add(bg);
		
		// labels left/right
		int labelPadding = 6;
		Label labelOff = new Label("off", ImageCache.getInstance().LABEL_STYLE_6);
		labelOff.setPosition(0, (getHeight() - labelOff.getHeight()) / 2);
		add(labelOff);
		
		Label labelOn = new Label("on", ImageCache.getInstance().LABEL_STYLE_6);
		labelOn.setPosition(getWidth() - labelOn.getWidth(), (getHeight() - labelOn.getHeight()) / 2);
		add(labelOn);
		
		// slider backing
		int sliderHeight = 10;
		Image sliderBg = new Image(ImageCache.getInstance().WHITE);
		sliderBg.setColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
		// Example: labels 20 and 16 wide give a bar 130 - 20 - 16 - 12 = 82 wide starting at x =
		// 26.
		sliderBg.setSize(getWidth() - labelOff.getWidth() - labelOn.getWidth() - 2 * labelPadding, sliderHeight);
		sliderBg.setPosition(labelOff.getWidth() + labelPadding, (getHeight() - sliderBg.getHeight()) / 2);
		add(sliderBg);
		
		// slider
		mSlider = new Image(ImageCache.getInstance().getTexture("circle"));
		// The knob is a square as tall as the table, so it is 30 by 30 and overhangs the 10-high
		// bar.
		mSlider.setSize(getHeight(), getHeight());
		mSlider.setY(sliderBg.getY() + sliderBg.getHeight() / 2 - mSlider.getHeight() / 2);
		add(mSlider);
		
		mSliderOffX = (int) (sliderBg.getX());
		// With the example bar, on x = 26 + 82 - 30 = 78 and off x = 26.
		mSliderOnX = (int) (sliderBg.getX() + sliderBg.getWidth() - mSlider.getWidth());
		// No listener can be set yet, so this call notifies nobody.
		setOn(true);
		
		// Listener
		this.addListener(new ClickListener() {
			private float startX = 0;
			private boolean hasSlid = false;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startX = mSlider.getX();
				hasSlid = false;
				return true;
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				hasSlid = true;
				// Centres the knob on the pointer's x in the switch's own coordinates.
				float sliderX = x - mSlider.getWidth() / 2;
				if (sliderX < mSliderOffX) {
					sliderX = mSliderOffX;
				} else if (sliderX > mSliderOnX) {
					sliderX = mSliderOnX;
				}
				mSlider.setX(sliderX);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!hasSlid) {
					setOn(!isOn());
				} else {
					// With ends 26 and 78, a drag from 78 to 60 moved 18, which passes the 10
					// limit; 60 - 26 = 34 is not less than 78 - 60 = 18, so the knob snaps back to
					// on.
					if (Math.abs(startX - mSlider.getX()) < 10) {
						// not moved that much, snap back to the current state
						setOn(isOn());
					} else if (mSlider.getX() - mSliderOffX < mSliderOnX - mSlider.getX()) {
						// closer to the left side
						setOn(false);
					} else {
						// closer to the right side
						setOn(true);
					}
				}
			}
		});
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	public boolean isOn() {
		return mOn;
	}
	
	/**
	 * Notifies the listener on every call, even when the value is unchanged, as with the snap-back
	 * after a short drag.
	 */
	public void setOn(boolean on) {
		mOn = on;
		if (on) {
			mSlider.setX(mSliderOnX);
		} else {
			mSlider.setX(mSliderOffX);
		}
		if (mListener != null) {
			mListener.onChange(this, on);
		}
	}
}
