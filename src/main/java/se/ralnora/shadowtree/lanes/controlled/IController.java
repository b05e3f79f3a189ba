package se.ralnora.shadowtree.lanes.controlled;

/**
 * Parent controller object.
 * Controls the objects and logic. Does not control
 * any special details or specific views.
 */
public abstract class IController {
	
	/** State value for idle state, ie, the game is not being played.  */
	protected static final int STATE_IDLE = 0;
	/** State value for menu state, ie, we are in some menu panel. */
	protected static final int STATE_MENU = 1;
	/** State value for playing state, ie, we are currently playing the game. */
	protected static final int STATE_PLAYING = 2;
	/** State value for tutorial state. */
	protected static final int STATE_TUTORIAL = 3;
	/** The interface implementation, ie the communication relation to the parent object. */
	protected LifeTimeListener mLifeTimeListener;
	
	
	/**
	 * Called by parent object, tells this controller when it has gained focus.
	 * @param loading Flag passed on by the parent object.
	 */
	public abstract void onGetFocus(boolean loading);

	/**
	 * Called by parent object, tells this controller that it has lost its focus.
	 */
	public abstract void onLoseFocuse();

	/**
	 * Update loop, called when this controller is in power.
	 * @param dt Timing param of the loop.
	 */
	public abstract void staticUpdate(float dt);

	
	/*
	 * __________ The controller's better half _________________________________
	 */
	/**
	 * Basic controller update method. Does nothing by default.
	 * @param dt Timing param of the loop. 
	 */
	public void update(final float dt) {
	}
	
	/**
	 * Tells the parent object that this controller should close.
	 */
	protected void goBack() {
		// Closing does nothing if no listener has been set.
		if (mLifeTimeListener != null) {
			mLifeTimeListener.onClose();
		}
	}
	/**
	 * Handles a key press. Does nothing by default.
	 * @param keycode The pressed key.
	 */
	protected void onKey(final int keycode) {

	}	
	/**
	 * Sets the listener used to communicate with the parent object.
	 * @param ltl The listener.
	 */
	protected void setLifeTimeListener(final LifeTimeListener ltl) {
		mLifeTimeListener = ltl;
	}
	
	/*
	 * __________ Interfaces ___________________________________________________
	 */

	/**
	 * Connection actions for Parent.
	 *
	 */
	public interface LifeTimeListener extends GameListener {

		/**
		 * Tells parent object to change view.
		 * @param view View to change to.
		 */
		void changeView(int view);

		/**
		 * Makes the parent object
		 * repaint its visual stuff.
		 */
		void repaint();

		/**
		 * @param b True means the loop will be running. False means does the opposite.
		 */
		void enableRenderingLoop(boolean b);

		void onClose();

	}

	
}
