/*
 * Assembles a Train whose front section uses texture BUS_02A with fixed dimensions and one
 * trailing TrainCar using BUS_02B; only speed, acceleration and shadow offsets come from the
 * caller.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class BendyBus extends Train {

	public BendyBus(float speed, float acc, float lengthFactor, int shadowX, int shadowY) {
		super(ImageCache.getInstance().BUS_02A, speed, acc, 1, 1, 50, 2, 15, shadowX, shadowY, true);
		TrainCar[] cars = {
                new TrainCar(ImageCache.getInstance().BUS_02B, speed, acc, 4, 1, 61, 8, 15, shadowX, shadowY)
        };
		setCars(cars);
	}
}
