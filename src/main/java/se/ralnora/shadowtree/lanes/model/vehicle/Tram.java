/*
 * Builds a three-section tram: a locomotive, two textured cars and an invisible EndCar, all in one
 * random colour, with train sound enabled.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class Tram extends Train {

	public Tram(float maxSpeed, float accelleration, float lengthFactor,
			int shadowX, int shadowY) {
		super(ImageCache.getInstance().TRAM_01A, maxSpeed, accelleration, 1, 1, 75, 0, 17, shadowX, shadowY, true);

		setPlayTrainSound(true);
		
		// Cars follow the locomotive in array order; EndCar must be last because hasReachedEnd
		// checks the last car.
		TrainCar[] cars = new TrainCar[3];

		cars[0] = new TrainCar(ImageCache.getInstance().TRAM_01B, maxSpeed, accelleration, 1, 1, 21, 0, 17, shadowX, shadowY);
		cars[1] = new TrainCar(ImageCache.getInstance().TRAM_01C, maxSpeed, accelleration, 4, 1, 75, 0, 17, shadowX, shadowY);
		cars[2] = new EndCar();

		this.setCars(cars);
	}
}
