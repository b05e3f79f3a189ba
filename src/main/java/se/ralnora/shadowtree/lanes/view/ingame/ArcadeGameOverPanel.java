package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.model.logic.goal.HighScoreGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.HighScoreToBeatGoal;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;
import se.ralnora.shadowtree.lanes.view.ingame.goal.GoalPanel;

/**
 * Game-over overlay for arcade mode. It shows a dimmed backdrop, the goals, an optional
 * new-high-score banner, and buttons that fade in.
 */
public class ArcadeGameOverPanel extends CustomTable {
	/**
	 * The margin between the bottom of the screen and this container.
	 */
	private static final int MARGIN_BOTTOM = 150;

	/**
	 * The time before and button panel should be visible and it starts to
	 * fade in
	 */
	private static final float TIME_BEFORE_BUTTON_PANEL_VISIBLE = 2.0f;
	/**
	 * The time it takes for the button panel to become visible
	 */
	private static final float TIME_BUTTON_PANEL_FADES = 2.0f;
	/**
	 * The timer keeping track of how long the button panel has been animated
	 */
	private float mButtonPanelTimer = 0.0f;

	private final GameModel mModel;

	private final Actor mFade;

	private final Table mContainer;

	/**
	 * The panel holding the goals
	 */
	private final GoalPanel mGoalPanel;

	private final Actor mHighScoreDivider;

	private final Actor mHighScoreArea;
	private final Label mHighScoreLabel;

	private final Table mButtonPanel;

	private final Actor mButtonAreaDivider;

	private final Actor mRestartButton;

	private final Actor mExitButton;

	public ArcadeGameOverPanel(int width, int height, GameModel model) {
		setLayoutEnabled(false);
		mModel = model;

		// y stacks children from the top of the container because the stage is y-down. Every block
		// below adds its height, and the total becomes the container height.
		int y = 0;

		int pad = 4;

		// Dividers are as thick as the padding, 4 units.
		int spacerHeight = pad;
		int buttonHeight = 75;

		int containerWidth = 500;

		// Draw a faded overlay over the game screen
		mFade = new Image(ImageCache.getInstance().WHITE);
		mFade.setColor(0, 0, 0, 0.4f);
		add(mFade);

		mContainer = new Table();
		mContainer.setLayoutEnabled(false);
		mContainer.setWidth(containerWidth);
		add(mContainer);

		// Add the goal panel
		mGoalPanel = new GoalPanel(model.getScoreModel(), model.getEnvironment(), containerWidth,
				false);
		mGoalPanel.setWidth(containerWidth);
		mGoalPanel.setPosition(0, y);
		mGoalPanel.setPlaying(false);
		mContainer.add(mGoalPanel);

		// The high-score divider, area and label are positioned here but only added to the
		// container by calcScore when a new record is set.
		y += mGoalPanel.getHeight();

		// Draw the divider for the high score
		mHighScoreDivider = new Image(ImageCache.getInstance().WHITE);
		mHighScoreDivider.setColor(ImageCache.GUI_COLOUR_DARK);
		mHighScoreDivider.setSize(containerWidth, spacerHeight);
		mHighScoreDivider.setPosition(0, y);

		y += mHighScoreDivider.getHeight();

		// This is the area on which the "New high score!" text is written
		mHighScoreArea = new Image(ImageCache.getInstance().WHITE);
		mHighScoreArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
		mHighScoreArea.setSize(containerWidth, 48);
		mHighScoreArea.setPosition(0, y);

		y += mHighScoreArea.getHeight();

		// Display the "New high score!" label
		mHighScoreLabel = new Label("New high score!", ImageCache.getInstance().LABEL_STYLE_8);
		mHighScoreLabel.setPosition(mHighScoreArea.getX() + pad, mHighScoreArea.getY()
				+ (mHighScoreArea.getHeight() - mHighScoreLabel.getHeight()) / 2);

		mButtonPanel = new Table();
		mButtonPanel.setLayoutEnabled(false);
		// The button panel sits at the container origin, so the y values of its children are also
		// container coordinates.
		mButtonPanel.setPosition(0, 0);
		mContainer.add(mButtonPanel);

		// Draw the button area's divider
		mButtonAreaDivider = new Image(ImageCache.getInstance().WHITE);
		mButtonAreaDivider.setColor(ImageCache.GUI_COLOUR_DARK);
		mButtonAreaDivider.setSize(containerWidth, spacerHeight);
		mButtonAreaDivider.setPosition(0, y);
		mButtonPanel.add(mButtonAreaDivider);

		y += mButtonAreaDivider.getHeight();

		// Draw the buttons
		mRestartButton = new IconButton(ImageCache.getInstance().getTexture("icon_again"),
				Translator.getString("playAgain"));
		mRestartButton.setSize(containerWidth, buttonHeight);
		mRestartButton.setPosition(0, y);
		mButtonPanel.add(mRestartButton);

		y += mRestartButton.getHeight();

		Image divider = new Image(ImageCache.getInstance().WHITE);
		divider.setColor(ImageCache.GUI_COLOUR_DARK);
		divider.setSize(containerWidth, spacerHeight);
		divider.setPosition(0, y);
		mButtonPanel.add(divider);

		y += divider.getHeight();

		mExitButton = new IconButton(ImageCache.getInstance().getTexture("icon_exit"),
				Translator.getString("exit"));
		mExitButton.setSize(containerWidth, buttonHeight);
		mExitButton.setPosition(0, y);
		mButtonPanel.add(mExitButton);

		y += mExitButton.getHeight();
		
		// Container height is the sum of every block, including the high-score rows, even when
		// they are hidden.
		mContainer.setHeight(y);
		// setSize comes last, after every child exists, presumably triggering innerLayout, which
		// reads the container height.
		setSize(width, height);
	}

	@Override
	public void innerLayout() {
		super.innerLayout();

		// Adjust the position of the graphics
		mFade.setSize(getWidth(), getHeight());
		// The container is centred horizontally and its bottom sits MARGIN_BOTTOM units above the
		// panel's bottom edge.
		mContainer.setPosition((getWidth() - mContainer.getWidth()) / 2, getHeight()
				- mContainer.getHeight() - MARGIN_BOTTOM);
	}

	/**
	 * Check whether a new high score was reached and display it
	 */
	public void calcScore() {
		List<Goal> goals = mModel.getScoreModel().getGoals();

		// If either goal type is missing, its value stays 0. A score must be strictly greater than
		// the target to count as a new high score, so equal scores show no banner.
		int targetScore = 0;
		int score = 0;

		for (int i = 0; i < goals.size(); i++) {
			if (goals.get(i) instanceof HighScoreGoal) {
				score = ((HighScoreGoal) goals.get(i)).getValue();
			} else if (goals.get(i) instanceof HighScoreToBeatGoal) {
				targetScore = ((HighScoreToBeatGoal) goals.get(i)).getValue();
			}
		}

		mGoalPanel.updateGoalList();

		if (score > targetScore) {
			mContainer.addActor(mHighScoreArea);
			mContainer.addActor(mHighScoreDivider);
			mContainer.addActor(mHighScoreLabel);

			// The goal panel is moved so its bottom touches whichever row now follows it, which
			// closes the gap left by hidden banner rows.
			mGoalPanel.setY(mHighScoreDivider.getY() - mGoalPanel.getHeight());
		} else {
			mContainer.removeActor(mHighScoreArea);
			mContainer.removeActor(mHighScoreDivider);
			mContainer.removeActor(mHighScoreLabel);

			mGoalPanel.setY(mButtonAreaDivider.getY() - mGoalPanel.getHeight());
		}
	}

	/**
	 * Animates the button panel of when it first appears. It fades in from an
	 * alpha of zero to an alpha of 1
	 */
	public void animateButtonPanel() {
		// The panel is hidden with zero alpha. act then waits 2 seconds and fades it in over the
		// next 2 seconds.
		mButtonPanelTimer = 0.0f;

		mButtonPanel.setColor(0, 0, 0, 0); // Start with an alpha of 0
		mButtonPanel.setVisible(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Animate button panel
		if (mButtonPanelTimer < TIME_BEFORE_BUTTON_PANEL_VISIBLE + TIME_BUTTON_PANEL_FADES) {
			mButtonPanelTimer += delta;

			if (mButtonPanelTimer > TIME_BEFORE_BUTTON_PANEL_VISIBLE) {
				mButtonPanel.setVisible(true);
				// Calculate the alpha. This will depend on how long the button panel has
				// been visible
				float alpha = (mButtonPanelTimer - TIME_BEFORE_BUTTON_PANEL_VISIBLE)
						/ TIME_BUTTON_PANEL_FADES;

				if (alpha > 1) {
					alpha = 1;
				}

				mButtonPanel.setColor(0, 0, 0, alpha);
			}
		}
	}

	public Actor getReplayButton() {
		return mRestartButton;
	}

	public Actor getExitButton() {
		return mExitButton;
	}
}
