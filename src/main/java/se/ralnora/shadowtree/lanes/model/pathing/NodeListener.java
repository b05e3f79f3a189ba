/*
 * Defines the event keys that nodes send to a listener and the single callback that receives them.
 * Each key is a plain string passed to onEvent together with two untyped arguments, so receivers
 * tell events apart by the key and must cast the arguments themselves.
 */
package se.ralnora.shadowtree.lanes.model.pathing;

public interface NodeListener {

    public static final String ADD_OVERLAY = "addOverlay";
    public static final String REMOVE_OVERLAY = "removeOverlay";

    public static final String PASS_EVENT = "pass";
    public static final String SPAWN = "spawn";

    public static final String GREEN_EVENT = "green";
    public static final String RED_EVENT = "red";

    public static final String BUS_STOP = "busStop";
    public static final String BUS_START = "busStart";

    public static final String TRAIN_ICON_ON = "trainiconon";
    public static final String TRAIN_ICON_OFF = "trainiconoff";

    public static final String TRAIN_CROSSING_OFF = "traincrossoff";

    /**
     * Receives a node event.
     * 
     * @param key
     *            Keyword.
     * @param value1
     *            Arg1.
     * @param value2
     *            Arg2.
     */
    void onEvent(String key, Object value1, Object value2);

}
