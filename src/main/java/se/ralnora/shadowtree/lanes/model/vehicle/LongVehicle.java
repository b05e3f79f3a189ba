/*
 * A Vehicle that forwards every constructor argument unchanged and reports through canBreakDown
 * that it can never break down.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class LongVehicle extends Vehicle {

    public LongVehicle(ImageCache.VehicleTexture texture, float speed,
                       float acc, int xMargin, int yMargin, int length, int backAxis,
                       int width, int shadowX, int shadowY) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY);
    }

    @Override
    public boolean canBreakDown() {
        return false;
    }
}
