package se.ralnora.shadowtree.lanes.controlled;

/**
 * An listener interface used to let the controllers interact with the game
 * activity on the platform at which the game is run.
 */
public interface GameListener
{
	/**
	 * Sends a named command with optional data to the platform layer; this file's callers use
	 * "advgameads", "adsoff" and "vibrate".
	 */
	Object toSystem(String command, Object data);
}
