/*
 * Shows a dimmed overlay with the goal results and, below them in a centred column, next-level,
 * replay and exit buttons split by thin dark strips. The constructor stacks these children by
 * increasing y, and innerLayout centres the column and sizes the dim layer. calcScore rearranges
 * the buttons according to whether the level has a next level and refreshes the goal list.
 * animateButtonPanel hides the buttons and resets a timer that act advances each frame, first
 * keeping them hidden and then fading them in.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;
import se.ralnora.shadowtree.lanes.view.ingame.goal.GoalPanel;

/**
 * Game over panel which shows first after player is at goal showing the goal results, then after 2 seconds
 * animates in the game over buttons.
 */
public class GoalGameOverPanel extends CustomTable {

    /**
     * In seconds: the buttons appear after 2 s and reach full alpha at 4 s.
     */
    private static final float TIME_BEFORE_BUTTON_PANEL_VISIBLE = 2f;
    private static final float TIME_BUTTON_PANEL_FADES = 2f;
    private static final int MARGIN_BOTTOM = 150;
	private static final int BUTTON_PAD = 4;

    private final GameModel mModel;
    private final GoalPanel mGoalPanel;
    private final Actor mFade;
    private final Table mContainer;
    private final Table mButtonPanel;
    private float mButtonPanelTimer = 0f;
    private final Actor mRestartButton;
    private final Actor mExitButton;
    private final Actor mNextButton;
    /**
     * Stack position of the first button, the goal panel height plus one strip; calcScore moves
     * the replay button here when there is no next level.
     */
    private final float mNextLevelButtonY;

    public GoalGameOverPanel(int width, int height, GameModel model) {
        // No layout for children
        setLayoutEnabled(false);

        mModel = model;
		// Running stack position; with a goal panel 300 high, the next button starts at 304,
		// replay at 383 and exit at 462.
		int y = 0;
		int buttonWidth = 500;
		int buttonHeight = 75;

        // Dark background
        mFade = new Image(ImageCache.getInstance().WHITE);
        mFade.setColor(0, 0, 0, 0.4f);
        add(mFade);

        // Goal + buttons container
        mContainer = new Table();
        mContainer.setLayoutEnabled(false);
        mContainer.setWidth(500);
        add(mContainer);

        // Goal/score
        mGoalPanel = new GoalPanel(model.getScoreModel(), model.getEnvironment(), buttonWidth, true);
		mGoalPanel.setWidth(buttonWidth);
		mGoalPanel.setPosition(0, y);
        mGoalPanel.setPlaying(false);
        mContainer.add(mGoalPanel);
        y += mGoalPanel.getHeight();

        // Buttons (updated in calcScore())
        mButtonPanel = new Table();
        mButtonPanel.setLayoutEnabled(false);
        mButtonPanel.setPosition(0, 0);
        mContainer.add(mButtonPanel);
		Image image;
		{
			image = new Image(ImageCache.getInstance().WHITE);
			image.setColor(ImageCache.GUI_COLOUR_DARK);
			image.setSize(buttonWidth, BUTTON_PAD);
			image.setPosition(0, y);
			mButtonPanel.add(image);
			y += image.getHeight();
		}
        mNextLevelButtonY = y;
        {
            mNextButton = new IconButton(ImageCache.getInstance().getTexture("icon_play"), Translator.getString("nextLvl"));
            mNextButton.setSize(buttonWidth, buttonHeight);
            mNextButton.setPosition(0, y);
            mButtonPanel.add(mNextButton);
			y += mNextButton.getHeight();
		}
		{
			image = new Image(ImageCache.getInstance().WHITE);
			image.setColor(ImageCache.GUI_COLOUR_DARK);
			image.setSize(buttonWidth, BUTTON_PAD);
			image.setPosition(0, y);
			mButtonPanel.add(image);
			y += image.getHeight();
		}
        {
            mRestartButton = new IconButton(ImageCache.getInstance().getTexture("icon_again"), Translator.getString("playAgain"));
            mRestartButton.setSize(buttonWidth, buttonHeight);
            mRestartButton.setPosition(0, y);
            mButtonPanel.add(mRestartButton);
			y += mRestartButton.getHeight();
		}
		{
			image = new Image(ImageCache.getInstance().WHITE);
			image.setColor(ImageCache.GUI_COLOUR_DARK);
			image.setSize(buttonWidth, BUTTON_PAD);
			image.setPosition(0, y);
			mButtonPanel.add(image);
			y += image.getHeight();
		}
        {
            mExitButton = new IconButton(ImageCache.getInstance().getTexture("icon_exit"), Translator.getString("exit"));
            mExitButton.setSize(buttonWidth, buttonHeight);
            mExitButton.setPosition(0, y);
            mButtonPanel.add(mExitButton);
			y += mExitButton.getHeight();
		}

		// Goal height plus three strips and three buttons: 300 + 3 × 4 + 3 × 75 = 537.
		mContainer.setHeight(y);

		setSize(width, height);
    }

    @Override
    public void innerLayout() {
        super.innerLayout();

        mFade.setSize(getWidth(), getHeight());
        // Centres the column and leaves MARGIN_BOTTOM between its top and the panel's top: a 1080
        // by 1920 panel puts it at x 290, y 1920 - 537 - 150 = 1233.
        mContainer.setPosition(
                (getWidth() - mContainer.getWidth()) / 2f,
                getHeight() - mContainer.getHeight() - MARGIN_BOTTOM);
    }

    public void animateButtonPanel() {
        // Button panel fades in
        mButtonPanelTimer = 0;
        // Zero alpha and hidden until act passes TIME_BEFORE_BUTTON_PANEL_VISIBLE.
        mButtonPanel.setColor(0, 0, 0, 0);
        mButtonPanel.setVisible(false);
    }

	public void calcScore() {
        if(mModel.getLevel().getNextLevel() == null) {
            mButtonPanel.removeActor(mNextButton);
            // Without a next level, replay takes the next button's slot and exit follows 79
            // higher.
            mRestartButton.setY(mNextLevelButtonY);
        } else {
            mButtonPanel.addActor(mNextButton);
            // Each button sits one button height plus one strip above the one before it.
            mRestartButton.setY(mNextButton.getY() + mNextButton.getHeight() + BUTTON_PAD);
        }
        mExitButton.setY(mRestartButton.getY() + mRestartButton.getHeight() + BUTTON_PAD);

        // Moving to the top edge before updateGoalList and back down by the new height keeps the
        // top fixed: y 0, height 300 goes to 300, and if the height becomes 360, y ends at -60
        // with the top still at 300.
        mGoalPanel.setY(mGoalPanel.getY() + mGoalPanel.getHeight());
        mGoalPanel.updateGoalList();
        mGoalPanel.setY(mGoalPanel.getY() - mGoalPanel.getHeight());
	}

    @Override
    public void act(float delta) {
        super.act(delta);

        // The timer stops advancing once 4 s have passed; at 3 s the alpha is (3 - 2) / 2 = 0.5,
        // and the clamp catches the frame that overshoots 4 s.
        if (mButtonPanelTimer < TIME_BEFORE_BUTTON_PANEL_VISIBLE + TIME_BUTTON_PANEL_FADES) {
            mButtonPanelTimer += delta;
            if (mButtonPanelTimer > TIME_BEFORE_BUTTON_PANEL_VISIBLE) {
                mButtonPanel.setVisible(true);

                float alpha = (mButtonPanelTimer - TIME_BEFORE_BUTTON_PANEL_VISIBLE) / TIME_BUTTON_PANEL_FADES;
                if (alpha > 1) {
                    alpha = 1;
                }

                mButtonPanel.setColor(0, 0, 0, alpha);
            }
        }
    }

	public GoalPanel getGoalPanel() {
		return mGoalPanel;
	}

    public Actor getNextButton() {
        return mNextButton;
    }
	public Actor getReplayButton() {
		return mRestartButton;
	}

	public Actor getExitButton() {
		return mExitButton;
	}
}
