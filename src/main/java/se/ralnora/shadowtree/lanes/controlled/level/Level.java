package se.ralnora.shadowtree.lanes.controlled.level;

/**
 * Progress for one playable map. Only the counters, stars and high score are saved; the map,
 * number, id, ad flag and next level are fixed at construction or set separately.
 */
public class Level {

	/** Optional pointer to the next level */
	private Level mNextLevel;

	/** Number of times the level has been started. */
	private int mTimesStarted = 0;

	/** Number of times the level has been finished. */
	private int mTimesFinished = 0;

	/** Number of stars earned */
	private int mStars = 0;

	/** Highest score ever reached on this level by the player */
	private int mHighScore = 0;

	// Immutables
	private final String mMapFile;
	/** Level number */
	private final int mNumber;
	/** Level's unique id */
	private final long mId;
	/** Whether or not the level blocks landscape ads. */
	private final boolean mBockLandscapeAds;

	/**
	 * Create a new instance of a level without creating a dependency to a next
	 * level.
	 * 
	 * @param map
	 *            file path to the map file
	 * @param number
	 *            the level number
	 * @param id
	 *            the level's unique id
	 * @param adBlock
	 *            whether the level blocks landscape ads
	 */
	public Level(String map, int number, long id, boolean adBlock) {
		mId = id;
		mMapFile = map;
		mNumber = number;
		mBockLandscapeAds = adBlock;
	}

	/**
	 * Levels built this way never block landscape ads.
	 */
	public Level(String map, int number, long id) {
		this(map, number, id, false);
	}
	
	/**
	 * Field order is stars, times started, times finished, high score, e.g. "2:5:3:120"; restore
	 * reads the same order, so both must change together.
	 */
	public String getSaveData() {
		return mStars + ":" + mTimesStarted + ":" + mTimesFinished + ":"
				+ mHighScore;
	}

	/**
	 * Parses the colon-separated form written by getSaveData; null leaves all values unchanged,
	 * and missing trailing fields reset to 0.
	 */
	public void restore(String savedData) {
		if (savedData != null) {
			String[] data = savedData.split(":");

			// A non-numeric field makes Integer.parseInt throw NumberFormatException, and fields
			// parsed before it stay changed. An empty string splits into one empty field, so it
			// throws too.
			mStars = data.length >= 1 ? Integer.parseInt(data[0]) : 0;
			mTimesStarted = data.length >= 2 ? Integer.parseInt(data[1]) : 0;
			mTimesFinished = data.length >= 3 ? Integer.parseInt(data[2]) : 0;
			mHighScore = data.length >= 4 ? Integer.parseInt(data[3]) : 0;
		}
	}

	public long getId() {
		return mId;
	}

	public String getFilePath() {
		return mMapFile;
	}

	public int getNumber() {
		return mNumber;
	}

	/**
	 * Sets the number of stars earned and updates internal stars accordingly.
	 * 
	 * @param stars
	 *            final amount of stars
	 * @param smart
	 *            true if new stars should only be set if the provided amount is
	 *            really higher
	 */
	public void setStars(int stars, boolean smart) {
		if (smart) {
			// Keeps the best result, e.g. holding 2 and passing 1 leaves 2.
			mStars = Math.max(stars, mStars);
		} else {
			mStars = stars;
		}
	}

	public int getStars() {
		return mStars;
	}

	public Level getNextLevel() {
		return mNextLevel;
	}

	public void setNextLevel(Level mNextLevel) {
		this.mNextLevel = mNextLevel;
	}

	/**
	 * Increments the times finished value by one.
	 */
	public void incTimesFinished() {
		mTimesFinished++;
	}

	/**
	 * Increments the times started value by one.
	 */
	public void incTimesStarted() {
		mTimesStarted++;
	}

	public int getTimesFinished() {
		return mTimesFinished;
	}

	public int getTimesStarted() {
		return mTimesStarted;
	}

	public int getHighScore() {
		return mHighScore;
	}

	/**
	 * Sets the highest score on the level.
	 * 
	 * @param vehicles
	 *            the score to set
	 * @param smart
	 *            true if the score should only be set if it is higher than
	 *            the current one
	 */
	public void setHighScore(int vehicles, boolean smart) {
		if (smart) {
			mHighScore = Math.max(vehicles, mHighScore);
		} else {
			mHighScore = vehicles;
		}
	}

	/**
	 * Resets the number of times started and times finished.
	 */
	public void resetTimesPlayed() {
		// Stars and high score are kept.
		mTimesFinished = 0;
		mTimesStarted = 0;
	}

	public boolean isLandscapeAdsBlocked() {
		return mBockLandscapeAds;
	}

}
