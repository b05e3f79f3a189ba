/*
 * Creates a Train from the caller's texture and dimensions, then attaches one trailer car chosen
 * at random from two fixed trailer textures.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public class CarTrailer extends Train {

    public CarTrailer(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY, false);
        // Add more texture cars here to add a car
        TrainCar cars[] = null;
        // Math.random() is below 1, so type is 0 or 1 with equal chance; for example, 0.73 gives
        // 1.46, which casts to 1. A new case is only reachable once the multiplier is raised, and
        // cars stays null if type matches no case.
        int type = (int) (Math.random() * 2);
        switch (type) {
            case 0: {
                cars = new Train.TrainCar[]{
                        new TrainCar(ImageCache.getInstance().VEHICLE_TRAILER_01, speed, acc, 3, 1, 33, 9, 12, shadowX, shadowY)
                };
                break;
            }
            case 1: {
                cars = new Train.TrainCar[]{
                        new TrainCar(ImageCache.getInstance().VEHICLE_TRAILER_02, speed, acc, 4, 2, 28, 7, 10, shadowX, shadowY)
                };
                break;
            }
        }
        setCars(cars);
    }

}
