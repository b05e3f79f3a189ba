/*
 * A scene2d Stage that passes every key, pointer and scroll event first to the normal stage
 * dispatch and then to its own CustomInputProcessor. Pointer positions are converted from screen
 * to stage coordinates before they are forwarded, so the extra processor works in the same space
 * as the actors. An event counts as handled if either side handled it, and the extra processor
 * still receives events that actors already consumed.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class AdvStage extends Stage {
	/** Re-usable vector */
	private final Vector2 convertedVector = new Vector2(0, 0);
	
	/**
	 * Exposed through getInputProcessor so callers can configure it; each override here calls it
	 * after super, so actors see events first.
	 */
	private CustomInputProcessor inputProcessor = new CustomInputProcessor();
	
	public CustomInputProcessor getInputProcessor() {
		return inputProcessor;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// The processor is called even when super returned true, so both sides can react to the
		// same key.
		boolean handled = super.keyDown(keycode);
		
		if (inputProcessor.keyDown(keycode)) {
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public boolean keyUp(int keycode) {
		boolean handled = super.keyUp(keycode);
		
		if (inputProcessor.keyUp(keycode)) {
			handled = true;
		}
		return handled;
	}
	
	@Override
	public boolean keyTyped(char character) {
		boolean handled = super.keyTyped(character);
		
		if (inputProcessor.keyTyped(character)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean handled = super.touchDown(screenX, screenY, pointer, button);
		// The converted float coordinates are truncated toward zero by the int casts, for example
		// a stage x of 12.7 reaches the processor as 12.
		screenToStageCoordinates(convertedVector.set(screenX, screenY));
		if (inputProcessor.touchDown((int) convertedVector.x, (int) convertedVector.y, pointer, button)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean handled = super.touchUp(screenX, screenY, pointer, button);
		screenToStageCoordinates(convertedVector.set(screenX, screenY));
		if (inputProcessor.touchUp((int) convertedVector.x, (int) convertedVector.y, pointer, button)) {
			handled = true;
		}
		return handled;
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean handled = super.touchDragged(screenX, screenY, pointer);
		screenToStageCoordinates(convertedVector.set(screenX, screenY));
		if (inputProcessor.touchDragged((int) convertedVector.x, (int) convertedVector.y, pointer)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		boolean handled = super.mouseMoved(screenX, screenY);
		screenToStageCoordinates(convertedVector.set(screenX, screenY));
		if (inputProcessor.mouseMoved((int) convertedVector.x, (int) convertedVector.y)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		boolean handled = super.scrolled(amountX, amountY);
		if (inputProcessor.scrolled(amountX, amountY)) {
			handled = true;
		}
		return handled;
	}
}
