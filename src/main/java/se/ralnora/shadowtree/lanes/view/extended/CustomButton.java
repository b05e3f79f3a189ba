/*
 * Abstract table that acts as a push button: a click listener plays the click sound on release and
 * calls onDown and onUp so subclasses can switch between pressed and released looks.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;

/**
 * A generic button.
 */
public abstract class CustomButton extends CustomTable {
	public CustomButton() {
		addListener(new ClickListener() {
			// True from touch down until touch up; enter only calls onDown while it is set, so a
			// held pointer that leaves and re-enters shows the pressed look again.
			private boolean mPressed = false;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				mPressed = true;
				// Returning true makes the listener receive the later touchUp for this pointer.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Plays on every release, wherever the pointer is when it lifts.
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
				onUp();
			}
		});
	}
	
	protected abstract void onDown();
	protected abstract void onUp();
}
