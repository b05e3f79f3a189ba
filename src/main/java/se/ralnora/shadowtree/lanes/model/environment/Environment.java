/*
 * Runs the in-game clock, weather and sky. update advances the clock in one-minute ticks, fires
 * each TimeListener once per day and wraps at midnight, then lets the active Weather play sounds
 * and spawn, age and drop falling particles, which render draws after the optional cloud. The
 * season supplies a ring of TimeStates, and sky colour and sun level are blended between the
 * current state and its successor, with the weather filtering the colour. DYNAMIC weather
 * alternates between clear and precipitation, fading each change over seconds. The season, weather
 * listener and each Weather constant's fields are static, shared by every Environment.
 */
package se.ralnora.shadowtree.lanes.model.environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.effects.Cloud;

/**
 * Keeps track of the time of day, the season and the weather.
 * The time tick can be listened to.
 */
public class Environment {

	/**
	 * One tick is one in-game minute, so a day is 1440 ticks; getMinutes returns ticks, which
	 * equal minutes only while this is 1.
	 */
	public static final int TICKS_PER_MINUTE = 1;
	public static final int TICKS_PER_HOUR = 60*TICKS_PER_MINUTE;
	public static final int TICKS_PER_DAY = 24*TICKS_PER_HOUR;

	private static final int TIME_TICKS_PER_UPDATE = 1;

	/**
	 * Static, so the season is shared by every Environment; DYNAMIC reads it when choosing snow.
	 */
	private static Season mSeason;

	private static final float PI2 = (float)(2*Math.PI);

	/**
	 * Integer division makes both 6, so a weather transition lasts 6 to 12 seconds (random*6 + 6
	 * in pickNewWeather).
	 */
	private static final float WEAHTER_CHANGE_MULTI = 360/60;
	private static final float WEATHER_CHANGE_BASE = 360/60;

	/**
	 * A hold after a transition lasts WEATHER_KEEP_BASE + random*factor: 20 to 80 seconds
	 * normally, 20 to 100 when clear, and 20 to 50 for thunder, which halves this factor; with
	 * weather testing on, each constant is 3.
	 */
	private static final float WEATHER_KEEP_MULTI_DEFAULT = Session.DEV_TESTING_WEATHER?3:60;
	private static final float WEATHER_KEEP_MULTI_CLEAR = Session.DEV_TESTING_WEATHER?3:80;
	private static final float WEATHER_KEEP_BASE = Session.DEV_TESTING_WEATHER?3:20;

	/**
	 * update adds one tick once accumulated frame time exceeds this many seconds, then sets the
	 * accumulator to zero, so a day takes at least 144 real seconds.
	 */
	private static final float MAX_TIME_TICK = 0.1f;

	private static WeatherListener mWeatherListener;

	private final List<TimeListener> mListeners = new ArrayList<TimeListener>();
	/**
	 * Seconds accumulated toward the next particle spawn; what is left after spawning carries over
	 * to the next update.
	 */
	private float mWeatherTick = 0;
	private final List<Particle> mParticles = new ArrayList<Particle>();
	/**
	 * The current weather
	 */
	private Weather mWeather;
	/**
	 * The current time.
	 */
	private long mTime;
	/**
	 * Real seconds accumulated toward the next clock tick.
	 */
	private float mTimeTick = 0;
	/**
	 * If the time shouldn't progress further.
	 */
	private boolean mTimeStuck = false;
	/**
	 * The cloud that moves around and shadows the screen.
	 */
	private Cloud mCloud;

	/**
	 * State whose colour and sun level fade toward its nextState; found by setTime and advanced by
	 * the two getters below.
	 */
	private TimeState mCurrentTimeState;
	/**
	 * The season's ring entry with the latest start hour, where setTime's search begins.
	 */
	private TimeState mLastTimeState;


	/**
	 * Reused result of getCurrentSkyColor; alpha stays 1 since only r, g and b are written.
	 */
	private Color color = new Color(0,0,0,1);
	/**
	 * @return the number of ticks for the given hour and minute.
	 */
	public static long getTime(int hour, int minute) {
		// Example: getTime(6, 30) is 390.
		return hour * TICKS_PER_HOUR + minute * TICKS_PER_MINUTE;
	}

	/**
	 * Create a new environment starting at the given time.
	 */
	public Environment(long time) {
		reset(time, false, Weather.CLEAR, Season.SUMMER);
	}

	/**
	 * Resets everything to the given parameters.
	 */
	public void reset(long time, boolean timeStuck, Weather weather, Season season) {
		mSeason = season;
		// Must be set before setTime, which searches the time states from this entry.
		mLastTimeState = mSeason.getLastTimeState();
		setTime(time);
		mTimeStuck = timeStuck;
		mWeather = weather;
		// Reinitialises the chosen weather's own state; DYNAMIC picks its first transition here.
		mWeather.reset();
		mParticles.clear();
		mWeatherTick = 0;

		// The cloud is created or dropped on each reset, so a change to the session option applies
		// from the next reset.
		if (Session.getInstance().isCloudsOn()) {
			mCloud = new Cloud();
		} else {
			mCloud = null;
		}

	}

	/**
	 * Resets everything to the given parameters.
	 */
	public void reset(int startHour, int startMinute, boolean timeStuck, Weather weather, Season season) {
		reset(startHour*TICKS_PER_HOUR + startMinute*TICKS_PER_MINUTE, timeStuck, weather, season);
	}

	/**
	 * Play the traffic sound with appropriate volume.
	 */
	public void playTraffic(float volume) {
		try {
			// Skipped under plain rain or thunder. Under DYNAMIC the multiplier comes from the
			// precipitation being faded, so rain half faded in gives half volume. Any exception
			// from playback is ignored.
			if (mWeather != Weather.RAIN && mWeather != Weather.THUNDER) {
				SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().TRAFFIC,
						mWeather.getTrafficSoundMultiplier(1) * volume);
			}
		} catch (Exception e) {}
	}

	/**
	 * @return the current season
	 */
	public Season getSeason() {
		return mSeason;
	}

	/**
	 * @return the probability that an #npc has an umbrella.
	 */
	public float getUmbrellaProbability() {
		return mWeather.getUmbrellaProbability();
	}

	/**
	 * @return all particles that are currently alive.
	 */
	public List<Particle> getParticles() {
		// Returns the field itself, which update adds to and removes from.
		return mParticles;
	}

	/**
	 * Update all environmental variables.
	 */
	public void update(float dt) {

		if(!mTimeStuck) {
			mTimeTick += dt;

			if(mTimeTick > MAX_TIME_TICK) {
				mTimeTick = 0;
				appendTime(TIME_TICKS_PER_UPDATE);
			}
		}

		// Impact 1 runs the selected weather at full strength; DYNAMIC passes its own impacts to
		// the weather it fades.
		mWeather.update(dt, 1);

		int i;
		float timeMax = mWeather.getTimeMax();

		// CLEAR, and DYNAMIC while clear, report -1, so nothing spawns and mWeatherTick does not
		// grow. Example: an interval of 1/50 s and dt 0.05 s spawn two particles, leaving about
		// 0.01 s.
		if(timeMax > 0) {
			mWeatherTick += dt;
			i = 0;
			while(mWeatherTick >= mWeather.getTimeMax()) {
				mWeatherTick -= mWeather.getTimeMax();
				mParticles.add(mWeather.selectParticle());
				// i reaches 31 after the 31st spawn, so at most 31 particles are added per update;
				// remaining accumulated time is kept for later updates.
				if(++i > 30) {
					// cap the number of particles spawned per update
					break;
				}
			}
		}


		// The index advances only when nothing is removed, because remove shifts the next particle
		// into slot i. Removed particles stay in their weather's pool and are handed out again
		// once done.
		for(i=0; i<mParticles.size(); ) {
			mParticles.get(i).update(dt);
			if(mParticles.get(i).isDone()) {
				mParticles.remove(i);
			} else {
				++i;
			}
		}

		if(mCloud != null) {
			mCloud.update(dt);
		}

	}

	public void render(Batch batch, int layers, float sizeFactor) {
		// Full rain, snow or thunder give 0, so the cloud is skipped; clear gives 1.
		float mCloudAlpha = mWeather.getSingleCloudAlpha(1);
		if(mCloud != null && mCloudAlpha > 0) {
			mCloud.render(batch, layers, mCloudAlpha*sizeFactor);
		}
		
		// Clears any tint left by the cloud draw; particles keep the batch's r, g and b and swap
		// only alpha.
		batch.setColor(Color.WHITE);

		for(int i=0; i<mParticles.size(); ++i) {
			mParticles.get(i).render(batch, layers, sizeFactor);
		}


	}

	/**
	 * Advances the time by the given number of ticks, fires due listeners
	 * and wraps around to the start of the day.
	 */
	public void appendTime(long ticks) {
		// Each listener fires when the clock first reaches or passes its time, then stays fired
		// until the day wraps.
		mTime += ticks;

		int i;
		for(i=0; i<mListeners.size(); ++i) {
			TimeListener tl = mListeners.get(i);
			if(!tl.mHasFired && tl.mTime <= mTime) {
				tl.onTime();
				tl.mHasFired = true;
			}
		}

		// Reaching 1440 sets the clock back to 0, not to the remainder, and rearms every listener
		// for the next day.
		if(mTime >= TICKS_PER_DAY) {
			mTime = 0; // back to midnight

			for(i=0; i<mListeners.size(); ++i) {
				mListeners.get(i).mHasFired = false;
			}
			return;
		}

	}

	/**
	 * How long the simulation has been simulated. 1 means
	 * 1 tick which is {@link Environment#TICKS_PER_MINUTE}.
	 */
	public long getTime() {
		return mTime;
	}

	/**
	 * Sets the time and finds the matching time state.
	 */
	public void setTime(long time) {

		mTime = time;

		int max = 0;
		// Walks forward from the last state to the latest one that began strictly before the
		// current hour; max stops the walk at the wrap past midnight. Example, summer at 10:00:
		// 23, 4, 6, 7, then 18 is not below 10, so the 7 o'clock state is current. At 02:00 it
		// stays on the 23 o'clock state.
		mCurrentTimeState = mLastTimeState;
		while(mCurrentTimeState.nextState.startTime < getHour() &&
				mCurrentTimeState.nextState.startTime > max) {
			max = mCurrentTimeState.nextState.startTime;
			mCurrentTimeState = mCurrentTimeState.nextState;
		}

		// Listeners whose time has already passed are marked fired, so jumping forward does not
		// trigger them all at once; those still ahead will fire.
		for(int i=0; i<mListeners.size(); ++i) {
			TimeListener tl = mListeners.get(i);
			tl.mHasFired = tl.mTime <= mTime;
		}
	}

	/**
	 * @return the number of days that have passed (always int >= 1)
	 */
	public int getDays() {
		// add 1
		return (int)(mTime/TICKS_PER_DAY) + 1;
	}

	/**
	 * @return the number of minutes (within the hour) that have passed (in range 0-59)
	 */
	public int getMinutes() {
		// Example: mTime 605 gives minute 5, hour 10 and getHourF about 10.08.
		return (int)(mTime % TICKS_PER_HOUR);
	}

	/**
	 * @return the number of hours that have passed (in range 0-23)
	 */
	public int getHour() {
		return (int)(mTime/TICKS_PER_HOUR%24);
	}

	public float getHourF() {
		return mTime/(float)TICKS_PER_HOUR%24;
	}

	public Color getCurrentSkyColor() {

		// Moves at most one state per call, and only when the hour equals the next state's start
		// hour; getCurrentSunLightLevel advances the same way.
		if(getHour() == mCurrentTimeState.nextState.startTime) {
			mCurrentTimeState = mCurrentTimeState.nextState;
		}

		Color c1 = mCurrentTimeState.color;
		Color c2 = mCurrentTimeState.nextState.color;
		int td = mCurrentTimeState.fadeDuration;
		// Linear blend by the fraction of the fade that has passed. Example, summer dusk at 21:00:
		// start 20, fade 3, part 1/3, so red is 1 + (0.16 - 1)/3 = 0.72.
		float timePassed = getHourF()-mCurrentTimeState.startTime;

		float part = timePassed/td;
		color.r = c1.r + (c2.r - c1.r) * part;
		color.g = c1.g + (c2.g - c1.g) * part;
		color.b = c1.b + (c2.b - c1.b) * part;
		// The weather adjusts the blend in place; every call returns the same Color object.
		mWeather.filterSkyColor(color, 1);
		return color;
	}

	public void addListener(TimeListener listener, int hour, int minute) {
		// Stored in ticks; the fired flag is left as it is, so a new listener whose time has
		// already passed fires on the next appendTime.
		listener.mTime = getTime(hour, minute);
		this.mListeners.add(listener);
	}

	public void removeListener(TimeListener listener) {
		this.mListeners.remove(listener);
	}

	public void setListener(WeatherListener listener) {
		// Static, so the last listener set on any Environment receives DYNAMIC's weather changes.
		Environment.mWeatherListener = listener;
	}

	/** Returns the sun level in the range 0-16 */
	public byte getCurrentSunLightLevel() {

		if(getHour() == mCurrentTimeState.nextState.startTime) {
			mCurrentTimeState = mCurrentTimeState.nextState;
		}

		int l1 = mCurrentTimeState.sunLevel;
		int l2 = mCurrentTimeState.nextState.sunLevel;
		int td = mCurrentTimeState.fadeDuration;
		float timePassed = getHourF()-mCurrentTimeState.startTime;

		float part = timePassed/td;
		// The cast truncates. Example, summer at 06:30: 10 + (16 - 10)*0.5 = 13.
		return (byte)(l1 + (l2-l1)*part);
	}

	/*
	 * Listener types ===================================================================================
	 */
	public abstract static class TimeListener {
		/**
		 * Tick of the day the listener fires at, set by addListener; Environment reads and writes
		 * both fields directly.
		 */
		private long mTime;
		private boolean mHasFired = false;

		public abstract void onTime();
	}

	/*
	 * Weather types ===================================================================================
	 */

	public interface WeatherListener {
		/**
		 * Called when DYNAMIC starts a transition, with the weather it is fading toward.
		 */
		public void onChangeWeather(Weather nextWeather);
	}

	/**
	 * Each constant is one shared object, so its pool, pointer and fields such as thunder timing
	 * persist across resets and Environments. The constructor value is the seconds between
	 * particle spawns, or -1 where none spawn.
	 */
	public enum Weather {
		CLEAR(-1) {
			@Override
			Particle createParticle() {
				return null;
			}

			@Override
			float getKeepActiveFactor() {
				return WEATHER_KEEP_MULTI_CLEAR;
			}
		},
		/**
		 * Alternates a quiet wait of 3 to 23 seconds with a flash window of 0.5 to 3 seconds; the
		 * thunder sound plays when the flash window ends, the rain sound on every update.
		 */
		THUNDER(1/50f) {

			private boolean mCurrentThunder = true;
			private float mThunderTick = 0;
			private float mThunderMax = 0;

			@Override
			Particle createParticle() {
				return new Rain();
			}

			@Override
			void filterSkyColor(Color color, float percentageImpact) {

				// Only the first 0.2 seconds of a flash window brighten the sky toward white; at
				// other times it darkens like rain.
				if(mCurrentThunder && mThunderTick < 0.2f) {
					float p = percentageImpact;
					color.r += (1-color.r)*p;
					color.g += (1-color.g)*p;
					color.b += (1-color.b)*p;
				} else {
					// Moves each channel toward the night colour (0.16, 0.4, 0.6) by half the
					// impact. Example at impact 1: red 1 becomes 0.58.
					float p = (1-0.5f*percentageImpact);
					color.r = (color.r-0.16f)*p + 0.16f;
					color.g = (color.g-0.4f)*p + 0.4f;
					color.b = (color.b-0.6f)*p + 0.6f;
				}
			}

			@Override
			void reset() {
				mCurrentThunder = false;
				mThunderMax = 3 + (float)Math.random()*20;
			}

			@Override
			void update(float dt, float percentageImpact) {
				mThunderTick += dt;

				if(mThunderTick > mThunderMax) {
					if(mCurrentThunder) {
						reset();
						SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().THUNDER, percentageImpact);
					} else {
						mThunderMax = 0.5f + (float)Math.random() * 2.5f;
						mCurrentThunder = true;
					}
					mThunderTick = 0;
				}

				SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().RAIN, percentageImpact);
			}
			@Override
			float getTrafficSoundMultiplier(float percentageImpact) {
				// Traffic volume falls as rain impact rises; full rain silences it.
				return 1 - percentageImpact;
			}

			@Override
			float getKeepActiveFactor() {
				return super.getKeepActiveFactor()/2;
			}
			@Override
			public float getUmbrellaProbability() {
				return 3/4f;
			}
			@Override
			float getSingleCloudAlpha(float percentageImpact) {
				return 1-percentageImpact;
			}
		}, RAIN(1/50f) {

			@Override
			Particle createParticle() {
				return new Rain();
			}

			@Override
			void filterSkyColor(Color color, float percentageImpact) {
				float p = (1-0.5f*percentageImpact);
				color.r = (color.r-0.16f)*p + 0.16f;
				color.g = (color.g-0.4f)*p + 0.4f;
				color.b = (color.b-0.6f)*p + 0.6f;
			}

			@Override
			void update(float dt, float percentageImpact) {
				SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().RAIN, percentageImpact);
			}
			@Override
			float getTrafficSoundMultiplier(float percentageImpact) {
				return 1 - percentageImpact;
			}
			@Override
			public float getUmbrellaProbability() {
				return 2/5f;
			}
			@Override
			float getSingleCloudAlpha(float percentageImpact) {
				return 1-percentageImpact;
			}
		}, SNOW(0.07f) {

			@Override
			Particle createParticle() {
				return new Snow();
			}

			@Override
			void filterSkyColor(Color color, float percentageImpact) {
				float p = (1-0.5f*percentageImpact);
				color.r = (color.r-0.16f)*p + 0.16f;
				color.g = (color.g-0.4f)*p + 0.4f;
				color.b = (color.b-0.6f)*p + 0.6f;
			}

			@Override
			float getSingleCloudAlpha(float percentageImpact) {
				return 1-percentageImpact;
			}
		}, DYNAMIC(-1) {
			@Override
			Particle createParticle() {
				// dynamic doesn't create anything
				return null;
			}

			private Weather mCurrentWeather;
			private Weather mNextWeather;
			// The weather currently precipitating and its impact, refreshed in update and read by
			// the traffic and cloud getters; reset starts them at clear and 1.
			private Weather mRain;
			private float mRainPercentage;
			private float mWeatherTick = 0;
			private float mWeatherMax = 0;

			@Override
			void reset() {
				mCurrentWeather = Weather.CLEAR;
				mRain = Weather.CLEAR;
				mRainPercentage = 1;
				// True makes the first pick ignore the current weather: 35% chance of
				// precipitation, otherwise CLEAR.
				pickNewWeather(true);
				mWeatherTick = 0;
			}

			@Override
			Particle selectParticle() {
				if(mNextWeather != null) {

					// Fading toward clear still spawns the outgoing weather's particles.
					if(mNextWeather == Weather.CLEAR) {
						return mCurrentWeather.selectParticle();
					} else {
						return mNextWeather.selectParticle();
					}

				} else {
					return mCurrentWeather.selectParticle();
				}
			}

			@Override
			float getTimeMax() {
				if(mNextWeather != null) {

					if(mNextWeather == Weather.CLEAR) {
						// Lengthens the spawn interval so precipitation thins as it fades.
						// Example, fading in rain with mWeatherMax 8 and tick 2: 0.02 + 6/100 =
						// 0.08 s, about 12 a second instead of 50.
						return mCurrentWeather.getTimeMax()+mWeatherTick/100;
					} else {
						return mNextWeather.getTimeMax()+(mWeatherMax-mWeatherTick)/100;
					}

				} else {
					return mCurrentWeather.getTimeMax();
				}
			}

			@Override
			void filterSkyColor(Color color, float percentageImpact) {
				if(mNextWeather != null) {

					if(mNextWeather == Weather.CLEAR) {
						// Impact falls from 1 to 0 when fading out and rises from 0 to 1 when
						// fading in. Example: tick 2 of 8 fades rain in at 0.25.
						float p = (1 - mWeatherTick/mWeatherMax);
						mCurrentWeather.filterSkyColor(color, p);
					} else {
						float p = (mWeatherTick/mWeatherMax);
						mNextWeather.filterSkyColor(color, p);
					}

				} else {
					mCurrentWeather.filterSkyColor(color, 1);
				}
			}

			@Override
			void update(float dt, float percentageImpact) {
				mWeatherTick += dt;

				if(mNextWeather != null) {

					if(mNextWeather == Weather.CLEAR) {
						mRain = mCurrentWeather;
						mRainPercentage = 1 - mWeatherTick/mWeatherMax;
					} else {
						mRain = mNextWeather;
						mRainPercentage = mWeatherTick/mWeatherMax;
					}

				} else {
					mRain = mCurrentWeather;
					mRainPercentage = percentageImpact;
				}

				// Plays the rain and thunder sounds at the current impact.
				mRain.update(dt, mRainPercentage);

				// At the end of a transition the target becomes current and a hold time is drawn;
				// at the end of a hold a new transition starts.
				if(mWeatherTick > mWeatherMax) {
					if(mNextWeather == null) {
						pickNewWeather(false);
					} else {
						mCurrentWeather = mNextWeather;
						mNextWeather = null;
						mWeatherMax = (float)(WEATHER_KEEP_BASE +
								Math.random() * mCurrentWeather.getKeepActiveFactor());
					}
					mWeatherTick = 0;
				}
			}

			private void pickNewWeather(boolean disregardCurrent) {

				// On later picks the weather alternates: clear leads to precipitation, anything
				// else to CLEAR. Precipitation is snow in winter, otherwise thunder 30% and rain
				// 70% of the time.
				if((disregardCurrent && Math.random() > 0.65)
						|| !disregardCurrent && mCurrentWeather == CLEAR) {
					if(Environment.mSeason == Season.WINTER) {
						mNextWeather = SNOW;
					} else {
						if(Math.random() > 0.7) {
							mNextWeather = THUNDER;
						} else {
							mNextWeather = RAIN;
						}
					}
				} else {
					mNextWeather = CLEAR;
				}

				// Notified once per transition, before its length is drawn.
				if(Environment.mWeatherListener != null) {
					Environment.mWeatherListener.onChangeWeather(mNextWeather);
				}

				mWeatherMax = (float)(Math.random() * WEATHER_CHANGE_BASE + WEAHTER_CHANGE_MULTI);
			}

			@Override
			float getTrafficSoundMultiplier(float percentageImpact) {
				return mRain.getTrafficSoundMultiplier(mRainPercentage);
			}
			@Override
			public float getUmbrellaProbability() {
				// During a transition it reports the target weather, so the umbrella probability
				// switches as soon as the change starts.
				return mNextWeather!=null?
						mNextWeather.getUmbrellaProbability():
							mCurrentWeather.getUmbrellaProbability();
			}

			@Override
			float getSingleCloudAlpha(float percentageImpact) {
				return mRain.getSingleCloudAlpha(mRainPercentage);
			}

		};

		/**
		 * Reuse the same flakes that are done.
		 */
		protected List<Particle> mPool = new ArrayList<Particle>();
		/**
		 * The pointer that doesn't always move, used when reusing particles.
		 */
		protected int mPoolP = 0;

		/** Represent either time between particles or how long
		 * this weather will be active. */
		protected float mTimeMax;

		Weather(float mTimeMax) {
			this.mTimeMax = mTimeMax;
		}

		abstract Particle createParticle();
		float getTimeMax() {
			return mTimeMax;
		}

		/*
		 * Returns either a new or reused particle.
		 */
		Particle selectParticle() {
			Particle particle = null;

			// Scans the pool once, starting just after the last reused slot and wrapping, for a
			// finished particle; an empty pool skips the loop, so the modulo never divides by
			// zero.
			for(int i=1; i<mPool.size()+1;++i) {
				int tmp = (mPoolP+i)%mPool.size();
				if(mPool.get(tmp).isDone()) {
					mPoolP = tmp;
					particle = mPool.get(tmp);
					break;
				}
			}

			// With no finished particle, a new one is created and kept in the pool for later
			// reuse.
			if(particle == null) {
				particle = this.createParticle();
				mPool.add(particle);
			}


			// A random direction in radians is passed as a unit vector and in degrees for
			// rotation. Example: dir π/2 gives 90 degrees, vx 0, vy 1.
			final float dir = (float)(Math.random()*PI2);
			final float vx = (float)Math.cos(dir), vy = (float)Math.sin(dir);

			particle.reset((float)(180*dir/Math.PI), vx, vy);

			return particle;
		}

		void filterSkyColor(Color color, float percentageImpact) {
		}

		void update(float dt, float percentageImpact) {
		}

		void reset() {
		}

		float getTrafficSoundMultiplier(float percentageImpact) {
			return 1;
		}

		float getKeepActiveFactor() {
			return WEATHER_KEEP_MULTI_DEFAULT;
		}

		public float getUmbrellaProbability() {
			return 0;
		}

		float getSingleCloudAlpha(float percentageImpact) {
			// By default cloud alpha follows impact, so CLEAR at impact 1 shows the cloud fully.
			return percentageImpact;
		}
	}

	/*
	 * Time state ===================================================================================
	 */

	private static class TimeState {
		private int fadeDuration;
		private TimeState nextState;
		private Color color;
		private int startTime;
		private byte sunLevel;

		public TimeState(Color color, int startTime, byte sunLevel) {
			this.color = color;
			this.startTime = startTime;
			// Caps the sun level at 16, the top of getCurrentSunLightLevel's range.
			if(sunLevel > 16) {
				this.sunLevel = 16;
			} else {
				this.sunLevel = sunLevel;
			}
		}

		public void setNextState(TimeState nextState) {
			this.nextState = nextState;
			// Fade length in hours to the next start, wrapping past midnight. Example: 23 to 4
			// gives (4 + 24) - 23 = 5.
			if(nextState.startTime < startTime) {
				this.fadeDuration = (nextState.startTime+24)-startTime;
			} else {
				this.fadeDuration = nextState.startTime-startTime;
			}
		}
	}

	/*
	 * Seasons ==========================================================================================
	 */

	public enum Season {
		SUMMER(5,22) {
			@Override
			TimeState generateLastTimeState() {
				// Builds a ring of seven states by start hour; returning night2, the latest start,
				// gives setTime its starting point.
				TimeState night1 = new TimeState(nightColor,4, (byte)4);
				TimeState morning = new TimeState(skyColor,6, (byte)10);
				TimeState day1 = new TimeState(skyColor,7, (byte)16);
				TimeState day2 = new TimeState(skyColor,18, (byte)16);
				TimeState evening = new TimeState(skyColor,19, (byte)11);
				TimeState dusk = new TimeState(new Color(1f,0.9f,0.73f,1),20, (byte)7);
				TimeState night2 = new TimeState(nightColor,23, (byte)4);

				night1.setNextState(morning);
				morning.setNextState(day1);
				day1.setNextState(day2);
				day2.setNextState(evening);
				evening.setNextState(dusk);
				dusk.setNextState(night2);
				night2.setNextState(night1);
				return night2;
			}
		}, WINTER(7,19) {
			@Override
			TimeState generateLastTimeState() {
				// Same ring shifted for winter: night from 20 to 6, full sun from 9 to 16.
				TimeState night1 = new TimeState(nightColor,6, (byte)4);
				TimeState morning = new TimeState(skyColor,8, (byte)10);
				TimeState day1 = new TimeState(skyColor,9, (byte)16);
				TimeState day2 = new TimeState(skyColor,16, (byte)16);
				TimeState evening = new TimeState(skyColor,17, (byte)11);
				TimeState dusk = new TimeState(new Color(1f,0.9f,0.73f,1),18, (byte)7);
				TimeState night2 = new TimeState(nightColor,20, (byte)4);

				night1.setNextState(morning);
				morning.setNextState(day1);
				day1.setNextState(day2);
				day2.setNextState(evening);
				evening.setNextState(dusk);
				dusk.setNextState(night2);
				night2.setNextState(night1);
				return night2;
			}
		};

		/**
		 * White leaves the blended sky to the weather filter alone; the night colour equals the
		 * target the precipitation filters darken toward.
		 */
		private static final Color skyColor = new Color(1f,1f,1f,1);
		private static final Color nightColor = new Color(0.16f,0.4f,0.6f,1);

		private TimeState mLastState;
		private int mDawn;
		private int mDusk;

		Season(int dawn, int dusk) {
			mDawn = dawn;
			mDusk = dusk;
		}

		/**
		 * Built on first use and cached on the shared enum constant.
		 */
		public TimeState getLastTimeState() {
			if(mLastState == null) {
				mLastState = generateLastTimeState();
			}

			return mLastState;
		}

		abstract TimeState generateLastTimeState();

		/**
		 * @return the hour of dawn in this season, always 0 <= hour < 24
		 */
		public int getDawn() {
			return mDawn;
		}

		/**
		 * @return the hour of dusk in this season, always 0 <= hour < 24
		 */
		public int getDusk() {
			return mDusk;
		}
	}
}
