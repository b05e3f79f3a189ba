/*
 * Acts on path-node events carrying a Train whose name starts with one of the configured prefixes,
 * and is never drawn itself. An event beginning "trainiconon" places the floating icon at this
 * fixed position in the model's floating-icon list and freezes the train. One beginning
 * "trainiconoff" removes that icon again. The same FloatingIcon instance is reset and reused for
 * every showing.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;
import se.ralnora.shadowtree.lanes.model.vehicle.Train;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * TrainIcon is a class that activates on nodes,
 * it shows a train icon and freezes the train until the icon is switched off
 *
 */
public class TrainIcon implements WorldObject, NodeListener {
	
	private final FloatingIcon mIcon;
	private final GameModel mModel;
	
	private float mX, mY;
	
	private String[] mEvents;

	
	public TrainIcon(float x, float y, String[] events, GameModel model) {
		mIcon = new FloatingIcon();
		mModel = model;
		
		mEvents = events;
		mX = x;
		mY = y;
	}

	@Override
	public void update(float dt) {
		// nothing
	}

	@Override
	public int getLayerMask() {
		return 0;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		// nothing
	}

	@Override
	public void render(ShapeRenderer shapeRenderer) {
		// nothing
	}

	@Override
	public void onEvent(final String event, Object data, final Object eventsource) {
		if (data instanceof Train) {
			for (int i = 0; i < mEvents.length; i++) {
				// Prefix match; the first matching prefix ends the loop, so each event is handled
				// at most once, even when it is neither an on nor an off event.
				if (event.startsWith(mEvents[i])) {
					if (event.startsWith("trainiconon")) {
						final Train train = (Train) data;
						
						mIcon.reset(ImageCache.getInstance().ICON_TRAIN, mX, mY);
						mModel.getFloatingIcons().add(mIcon);
						
						// The icon stays until a later off event removes it.
						train.freeze(3f);
					} else if (event.startsWith("trainiconoff")) {
						mModel.getFloatingIcons().remove(mIcon);
					}
					break;
				}
			}
		}
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

}
