/*
 * Keeps a single looping sound alive while play keeps requesting volume. update starts the loop,
 * applies the loudest requested volume and lets it decay, and stops the loop once the volume
 * reaches zero.
 */
package se.ralnora.shadowtree.lanes.controlled.sound;

public class LoopSound extends AbstractSound {

    private static final long NO_ID = -1;
    private long mSoundId = NO_ID;
    private float mVolume = 0;
    private final float mMaxVolume;

    public LoopSound(float maxVolume, String path) {
        super(path);
        mMaxVolume = maxVolume;
    }

    @Override
    protected void play(float volume, int nbr) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > mMaxVolume) {
            volume = mMaxVolume;
        }

        // Only raises the level, so the loudest request since the last update wins.
        if (volume > mVolume) {
            mVolume = volume;
        }
    }

    @Override
    protected void update(float dt) {
        if (mVolume > 0 && mSounds != null) {
            if (mSounds[0] != null) {
                if (mSoundId != NO_ID) {
                    mSounds[0].setVolume(mSoundId, mVolume);
                } else if (mVolume > 0) {
                    mSoundId = mSounds[0].loop(mVolume);
                }
            }

            // Fades 0.5 per unit of dt, so full volume 1 dies out after 2 units without new
            // requests.
            mVolume -= .5 * dt;
        } else if (mSoundId != NO_ID) {
            stop();
        }
    }

    @Override
    protected void stop() {
        super.stop();

        mVolume = 0;
        mSoundId = NO_ID;
    }
}
