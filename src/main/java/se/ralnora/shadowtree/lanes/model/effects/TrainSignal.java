package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;

/**
 * A representation for a train signal.
 * 
 *
 */
public class TrainSignal extends Light implements NodeListener {
	
	private static final Color GREEN = Color.GREEN;
	private static final Color RED = Color.RED;
	
	private final String mLockEvent;
	private final String mFreeEvent;

	/**
	 * Constructor
	 * @param layer Layer to draw at
	 * @param texture texture to draw
	 * @param lockEvent the event to listen to, to turn the signal red
	 * @param freeEvent the event to listen to, to turn the signal green
	 */
	public TrainSignal(int layer, TextureRegion texture, String lockEvent, String freeEvent) {
		super(layer, texture);
		
		// default to always free
		setColor(GREEN);
		
		mLockEvent = lockEvent;
		mFreeEvent = freeEvent;
	}

	@Override
	public void onEvent(String event, Object data, Object eventsource) {
		// Events are matched exactly; if both events are equal, the free colour wins.
		if (event.equals(mFreeEvent)) {
			setColor(GREEN);
		} else if (event.equals(mLockEvent)) {
			setColor(RED);
		}
	}

}
