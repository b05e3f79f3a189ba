/*
 * Immutable holder for a news item: a label, content text and a long timestamp, all fixed at
 * construction and exposed only through getters.
 */
package se.ralnora.shadowtree.lanes.controlled.news;

public class News {

    private final String mLabel;
    private final String mContent;
    private final long mTimestamp;

    public News(String label, String content, long timestamp) {
        mLabel = label;
        mContent = content;
        mTimestamp = timestamp;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
