/*
 * Holds the game's settings, tutorial flags, play-time counters and version data in one
 * process-wide instance, and persists them as a key/value text file in local storage. loadPrefs
 * reads every key through the inner IOHelper with a default for each, and savePrefs writes the
 * fields back and flushes the whole file; both first call ensureFileDataInit so the helper exists.
 * The version check in loadPrefs compares against whatever setVersionData stored before it, so
 * that call should come first. Portrait and landscape minutes grow through calcOrientationFlip,
 * which setPortrait and savePrefs drive, and the difficulty and density setters keep their
 * multipliers in step.
 */
package se.ralnora.shadowtree.lanes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import se.ralnora.shadowtree.lanes.controlled.FPSCounter;

public class Session {

	public static final String LOGGER_NAME = "trafficlaneslogger";
	private static final String FILENAME = "trafficlanes2data";
	private static final int INITIAL_MINUTES_BEFORE_RATE_REQUEST = 5;
	/**
	 * loadPrefs divides total play minutes by this to seed the review counter.
	 */
	private static final int MINUTES_BETWEEN_RATE_REQUEST = 15;
	
	/**
	 * Values passed to setRoadRageDifficulty and stored under "roadRage"; OFF maps to multiplier
	 * 0, EASY to 0.4, HARD to 1.5, and NORMAL or any other value to 1.0.
	 */
	public static final int ROAD_RAGE_OFF = 0;
	public static final int ROAD_RAGE_EASY = 1;
	public static final int ROAD_RAGE_NORMAL = 2;
	public static final int ROAD_RAGE_HARD = 3;
	
	/**
	 * Values passed to setTrafficDensity; LOW maps to 0.5, HIGH to 2, and MEDIUM or any other
	 * value to 1.0.
	 */
	public static final int TRAFFIC_DENSITY_LOW = 1;
	public static final int TRAFFIC_DENSITY_MEDIUM = 2;
	public static final int TRAFFIC_DENSITY_HIGH = 3;
	
	//debug
	public static int PARENT_ROTATION = 0;
	public static int STATIC_FPS = 30;
	public static int UPDATES_PER_TEST_TICK = 59;
	public static boolean DEV_SHOW_QUICK_PLAY = false;
	public static boolean DEV_DRIVING_STYLES = true;
	/**
	 * When true, isSpecialEventsOn always reports true and both road rage getters lift an OFF
	 * setting to EASY.
	 */
	public static boolean DEV_EVENT_ROAD_RAGE_UNDISABLE = false;
	public static boolean DEV_TUTORIAL_INSTEAD_OF_HELP = true;
	/**
	 * When true, isTutorialsOn returns false whatever the user setting is.
	 */
	public static boolean DEV_DISABLE_INGAME_TUTORIALS = true;
	/**
	 * Chooses which flag isSimulationWeatherOn returns: mSimulationWeather when true, the general
	 * mWeather when false.
	 */
	public static boolean DEV_WEATHER_AFFECTS_TRAFFIC = false;
	public static boolean DEV_INFO = false;
	public static boolean DEV_TESTING_WEATHER = false;
	public static boolean DEV_TESTING_LEVELS = false;
	public static boolean DEV_TESTING_EVENTS = false;
	
	private FPSCounter mFPSCounter = new FPSCounter();
	
	/**
	 * The orientation that calcOrientationFlip credits elapsed minutes to; it starts as portrait.
	 */
	private boolean mPortrait = true;
	private int mMinutesPortrait;
	private int mMinutesLandscape;
	/**
	 * Time in milliseconds up to which orientation minutes have been counted; loadPrefs sets it to
	 * the current time.
	 */
	private long mScreenOrientationStamp;
	private IOHelper mFileData;
	/**
	 * Read from the "session" key; savePrefs always writes false there, so this stays true only
	 * until a save file exists.
	 */
	private boolean mFirstTime = true; //false when run once
	private long mLastDataDate = 0;
	/**
	 * The getter hands out this same vector, so callers see later setCursorPos changes.
	 */
	private Vector2 mCursorPos = new Vector2();
	
	private boolean mSkidMarks = true;
	private boolean mSmoke = true;
	private boolean mVehicleShadows = true;
	private boolean mVehicleLight = true;
	
	private boolean mDisplayEyeCandy = true;
	private boolean mCloud = true;
	
	private boolean mWeather = true;
	private boolean mZoomEnabled;
	/**
	 * Read from "zoomF", which savePrefs always writes as true, so it is true after any earlier
	 * save.
	 */
	private boolean mZoomSpecified;
	
	private boolean mVibrateOnAccident = false;
	private boolean mSendData = false;
	private boolean mDisplayHand = false;
	private boolean mLightBoxes = true;
	private boolean mSpecialEvents = true;
	private boolean mAllRedOnCrash = true;	
	private boolean mSimulationRage = true;
	private boolean mSimulationEvents = true;
	private boolean mSimulationWeather = true;
	
	private int mRoadRageDifficulty;
	/**
	 * Derived from mRoadRageDifficulty by setRoadRageDifficulty; set the difficulty only through
	 * that method to keep the two in step.
	 */
	private float mRoadRageMultiplier;
	
	private int mTrafficDensity;
	private float mTrafficDensityMultiplier;
	
	private boolean mExtraBrakeLights = false;
	private String mClientId;
	private boolean mTutEnabled = true;
	private boolean mTutLightShown = false;
	private boolean mTutCrashShown = false;
	private boolean mTutStopShown = false;
	private boolean mTutTrainShown = false;
	private boolean mTutRageShown = false;
	
	private boolean mTutModeGoalShown = false;
	private boolean mTutModeArcadeShown = false;
	private boolean mTutModeSimShown = false;
	
	/**
	 * Version written at the last save, or -1 when none was stored; mVersion comes from
	 * setVersionData.
	 */
	private int mLastVersion;
	private int mVersion;
	private long mVersionDate;
	private String mVersionLabel;
	
	/**
	 * Stored under "rateL" and raised by one on each postPoneReview call.
	 */
	private int mReviewLater;
	private boolean mRated;
	
	private PhysicsWorld mPhysicsWorld = new PhysicsWorld();

	private static Session sInstance;

	/**
	 * Creates the instance on first call; after dispose clears it, the next call builds a fresh
	 * Session with defaults, so loadPrefs must run again.
	 */
	public static Session getInstance() {
		if (sInstance == null) {
			sInstance = new Session();
		}
		return sInstance;
	}

	private Session() {

	}

	/**
	 * The helper reads the file only in its constructor, so later changes on disk are not seen
	 * until dispose drops it.
	 */
	public void ensureFileDataInit() {
		if (mFileData == null) {
			System.out.println("--- Ensuring file handle init ---");
			mFileData = new IOHelper(Gdx.files.local(FILENAME));
		}
	}

	public void loadPrefs() {
		ensureFileDataInit();
		mClientId = mFileData.getString("id", null);
		mVibrateOnAccident = mFileData.getBoolean("vibrate", false);
		mSendData = mFileData.getBoolean("senddata", false);
		mFirstTime = mFileData.getBoolean("session", true);
		mLastDataDate = mFileData.getLong("lastdate", 0);
		
		mSkidMarks = mFileData.getBoolean("skids", true);
		mSmoke = mFileData.getBoolean("smoke", true);
		mVehicleShadows = mFileData.getBoolean("shadows", true);
		mVehicleLight = mFileData.getBoolean("lights", true);
		mDisplayEyeCandy = mFileData.getBoolean("candy", true);
		
		// Restarting the stamp here means time before loading is not credited to either
		// orientation.
		mScreenOrientationStamp = System.currentTimeMillis();
		mMinutesPortrait = mFileData.getInteger("portrait", 0);
		mMinutesLandscape = mFileData.getInteger("landscape", 0);	
		mLastVersion = mFileData.getInteger("version", -1);
		
		mTutEnabled = mFileData.getBoolean("tuts", true);
		mTutLightShown = mFileData.getBoolean("tutLight", false);
		mTutCrashShown = mFileData.getBoolean("tutCrash", false);
		mTutStopShown = mFileData.getBoolean("tutStop", false);
		mTutTrainShown = mFileData.getBoolean("tutTrain", false);
		mTutRageShown = mFileData.getBoolean("tutRage", false);
		
		mTutModeGoalShown = mFileData.getBoolean("tutModeGoal", false);
		mTutModeArcadeShown = mFileData.getBoolean("tutModeArcade", false);
		mTutModeSimShown = mFileData.getBoolean("tutModeSim", false);
		
		mWeather = mFileData.getBoolean("weather", true);
		
		mRated = mFileData.getBoolean("rate", false);
		mLightBoxes = mFileData.getBoolean("lightbox", true);
		mSpecialEvents = mFileData.getBoolean("rndEvents", true);
		
		mSimulationRage = mFileData.getBoolean("simRage", true);
		mSimulationEvents = mFileData.getBoolean("simEvents", true);
		mSimulationWeather = mFileData.getBoolean("simWeather", true);
		
		// Routed through the setters so the multipliers are derived from the loaded values.
		setRoadRageDifficulty(mFileData.getInteger("roadRage", ROAD_RAGE_NORMAL));
		setTrafficDensity(mFileData.getInteger("trafficDens", TRAFFIC_DENSITY_MEDIUM));
		
		mReviewLater = mFileData.getInteger("rateL", 0);
		// With a client id but no stored counter (or a stored 0), the counter is derived from play
		// time; e.g. 40 portrait plus 35 landscape minutes gives 75 / 15 = 5.
		if (mClientId != null && mReviewLater == 0) {
			mReviewLater = (mMinutesLandscape + mMinutesPortrait) / MINUTES_BETWEEN_RATE_REQUEST;
		}
		
		// When the running version is 10 and differs from the stored one, the light tutorial is
		// shown again.
		if (mLastVersion != mVersion && mVersion == 10) {
			mTutLightShown = false;
		}
		
		mZoomEnabled = mFileData.getBoolean("zoom", false);
		mZoomSpecified = mFileData.getBoolean("zoomF", false);
		// The current field value, true, serves as the default.
		mAllRedOnCrash = mFileData.getBoolean("allRed", mAllRedOnCrash);
	}

	/**
	 * Elapsed minutes are credited before the flag changes, so they go to the orientation that was
	 * active; swapping the two lines would credit the new one.
	 */
	public void setPortrait(boolean p) {
		if (p != mPortrait) {
			calcOrientationFlip();
			mPortrait = p;
		}
	}

	public boolean isPortrait() {
		return mPortrait;
	}

	public void savePrefs() {
		System.out.println("--- Saving prefs to file ---");
		ensureFileDataInit();
		
		// Brings the minute counters up to date before they are written.
		calcOrientationFlip();		
		
		mFileData.setData("session", false);
		// With no client id the key is not written, so any value already loaded into the helper's
		// map stays and is saved again.
		if (mClientId != null) {
			mFileData.setData("id", mClientId);
		}
		mFileData.setData("vibrate", mVibrateOnAccident);
		mFileData.setData("senddata", mSendData);
		mFileData.setData("lastdate", mLastDataDate);
		
		mFileData.setData("skids", mSkidMarks);
		mFileData.setData("smoke", mSmoke);
		mFileData.setData("shadows", mVehicleShadows);
		mFileData.setData("lights", mVehicleLight);
		mFileData.setData("candy", mDisplayEyeCandy);
		
		mFileData.setData("portrait", mMinutesPortrait);
		mFileData.setData("landscape", mMinutesLandscape);
		mFileData.setData("version", mVersion);
		
		mFileData.setData("tuts", mTutEnabled);
		mFileData.setData("tutLight", mTutLightShown);
		mFileData.setData("tutCrash", mTutCrashShown);
		mFileData.setData("tutStop", mTutStopShown);
		mFileData.setData("tutTrain", mTutTrainShown);
		mFileData.setData("tutRage", mTutRageShown);
		
		mFileData.setData("tutModeGoal", mTutModeGoalShown);
		mFileData.setData("tutModeArcade", mTutModeArcadeShown);
		mFileData.setData("tutModeSim", mTutModeSimShown);
		
		mFileData.setData("weather", mWeather);
		mFileData.setData("rate", mRated);
		mFileData.setData("rateL", mReviewLater);
		
		mFileData.setData("roadRage", mRoadRageDifficulty);
		mFileData.setData("trafficDens", mTrafficDensity);
		mFileData.setData("zoom", mZoomEnabled);
		mFileData.setData("zoomF", true);
		mFileData.setData("lightbox", mLightBoxes);
		mFileData.setData("rndEvents", mSpecialEvents);
		
		mFileData.setData("simRage", mSimulationRage);
		mFileData.setData("simEvents", mSimulationEvents);
		mFileData.setData("simWeather", mSimulationWeather);
		
		mFileData.setData("allRed", mAllRedOnCrash);
		// Writes every key the helper holds, including ones loaded but not set here, replacing the
		// file's contents.
		mFileData.flush();
	}

	/**
	 * Credits minutes to the orientation in mPortrait at call time, so callers must run it before
	 * changing that flag.
	 */
	private void calcOrientationFlip() {
		long newStamp = System.currentTimeMillis();
		// Whole minutes are counted and the stamp moves on by just those, so the remaining
		// seconds count towards the next call; e.g. 119999 ms gives 1 minute and keeps 59999 ms.
		int minutes = (int) ((newStamp - mScreenOrientationStamp) / 60000L);
		mScreenOrientationStamp += minutes * 60000L;
		
		if (mPortrait) {
			mMinutesPortrait += minutes;
		} else {
			mMinutesLandscape += minutes;
		}
	}
	
	public IOHelper getPrefs() {
		return mFileData;
	}

	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	/**
	 * Unsaved changes are lost unless savePrefs runs first, since the helper and the singleton are
	 * dropped here.
	 */
	public void dispose() {
		mPhysicsWorld.dispose();
		mFileData = null;
		sInstance = null;
	}
	
	public int getLastVersion() {
		return mLastVersion;
	}
	
	public int getMinutesPortrait() {
		return mMinutesPortrait;
	}
	
	public int getMinutesLandscape() {
		return mMinutesLandscape;
	}
	
	public boolean displayRateDialog() {
		return false;
	}
	
	public void postPoneReview() {
		mReviewLater++;
	}

	
	public void setRated() {
		mRated = true;
	}


	/**
	 * Must run before loadPrefs for the version-10 tutorial reset to see the running version.
	 */
	public void setVersionData(String label, int version, long date) {
		mVersionLabel = label;
		mVersion = version;
		mVersionDate = date;
	}

	public boolean isFirstTime() {
		return mFirstTime;
	}

	public int getVersion() {
		return mVersion;
	}

	public long getVersionDate() {
		return mVersionDate;
	}

	public String getVersionLabel() {
		return mVersionLabel;
	}

	public FPSCounter getFPSCounter() {
		return mFPSCounter;
	}

	public boolean isSkidMarksOn() {
		return mSkidMarks;
	}
	
	public void setSkidMarksOn(boolean on) {
		mSkidMarks = on;
	}
	
	public boolean isSmokeOn() {
		return mSmoke;
	}
	
	public void setSmokeOn(boolean on) {
		mSmoke = on;
	}
	
	public boolean isVehicleShadowsOn() {
		return mVehicleShadows;
	}
	
	public void setVehicleShadowOn(boolean on) {
		mVehicleShadows = on;
	}
	
	public boolean isVehicleLightsOn() {
		return mVehicleLight;
	}
	
	public void setVehicleLightsOn(boolean on) {
		mVehicleLight = on;
	}

	public boolean isVibrateOnAccidentsOn() {
		return mVibrateOnAccident;
	}
	
	public void setVibreateOnAccident(boolean on) {
		mVibrateOnAccident = on;
	}
	
	public boolean isLightBoxesOn() {
		return mLightBoxes;
	}
	
	public void setLightBoxesOn(boolean on) {
		mLightBoxes = on;
	}
	
	public boolean isSpecialEventsOn() {
		// The developer flag forces true and hides the user setting.
		return DEV_EVENT_ROAD_RAGE_UNDISABLE ? true : mSpecialEvents;
	}
	
	public void setSpecialEventsOn(boolean on) {
		mSpecialEvents = on;
	}
	
	public boolean isAllRedOnCrash() {
		return mAllRedOnCrash;
	}
	
	public void setAllRedOnCrash(boolean allred) {
		mAllRedOnCrash = allred;
	}
	
	public boolean isSendDataOn() {
		return mSendData;
	}

	public void setSendData(boolean on) {
		mSendData = on;
	}
	
	public boolean isDisplayHandOn() {
		return mDisplayHand;
	}
	
	public void setDisplayHand(boolean on) {
		mDisplayHand = on;
	}
	
	public boolean isDisplayEyeCandyOn() {
		return mDisplayEyeCandy;
	}
	
	public void setDisplayEyeCandy(boolean on) {
		mDisplayEyeCandy = on;
	}
	
	public boolean isCloudsOn() {
		return mCloud;
	}
	
	public boolean isExtraBrakeLightsOn() {
		return mExtraBrakeLights;
	}

	public void genClientId() {
		// The id is the current time in milliseconds followed by ten random uppercase letters;
		// savePrefs stores it under "id".
		mClientId = "" + System.currentTimeMillis() + genRndString(10);
	}
	
	public String getClientId() {
		return mClientId;
	}

	public long getLastDataDate() {
		return mLastDataDate;
	}

	public void setLastDataDate(long date) {
		mLastDataDate = date;
	}

	public Vector2 getCursorPos() {
		return mCursorPos;
	}

	public void setCursorPos(float x, float y) {
		mCursorPos.set(x, y);
	}

	public boolean isTutorialsOn() {
		// Both the developer flag must be off and the user setting on.
		return !DEV_DISABLE_INGAME_TUTORIALS && mTutEnabled;
	}
	
	public void setTutorialsEnabled(boolean enabled) {
		mTutEnabled = enabled;
		
		// Enabling clears all eight shown flags so each tutorial appears again; disabling leaves
		// them as they are.
		if (enabled) { // reset all shown tutorials
			mTutCrashShown = false;
			mTutLightShown = false;
			
			mTutModeArcadeShown = false;
			mTutModeGoalShown = false;
			mTutModeSimShown = false;
			
			mTutRageShown = false;
			mTutStopShown = false;
			mTutTrainShown = false;
		}
	}

	public boolean isTutorialLightsShown() {
		return mTutLightShown;
	}

	public void setTutorialLightsShown(boolean shown) {
		mTutLightShown = shown;
	}

	public boolean isTutorialCrashShown() {
		return mTutCrashShown;
	}

	public void setTutorialCrashShown(boolean shown) {
		mTutCrashShown = shown;
	}

	public boolean isTutorialStopShown() {
		return mTutStopShown;
	}

	public void setTutorialStopShown(boolean shown) {
		mTutStopShown = shown;
	}

	public boolean isTutorialTrainShown() {
		return mTutTrainShown;
	}

	public void setTutorialTrainShown(boolean shown) {
		mTutTrainShown = shown;
	}

	public boolean isTutorialRageShown() {
		return mTutRageShown;
	}

	public void setTutorialRageShown(boolean shown) {
		mTutRageShown = shown;
	}

	/**
	 * Utility method to generate random string of uppercase ASCII letters.
	 * 
	 * @param length
	 *            amount of characters to use
	 * @return generated string
	 */
	private String genRndString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Math.random() is in [0, 1), so 'A' plus up to 26 truncated gives codes 65 to 90;
			// e.g. 0.5 gives 65 + 13 = 78, 'N'.
			sb.append((char) (('A') + (Math.random() * (('Z') - ('A') + 1))));
		}
		return sb.toString();
	}

	public boolean isTutorialModeGoalShown() {
		return mTutModeGoalShown;
	}

	public void setTutorialModeGoalShown(boolean shown) {
		mTutModeGoalShown = shown;
	}

	public boolean isTutorialModeArcadeShown() {
		return mTutModeArcadeShown;
	}

	public void setTutorialModeArcadeShown(boolean shown) {
		mTutModeArcadeShown = shown;
	}

	public boolean isTutorialModeSimShown() {
		return mTutModeSimShown;
	}

	public void setTutorialModeSimShown(boolean shown) {
		mTutModeSimShown = shown;
	}

	public boolean isWeatherEnabled() {
		return mWeather;
	}

	public void setWeatherEnabled(boolean e) {
		mWeather = e;
	}
	
	/**
	 * Keeps string keys mapped to string values, plus a list of keys in first-seen order so the
	 * file is written back in a stable order. On disk each key and value sits on its own line,
	 * separated by CRLF, alternating key then value.
	 */
	public class IOHelper {
		private static final String DELIMITER = "\r\n";

		public IOHelper(FileHandle f) {
			file = f;
			// A missing file leaves the map empty, so every getter returns its default.
			if (!file.exists()) {
				return;
			}

			// Pattern.quote makes the CRLF a literal delimiter for split, which also drops
			// trailing empty entries.
			String data[] = file.readString().split(Pattern.quote(DELIMITER));

			// Entries are taken two at a time, so a trailing unpaired entry is ignored; e.g. 5
			// entries give 2 pairs. A repeated key keeps the last value and the position where it
			// first appeared.
			for (int i = 0; i + 1 < data.length;) {
				String key = data[i++];
				String value = data[i++];
				// Arguments go value first, matching addKeyPair(line, key).
				addKeyPair(value, key);
			}
		}

		private FileHandle file;
		private Lock lock = new ReentrantLock();
		private Map<String, String> map = new HashMap<String, String>();
		private List<String> keys = new ArrayList<String>();

		public String getString(String key, String defaultValue) {
			String value = map.get(key);
			return value != null ? value : defaultValue;
		}

		/**
		 * parseBoolean gives true only for "true" in any case; any other stored text reads as
		 * false.
		 */
		public boolean getBoolean(String key, boolean defaultValue) {
			return Boolean.parseBoolean(getString(key, String
					.valueOf(defaultValue)));
		}

		/**
		 * A stored value that is not a whole number makes parseInt throw NumberFormatException;
		 * the default, when used, is formatted so it always parses.
		 */
		public int getInteger(String key, int defaultValue) {
			return Integer.parseInt(getString(key, String
					.valueOf(defaultValue)));
		}

		public long getLong(String key, long defaultValue) {
			return Long.parseLong(getString(key, String.valueOf(defaultValue)));
		}

		public float getFloat(String key, float defaultValue) {
			return Float.parseFloat(getString(key, String
					.valueOf(defaultValue)));
		}

		/**
		 * The value is turned into text with String.valueOf, so a null becomes "null"; the lock
		 * covers the map and key list update.
		 */
		public void setData(String key, Object value) {
			lock.lock();
			addKeyPair(String.valueOf(value), key);
			lock.unlock();
		}

		private void addKeyPair(String line, String key) {
			map.put(key, line);
			
			//save order when saving to file
			if(!keys.contains(key))
				keys.add(key);
		}

		/**
		 * The text is built outside the lock and then written under it, with append false so the
		 * file is overwritten.
		 */
		public void flush() {
			StringBuilder sb = new StringBuilder();
			
			for(int i = 0; i < keys.size(); i++) {
				sb.append(keys.get(i) + DELIMITER);
				// A null value is written as the text "null" and reads back as that string, not
				// as null.
				sb.append(map.get(keys.get(i)) + DELIMITER);
			}
			
			lock.lock();
			file.writeString(sb.toString(), false);
			lock.unlock();
		}
	}

	public int getRoadRageDifficulty() {
		if (DEV_EVENT_ROAD_RAGE_UNDISABLE) { //hacky
			if (mRoadRageDifficulty == ROAD_RAGE_OFF) {
				// Going through the setter stores EASY and sets the multiplier to 0.4, and the
				// next save persists EASY.
				setRoadRageDifficulty(Session.ROAD_RAGE_EASY);
			}
		}
		return mRoadRageDifficulty;
	}

	public void setRoadRageDifficulty(int diff) {
		// An unknown value such as 7 is stored as given and gets the default multiplier 1.0.
		mRoadRageDifficulty = diff;

		switch (diff) {
		case ROAD_RAGE_OFF:
			mRoadRageMultiplier = 0f;
			break;
		case ROAD_RAGE_EASY:
			mRoadRageMultiplier = 0.4f;
			break;
		case ROAD_RAGE_HARD:
			mRoadRageMultiplier = 1.5f;
			break;
		default:
			mRoadRageMultiplier = 1.0f;
			break;
		}
	}

	public float getRoadRageMultipler() {
		if (DEV_EVENT_ROAD_RAGE_UNDISABLE) { //hacky
			if (mRoadRageDifficulty == ROAD_RAGE_OFF) {
				setRoadRageDifficulty(Session.ROAD_RAGE_EASY);
			}
		}
		return mRoadRageMultiplier;
	}

	public void setTrafficDensity(int density) {
		// As with road rage, any value other than LOW or HIGH, including unknown ones, gets
		// multiplier 1.0.
		mTrafficDensity = density;

		switch (density) {
		case TRAFFIC_DENSITY_HIGH:
			mTrafficDensityMultiplier = 2f;
			break;
		case TRAFFIC_DENSITY_LOW:
			mTrafficDensityMultiplier = 0.5f;
			break;
		default:
			mTrafficDensityMultiplier = 1.0f;
			break;
		}
	}
	
	public int getTrafficDensity() {
		return mTrafficDensity;
	}
	

	public float getTrafficDensityMultiplier() {
		return mTrafficDensityMultiplier;
	}

	public boolean isZoomSpecified() {
		return mZoomSpecified;
	}
	
	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}

	public void setZoomEnabled(boolean zoom) {
		mZoomEnabled = zoom;
	}
	
	public boolean isSimulationRageOn() {
		return mSimulationRage;
	}
	
	public void setSimulationRageOn(boolean on) {
		mSimulationRage = on;
	}
	
	public boolean isSimulationEventsOn() {
		return mSimulationEvents;
	}
	
	public void setSimulationEventsOn(boolean on) {
		mSimulationEvents = on;
	}

	public boolean isSimulationWeatherOn() {
		// With the developer flag off, the general weather setting is returned and
		// mSimulationWeather is ignored.
		return DEV_WEATHER_AFFECTS_TRAFFIC ? mSimulationWeather : mWeather;
	}

	public void setSimulationWeatherOn(boolean on) {
		mSimulationWeather = on;
	}
}
