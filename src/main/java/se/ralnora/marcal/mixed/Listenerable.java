package se.ralnora.marcal.mixed;

/**
 * Interface to be implemented by all objects that must be listened to.
 * 
 * 
 */
public interface Listenerable<T> {

	/**
	 * Adds a provided listener to the stored list of listeners.
	 * 
	 * @param newTHandler
	 * 
	 * @return True if the provided handler was stored as a listener
	 * 
	 */
	public boolean addListener(T newTHandler);
	
	/**
	 * Removes a provided listener from the stored list of listeners.
	 * 
	 * @param oldTHandler
	 * 
	 * @return True if the provided handler was stored as a listener and has been removed
	 * 
	 */
	public boolean removeListener(T oldTHandler);
}
