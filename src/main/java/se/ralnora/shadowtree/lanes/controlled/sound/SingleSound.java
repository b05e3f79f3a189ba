/*
 * Plays one variant at a time with a minimum gap. play is ignored until update has advanced the
 * tick to playTime, and a new play first stops every variant.
 */
package se.ralnora.shadowtree.lanes.controlled.sound;

public class SingleSound extends AbstractSound {

    private float mPlayTimeTick = 0;
    private final float mVolume;
    private final float mPlayTimeMax;

    public SingleSound(float playTime, float volume, String... path) {
        super(path);
        mVolume = volume;
        mPlayTimeMax = playTime;
        // Starting at the limit lets the first play go through.
        mPlayTimeTick = playTime;
    }

    @Override
    protected void play(float volume, int nbr) {
        if (mPlayTimeTick >= mPlayTimeMax) {
            stop();
            if (mSounds != null && mSounds[nbr] != null) {
                mSounds[nbr].play(mVolume * volume);
                mPlayTimeTick = 0;
            }
        }
    }

    @Override
    protected void update(float dt) {
        if (mPlayTimeTick < mPlayTimeMax) {
            mPlayTimeTick += dt;
        }
    }
}
