/*
 * Returns one fixed news item stamped with the current system time.
 */
package se.ralnora.shadowtree.lanes.controlled.news;

public class NewsLoader {

    public static News loadNews() {
        return new News("New levels!", "16 new maps have been added!", System.currentTimeMillis());
    }
}
