/*
 * A two-part bus built as a Train: the front section is the head and one trailing section is the
 * only car, with no EndCar added.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class MultiColouredBendyBus extends Train {

    public MultiColouredBendyBus(float speed, float acc, float lengthFactor, int shadowX, int shadowY) {
        super(ImageCache.getInstance().BUS_02A, speed, acc, 1, 1, 42, 2, 13, shadowX, shadowY, true);
        Train.TrainCar[] cars = { new TrainCar(ImageCache.getInstance().BUS_02B, speed, acc, 6, 1, 35, 8, 13, shadowX, shadowY)};
        setCars(cars);
    }
}
