/*
 * Builds a truck as a Train whose trailers are picked at random when it is created. After the base
 * constructor runs, one of six trailer layouts is chosen and passed to setCars. Every layout
 * reuses the cab's speed, acceleration, hbxs and hby.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class SemiTruck extends Train {

	public SemiTruck(ImageCache.VehicleTexture type,
			float normalSpeed, float acceleration,
			int front, int side,
			int length, int backAxis, int hbx, int hbxs, int hby) {
			
		super(type, normalSpeed, acceleration, front, side, length, backAxis, hbx, hbxs, hby, false);
		
		TrainCar[] cars = null;
		
		// Math.random() is in [0, 1), so r is 0 to 5. For example, 0.9 gives 5.4, which is cast to
		// 5 and picks the two-part trailer.
		int r = (int) (Math.random() * 6);
		
		switch (r) {
		case 0:
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_01,
					normalSpeed, acceleration, 2, 1, 57, 20, 13, hbxs, hby),
			};
			break;


		case 1:
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_02,
					normalSpeed, acceleration, 2, 1, 40, 16, 13, hbxs, hby),
			};
			break;

		case 2:
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_05,
					normalSpeed, acceleration, 4, 1, 52, 18, 13, hbxs, hby),
			};
			break;

		case 3:
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_03,
					normalSpeed, acceleration, 3, 1, 71, 30, 13, hbxs, hby),
			};
			break;

		case 4:
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_04,
					normalSpeed, acceleration, 3, 1, 72, 30, 13, hbxs, hby),
			};
			break;

		case 5:
			// The only layout with two cars; each part gets its own length and back-axis values.
			cars = new TrainCar[] {
			new TrainCar(ImageCache.getInstance().TRAILER_06A,
					normalSpeed, acceleration, 4, 1, 42, 0, 13, hbxs, hby),
			new TrainCar(ImageCache.getInstance().TRAILER_06B,
					normalSpeed, acceleration, 4, 1, 48, 20, 13, hbxs, hby),
			};
			break;

		// Not reached, since r is always 0 to 5.
		default:
			break;
		}

		
		
		setCars(cars);
		
	}

}
