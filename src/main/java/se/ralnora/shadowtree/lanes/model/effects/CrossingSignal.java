package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstance;
import se.ralnora.shadowtree.lanes.model.logic.PathFollowerInstancePool;
import se.ralnora.shadowtree.lanes.model.pathing.NodeListener;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;

/**
 * An animated light that flashes as a crossing signal while triggered by path followers.
 */
public class CrossingSignal extends Light implements NodeListener {
    private static final Color COLOUR = new Color(1, 0.2f, 0.2f, 1);

    /** Holds if the signal should be on */
    private boolean mOn = true;
    /** Current tick of the cycle */
    private float mFlashTick = 0;
    /** Max tick before next cycle */
    private float mFlashMax;

    /** What triggers should enable the light */
    private final String[] mOnEvent;
    /** The on state the flashing starts in. */
    private boolean mAlternativeFlash;
    /** Path follower instances that have triggered this. */
    private final List<PathFollowerInstance> mFollowers = new ArrayList<>();

    public CrossingSignal(TextureRegion texture, String[] onEvent, float onTime,
                          boolean alternativeFlash) {
        super(1536, texture);

        setColor(COLOUR);
        mOnEvent = onEvent;
        mFlashMax = onTime;
        mAlternativeFlash = alternativeFlash;
    }

    @Override
    public void onEvent(String event, Object data, Object eventsource) {

        // Check if the event data is a path follower
        if (data instanceof PathFollower) {
            PathFollower follower = (PathFollower) data;

            // Check if this event is one of the triggers
            for (int i = 0; i < mOnEvent.length; i++) {
                // Triggers are matched by prefix, so one listener entry can cover a whole family
                // of event names. The first match decides the outcome and ends the loop.
                if (event.startsWith(mOnEvent[i])) {

                    // Check if event turns light on or off
                    if (event.startsWith("traincrosson")) {
                        // Only the first follower restarts the cycle. Later arrivals join the
                        // running flash without resetting its phase.
                        if (mFollowers.isEmpty()) {
                            mFlashTick = 0;
                            mOn = mAlternativeFlash;
                        }
                        // The pooled instance is stored rather than the follower itself, so update
                        // can later spot stale entries through isCurrent.
                        mFollowers.add(PathFollowerInstancePool.getInstance().getInstance(follower));
                    } else if (event.startsWith("traincrossoff")) {
                        // Removes a single matching entry by identity. If the same follower
                        // triggered twice, one entry stays behind until update drops it as no
                        // longer current.
                        for (int j = 0; j < mFollowers.size(); j++) {
                            if (mFollowers.get(j).getFollower() == follower) {
                                mFollowers.remove(j);
                                break;
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (!mFollowers.isEmpty()) {
            mFlashTick += dt;

            // Check if the light should flash
            if (mFlashTick >= mFlashMax) {
                // Subtracting keeps any overshoot in the tick, so the flash period does not drift
                // with uneven frame times.
                mFlashTick -= mFlashMax;
                mOn = !mOn;

                // Drop followers that are no longer current
                int i = 0;
                // Index-based removal without advancing i, so the element shifted into slot i is
                // still checked.
                while (i < mFollowers.size()) {
                    if (!mFollowers.get(i).isCurrent()) {
                        mFollowers.remove(i);
                    } else {
                        i++;
                    }
                }
            }
            // The crossing sound is requested on every update while any follower is registered,
            // not only when the light toggles.
            SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().TRAIN_CROSSING, 1f);
        }
    }

    @Override
    public void render(Batch batch, int layer, float alpha) {
        if (!mFollowers.isEmpty()) {
            if (mOn) {
                // Triangle wave: alpha rises from 0 to 1 at half the period, then falls back to 0.
                // With mFlashMax 1 and tick 0.75, 1.5 becomes 2 - 1.5 = 0.5.
                float flashAlpha = (mFlashTick * 2) / mFlashMax;
                if (mFlashTick > (mFlashMax / 2)) {
                    flashAlpha = 2 - flashAlpha;
                }
                super.render(batch, layer, alpha * flashAlpha * 0.8f);
            }
        }
    }
}
