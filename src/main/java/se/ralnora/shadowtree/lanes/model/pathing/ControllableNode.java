package se.ralnora.shadowtree.lanes.model.pathing;

/**
 * A node which can be controlled by the player.
 */
public class ControllableNode extends PathNode {

    private static final long serialVersionUID = 645066516686582438L;

    /**
     * Off by default, so a new node does not stop traffic until set.
     */
    private boolean mStop = false;

    public ControllableNode(final NodeListener nodeListener, int x, int y) {
        super(nodeListener, x, y);
    }

    @Override
    public boolean isStopSign() {
        return mStop;
    }

    /**
     * Sets the node to act as a stop sign.
     * 
     * @param stop
     *            Is stop sign.
     */
    public void setStopNode(final boolean stop) {
        this.mStop = stop;
    }
}
