/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package se.ralnora.shadowtree.lanes.model.geom;

public class NoninvertibleTransformException extends Exception {

	private static final long serialVersionUID = -8773626856471956807L;
	
	public NoninvertibleTransformException(String string) {
		super(string);
	}

}
