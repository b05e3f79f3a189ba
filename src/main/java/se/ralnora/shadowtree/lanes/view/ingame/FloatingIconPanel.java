/*
 * Draws the model's floating icons over the board. Each icon is placed at a board point converted
 * to panel coordinates, kept clear of the panel edges, and given a triangle arrow pointing at the
 * block it follows. act advances every icon and recomputes position and arrow for the ones flagged
 * as changed, while draw recomputes all of them once after setDirty. The arrow vertices are stored
 * on the icon, so draw skips any icon not yet refreshed. Each drawn icon shows a dark circle that
 * grows with its pop-up progress, plus arrow, progress ring and image once progress reaches 1.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.icons.FloatingIcon;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.PositionTranslator;
import se.ralnora.shadowtree.lanes.view.RenderUtil;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.ProgressCircle;

/**
 * 
 * Class providing means to have Icons floating on top of the board in arbitrary
 * locations
 * 
 */
public class FloatingIconPanel extends CustomTable {
	/**
	 * The preferred icon height. This value is used when calculating the Y
	 * position so the panel won't have to be relayouted
	 */
	private static final int PREF_HEIGHT = 80;

	/**
	 * The minimum distance between an icon and the edges of the panel.
	 */
	private static final int SIDE_AVOID_BORDER = 130;

	/**
	 * Interval between refresh passes in act; at zero, each act call with a non-negative delta
	 * runs one.
	 */
	private static final float TIMER_MAX = 0.f;

	private final TextureRegion mIconBackTexture;
	/**
	 * The arrow triangle is drawn using the plain white region as its texture.
	 */
	private final TextureRegion mIconArrow;

	/**
	 * This boolean is set to rebuild the whole panel.
	 */
	private boolean mIsDirty = false;

	private final GameModel mModel;
	private final PositionTranslator mBoardTranslator;

	private final ProgressCircle mCircleProgress = new ProgressCircle(
			ImageCache.GUI_COLOUR_DARK_SOLID, new Color(1.0f, 1.0f, 1.0f, 1.0f), ImageCache
					.getInstance().getTexture("BcircleOve"), ImageCache.getInstance().getTexture(
					"BcirclePro"));
	/**
	 * Time since the last refresh pass; reset by act and after a dirty redraw.
	 */
	private float mTimerTick = 0.f;

	public FloatingIconPanel(GameModel model, PositionTranslator boardTranslator) {
		mIconBackTexture = ImageCache.getInstance().ICON_CIRCLE;
		mIconArrow = ImageCache.getInstance().WHITE;

		mModel = model;
		mBoardTranslator = boardTranslator;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		mTimerTick += delta;
		if (mTimerTick >= TIMER_MAX) {
			mTimerTick = 0.f;
			List<FloatingIcon> floatingIcons = mModel.getFloatingIcons();
			for (int i = 0; i < floatingIcons.size(); i++) {
				FloatingIcon icon = floatingIcons.get(i);
				// Only changed icons are recomputed, while update runs for every icon.
				if (icon.hasChanged()) {
					refresh(icon);
				}
				icon.update(delta);
			}
		} else {
			List<FloatingIcon> floatingIcons = mModel.getFloatingIcons();
			for (int i = 0; i < floatingIcons.size(); i++) {
				FloatingIcon icon = floatingIcons.get(i);
				icon.update(delta);
			}
		}

	}

	/**
	 * Recalculates what needs to be calculated
	 */
	private void refresh(FloatingIcon icon) {
		// Calculate new position for the icon:
		if (icon.hasChanged() || mIsDirty) {
			float[] verts = icon.getVerts();

			// A new 20-float array is made only for an icon with no vertices yet; later refreshes
			// write into the icon's existing array.
			if (verts == null) {
				verts = new float[20];
			}

			float iconX = 0;
			float iconY = 0;

			// A preferred position places the icon there directly; otherwise it sits 80 units
			// lower in panel y than the followed block.
			if (icon.getPreferredPosition() != null) {
				iconX = mBoardTranslator.fromX(icon.getPreferredPosition().x,
						icon.getPreferredPosition().y);
				iconY = mBoardTranslator.fromY(icon.getPreferredPosition().x,
						icon.getPreferredPosition().y);
			} else {
				float blockX = icon.getFollowX();
				float blockY = icon.getFollowY();

				iconX = mBoardTranslator.fromX(blockX, blockY);
				iconY = mBoardTranslator.fromY(blockX, blockY) - PREF_HEIGHT;
			}

			// Keep the icons away from the edges of the panel.
			if (iconX < SIDE_AVOID_BORDER) {
				// With a 720-wide panel, x = 50 becomes 130 and x = 700 becomes 590; y is clamped
				// the same way against the height.
				iconX = SIDE_AVOID_BORDER;
			} else if (iconX > getWidth() - SIDE_AVOID_BORDER) {
				iconX = getWidth() - SIDE_AVOID_BORDER;
			}

			if (iconY < SIDE_AVOID_BORDER) {
				iconY = SIDE_AVOID_BORDER;
			} else if (iconY > getHeight() - SIDE_AVOID_BORDER) {
				iconY = getHeight() - SIDE_AVOID_BORDER;
			}

			icon.setPosition(iconX, iconY);

			float followX = icon.getFollowX();
			float followY = icon.getFollowY();

			// The arrow always targets the followed block, even when a preferred position put the
			// icon elsewhere.
			float blockX = mBoardTranslator.fromX(followX, followY);
			float blockY = mBoardTranslator.fromY(followX, followY);

			RenderUtil.calcTriangle(ImageCache.GUI_COLOUR_LIGHT, iconX, iconY, blockX, blockY, 30,
					mIconArrow, verts);

			icon.setVerts(verts);

			// Clearing the flag keeps act from refreshing this icon until the model marks it
			// changed again.
			icon.resetChange();
		}
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		if (mIsDirty) {
			List<FloatingIcon> floatingIcons = mModel.getFloatingIcons();
			for (int i = 0; i < floatingIcons.size(); i++) {
				FloatingIcon icon = floatingIcons.get(i);
				refresh(icon);
			}

			// Cleared only after every icon is refreshed, with the timer reset so act starts
			// counting from zero.
			mIsDirty = false;
			mTimerTick = 0.f;
		}

		List<FloatingIcon> floatingIcons = mModel.getFloatingIcons();
		for (int i = 0; i < floatingIcons.size(); i++) {
			FloatingIcon icon = floatingIcons.get(i);
			if (icon.getVerts() != null) {
				/*
				 * Calculate pop-up scale
				 */
				float popupProgress = icon.getPopupProgress();

				// Current position of the icon
				float iconX = icon.getPosition().x;
				float iconY = icon.getPosition().y;

				// The arrow appears only when the pop-up has finished, so a growing icon shows
				// just its background.
				if (popupProgress >= 1) {
					RenderUtil.drawVerts(batch, icon.getVerts(), mIconArrow);
				}

				// Draw background
				Color bc = ImageCache.GUI_COLOUR_DARK_SOLID;
				batch.setColor(bc.r, bc.g, bc.b, popupProgress);
				// Scaled about the icon centre: a 100-wide region at progress 0.5 is drawn 50
				// wide, starting 25 left of iconX.
				batch.draw(mIconBackTexture, iconX - mIconBackTexture.getRegionWidth()
						* popupProgress / 2.f, iconY - mIconBackTexture.getRegionHeight() * popupProgress/ 2.f,
						mIconBackTexture.getRegionWidth() * popupProgress,
						mIconBackTexture.getRegionHeight() * popupProgress
						);

				if (popupProgress >= 1) {
					batch.setColor(1, 1, 1, 1);

					// Draw progress
					if (icon.hasProgress()) {
						// One shared progress circle is moved to each icon in turn before it is
						// drawn.
						mCircleProgress.setPosition(iconX, iconY);
						mCircleProgress.setProgress(icon.getProgress());
						mCircleProgress.draw(batch, 1);
					}

					// Draw icon
					batch.setColor(1, 1, 1, 1);
					batch.draw(icon.getIcon(), iconX - icon.getIcon().getRegionWidth() / 2, iconY
							- icon.getIcon().getRegionHeight() / 2);
				}
			}
		}
	}

	/**
	 * Makes the next draw recompute every icon's position and arrow.
	 */
	public void setDirty() {
		mIsDirty = true;
	}
}
