/*
 * Schedules random traffic incidents on the game model and runs one at a time unless every type
 * has been triggered together. The handler owns one reusable event object per type. While idle,
 * update counts up to a randomised delay, picks a type different from the last one, gathers the
 * model's event objects that suit that type and resets the event with a random one of them. A
 * running event is updated each tick, and once it reports done a new delay is drawn. reset must be
 * called before update does anything, because it is what enables the handler and sets the first
 * delay.
 */
package se.ralnora.shadowtree.lanes.model.specialevents;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.FireHydrant;
import se.ralnora.shadowtree.lanes.model.effects.RoadWork;
import se.ralnora.shadowtree.lanes.model.effects.SnowLocation;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;

public class SpecialEventHandler {
	private static final int EVENT_TYPE_BROKEN_LIGHT = 0;
	private static final int EVENT_TYPE_BREAK_DOWN = 1;
	private static final int EVENT_TYPE_FIRE = 2;
	private static final int EVENT_TYPE_PASSING_EMERGENCY = 3;
	private static final int EVENT_TYPE_BROKEN_FIRE_HYDRANT = 4;
	private static final int EVENT_TYPE_ROAD_WORK = 5;
	private static final int EVENT_TYPE_ROAD_SNOW = 6;
	/**
	 * Type codes used both for random picking and for looping over every event; each code needs a
	 * case in getEvent and validObject, since a code without one yields a null event that
	 * startEvent and the update loops skip.
	 */
	private static final int[] EVENTS = new int[] { EVENT_TYPE_BROKEN_LIGHT,
			EVENT_TYPE_BREAK_DOWN, EVENT_TYPE_FIRE,
			EVENT_TYPE_PASSING_EMERGENCY, EVENT_TYPE_BROKEN_FIRE_HYDRANT,
			EVENT_TYPE_ROAD_WORK, EVENT_TYPE_ROAD_SNOW };
	/**
	 * Bounds of the random delay between events, in the same units as update's deltaT;
	 * generateNewEventTime draws between them.
	 */
	private static final float EVENT_MIN_TIME = (Session.DEV_TESTING_EVENTS ? 1
			: 18);
	private static final float EVENT_MAX_TIME = (Session.DEV_TESTING_EVENTS ? 2
			: 12);
	/**
	 * Tick value set when no model object suits the chosen type, so the retry comes after
	 * mEventMax minus this rather than a full delay; if mEventMax is 10 or less, the retry happens
	 * on the next update.
	 */
	private static final float TIME_START_IF_EMPTY = 10;

	private BrokenLightEvent mBrokenLightEvent;
	private VehicleBreakDownEvent mBreakDownEvent;
	private FireEvent mFireEvent;
	private PassingEmergencyEvent mEmergencyEvent;
	private FireHydrantEvent mFireHydrantEvent;
	private PotholeWorkEvent mPotholeWorkEvent;
	private SnowEvent mSnowEvent;
	
	private float mEventTick;
	private float mEventMax;

	private final GameModel mModel;
	/**
	 * Scratch list of candidate objects, cleared at the start of each startEvent call so
	 * candidates from an earlier call do not carry over.
	 */
	private final List<Object> mSharedTmpList = new ArrayList<Object>();
	private SpecialEvent mCurrentEvent;
	/**
	 * Type of the last started event, or -1 after reset so the first random pick accepts any type.
	 */
	private int mCurrentType;
	/**
	 * When set, every unfinished event is updated each tick and the timed one-at-a-time scheduling
	 * is paused.
	 */
	private boolean mAllTriggered;
	private boolean mEnabled;

	public SpecialEventHandler(GameModel model) {
		mModel = model;
		mBrokenLightEvent = new BrokenLightEvent(model);
		mBreakDownEvent = new VehicleBreakDownEvent(model);
		mFireEvent = new FireEvent(model);
		mEmergencyEvent = new PassingEmergencyEvent(model);
		mFireHydrantEvent = new FireHydrantEvent(model);
		mPotholeWorkEvent = new PotholeWorkEvent(model);
		mSnowEvent = new SnowEvent(model);
	}

	public void update(float deltaT) {
		if (!mEnabled) {
			return;
		}
		if (mAllTriggered) {
			SpecialEvent event;
			for (int i = 0; i < EVENTS.length; i++) {
				event = getEvent(EVENTS[i]);
				if (event != null && !event.isDone()) {
					event.update(deltaT);
				}
			}
		} else {
			if (mCurrentEvent == null) {
				mEventTick += deltaT;
				if (mEventTick >= mEventMax) {
					mEventTick = 0;
					onNewEventStarts();
				}
			} else if (mCurrentEvent.isDone()) {
				mCurrentEvent = null;
				generateNewEventTime();
			} else {
				mCurrentEvent.update(deltaT);
			}
		}

	}

	private void onNewEventStarts() {
		int newType;
		// Re-roll until the type differs from the previous one; the length check stops a one-entry
		// list from looping forever. Example: with seven types, a random value of 0.5 gives index
		// (int) 3.5 = 3.
		do {
			newType = EVENTS[(int) (Math.random() * EVENTS.length)];
		} while (newType == mCurrentType && EVENTS.length > 1);
		startEvent(newType);
	}

	/**
	 * Makes the type current and resets its event with one randomly chosen suitable object; with
	 * no suitable object, the current event is cleared and the shorter retry is set. An unknown
	 * type leaves mCurrentEvent null without touching the tick.
	 */
	private void startEvent(int type) {
		mCurrentType = type;
		mCurrentEvent = getEvent(mCurrentType);
		if (mCurrentEvent != null) {
			mSharedTmpList.clear();
			Object obj;
			List<Object> eventObjects = mModel.getEventObjects();
			for (int i = 0; i < eventObjects.size(); i++) {
				obj = eventObjects.get(i);
				if (validObject(mCurrentType, obj)) {
					mSharedTmpList.add(obj);
				}
			}
			if (!mSharedTmpList.isEmpty()) {
				// The index is floor(random × size), so each candidate is equally likely, and it
				// stays below size because Math.random is below 1.
				mCurrentEvent.reset(mSharedTmpList.get((int) (Math.random() * mSharedTmpList
						.size())));			
			} else {
				// Try again later
				mEventTick = TIME_START_IF_EMPTY;
				mCurrentEvent = null;
			}
		}
	}

	private SpecialEvent getEvent(int type) {
		switch (type) {
		case EVENT_TYPE_BROKEN_LIGHT:
			return mBrokenLightEvent;
		case EVENT_TYPE_BREAK_DOWN:
			return mBreakDownEvent;
		case EVENT_TYPE_FIRE:
			return mFireEvent;
		case EVENT_TYPE_PASSING_EMERGENCY:
			return mEmergencyEvent;
		case EVENT_TYPE_BROKEN_FIRE_HYDRANT:
			return mFireHydrantEvent;
		case EVENT_TYPE_ROAD_WORK:
			return mPotholeWorkEvent;			
		case EVENT_TYPE_ROAD_SNOW:
			return mSnowEvent;
		default:
			return null;
		}
	}

	/**
	 * Checks if the given object is valid for the given event
	 */
	private boolean validObject(int type, Object object) {
		switch (type) {
		case EVENT_TYPE_BROKEN_LIGHT:
			return object instanceof PathNode
					&& ((PathNode) object).isEventCanBreakLight();
		case EVENT_TYPE_BREAK_DOWN:
			return object instanceof PathNode
					&& ((PathNode) object).isEventCanBreakDown();
		case EVENT_TYPE_FIRE:
			return object instanceof PathNode
					&& ((PathNode) object).isEventFire();
		case EVENT_TYPE_PASSING_EMERGENCY:
			return object instanceof Path
					&& (((Path) object).isEventPassingEmergency());
		case EVENT_TYPE_BROKEN_FIRE_HYDRANT:
			return object instanceof FireHydrant;
		case EVENT_TYPE_ROAD_WORK:
			return object instanceof RoadWork;			
		case EVENT_TYPE_ROAD_SNOW:
			return object instanceof SnowLocation;
		default:
			return false;
		}
	}

	private void generateNewEventTime() {
		mEventTick = 0;
		// Draws from EVENT_MIN_TIME towards EVENT_MAX_TIME; with 18 and 12 and a random value of
		// 0.5, the delay is 18 + (12 − 18) × 0.5 = 15.
		mEventMax = EVENT_MIN_TIME
				+ (float) (((EVENT_MAX_TIME - EVENT_MIN_TIME) * Math.random()));
	}

	/**
	 * Returns the handler to normal scheduling, enables it and forgets the previous type; it does
	 * not end events that are already running.
	 */
	public void reset() {
		mCurrentType = -1;
		mAllTriggered = false;
		mEnabled = true;
		mCurrentEvent = null;
		generateNewEventTime();
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Trigger one event of all types
	 */
	public void triggerAllTypes() {
		// Set before the loop so that update runs every event. After the loop, mCurrentType and
		// mCurrentEvent hold the last type started, or a null event if that type had no suitable
		// object.
		mAllTriggered = true;
		for (int i = 0; i < EVENTS.length; i++) {
			startEvent(EVENTS[i]);
		}
	}

	/**
	 * Stop all currently running events object by object.
	 */
	public void cancelAllTypes() {
		// Back to one-at-a-time scheduling; mCurrentEvent is left as it is, so update clears it
		// once it reports done.
		mAllTriggered = false;
		SpecialEvent event;
		for (int i = 0; i < EVENTS.length; i++) {
			event = getEvent(EVENTS[i]);
			if (event != null && !event.isDone()) {
				event.forceEnd();
			}
		}
	}

	/**
	 * Null while waiting between events, or when the last start found no suitable object.
	 */
	public SpecialEvent getCurrentEvent() {
		return mCurrentEvent;
	}
}
