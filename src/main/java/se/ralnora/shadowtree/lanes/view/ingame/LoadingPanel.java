/*
 * Full-screen loading overlay with a black backdrop, a translated "loading" caption followed by a
 * cycling run of dots, and a progress bar above the caption. Table layout is switched off, so
 * innerLayout places every child by hand. act advances the dot animation from frame time.
 * setProgress stretches the bar fill against the fixed 450-wide track.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

public class LoadingPanel extends CustomTable {

	private final Actor mBackground;
	private final Label mLoadingLabel;
	private final Label mStaticLoadingLabel;
	private final Actor mProgressBarBack;
	private final Actor mProgressBarProgress;
	/**
	 * Seconds each dot string stays on screen; with five strings the whole cycle repeats every
	 * second.
	 */
	private static final float MAX = 0.2f;
	private float mTick = 0f;
	private int mDotIndex = 0;
	private String[] mDots = {'.' + "", ".." + "", "..." + "", "...." + "",
			"....." + ""};

	public LoadingPanel() {
		setLayoutEnabled(false);
		// Background Image
		mBackground = new Image(ImageCache.getInstance().BLACK);
		add(mBackground);

		mStaticLoadingLabel = new Label(Translator.getString("loading") + " ",
				ImageCache.getInstance().LABEL_STYLE_10);

		add(mStaticLoadingLabel);

		mLoadingLabel = new Label(mDots[0],
				ImageCache.getInstance().LABEL_STYLE_10);

		add(mLoadingLabel);

		mProgressBarBack = new Image(ImageCache.getInstance().WHITE);
		Color c = ImageCache.GUI_COLOUR_DARK;
		mProgressBarBack.setColor(c.r, c.g, c.b, 0.3f);
		mProgressBarBack.setSize(450f, 50f);
		add(mProgressBarBack);

		mProgressBarProgress = new Image(ImageCache.getInstance().WHITE);
		mProgressBarProgress.setColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
		// The fill starts 12 wide until setProgress is first called, and it shares the track's
		// height.
		mProgressBarProgress.setSize(12f, mProgressBarBack.getHeight());
		add(mProgressBarProgress);

	}

	@Override
	public void innerLayout() {
		super.innerLayout();

		// Positioning is skipped while mBackground is still unassigned.
		if (mBackground != null) {
			// background
			mBackground.setSize(getWidth(), getHeight());

			// loading labels
			mStaticLoadingLabel.setPosition(
					(getWidth() - mStaticLoadingLabel.getWidth()) / 2f,
					getHeight() / 2f);

			// The dots start at the caption's right edge, so they grow rightward without moving
			// the caption.
			mLoadingLabel.setPosition(
					mStaticLoadingLabel.getX() + mStaticLoadingLabel.getWidth(),
					mStaticLoadingLabel.getY());

			// progress bar;
			mProgressBarBack.setPosition(
					(getWidth() - mProgressBarBack.getWidth()) / 2f,
					mStaticLoadingLabel.getY() + mStaticLoadingLabel.getHeight()
							+ 40f);
			// The track sits 40 above the caption's top and is centred horizontally. The fill
			// shares its bottom-left corner, so it grows to the right.
			mProgressBarProgress.setPosition(mProgressBarBack.getX(),
					mProgressBarBack.getY());
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		mTick += delta;
		if (mTick >= MAX) {
			// Resetting to zero rather than subtracting MAX drops any time left over past MAX.
			mTick = 0;
			// The index is pre-incremented and then wrapped, so 4 becomes 5 % 5 = 0 and the label
			// returns to a single dot.
			mDotIndex = ++mDotIndex % mDots.length;
			mLoadingLabel.setText(mDots[mDotIndex]);
		}

	}

	/**
	 * @param value
	 *            Between 0 and 1
	 */
	public void setProgress(float value) {
		// Width scales with the track: a value of 0.5 gives 225. Values outside 0..1 are not
		// clamped.
		mProgressBarProgress.setWidth(mProgressBarBack.getWidth() * value);
	}

}
