/*
 * Builds a libGDX scene2d panel with layout turned off, so every child is placed at absolute
 * coordinates. updateGoalList rebuilds the whole stack from the ScoreModel: one SingleGoalPanel
 * row per goal with dark strips between them, optional crash and rage rows, then a total-score
 * table with a progress bar, threshold dividers and star images. Widths split into a left
 * description column of mWidthLeft, a right value column of WIDTH_RIGHT and, when totals are
 * shown, a 60-pixel multiplier column. act drives every row's update each frame, and rows read the
 * outer mPlaying flag and the Environment minutes. updateGoalList must run before setTotal,
 * indicateGoal or fillStar, since they use the actors it creates.
 */
package se.ralnora.shadowtree.lanes.view.ingame.goal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.ScoreModel;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

/**
 * The GoalPanel displays the goals from the score model and also displays the points.
 */
public class GoalPanel extends CustomTable {

    /**
     * Height of the dark divider strips placed between rows.
     */
    private static final int PAD = 4;
    /**
     * Rows in build order: normal goals first, then the crash row, then the rage row. indicateGoal
     * uses indices into this order.
     */
    private List<SingleGoalPanel> mSingleGoals = new ArrayList<SingleGoalPanel>();
    /**
     * Width of the description column, fixed in the constructor and reused by every row and by the
     * total table.
     */
    private int mWidthLeft;
    private static final int LABEL_X = 6;
    private static final int GOAL_HEIGHT = 32;
    private Label mTotalLabel;
    private final ScoreModel mScoreModel;
    /**
     * When false, the crash and rage rows, the multiplier column, the stars and the total table
     * are left out.
     */
    private boolean mDisplayTotal;
    /**
     * Read by every row's update to choose between the running label and the static label.
     */
    private boolean mPlaying = true;
    private Table mTotalScoreTable;
    private Actor mProgressBar;
    /**
     * Indexed 0 to 2, one per score target; only created when totals are displayed.
     */
    private Actor[] mEmptyStars;
    private Actor[] mFilledStars;
    /**
     * Either 60 or 0, so the multiplier column takes no space when totals are hidden.
     */
    private int mMultiplierWidth;
    private final Environment mTime;
    private static final int WIDTH_RIGHT = 115;

    /**
     * Create a panel to display the goals specified in the score model.
     *
     * @param scoreModel   The model with the current score goals.
     * @param time         The environment time for the game.
     * @param width        The width of the panel.
     * @param displayTotal Make the panel display the total score.
     */
    public GoalPanel(ScoreModel scoreModel, Environment time, int width,
            boolean displayTotal) {
        mScoreModel = scoreModel;
        mTime = time;
        // With layout off, add only attaches actors, and each position set below is the final one.
        setLayoutEnabled(false);
        // Height stays zero until updateGoalList stacks the rows.
        setSize(width, 0);
        mDisplayTotal = displayTotal;
        mMultiplierWidth = mDisplayTotal ? 60 : 0;
        // With a width of 400 and totals shown, the left column gets 400 - 115 - 60 = 225 pixels.
        mWidthLeft = (int) (getWidth() - WIDTH_RIGHT - mMultiplierWidth);

    }

    /**
     * Update the list if some goal has been scored, the goal panel has to have
     * an updated look of how far the player has come in each goal.
     */
    public void updateGoalList() {
        // Removing all children and the row list makes each call a full rebuild instead of
        // appending a second copy.
        clear();
        mSingleGoals.clear();
        int y = 0;

        // Restores the width from the three columns, which gives back the constructor width
        // truncated to an int.
        setWidth(mWidthLeft + WIDTH_RIGHT + mMultiplierWidth);

        // Build the panel
        for (int i = 0; i < mScoreModel.getGoals().size(); i++) {
            // Each row spans the full panel width. Since scene2d y grows upward from the bottom,
            // the first goal ends up lowest.
            final SingleGoalPanel singleGoalPanel = new SingleGoalPanel(mScoreModel.getGoals().get(i),
                    (int) getWidth());
            singleGoalPanel.setPosition(0, y);
            add(singleGoalPanel);
            mSingleGoals.add(singleGoalPanel);
            y += singleGoalPanel.getHeight();
            // Divider between goals
            if (i != mScoreModel.getGoals().size() - 1) {
                final Image image = new Image(ImageCache.getInstance().WHITE);
                image.setColor(ImageCache.GUI_COLOUR_DARK);
                image.setPosition(0, y);
                image.setSize(getWidth(), PAD);
                add(image);
                y += image.getHeight();
            }
        }

        // Add the special goals
        if (mDisplayTotal) {
            if (mScoreModel.getCrashGoal() != null) {
                final Image image = new Image(ImageCache.getInstance().WHITE);
                image.setColor(ImageCache.GUI_COLOUR_DARK);
                image.setPosition(0, y);
                image.setSize(getWidth(), PAD);
                add(image);
                y += image.getHeight();

                final SingleGoalPanel singleGoalPanel = new SingleGoalPanel(mScoreModel.getCrashGoal(), (int) getWidth());
                singleGoalPanel.setPosition(0, y);
                add(singleGoalPanel);
                mSingleGoals.add(singleGoalPanel);
                y += singleGoalPanel.getHeight();
            }
            if (mScoreModel.getRageGoal() != null) {
                final Image image = new Image(ImageCache.getInstance().WHITE);
                image.setColor(ImageCache.GUI_COLOUR_DARK);
                image.setPosition(0, y);
                image.setSize(getWidth(), PAD);
                add(image);
                y += image.getHeight();

                final SingleGoalPanel singleGoalPanel = new SingleGoalPanel(mScoreModel.getRageGoal(), (int) getWidth());
                singleGoalPanel.setPosition(0, y);
                add(singleGoalPanel);
                mSingleGoals.add(singleGoalPanel);
                y += singleGoalPanel.getHeight();
            }
        }

        // Add the final total score table
        mTotalScoreTable = new Table();
        mTotalScoreTable.setSize(getWidth(), GOAL_HEIGHT * 2.25f);
        mTotalScoreTable.setPosition(0, y);
        mTotalScoreTable.setLayoutEnabled(false);

        // A PAD-high strip under the left column. The right-hand plate beside it is 36 high (32 *
        // 1.125), which is the top of the backplate row.
        Image licolor = new Image(ImageCache.getInstance().WHITE);
        licolor.setColor(ImageCache.GUI_COLOUR_DARK);
        licolor.setPosition(0, 0);
        licolor.setSize(mWidthLeft, PAD);
        mTotalScoreTable.add(licolor);

        Image ricolor = new Image(ImageCache.getInstance().WHITE);
        ricolor.setColor(ImageCache.GUI_COLOUR_DARK);
        ricolor.setSize(mMultiplierWidth + WIDTH_RIGHT, GOAL_HEIGHT * 1.125f);
        ricolor.setPosition(mWidthLeft, 0);
        mTotalScoreTable.add(ricolor);

        // Progress bar stuff
        Image pbdivider = new Image(ImageCache.getInstance().WHITE);
        pbdivider.setColor(ImageCache.GUI_COLOUR_DARK);
        // Stacks upward: the divider runs from 36 to 40 and the bar background from 40 to 72,
        // filling the table height exactly.
        pbdivider.setPosition(0, ricolor.getY() + ricolor.getHeight());
        pbdivider.setSize(mTotalScoreTable.getWidth(), PAD);
        mTotalScoreTable.add(pbdivider);
        Image pbback = new Image(ImageCache.getInstance().WHITE);
        pbback.setColor(ImageCache.GUI_COLOUR_LIGHT);
        pbback.setPosition(0, pbdivider.getY() + pbdivider.getHeight());
        pbback.setSize(mTotalScoreTable.getWidth(), GOAL_HEIGHT);

        mTotalScoreTable.add(pbback);

        // A translucent white overlay on the bar background. Its width stays zero until setTotal
        // stretches it.
        mProgressBar = new Image(ImageCache.getInstance().WHITE);
        mProgressBar.setColor(1, 1, 1, 0.4f);
        mProgressBar.setPosition(pbback.getX(), pbback.getY());
        mProgressBar.setSize(0, pbback.getHeight());
        mTotalScoreTable.add(mProgressBar);

        // Divider between the different stars' goals
        Image divider1 = new Image(ImageCache.getInstance().WHITE);
        divider1.setColor(ImageCache.GUI_COLOUR_DARK);
        // The float cast keeps the ratio from truncating to zero. With target1 = 100, target3 =
        // 400 and width 400, the divider sits at x = 100, where the bar reaches target1.
        divider1.setPosition(mScoreModel.getTarget1() / (float) mScoreModel.getTarget3()
                * getWidth(), pbback.getY());
        divider1.setSize(4, GOAL_HEIGHT);

        mTotalScoreTable.add(divider1);
        Image divider2 = new Image(ImageCache.getInstance().WHITE);
        divider2.setColor(ImageCache.GUI_COLOUR_DARK);
        divider2.setPosition(mScoreModel.getTarget2() / (float) mScoreModel.getTarget3()
                * getWidth(), pbback.getY());
        divider2.setSize(4, GOAL_HEIGHT);

        mTotalScoreTable.add(divider2);

        // Covers the left column from y = PAD to 36, level with the right-hand plate.
        Image backplate = new Image(ImageCache.getInstance().WHITE);
        backplate.setColor(ImageCache.GUI_COLOUR_LIGHT);
        backplate.setSize(mWidthLeft, GOAL_HEIGHT);
        backplate.setPosition(0, PAD);
        mTotalScoreTable.add(backplate);

        // Text for the total score
        Label left = new Label(Translator.getString("scoreTotal"), ImageCache.getInstance().LABEL_STYLE_6);
        // Centres the text vertically inside the backplate.
        left.setPosition(LABEL_X, backplate.getY()
                + (backplate.getHeight() - left.getHeight()) / 2);
        mTotalScoreTable.add(left);

        mTotalLabel = new Label("0", ImageCache.getInstance().LABEL_STYLE_6);
        mTotalLabel.setPosition(mWidthLeft, backplate.getY()
                + (backplate.getHeight() - mTotalLabel.getHeight()) / 2);

        // Starts at the right column and is right-aligned within 109 pixels, so the number ends 6
        // pixels short of the multiplier column.
        mTotalLabel.setWidth(WIDTH_RIGHT - 6);
        mTotalLabel.setAlignment(Align.right);
        mTotalScoreTable.add(mTotalLabel);
        // The table is only attached, and only adds to the height, when totals are displayed.
        if (mDisplayTotal) {
            add(mTotalScoreTable);
            y += mTotalScoreTable.getHeight();
            mEmptyStars = new Actor[3];
            mFilledStars = new Actor[3];
            float starY = pbback.getY() + pbback.getHeight() / 2;
            for (int i = 0; i < mEmptyStars.length; i++) {

                // Each star sits at the midpoint of its score band. With targets 100, 250 and 400
                // this gives 50, 175 and 325 (integer halves), which map to those pixels on a
                // 400-wide bar.
                int middleScore = 0;
                if (i == 0) {
                    middleScore = mScoreModel.getTarget1() / 2;
                }
                else if (i == 1) {
                    middleScore = mScoreModel.getTarget1()
                            + (mScoreModel.getTarget2() - mScoreModel.getTarget1()) / 2;
                }
                else if (i == 2) {
                    middleScore = mScoreModel.getTarget2()
                            + (mScoreModel.getTarget3() - mScoreModel.getTarget2()) / 2;
                }
                mEmptyStars[i] = new Image(ImageCache.getInstance().getTexture("star_empty"));
                float starX = ((float) middleScore) / mScoreModel.getTarget3() * getWidth();
                // A centred origin means subtracting it in setPosition puts the star's centre on
                // (starX, starY). starY is the bar's middle, 40 + 16 = 56.
                mEmptyStars[i].setOrigin(mEmptyStars[i].getWidth() / 2, mEmptyStars[i]
                        .getHeight() / 2);
                mEmptyStars[i].setPosition(starX - mEmptyStars[i].getOriginX(), starY
                        - mEmptyStars[i].getOriginY());

                mTotalScoreTable.addActor(mEmptyStars[i]);
                // The filled star is prepared here at 1.5 scale about its centre but not added.
                // fillStar swaps it in for the empty one.
                mFilledStars[i] = new Image(ImageCache.getInstance().getTexture("star_full"));
                mFilledStars[i].setScale(1.5f);
                mFilledStars[i].setOrigin(mFilledStars[i].getWidth() / 2, mFilledStars[i]
                        .getHeight() / 2);
                mFilledStars[i].setPosition(starX - mFilledStars[i].getOriginX(), starY
                        - mFilledStars[i].getOriginY());
            }
        }

        // The panel height equals the stacked content, including the total table only when it was
        // added.
        setHeight(y);
    }

    /**
     * Update and animate the goal panel.
     *
     * @param dt Time of one frame.
     */
    @Override
    public void act(final float dt) {
        // super.act runs the child actors first. The row updates below then refresh labels and the
        // clock dial.
        super.act(dt);

        // Update all individual goals so they get updated when a value in their
        // goal changes
        for (int i = 0; i < mSingleGoals.size(); i++) {
            // Called on every row every frame, so each row detects changes by polling its Goal
            // rather than being notified.
            mSingleGoals.get(i).update(dt);
        }
    }

    /**
     * Display one of the stars based on if the player has reached that goal or
     * not.
     *
     * @param star The index of the star to display.
     */
    public void fillStar(final int star) {
        // star must be 0 to 2. This only works after updateGoalList built the star arrays with
        // totals displayed.
        mTotalScoreTable.addActor(mFilledStars[star]);
        mTotalScoreTable.removeActor(mEmptyStars[star]);
    }

    /**
     * Update the value which indicates the total score and the progress bar
     * for the goal.
     *
     * @param total The total score from the logic.
     */
    public void setTotal(final int total) {
        mTotalLabel.setText(String.valueOf(total));

        // Progress bar
        final int star3 = mScoreModel.getTarget3();
        // Float division, then clamping to [0, 1]. With total 200 and target3 400 the bar becomes
        // half the panel width, and totals above 400 keep it full.
        float percentage = total / (float) star3;
        if (percentage < 0) {
            percentage = 0;
        }
        else if (percentage > 1) {
            percentage = 1;
        }
        mProgressBar.setWidth(getWidth() * percentage);
    }

    /**
     * Set if the game is in progress or not and change the texts accordingly
     * to either the running or static. (statics shows target for goal)
     *
     * @param playing True if playing else false for finished
     */
    public void setPlaying(boolean playing) {
        // Only stores the flag. Rows pick it up in their next update, when they reset their
        // description text.
        mPlaying = playing;
    }

    /**
     * Make a specific goal indicated visually.
     *
     * @param index The index of the specified goal.
     */
    public void indicateGoal(int index) {
        // The index follows mSingleGoals order. An index outside 0..size-1 hides every indicator.
        for (int i = 0; i < mSingleGoals.size(); i++) {
            mSingleGoals.get(i).mIndicator.setVisible((i == index));
        }
    }

    /**
     * A representation of a goal which updates itself and
     * animates its label when the value changes.
     */
    public class SingleGoalPanel extends Table {
        /**
         * As an inner class, each row reads the outer column widths, mDisplayTotal, mPlaying and
         * mTime directly. A row is fixed at GOAL_HEIGHT tall.
         */
        private final Goal mGoal;

        private final Actor mIndicator;
        private final Label mDescLabel;
        private final Label mLabel;
        private final Label mMultiplierLabel;
        private Actor[] mCirclePieces;
        private Actor mMovingPiece;

        /**
         * The back pieces of the clock dial use the first region and the progress pieces use the
         * second.
         */
        private TextureRegion mCircle = ImageCache.getInstance().getTexture("4circle");
        private TextureRegion mCircleProgress = ImageCache.getInstance().getTexture("4circle2");

        /**
         * Last goal value the row showed. The constructor seeds it from the goal so the first
         * update does not trigger the score animation.
         */
        private int mOldValue = -1;

        /**
         * Create a new goal.
         *
         * @param goal  The goal to get representation from.
         * @param width The width of the goal.
         */
        public SingleGoalPanel(Goal goal, int width) {
            setLayoutEnabled(false);
            setSize(width, GOAL_HEIGHT);
            mGoal = goal;
            mOldValue = mGoal.getValue();

            // Background of left part
            final Image image = new Image(ImageCache.getInstance().WHITE);
            image.setColor(ImageCache.GUI_COLOUR_LIGHT);
            image.setPosition(0, 0);
            image.setSize(mWidthLeft, getHeight());
            add(image);

            final Image backplate = new Image(ImageCache.getInstance().WHITE);
            backplate.setColor(ImageCache.GUI_COLOUR_DARK);
            backplate.setPosition(mWidthLeft, 0);
            backplate.setSize(mMultiplierWidth + WIDTH_RIGHT, getHeight());
            add(backplate);

            // A 30% white overlay over the right columns, hidden until indicateGoal selects this
            // row.
            mIndicator = new Image(ImageCache.getInstance().WHITE);
            mIndicator.setColor(1, 1, 1, 0.3f);
            mIndicator.setPosition(backplate.getX(), backplate.getY());
            mIndicator.setSize(backplate.getWidth(), backplate.getHeight());
            mIndicator.setVisible(false);
            add(mIndicator);

            // Description of the goal
            mDescLabel = new Label(goal.getLabel(), ImageCache.getInstance().LABEL_STYLE_6);
            // Centres the description vertically in the row.
            mDescLabel.setPosition(LABEL_X, (backplate.getHeight() - mDescLabel
                    .getHeight()) / 2);
            add(mDescLabel);

            // Label that shows the current score
            mLabel = new Label(goal.getCurrentLabel(), ImageCache.getInstance().LABEL_STYLE_6);
            // Right-aligned across the value column, so values of any length end at the same edge.
            mLabel.setWidth(WIDTH_RIGHT - LABEL_X);
            mLabel.setAlignment(Align.right);
            mLabel.setPosition(mWidthLeft, mDescLabel.getY());
            mLabel.setText(mGoal.getCurrentLabel());
            mLabel.setColor(mGoal.getColor());
            // 0.7 is the resting scale. update bumps it to 1.1 on a change and shrinks it back.
            mLabel.setFontScale(0.7f);
            add(mLabel);

            // Built for every row but only attached when totals are displayed.
            mMultiplierLabel = new Label(goal.getCurrentLabel(), ImageCache.getInstance().LABEL_STYLE_6);
            mMultiplierLabel.setWidth(mMultiplierWidth);

            mMultiplierLabel.setAlignment(Align.left);

            mMultiplierLabel.setPosition(getWidth() - mMultiplierWidth, mDescLabel.getY());

            int ppv = mGoal.getPointsPerValue();
            // Shows the points per value with an explicit sign, for example 5 as x(+5) and -3 as
            // x(-3).
            mMultiplierLabel.setText("x(" + ((ppv > 0) ? '+' : '-') + Math.abs(ppv) + ")");

            mMultiplierLabel.setColor(Color.WHITE);

            mMultiplierLabel.setFontScale(0.45f);
            if (mDisplayTotal) {
                add(mMultiplierLabel);
            }

            // Draws a clock dial for time-dependent goals. The pieces share one position, and
            // since no origin is set, they rotate about their bottom-left corner. That corner sits
            // at (mWidthLeft + 14 + 2, 16), the row's vertical middle.
            if (goal.isTimeDependant()) {
                final float xPos = backplate.getX() + WIDTH_RIGHT / 8 + 2;
                final float yPos = backplate.getHeight() / 2;
                final Color backColor = ImageCache.GUI_COLOUR_LIGHT_SOLID;
                final Color progressColor = Color.WHITE;

                //back pieces
                Image cimage = new Image(mCircle);
                cimage.setRotation(0);
                cimage.setPosition(xPos, yPos);
                cimage.setColor(backColor);
                add(cimage);

                Image cimage1 = new Image(mCircle);
                cimage1.setPosition(xPos, yPos);
                cimage1.setRotation(90);
                cimage1.setColor(backColor);
                add(cimage1);

                Image cimage2 = new Image(mCircle);
                cimage2.setPosition(xPos, yPos);
                cimage2.setRotation(180);
                cimage2.setColor(backColor);
                add(cimage2);

                Image cimage3 = new Image(mCircle);
                cimage3.setPosition(xPos, yPos);
                cimage3.setRotation(270);
                cimage3.setColor(backColor);
                add(cimage3);

                // Progress pieces 1 to 3 cover one quarter each. Pieces 0 and 4 share the 270
                // rotation and are drawn below and above the moving piece.
                mCirclePieces = new Image[5];

                //Progress pieces
                Image cimage4 = new Image(mCircleProgress);
                cimage4.setRotation(270);
                cimage4.setPosition(xPos, yPos);
                cimage4.setColor(progressColor);
                cimage4.setVisible(true);
                mCirclePieces[0] = cimage4;

                Image cimage5 = new Image(mCircleProgress);
                cimage5.setRotation(0);
                cimage5.setPosition(xPos, yPos);
                cimage5.setColor(progressColor);
                cimage5.setVisible(false);
                mCirclePieces[1] = cimage5;

                Image cimage6 = new Image(mCircleProgress);
                cimage6.setRotation(90);
                cimage6.setPosition(xPos, yPos);
                cimage6.setColor(progressColor);
                cimage6.setVisible(false);
                mCirclePieces[2] = cimage6;

                Image cimage7 = new Image(mCircleProgress);
                cimage7.setRotation(180);
                cimage7.setPosition(xPos, yPos);
                cimage7.setColor(progressColor);
                cimage7.setVisible(false);
                mCirclePieces[3] = cimage7;

                Image cimage8 = new Image(mCircleProgress);
                cimage8.setRotation(270);
                cimage8.setPosition(xPos, yPos);
                cimage8.setColor(progressColor);
                cimage8.setVisible(false);
                mCirclePieces[4] = cimage8;

                //moving side
                mMovingPiece = new Image(mCircle);
                mMovingPiece.setRotation(270);
                mMovingPiece.setPosition(xPos, yPos);
                mMovingPiece.setColor(backColor);

                //add them to layout
                add(mCirclePieces[0]);
                add(mCirclePieces[1]);
                add(mCirclePieces[2]);
                add(mCirclePieces[3]);
                add(mMovingPiece);
                add(mCirclePieces[4]);
            }

        }

        /**
         * Update this component.
         *
         * @param dt The time between each frame.
         */
        public void update(final float dt) {// Update if the goal have changed
            // Triggers when the value differs from the last one shown or when the goal reports
            // itself updated. updateHandle is called once per trigger.
            if (mOldValue != mGoal.getValue() || mGoal.isUpdated()) {
                // Launch the point animation
                mGoal.updateHandle();
                SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().SCORE_SILENT);
                // Enlarges the value text; the else branch then shrinks it back over the following
                // frames.
                mLabel.setFontScale(1.1f);

                // Update the text
                mLabel.setText(mGoal.getCurrentLabel());
                mLabel.setColor(mGoal.getColor());
                mOldValue = mGoal.getValue();
            }
            else {

                // Normal animation
                if (mLabel.getFontScaleX() > 0.7f) {
                    // Shrinks at 2.0 per second, so going from 1.1 to 0.7 takes 0.2 s, about 12
                    // frames at 60 fps. Once below 0.7 it is snapped back to exactly 0.7.
                    mLabel.setFontScale(mLabel.getFontScaleX() - 2.0f * dt);
                }
                else {
                    mLabel.setFontScale(0.7f);
                }
            }

            // Update the descriptive label with the correct label
            mDescLabel.setText(mPlaying ? mGoal.getLabel() : mGoal.getStaticLabel());

            if (mGoal.isTimeDependant()) {
                int minutes = mTime.getMinutes();
                // Six degrees per minute makes a full turn in 60 minutes. The -90 offset puts
                // minute 0 at -90, the same angle as piece 0's 270, and minute 15 at 0.
                mMovingPiece.setRotation(minutes * 6 - 90);

                // The thresholds are strict, so at exactly minute 15 piece 1 is still hidden.
                // Pieces 3 and 4 both appear after minute 45.
                mCirclePieces[0].setVisible(minutes > 0);
                mCirclePieces[1].setVisible(minutes > 15);
                mCirclePieces[2].setVisible(minutes > 30);
                mCirclePieces[3].setVisible(minutes > 45);
                mCirclePieces[4].setVisible(minutes > 45);
            }

        }
    }
}
