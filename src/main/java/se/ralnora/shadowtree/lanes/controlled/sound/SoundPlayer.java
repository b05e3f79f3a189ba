/*
 * Singleton that loads every sound effect through one AssetManager when it is built. It plays
 * effects only while sound is enabled and advances their timers through updateSound each frame. It
 * streams background music one randomly chosen track at a time, chaining tracks through a
 * completion listener. Both enable flags are read from Session prefs in the constructor and
 * written back by save. dispose releases everything and clears the instance, so the next
 * getInstance loads all audio again.
 */
package se.ralnora.shadowtree.lanes.controlled.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import se.ralnora.shadowtree.lanes.Session;

public class SoundPlayer {

    // Instance
    private static SoundPlayer sInstance;

    // Common Sound Effects
    public final SingleSound HONK = new SingleSound(0.35f, 1f, new String[]{
            "sound/sfx/car3_honk.ogg",
            "sound/sfx/car4_honk.ogg",
            "sound/sfx/car5_honk.ogg",
            "sound/sfx/car6_honk.ogg",
            "sound/sfx/car7_honk.ogg",
            "sound/sfx/car8_honk.ogg",
            "sound/sfx/car_new_honk_1.ogg"});
    /**
     * Unlike HONK's 0.35 gap, a play time of 0 lets every call restart the effect at once, cutting
     * off whichever variant is still ringing.
     */
    public final SingleSound CRASH_HEAVY = new SingleSound(0f, 1f, new String[]{
            "sound/sfx/crash_heavy.ogg",
            "sound/sfx/crash_heavy_3.ogg",
            "sound/sfx/crash_heavy_short1.ogg",
            "sound/sfx/crash_heavy_short2.ogg",});
    public final SingleSound CRASH_LIGHT = new SingleSound(0f, 1f, new String[]{
            "sound/sfx/crash_light.ogg",
            "sound/sfx/crash_light_2.ogg",
            "sound/sfx/crash_heavy_medium1.ogg"});
    public final SingleSound THUNDER = new SingleSound(0f, 1f, new String[]{
            "sound/sfx/thunder1.ogg",
            "sound/sfx/thunder2.ogg",
            "sound/sfx/thunder3.ogg",
            "sound/sfx/thunder4.ogg"});
    public final SingleSound SCORE = new SingleSound(0f, 1f, new String[]{"sound/sfx/score.ogg"});
    public final SingleSound SCORE_SILENT = new SingleSound(0f, 1f, new String[]{"sound/sfx/score_silent.ogg"});
    public final SingleSound STAR1 = new SingleSound(0f, 1f, new String[]{"sound/sfx/star1.ogg"});
    public final SingleSound STAR2 = new SingleSound(0f, 1f, new String[]{"sound/sfx/star2.ogg"});
    public final SingleSound STAR3 = new SingleSound(0f, 1f, new String[]{"sound/sfx/star3.ogg"});
    public final SingleSound CLICK = new SingleSound(0f, 1f, new String[]{"sound/sfx/click.ogg"});
    /**
     * Loop sounds stay audible only while playSound keeps feeding them volume between updateSound
     * calls.
     */
    public final LoopSound SIREN = new LoopSound(1f, "sound/sfx/siren.ogg");
    public final LoopSound TRAIN_CROSSING = new LoopSound(1f, "sound/sfx/train_crossing.ogg");
    public final LoopSound TRAIN = new LoopSound(1f, "sound/sfx/train.ogg");
    public final LoopSound TRAFFIC = new LoopSound(1f, "sound/sfx/traffic.ogg");
    public final LoopSound RAIN = new LoopSound(1f, "sound/sfx/rain.ogg");

    /**
     * Each sound listed here is loaded, updated, stopped and disposed by this class; a sound field
     * left out would never get its Sound objects. The array must stay after the field
     * declarations, because initializers run in text order and would otherwise store nulls.
     */
    private final AbstractSound[] LOAD_SOUND = new AbstractSound[]{
            HONK,
            CRASH_HEAVY,
            CRASH_LIGHT,
            SCORE,
            SCORE_SILENT,
            STAR1,
            STAR2,
            STAR3,
            SIREN,
            TRAIN,
            TRAFFIC,
            CLICK,
            TRAIN_CROSSING,
            THUNDER,
            RAIN
    };

    // Music
    private Music mMusic;
    /**
     * Kept after a track ends, so the next pick can differ from it and the completion listener can
     * unload it.
     */
    private String mCurrentMusic;
    /**
     * Once a track has played, the pick loop needs at least two distinct entries here to find a
     * new one.
     */
    private final String[] MUSIC_FILES = new String[]{
            "sound/music/airport_lounge.ogg",
            "sound/music/awesome_call.ogg",
            "sound/music/george_street_shuffle.ogg",
            "sound/music/mining_by_moonlight.ogg",
            "sound/music/shades_of_spring.ogg",
            "sound/music/dispersion_relation.ogg",
            "sound/music/no_good_layabout.ogg",
            "sound/music/intractable.ogg"
    };

    /**
     * mEnabled gates effects and music alike, while mMusicEnabled gates music only.
     */
    private boolean mEnabled = true;
    private boolean mMusicEnabled = true;

    /**
     * Set by every playMusic call, even while muted, so that enabling sound or music later starts
     * the music; no shown code resets it.
     */
    private boolean mPlayingMusic = false;

    /**
     * Runs when a track finishes, because looping is off. It frees that track and lets playMusic
     * load a different one.
     */
    private Music.OnCompletionListener mMusicListener = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music pMusic) {
            mMusic.stop();
            mMusic.dispose();
            mMusic = null;

            // Make sure only one track is loaded at a time by unloading current
            mAssetManager.unload(mCurrentMusic);

            // mMusic is now null, so playMusic loads a fresh track.
            playMusic();
        }
    };

    /**
     * Field initializers run before the constructor body, so the manager exists when loading
     * starts.
     */
    private final AssetManager mAssetManager = new AssetManager();

    /**
     * Blocks until every effect file is loaded.
     */
    private SoundPlayer() {
        mEnabled = Session.getInstance().getPrefs().getBoolean("sound", true);
        mMusicEnabled = Session.getInstance().getPrefs().getBoolean("music", true);

        // Load all audio
        for (int i = 0; i < LOAD_SOUND.length; i++) {
            String[] sounds = LOAD_SOUND[i].getPaths();
            for (int j = 0; j < sounds.length; j++) {
                mAssetManager.load(sounds[j], Sound.class);
            }
        }
        // Waits for all queued loads, so the get calls below cannot fail for missing assets.
        mAssetManager.finishLoading();

        for (int i = 0; i < LOAD_SOUND.length; i++) {
            String[] sounds = LOAD_SOUND[i].getPaths();
            for (int j = 0; j < sounds.length; j++) {
                // Slot j receives the Sound for path j, which keeps the indexes from
                // getRndSoundNbr valid.
                LOAD_SOUND[i].setSound(j, mAssetManager.get(sounds[j], Sound.class));
            }
        }
    }

    public static SoundPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPlayer();
        }
        return sInstance;
    }

    /**
     * Resumes a paused track if one is loaded. Otherwise it picks, loads and starts a new one.
     */
    public void playMusic() {
        mPlayingMusic = true;

        if (mMusicEnabled && mEnabled) {
            if (mMusic == null) {
                String newMusic;
                do {
                    // For example, a random value of 0.6 gives 0.6 * 8 = 4.8, which truncates to
                    // index 4.
                    newMusic = MUSIC_FILES[(int) (Math.random() * MUSIC_FILES.length)];
                } while (newMusic.equals(mCurrentMusic));
                mCurrentMusic = newMusic;

                mAssetManager.load(mCurrentMusic, Music.class);
                // Music loading is synchronous here, so the call stalls until the track is ready.
                mAssetManager.finishLoading();

                mMusic = mAssetManager.get(mCurrentMusic, Music.class);
                // Looping must stay off, or the completion listener would never fire and tracks
                // would not change.
                mMusic.setLooping(false);
                mMusic.setOnCompletionListener(mMusicListener);
                mMusic.play();
            } else {
                mMusic.play();
            }
        }
    }

    /**
     * Disabling pauses music and stops all effects. Enabling resumes the loaded track, or starts
     * music if it was requested earlier.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;

        if (mMusic != null) {
            if (!mEnabled) {
                mMusic.pause();
            } else {
                playMusic();
            }
        } else if (mPlayingMusic) {
            playMusic();
        }

        if (!enabled) {
            stopGameSounds();
        }
    }

    /**
     * Affects music only; effects keep playing.
     */
    public void setMusicEnabled(boolean enabled) {
        mMusicEnabled = enabled;

        if (!mMusicEnabled) {
            if (mMusic != null) {
                mMusic.pause();
            }
        } else if (mPlayingMusic) {
            playMusic();
        }
    }

    public boolean isMusicEnabled() {
        return mMusicEnabled;
    }

    /**
     * Full volume with a random variant.
     */
    public void playSound(SingleSound sound) {
        playSound(sound, 1);
    }

    /**
     * A null sound is ignored; the variant is chosen at random.
     */
    public void playSound(AbstractSound sound, float volume) {
        if (mEnabled && sound != null) {
            sound.play(volume);
        }
    }

    /**
     * Plays a specific variant. sound must be non-null and nbr must index its paths.
     */
    public void playSound(AbstractSound sound, float volume, int nbr) {
        if (mEnabled) {
            sound.play(volume, nbr);
        }
    }

    /**
     * Volume peaks at the centre of an 820 by 1300 area and falls to 0 at its edges; points up to
     * 200 outside are still passed on with volume 0.
     */
    public void playSound(LoopSound sound, float x, float y) {
        int max_x = 820;
        int max_y = 1300;
        // Accepts x from -200 to 920 and y from -200 to 1400; anything else is dropped without a
        // request.
        if (x < -200 || x > 920 || y < -200 || y > 1400) {
            return;
        }

        // For example, x = 410 gives 1 - |0| = 1, x = 205 gives 1 - |-0.5| = 0.5, and x = -100
        // gives 1 - 1.24, which is about -0.24.
        float perc_x = 1 - Math.abs((2 * x - max_x) / (float) max_x);
        float perc_y = 1 - Math.abs((2 * y - max_y) / (float) max_y);

        // Negative edge values clamp to 0 before multiplying, so x = 205 and y = 650 give 0.5 * 1
        // = 0.5.
        float vol = Math.max(perc_x, 0) * Math.max(perc_y, 0);

        // A volume of 0 never raises the loop's level, so points outside the area neither start
        // nor prolong it.
        playSound(sound, vol);
    }

    /**
     * For loop sounds this also resets the volume and loop id. Music is untouched.
     */
    public void stopGameSounds() {
        // Stop ALL!
        for (int i = 0; i < LOAD_SOUND.length; i++) {
            LOAD_SOUND[i].stop();
        }
    }

    /**
     * While sound is disabled, nothing advances: loop volumes do not decay and single-sound gaps
     * do not elapse.
     */
    public void updateSound(float deltaTime) {
        if (mEnabled) {
            for (int i = 0; i < LOAD_SOUND.length; i++) {
                LOAD_SOUND[i].update(deltaTime);
            }
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Saves the flags first, then frees music, loaded assets and each sound's slots.
     */
    public void dispose() {
        save();

        if (mMusic != null) {
            mMusic.stop();
            mMusic.dispose();
            mMusic = null;
        }
        mAssetManager.clear();
        for (int i = 0; i < LOAD_SOUND.length; i++) {
            LOAD_SOUND[i].dispose();
        }
        mAssetManager.dispose();

        // The next getInstance builds a new player that reloads all audio.
        sInstance = null;
    }

    /**
     * Uses the same "sound" and "music" keys the constructor reads.
     */
    public void save() {
        Session.getInstance().getPrefs().setData("sound", mEnabled);
        Session.getInstance().getPrefs().setData("music", mMusicEnabled);
    }

}
