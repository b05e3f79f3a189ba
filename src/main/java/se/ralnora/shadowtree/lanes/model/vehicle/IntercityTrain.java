/*
 * Builds an intercity train with the train sound enabled: the locomotive goes to Train, and 5 to 9
 * cars follow, all identical intercity coaches except an EndCar in the last slot.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class IntercityTrain extends Train {
    private static final int MAX_CARS = 10;
    private static final int MIN_CARS = 5;

    public IntercityTrain(float speed, float acc, float lengthFactor, int shadowX, int shadowY) {
        super(ImageCache.getInstance().TRAIN_LOCO_INTERCITY_01, speed, acc, 3, 1, 104, 0, 19,
                shadowX, shadowY, false);
        setPlayTrainSound(true);

        // For example random 0.5 gives 2+5 = 7 slots, with coaches at 0 to 5 and the EndCar at 6.
        int nbrOfCars = (int) (Math.random()*(MAX_CARS - MIN_CARS))+MIN_CARS;
        Train.TrainCar[] cars = new TrainCar[nbrOfCars];

        for (int i = 0; i < cars.length - 1; i++) {
            cars[i] = new TrainCar(ImageCache.getInstance().TRAIN_CAR_INTERCITY_01, speed, acc, 4, 1, 167, 0, 19, shadowX, shadowY);
        }

        cars[cars.length - 1] = new Train.EndCar();

        setCars(cars);
    }
}
