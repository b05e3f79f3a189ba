/*
 * Returns the decimal text of uniqueID.hashCode() plus date, added as longs.
 */
package se.ralnora.shadowtree.lanes.controlled.rest;

public class ApiUtils {

    public static String generateHash(long date, String uniqueID) {
        return "" + (uniqueID.hashCode() + date);
    }
}
