/*
 * Toggle variant of the push button: the same press listener plays the click sound and calls
 * onDown and onUp, but a selected flag keeps the pressed look. setSelected applies onDown or onUp
 * at once, and while selected, leaving the button no longer restores the released look.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;

public abstract class CustomToggleButton extends CustomTable {
	/**
	 * False after construction; only setSelected changes it, the listener never toggles it.
	 */
	private boolean mSelected;
	
	public CustomToggleButton() {
		mSelected = false;
		addListener(new ClickListener() {
			private boolean mPressed = false;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				mPressed = true;
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().CLICK, 1.0f);
				mPressed = false;
			}
			
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (mPressed) {
					onDown();
				}
			}
			
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				// Skipping onUp while selected keeps the down look that setSelected applied.
				if (!mSelected) {
					onUp();
				}
			}
		});
	}
	
	public boolean isSelected() {
		return mSelected;
	}
	
	/**
	 * Calls the hook even when the value is unchanged, so it also reapplies the current look.
	 */
	public void setSelected(boolean selected) {
		mSelected = selected;
		if (selected) {
			onDown();
		} else {
			onUp();
		}
	}
	
	protected abstract void onDown();
	protected abstract void onUp();
}
