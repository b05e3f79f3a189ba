package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.math.Vector2;

import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

/**
 * Common contract for anything that can be switched between red and green and grouped in a
 * LightBox.
 */
public interface ITrafficLight {

    void setRed(boolean red);

    boolean isRedLight(PathFollower follower);

    Vector2 getLightPosition();

    void setBroken(boolean broken);
    boolean isBroken();
    void setYellow(boolean yellow);
    boolean isYellow();

    Vector2 getPreferredIconPosition();

    /**
     * Determine if there can exist lines between objects of this type
     * @return true if connections may exist
     */
    boolean canConnect();

    void addListener(PhaseListener l);

    void removeListener(PhaseListener l);

    /**
     * Called after a light changes phase; DualLight calls it when yellow starts, not when the
     * final colours are applied.
     */
    public interface PhaseListener {

        public void onPhase(ITrafficLight light);

    }

}
