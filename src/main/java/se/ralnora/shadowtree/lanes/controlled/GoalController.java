package se.ralnora.shadowtree.lanes.controlled;

import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.ScoreModel;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.view.ingame.goal.GoalPanel;

/**
 * Controls everything regarding the goal statistics panel in game.
 *
 */
public class GoalController {
	
	/** Seconds spent when counting up points for 1 goal. */
	private static final float SEC_PER_GOAL = 2f;
	/** The GoalPanel to control. */
	private final GoalPanel mGoalPanel;
	
	/** The state of the panel (counting up or filling stars). */
	private boolean mStateCalculating = true;
	/** Time ticks. */
	private float mTick = 0f;
	/** Time to wait (ticks) before adding scores. */
	private float mMax = 0.05f;
	/** Time to wait (ticks) before filling stars. */
	private float mStarMax = 0.5f;
	/** Progress in the star animation, 0 = first star, 1 = second star and so on. */
	private int mStarP = 0;
	/** How many stars to fill in. */
	private int mStars = 0;
	/** How many point values to add per tick. */
	private int mValuesPerTick = 0;
	/** How many total points the player has. */
	private int mTotal = 0;
	/** Current number of points for current goal. */
	private int mCurrentGoalValue;
	/** The current goal being counted up for. */
	private Goal mCurrentGoal;
	/** Progress in displaying goals, 0 = first goal, 1 = second goal and so on. */
	private int mGoalP = 0;
	/** List with the goals. */
	private List<Goal> mGoals;
	/** The level we wish to save score and stars data for. */
	private Level mCurrentLevel;
	// Sounds //
	/** Reference to the {@link SoundPlayer}. */
	private final SoundPlayer mSoundPlayer;
	/** Reference to the {@link ScoreModel}. */
	private final ScoreModel mScoreModel;

	
	/**
	 * Basic constructor, keeps a reference to the GoalPanel and gets instance 
	 * of the SoundPlayer. 
	 * @param goalPanel The panel to control.
	 * @param actualScoreModel The score model to read goals and targets from.
	 */
	public GoalController(final GoalPanel goalPanel, ScoreModel actualScoreModel) {
		// The panel and score model are held for the whole life of the controller; start must be
		// called before update.
		mGoalPanel = goalPanel;
		mScoreModel = actualScoreModel;
		mSoundPlayer = SoundPlayer.getInstance();
	}
	
	/**
	 * Initializes the goal controller. Also saves the stars gained for 
	 * the given level.
	 * @param level The level that was played.
	 */
	public void start(final Level level) {
		mGoalPanel.indicateGoal(-1);
		mScoreModel.update();
		mCurrentLevel = level;
		
		mStarP = 0;
		mStateCalculating = true;
		
		mTotal = 0;
		
		mGoals = mScoreModel.getGoals();
		
		// Crash and rage goals are added straight into the list the score model returns, after
		// update has refreshed it.
		if (mScoreModel.getCrashGoal() != null) {
			mGoals.add(mScoreModel.getCrashGoal());
		}
		
		if (mScoreModel.getRageGoal() != null) {
			mGoals.add(mScoreModel.getRageGoal());
		}
		
		mGoalP = 0;
		mGoalPanel.setTotal(mTotal);
		
		mTick = 0f;
		// The wait time is set to 0 so that the first update step adds points right away.
		mMax = mTick;
		mValuesPerTick = 0;
		calcForNextGoal();
	
		// Stars and scores are worked out and saved at once, before the counting animation starts,
		// so the result stands even if the animation is skipped.
		directCalc();	
	}
	
	/**
	 * Update method for the controller. Will perform point and star animation.
	 * @param dt Progress between two session ticks.
	 */
	public void update(final float dt) {
		mTick += dt;
		
		if (mStateCalculating) {
			if (mTick >= mMax) {
				mTick = 0f;

				if (mCurrentGoalValue > 0) {
					// The last step is cut down to what is left, so the shown total never goes
					// past the goal's value.
					mValuesPerTick = Math.min(mCurrentGoalValue, mValuesPerTick);
					mTotal += mCurrentGoal.getPointsPerValue() * mValuesPerTick;
					mCurrentGoalValue -= mValuesPerTick;
					mGoalPanel.setTotal(mTotal);
					mSoundPlayer.playSound(SoundPlayer.getInstance().SCORE);
				} else {
					nextGoal();
				}
			}
		} else {
			// Stars fill in one at a time, each after mStarMax seconds; nextGoal sets the tick to
			// that wait so the first star appears straight away.
			if (mTick > mStarMax) {
				mTick = 0;
				
				if (mStarP < mStars) {
					mGoalPanel.fillStar(mStarP);
					
					if (mStarP == 0) {
						mSoundPlayer.playSound(SoundPlayer.getInstance().STAR1);
					} else if (mStarP == 1) {
						mSoundPlayer.playSound(SoundPlayer.getInstance().STAR2);
					} else {
						mSoundPlayer.playSound(SoundPlayer.getInstance().STAR3);
					}
					
					mStarP++;
				}
			}
		}
	}
	
	/**
	 * @return True if this animation is finished, false otherwise.
	 */
	public boolean isDone() {
		// The animation is only done after counting has ended and every earned star has been
		// filled in.
		return !mStateCalculating && mStarP >= mStars;
	}
	
	/**
	 * Moves over to the next goal.
	 */
	private void nextGoal() {
		
		// Goals with a value of 0 are skipped while moving to the next one, but the first goal is
		// always shown, even if its value is 0.
		if (mGoalP < mGoals.size() - 1) {
			mGoalP++;

			if (mGoalP < mGoals.size() && mGoals.get(mGoalP).getValue() == 0) {
				nextGoal();
			} else {
				calcForNextGoal();
			}
		} else {
			mTick = mStarMax;
			mStateCalculating = false;
			mGoalPanel.indicateGoal(-1);
		}
	}

	/**
	 * Calculates what it should do coming next.
	 */
	private void calcForNextGoal() {

		mCurrentGoal = mGoals.get(mGoalP);
		mCurrentGoalValue = mCurrentGoal.getValue();
		mGoalPanel.indicateGoal(mGoalP);
		// About a tenth of the value is added each 0.05 second step, so a goal takes roughly 2
		// seconds; for example a value of 50 adds 5 each step over 10 steps.
		mValuesPerTick = (int) (mCurrentGoal.getValue() * 0.05f * SEC_PER_GOAL);
		
		// Small values would round down to 0 per step, so one is added per step and the wait is
		// stretched instead; for example a value of 4 waits 0.5 seconds per step.
		if (mValuesPerTick == 0 && mCurrentGoal.getValue() > 0) {
			mValuesPerTick = 1;
			mMax = SEC_PER_GOAL / (float) mCurrentGoal.getValue();
		} else {
			mMax = 0.05f;
		}

	}
	
	/**
	 * Sums up the points of all goals, decides the number of stars and
	 * saves the result.
	 */
	private void directCalc() {
		int totalScore = 0;
		for (int i = 0; i < mGoals.size(); i++) {
			
			final Goal goal = mGoals.get(i); 
			totalScore += goal.getPoints();
			
			if (Session.DEV_TESTING_LEVELS) {
				System.out.println(goal.getLabel() + " : " + goal.getValue());
			}
		}
		
		if (Session.DEV_TESTING_LEVELS) {
			System.out.println("Total score: " + totalScore);
		}
		
		// Targets are checked from highest to lowest, so the best target reached decides the star
		// count.
		if (totalScore >= mScoreModel.getTarget3()) {
			mStars = 3;
		} else if (totalScore >= mScoreModel.getTarget2()) {
			mStars = 2;
		} else if (totalScore >= mScoreModel.getTarget1()) {
			mStars = 1;
		} else {
			mStars = 0;
		}
		
		mCurrentLevel.setStars(mStars, true);
		SoundPlayer.getInstance().save();
		LevelHandler.getInstance().saveLevels();
		Session.getInstance().savePrefs();
	}
}
