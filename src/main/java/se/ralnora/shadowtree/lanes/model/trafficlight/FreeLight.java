/*
 * A world-object traffic light exposing indexed points: getPoints gives the count, getPoint each
 * one.
 */
package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.logic.WorldObject;

public interface FreeLight extends WorldObject, ITrafficLight {

    int getPoints();

    Vector2 getPoint(int i);
}
