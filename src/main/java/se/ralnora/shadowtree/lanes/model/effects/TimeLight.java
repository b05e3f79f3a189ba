package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.model.environment.Environment;

/**
 * TimeLight is a Light worldobject item but with more logic to handle when to render the light
 *
 */
public class TimeLight extends Light {
	
	private Environment mTime;
	private float mTurnOn1, mTurnOff1;
	private float mTurnOn2, mTurnOff2;

	/**
	 * 
	 * @param layer Layer to draw with
	 * @param texture texture to draw
	 * @param time time to use instead of system time
	 * @param turnOn1 hour where to turn on 1
	 * @param turnOff1 hour where to turn off 1
	 * @param turnOn2 hour where to turn on 2
	 * @param turnOff2 hour where to turn off 2
	 * @param rndFactor random offset, 1 means 0 to 1
	 */
	public TimeLight(int layer, TextureRegion texture, Environment time, float turnOn1, float turnOff1, float turnOn2, float turnOff2, float rndFactor) {
		super(layer, texture);
		
		mTime = time;
		
		// A negative hour disables that time; otherwise up to rndFactor hours are added at random,
		// so lights switch at slightly different times.
		mTurnOn1 = turnOn1 >= 0 ? (float) (turnOn1 + Math.random() * rndFactor) : -1;
		mTurnOff1 = turnOff1 >= 0 ? (float) (turnOff1 + Math.random() * rndFactor) : -1;
		mTurnOn2 = turnOn2 >= 0 ? (float) (turnOn2 + Math.random() * rndFactor) : -1;
		mTurnOff2 = turnOff2 >= 0 ? (float) (turnOff2 + Math.random() * rndFactor) : -1;
	}

	@Override
	public void render(Batch batch, int layer, float alpha) {
		float hour = mTime.getHourF();
		
		// A valid second turn-on hour selects two separate daytime windows, with each bound
		// excluded.
		if (mTurnOn2 >= 0) {
			// Dual period
			if ((hour > mTurnOn1 && hour < mTurnOff1) || (hour > mTurnOn2 && hour < mTurnOff2))
				super.render(batch, layer, alpha);
		} else {
			// single period
			if (hour < mTurnOff1 || hour > mTurnOn1)
				super.render(batch, layer, alpha);
		}
	}
}
