package se.ralnora.shadowtree.lanes.model.vehicle;

/**
 * Implemented together with PathFollower by objects passed to RageListener.
 */
public interface Ragable {

	/**
	 * @return true if not already raging or can rage else false.
	 */
	boolean canRage();
	
	/**
	 * Sets the objects rage listener.
	 */
	void setRageListener(RageListener listener);
	
	/**
	 * Causes this object to rage
	 * @param checkDivert true if we should check that by changing lane don't
	 *                    cause a collision. </br>
	 *                    false if it should rage its way outright.</br>
	 *                    true should be default for other followers.</br>
	 *                    false should be used on test for path.
	 */
	void enableRage(boolean checkDivert, float cooldown);
	
	/**
	 * Does not reset the rage level; resetRage does that.
	 */
	void disableRage();
	
	/**
	 * Call when rage for this object is "cooled down", called also if not
	 * affected by raging.
	 * Note that both {@code disableRage} and {@code enableRage} will not reset
	 * the rage level, use this method for that.
	 */
	void resetRage();
	
}
