/*
 * Base for a sound effect with one or more file variants. The paths are fixed at construction, and
 * the loaded Sound objects are set into slots with matching indexes. Subclasses decide, through
 * play and update, how a chosen variant is played over time.
 */
package se.ralnora.shadowtree.lanes.controlled.sound;

import com.badlogic.gdx.audio.Sound;

public abstract class AbstractSound {

    private final String[] mPaths;
    protected Sound[] mSounds;

    public AbstractSound(String... path) {
        mPaths = path;
        mSounds = new Sound[mPaths.length];
    }

    public String[] getPaths() {
        return mPaths;
    }

    /**
     * nbr must be below the path count, because the slot array was sized from the paths.
     */
    public void setSound(int nbr, Sound sound) {
        if (mSounds != null) {
            mSounds[nbr] = sound;
        }
    }

    public void dispose() {
        if (mSounds != null) {
            for (int i = 0; i < mSounds.length; i++) {
                if (mSounds[i] != null) {
                    mSounds[i].stop();
                    mSounds[i].dispose();
                    mSounds[i] = null;
                }
            }
        }
    }

    protected void stop() {
        if (mSounds != null) {
            for (int i = 0; i < mSounds.length; i++) {
                if (mSounds[i] != null) {
                    mSounds[i].stop();
                }
            }
        }
    }

    /**
     * Math.random() is below 1, so for example 4 paths give a variant index from 0 to 3.
     */
    public int getRndSoundNbr() {
        return (int) (Math.random() * mPaths.length);
    }

    protected void play(float volume) {
        play(volume, getRndSoundNbr());
    }

    protected abstract void play(float volume, int soundNbr);

    protected abstract void update(float dt);

}
