package se.ralnora.shadowtree.lanes.model.icons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * This represents a single icon in the game board's info popups
 */
public class FloatingIcon {
    /**
     * The popup animation runs for this many seconds; getPopupProgress maps it onto 0..1.
     */
    private static final float MAX_TICK = 0.9F;
    private float mTick;
    private float mOldX;
    private Vector2 mPreferredPosition;
    private float mOldY;
    private float[] mVerts;
    private Vector2 mFollow;
    private TextureRegion mIcon;
    private boolean mHasProgress = false;
    private float mProgress = 0;
    private Vector2 mDefaultPositionVector;
    private Vector2 mScreenPosition = new Vector2();

    public FloatingIcon() {}

    public FloatingIcon(TextureRegion icon, Vector2 follow) {
        reset(icon, follow, null);
    }

    /** Reset this icon, to be reused later, at a fixed position
     * without a preferred position.
     *
     * @param icon The icon
     * @param x The x of the icon
     * @param y The y of the icon */
    public void reset(TextureRegion icon, float x, float y) {
    	// The vector is created once and reused, so later resets with fixed coordinates allocate
    	// nothing.
    	if (mDefaultPositionVector == null) {
			mDefaultPositionVector = new Vector2();
		}
    	mDefaultPositionVector.set(x, y);
        reset(icon, mDefaultPositionVector, null);
    }

    /** Reset this icon, to be reused later
     * @param icon The icon graphic
     * @param follow The position of the icon
     * @param preferredPosition The preferred position of the icon, may be null */
    public void reset(TextureRegion icon, Vector2 follow, Vector2 preferredPosition) {
        mIcon = icon;
        mFollow = follow;
        mTick = 0;
        mProgress = 0;
        mPreferredPosition = preferredPosition;
    }

    public TextureRegion getIcon() {
        return mIcon;
    }

    public Vector2 getFollow() {
        return mFollow;
    }

    /**
     * Compares against the position saved by the last resetChange; before any such call the saved
     * values are 0.
     */
    public boolean hasChanged() {
        return mOldX != mFollow.x || mOldY != mFollow.y;
    }

    public void setVerts(float[] verts) {
        mVerts = verts;
    }

    public float[] getVerts() {
        return mVerts;
    }

    /** Update this icon, advancing its popup animation
     * @param deltaT Delta time, in seconds */
    public void update(float deltaT) {
        mTick += deltaT;

        // Clamps so progress stops at 1, e.g. ticks of 0.5 and 0.6 give 0.9 and progress 1.0.
        if (mTick > MAX_TICK) mTick = MAX_TICK;
    }

    public float getPopupProgress() {
        return mTick / MAX_TICK;
    }

    public void resetChange() {
        mOldX = mFollow.x;
        mOldY = mFollow.y;
    }

	public boolean hasProgress() {
		return mHasProgress ;
	}
	
	public float getProgress(){
		return mProgress;
	}

	/**
	 * Only the upper bound is clamped; values below 0 are stored as given. Once set, hasProgress
	 * stays true.
	 */
	public void setProgress(float progress) {
		if(progress > 1){
			progress = 1;
		}
		mProgress = progress;
		mHasProgress = true;
	}

	public Vector2 getPosition() {
		return mScreenPosition;
	}

	public void setPosition(float x, float y) {
		mScreenPosition.set(x, y);
	}

	public float getFollowX() {
		return getFollow().x;
	}
	
	public float getFollowY() {
		return getFollow().y;
	}

	public Vector2 getPreferredPosition() {
		return mPreferredPosition;
	}
}
