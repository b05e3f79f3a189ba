/*
 * A 160×80 clock shows hours and minutes as four digit labels around a colon, plus a translucent
 * bar whose width tracks how far the model's time is through the day. The constructor fixes every
 * position. Each draw reads the environment, resizes the bar and rewrites only the digits that
 * changed, tracked in the mLast fields. The colon toggles visibility on each five-minute update,
 * so it blinks.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Panel Showing the Time Shown as Hours and minutes.
 */
public class TimePanel extends Table {

	private final GameModel mModel;
	private final Actor mProgress;
	private final int mProgressMax;
	private final Label mBigHourLabel;
	private final Label mSmallHourLabel;
	private final Label mBigMinLabel;
	private final Label mSmallMinLabel;
	private final Label mMiddleLabel;

	/**
	 * -1 matches no digit, so the first draw writes all four.
	 */
	private int mLastBigH = -1, mLastSmallH = -1, mLastBigM = -1,
			mLastSmallM = -1;

	public TimePanel(GameModel model) {
		setLayoutEnabled(false);
		setSize(160f, 80f);
		
		mModel = model;

		final int BOTTOM_HEIGHT = 30, TOP_HEIGHT = 50;

		final Actor topBand = new Image(ImageCache.getInstance().WHITE);
		topBand.setColor(ImageCache.GUI_COLOUR_LIGHT);
		topBand.setSize(getWidth(), TOP_HEIGHT);
		add(topBand);

		final Actor bottomBand = new Image(ImageCache.getInstance().WHITE);
		bottomBand.setColor(ImageCache.GUI_COLOUR_DARK);
		bottomBand.setSize(getWidth(), BOTTOM_HEIGHT);
		bottomBand.setY(TOP_HEIGHT);
		add(bottomBand);

		mProgress = new Image(ImageCache.getInstance().WHITE);
		mProgress.setColor(1f, 1f, 1f, 0.4f);
		mProgress.setPosition(bottomBand.getX(), bottomBand.getY());
		mProgress.setHeight(bottomBand.getHeight());
		mProgress.setWidth(0);
		// The bar's full width is the panel width, 160.
		mProgressMax = (int) getWidth();
		add(mProgress);

		final float W = 12f, LABEL_POSY = 12f;
		// -- Hour numbers
		mBigHourLabel = new Label("0",
				ImageCache.getInstance().LABEL_STYLE_10);
		mBigHourLabel.setPosition(0f, LABEL_POSY);
		mBigHourLabel.setWidth(W);
		mBigHourLabel.setAlignment(1);
		add(mBigHourLabel);

		mSmallHourLabel = new Label("0",
				ImageCache.getInstance().LABEL_STYLE_10);
		mSmallHourLabel.setPosition(3f, LABEL_POSY);
		mSmallHourLabel.setWidth(W);
		mSmallHourLabel.setAlignment(1);
		add(mSmallHourLabel);

		mBigMinLabel = new Label("0",
				ImageCache.getInstance().LABEL_STYLE_10);
		mBigMinLabel.setPosition(6f, LABEL_POSY);
		mBigMinLabel.setWidth(W);
		mBigMinLabel.setAlignment(1);
		add(mBigMinLabel);

		mSmallMinLabel = new Label("0",
				ImageCache.getInstance().LABEL_STYLE_10);
		mSmallMinLabel.setPosition(9f, LABEL_POSY);
		mSmallMinLabel.setWidth(W);
		mSmallMinLabel.setAlignment(1);
		add(mSmallMinLabel);

		// -- Padding around the middle
		mSmallHourLabel.setX(getWidth() / 2 - W * 2);
		mBigHourLabel.setX(getWidth() / 2 - W * 4);

		mBigMinLabel.setX(getWidth() / 2 + W * 1);
		mSmallMinLabel.setX(getWidth() / 2 + W * 3);

		// -- Middle pane
		mMiddleLabel = new Label(":", ImageCache.getInstance().LABEL_STYLE_10);
		mMiddleLabel.setWidth(W);
		mMiddleLabel.setAlignment(1);
		mMiddleLabel.setPosition(
				(getWidth() - mMiddleLabel.getWidth()) / 2f, LABEL_POSY);
		add(mMiddleLabel);

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// The fraction of the day is multiplied by 160, so a quarter day gives a bar 40 wide.
		mProgress
				.setWidth((float) ((mModel.getEnvironment().getTime() % Environment.TICKS_PER_DAY)
						/ (double) Environment.TICKS_PER_DAY * mProgressMax));

		// -- Update Labels
		int h = mModel.getEnvironment().getHour();
		int m = mModel.getEnvironment().getMinutes();
		// Splits into tens and units, so 14:07 gives 1, 4, 0, 7.
		int bigH = h / 10;
		int smallH = h % 10;
		int bigM = m / 10;
		int smallM = m % 10;

		boolean forceUpdate = false;
		// Wrapping to 00:00 from any other shown time forces a full rewrite.
		if (h == 0 && m == 0
				&& (mLastBigM != 0 || mLastBigH != 0 || mLastSmallH != 0 || mLastSmallM != 0))
			forceUpdate = true;

		// A higher digit that changed while a lower one did not, as after a skip of ten minutes,
		// rewrites every digit.
		if (bigM != mLastBigM || smallH != mLastSmallH || bigH != mLastBigH)
			forceUpdate = true;

		// The digits are checked from smallest to largest; a higher digit is only checked when
		// every lower one changed.
		if (smallM != mLastSmallM || forceUpdate) {
			// This is reached only when the unit minute changes or a rewrite is forced. The colon
			// therefore flips once for each minute value that is a multiple of five.
			if (m % 5 == 0)
				mMiddleLabel.setVisible(!mMiddleLabel.isVisible());

			mLastSmallM = smallM;
			mSmallMinLabel.setText(String.valueOf(mLastSmallM));

			if (bigM != mLastBigM || forceUpdate) {
				mLastBigM = bigM;
				mBigMinLabel.setText(String.valueOf(mLastBigM));

				if (smallH != mLastSmallH || forceUpdate) {
					mLastSmallH = smallH;
					mSmallHourLabel.setText(String.valueOf(mLastSmallH));

					if (bigH != mLastBigH || forceUpdate) {
						mLastBigH = bigH;
						mBigHourLabel.setText(String.valueOf(mLastBigH));
					}
				}
			}
		}

	}
}
