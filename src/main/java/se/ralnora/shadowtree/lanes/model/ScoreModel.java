package se.ralnora.shadowtree.lanes.model;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.model.logic.goal.ConsistencyGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.CrashGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.GlobalPassTargetGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.Goal;
import se.ralnora.shadowtree.lanes.model.logic.goal.HighScoreGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.HighScoreToBeatGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.PassTargetGoal;
import se.ralnora.shadowtree.lanes.model.logic.goal.RageGoal;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.model.vehicle.VehicleFactory;

/**
 * The model of the Score and Goals
 */
public class ScoreModel {

    private CrashGoal mCrashGoal;
    private RageGoal mRageGoal;
    private List<Goal> mGoals = new ArrayList<Goal>();
    private Environment mTime;

    private int mTarget1;
    private int mTarget2;
    private int mTarget3;

    /**
     * Create ScoreModel.
     *
     * @param time for day/night calculations
     */
    public ScoreModel(Environment time) {
        mTime = time;
    }

    /**
     * Update the score model.
     */
    public void update() {
        // The hour is read once per update so every goal judges the same moment of the day.
        int hour = mTime.getHour();
        for (int i = 0; i < mGoals.size(); i++) {
            mGoals.get(i).update(hour);
        }
    }

    /**
     * Read the data from a levelmask and create the goals
     *
     * @param data level data
     */
    public void loadGoals(DefaultMap data) {
        // read and parse data
        int vehicleTarget = data.getInt("vehicleTarget", -1);
        mTarget1 = data.getInt("target1", 1000);
        mTarget2 = data.getInt("target2", 2000);
        mTarget3 = data.getInt("target3", 3000);
        int generalConsistency = data.getInt("consis", 0);
        // Clearing first lets a level be reloaded without goals from the previous level piling up.
        mGoals.clear();
        String typeGoal = data.getString("vehicles", "");
        String perHourMask = data.getString("vph", "");
        // if valid total vehicles target data is found, create the goal
        if (vehicleTarget > 0) {
            mGoals.add(new GlobalPassTargetGoal(vehicleTarget));
        }

        // if valid individual vehicle data is found, create that goal too
        // (note that both goals may exist on the same time - doubling requirements)
        if (typeGoal.length() > 0) {
            // Counts are separated by "x"; the i-th count belongs to the vehicle type at index i,
            // so the order must match VehicleFactory.Type.mTypes.
            String[] parts = typeGoal.split("x");
            for (int i = 0; i < parts.length; i++) {
                int goal = Integer.parseInt(parts[i]);
                // Each type takes exactly two digits of the vph string, so "vph" needs at least 2
                // * parts.length characters or substring throws; "0512" gives 5 for type 0 and 12
                // for type 1.
                int nbr = Integer.parseInt(perHourMask.substring(2 * i, 2 * (i + 1)));
                // if a vehicle goal value is found, create a PassTargetGoal
                if (goal > 0) {
                    mGoals.add(new PassTargetGoal(VehicleFactory.Type.mTypes[i].getMask(),
                            goal));
                    // if nbr > 0, also add a per hour consistency goal
                    if (nbr > 0) {
                        mGoals.add(new ConsistencyGoal(VehicleFactory.Type.mTypes[i].getMask(),
                                nbr));
                    }

                }
            }

        }
        // if a consistency-whole-map value (not per hour) exists, add that goal too
        if (generalConsistency > 0) {
            // A mask of 0 is passed here in place of a vehicle type mask, unlike the per type
            // consistency goals above.
            mGoals.add(new ConsistencyGoal(0, generalConsistency));
        }

        // add the crash goal and the road rage goal
        mCrashGoal = new CrashGoal();
        mRageGoal = new RageGoal();


    }

    /**
     * Load goals for Highscore gamemode
     *
     * @param level level file
     */
    public void loadHighScore(Level level) {
        // Highscore mode has no rage or crash goal; the null fields make incRoadRage and
        // incCarCrashes do nothing.
        mRageGoal = null;
        mCrashGoal = null;
        mGoals.clear();
        mGoals.add(new HighScoreToBeatGoal(level.getHighScore()));
        mGoals.add(new HighScoreGoal(level.getHighScore()));


    }

    /**
     * Load a simulator mode goal
     *
     * @param level level file
     */
    public void loadSimualtor(Level level) {
        mRageGoal = null;
        mCrashGoal = new CrashGoal();
        mGoals.clear();
        // Here the crash goal is also in mGoals, so unlike normal mode it gets hour updates
        // through update.
        mGoals.add(mCrashGoal);
        mGoals.add(new HighScoreGoal(level.getHighScore()));
    }

    /**
     * Returns the live list, not a copy; callers see later loads clear and refill it.
     */
    public List<Goal> getGoals() {
        return mGoals;
    }

    /**
     * Null after loadHighScore or loadSimualtor, so callers must check.
     */
    public RageGoal getRageGoal() {
        return mRageGoal;
    }

    /**
     * Null after loadHighScore, so callers must check.
     */
    public CrashGoal getCrashGoal() {
        return mCrashGoal;
    }


    public void incRoadRage(int rageLevel) {
        if (mRageGoal != null) {
            mRageGoal.inc(rageLevel);
        }
    }

    public void incCarCrashes() {
        if (mCrashGoal != null) {
            mCrashGoal.inc();
        }
    }


    /**
     * Let all relevant goals know that a car has passed
     *
     * @param type vehicle type
     */
    public void incCarsPassed(int type) {
        // for each goal, inc if relevant
        for (int i = 0; i < mGoals.size(); i++) {
            // PassTargetGoal is tested first, so if it shared a type with another goal class
            // listed below, only its inc would run.
            if (mGoals.get(i) instanceof PassTargetGoal) {
                PassTargetGoal ptg = (PassTargetGoal) mGoals.get(i);
                ptg.inc(type);

            } else if (mGoals.get(i) instanceof ConsistencyGoal) {
                ConsistencyGoal cg = (ConsistencyGoal) mGoals.get(i);
                cg.inc(type);

            } else if (mGoals.get(i) instanceof GlobalPassTargetGoal) {
                GlobalPassTargetGoal gptg = (GlobalPassTargetGoal) mGoals.get(i);
                gptg.inc();
            }
        }
    }

    public int getTarget1() {
        return mTarget1;
    }

    public int getTarget2() {
        return mTarget2;
    }

    public int getTarget3() {
        return mTarget3;
    }


}
