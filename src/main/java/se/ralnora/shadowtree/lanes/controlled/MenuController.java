package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.rest.ApiService;
import se.ralnora.shadowtree.lanes.controlled.rest.ApiUtils;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.environment.Environment;
import se.ralnora.shadowtree.lanes.view.MenuPanel;
import se.ralnora.shadowtree.lanes.view.extended.OnOffSlider;
import se.ralnora.shadowtree.lanes.view.menu.AboutMenuPanel;
import se.ralnora.shadowtree.lanes.view.menu.level.LevelListener;

/**
 * Manages the menu views
 *
 */
public class MenuController extends AbstractWorldController {

    private static final String ADS = "menuads";

    private boolean mFirstFocus;
    private Level mSimulationLevel;
    private AsyncResult<Void> mTaskResult;
    private int mStateBeforeRateDialog = -1;
    private final ClickListener mClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getMainMenu().getQuickStartButton()) {
                if (mLifeTimeListener != null) {
                    mModel.setLevel(LevelHandler.getInstance().getRndLevel(), false);
                    LevelHandler.loadLevel(mModel);
                    mLifeTimeListener.changeView(STATE_PLAYING);
                }
            } else if (source == mMenuPanel.getMainMenu().getSelectLvlButton()) {
                displayLvlSelector();
            } else if (source == mMenuPanel.getMainMenu().getSettingsButton()) {
                displaySettings();
            } else if (source == mMenuPanel.getMainMenu().getHelpButton()) {
                displayHelp();
            } else if (source == mMenuPanel.getMainMenu().getAboutButton()) {
                displayAbout();
            } else if (source == mMenuPanel.getMainMenu().getBugButton()) {
                if (mLifeTimeListener != null) {
                    final String devData = ReportIO.getCompressedData();
                    mLifeTimeListener.toSystem("bugreport",
                            "Please give a description of the problem at the bottom. The following data can be used to identify any potential problem, so please do NOT edit it!\n" + devData
                                    + "\n\nGive a description of the problem, please try to use English.\nDescription:");
                }
            } else if (source == mMenuPanel.getMainMenu().getRateButton()) {
                if (mLifeTimeListener != null) {
                    mLifeTimeListener.toSystem("website",
                            Translator.getString("pleasereviewLink"));
                }
            } else if (source == mMenuPanel.getChangelogDialog().getOkButton()) {
                displayMainMenu();
            }
        }
    };
    private final ClickListener mSettingsListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getSettingsMenu().getClearProgressButton()) {
                displayClearProgress();
            } else if (source == mMenuPanel.getSettingsMenu().getInputCodeButton()) {
                displayInputCode();
            } else if (source == mMenuPanel.getSettingsMenu().getPrivacyButton()) {
                displaySendData();
            } else if (source == mMenuPanel.getSettingsMenu().getGraphicsButton()) {
                displayGraphics();
            }
        }
    };
    private final ClickListener mSimulationSettingsListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getSimulationSettingsPanel().getOkButton()) {
                Session.getInstance().savePrefs();

                SoundPlayer.getInstance().stopGameSounds();

                mMenuPanel.getLevelMenu().unloadCurrentPreview(false);
                mModel.setLevel(mSimulationLevel, false);
                LevelHandler.loadLevel(mModel);
                mLifeTimeListener.changeView(STATE_PLAYING);
            }
        }
    };
    private final OnOffSlider.Listener mSettingsSliders = new OnOffSlider.Listener() {
        @Override
        public void onChange(OnOffSlider source, boolean on) {
            if (source == mMenuPanel.getSettingsMenu().getSoundSlider()) {
                SoundPlayer.getInstance().setEnabled(on);
            } else if (source == mMenuPanel.getSettingsMenu().getMusicSlider()) {
                SoundPlayer.getInstance().setMusicEnabled(on);
            } else if (source == mMenuPanel.getSettingsMenu().getVibrateSlider()) {
                if (on) {
                    //Check to see if there is a vibrator
                    final Boolean hasVibrator = (Boolean) mLifeTimeListener.toSystem("checkvibrator", null);
                    if (hasVibrator == null) {
                        mLifeTimeListener.toSystem("toast","Feature might not work as application failed to check if device has vibrator");
                        Session.getInstance().setVibreateOnAccident(on); //Let the user decide to use it
                    } else if (hasVibrator) {
                        Session.getInstance().setVibreateOnAccident(on);
                    } else {
                        mLifeTimeListener.toSystem("toast","Sorry, your device does not support this feature");
                        mMenuPanel.getSettingsMenu().getVibrateSlider().setOn(false);
                    }
                } else {
                    Session.getInstance().setVibreateOnAccident(on);
                }
            } else if (source == mMenuPanel.getSettingsMenu().getDataSlider()) {
                if (!on) {
                    anonDataResponse(false, false);
                } else {
                    Session.getInstance().setSendData(on);
                }
            } else if (source == mMenuPanel.getSettingsMenu().getTutorialSlider()) {
                Session.getInstance().setTutorialsEnabled(on);
            }
            else if(source == mMenuPanel.getSettingsMenu().getZoomSlider()){
            	Session.getInstance().setZoomEnabled(on);
            }else if(source == mMenuPanel.getSettingsMenu().getLightBoxSlider()){
            	Session.getInstance().setLightBoxesOn(on);
            }
            else if(source == mMenuPanel.getSettingsMenu().getSpecialEventSlider()){
            	Session.getInstance().setSpecialEventsOn(on);
            }
            else if(source == mMenuPanel.getSettingsMenu().getAllRedCrashSlider()){
            	Session.getInstance().setAllRedOnCrash(on);
            }
        }
    };
    private final OnOffSlider.Listener mSimulationSettingsSliders = new OnOffSlider.Listener() {
        @Override
        public void onChange(OnOffSlider source, boolean on) {
            if (source == mMenuPanel.getSimulationSettingsPanel().getRageSlider()) {
                Session.getInstance().setSimulationRageOn(on);
            } else if (source == mMenuPanel.getSimulationSettingsPanel().getRndEventSlider()) {
                Session.getInstance().setSimulationEventsOn(on);
            } else if (source == mMenuPanel.getSimulationSettingsPanel().getWeatherSlider()) {
                Session.getInstance().setSimulationWeatherOn(on);
            }
        }
    };
    private final OnOffSlider.Listener mGraphicsSliders = new OnOffSlider.Listener() {
        @Override
        public void onChange(OnOffSlider source, boolean on) {
            if (source == mMenuPanel.getGraphicsPanel().getDisplayEyeCandySlider()) {
                Session.getInstance().setDisplayEyeCandy(on);
            } else if (source == mMenuPanel.getGraphicsPanel().getSkidMarksSlider()) {
                Session.getInstance().setSkidMarksOn(on);
            } else if (source == mMenuPanel.getGraphicsPanel().getSmokeSlider()) {
                Session.getInstance().setSmokeOn(on);
            } else if (source == mMenuPanel.getGraphicsPanel().getVehicleLightSlider()) {
                Session.getInstance().setVehicleLightsOn(on);
            } else if (source == mMenuPanel.getGraphicsPanel().getVehicleShadowsSlider()) {
                Session.getInstance().setVehicleShadowOn(on);
            } else if (source == mMenuPanel.getGraphicsPanel().getWeatherSlider()) {
                Session.getInstance().setWeatherEnabled(on);
            }
        }
    };
    private final ClickListener mRoadRageDifficultyListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();
            int difficulty = Session.getInstance().getRoadRageDifficulty();

            if (source == mMenuPanel.getSettingsMenu().getOffRoadRage()) {
                difficulty = 0;
            } else if (source == mMenuPanel.getSettingsMenu().getEasyRoadRage()) {
                difficulty = 1;
            } else if (source == mMenuPanel.getSettingsMenu().getNormalRoadRage()) {
                difficulty = 2;
            } else if (source == mMenuPanel.getSettingsMenu().getHardRoadRage()) {
                difficulty = 3;
            }
            
            mMenuPanel.getSettingsMenu().getOffRoadRage().setSelected(difficulty == 0);
            mMenuPanel.getSettingsMenu().getEasyRoadRage().setSelected(difficulty == 1);
            mMenuPanel.getSettingsMenu().getNormalRoadRage().setSelected(difficulty == 2);
            mMenuPanel.getSettingsMenu().getHardRoadRage().setSelected(difficulty == 3);

            Session.getInstance().setRoadRageDifficulty(difficulty);
        }
    };
    private final ClickListener mTrafficDensityListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();
            int density = Session.getInstance().getTrafficDensity();

            if (source == mMenuPanel.getSimulationSettingsPanel().getLowDensity()) {
                density = 1;
            } else if (source == mMenuPanel.getSimulationSettingsPanel().getMediumDensity()) {
                density = 2;
            } else if (source == mMenuPanel.getSimulationSettingsPanel().getHighDensity()) {
                density = 3;
            }

            mMenuPanel.getSimulationSettingsPanel().getLowDensity().setSelected(density == 1);
            mMenuPanel.getSimulationSettingsPanel().getMediumDensity().setSelected(density == 2);
            mMenuPanel.getSimulationSettingsPanel().getHighDensity().setSelected(density == 3);

            Session.getInstance().setTrafficDensity(density);
        }
    };
    private final AboutMenuPanel.Listener mAboutListener = new AboutMenuPanel.Listener() {
        @Override
        public void linkPressed(String link) {
            if (mLifeTimeListener != null) {
                mLifeTimeListener.toSystem("website", link);
            }
        }
    };
    private final LevelListener mLevelListener = new LevelListener() {
        @Override
        public void onClick(Level level, int gameMode) {
            if (mLifeTimeListener != null) {
                if (mModel.getGameMode() == GameModel.GAME_MODE_UNLIMITED) {
                    // Simulator mode has its own settings.
                    // Display these and wait for the next listener to start the level.
                    mSimulationLevel = level;
                    displaySimulationSettings();
                } else {
                    SoundPlayer.getInstance().stopGameSounds();

                    mMenuPanel.getLevelMenu().unloadCurrentPreview(false);
                    mModel.setLevel(level, false);
                    LevelHandler.loadLevel(mModel);
                    mLifeTimeListener.changeView(STATE_PLAYING);
                }
            }
        }
    };
    private final ClickListener mClearProgressListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getClearProgressDialog().getYesButton()) {
                // Delete all high scores and stars
                clearLevels(LevelHandler.getInstance().getGoalLevels());
                clearLevels(LevelHandler.getInstance().getHighScoreLevels());
                SoundPlayer.getInstance().save();
                Session.getInstance().savePrefs();
                displaySettings();
            } else if (source == mMenuPanel.getClearProgressDialog().getNoButton()) {
                displaySettings();
            }
        }

        private void clearLevels(Level lvls[]) {
            for (int i = 0; i < lvls.length; i++) {
                lvls[i].setHighScore(0, false);
                lvls[i].setStars(0, false);
            }
        }
    };
    private final ClickListener mSendDataFirstTimeListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getSendDataFirstTimeDialog().getYesButton()) {
                Session.getInstance().setSendData(true);
                anonDataResponse(true, true);
                displayMainMenu();
            } else if (source == mMenuPanel.getSendDataFirstTimeDialog().getNoButton()) {
                anonDataResponse(false, true);
                displayMainMenu();
            }
        }
    };
    private final ClickListener mGameModeListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getLevelMenu().getArcadeButton()) {
                mMenuPanel.getLevelMenu().getArcadeButton().setSelected(true);
                mMenuPanel.getLevelMenu().getGoalButton().setSelected(false);
                mMenuPanel.getLevelMenu().getSimulatorButton().setSelected(false);

                mModel.setGameMode(GameModel.GAME_MODE_ARCADE);
            } else if (source == mMenuPanel.getLevelMenu().getGoalButton()) {
                mMenuPanel.getLevelMenu().getArcadeButton().setSelected(false);
                mMenuPanel.getLevelMenu().getGoalButton().setSelected(true);
                mMenuPanel.getLevelMenu().getSimulatorButton().setSelected(false);

                mModel.setGameMode(GameModel.GAME_MODE_GOAL);
            } else if (source == mMenuPanel.getLevelMenu().getSimulatorButton()) {
                mMenuPanel.getLevelMenu().getArcadeButton().setSelected(false);
                mMenuPanel.getLevelMenu().getGoalButton().setSelected(false);
                mMenuPanel.getLevelMenu().getSimulatorButton().setSelected(true);

                mModel.setGameMode(GameModel.GAME_MODE_UNLIMITED);
            }

            mMenuPanel.getLevelMenu().displayMode(mModel.getGameMode());
        }
    };
    private final ClickListener mRateListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor source = event.getListenerActor();

            if (source == mMenuPanel.getRateDialog().getYesButton()) {
                if(mLifeTimeListener != null) {
                    mLifeTimeListener.toSystem("website",
                            Translator.getString("pleasereviewLink"));
                    Session.getInstance().setRated();
                }
            } else if (source == mMenuPanel.getRateDialog().getNoButton()) {
                Session.getInstance().postPoneReview();
            }

            // Return to the level menu if the dialog was opened from there, otherwise to the main menu
            if (mStateBeforeRateDialog == MenuPanel.LEVEL_MENU) {
                displayLvlSelector();
            } else {
                displayMainMenu();
            }
        }
    };
    private final ClickListener mBackButtonListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            goBack();
        }
    };
    private AsyncExecutor mAsyncExecutor;
    private final GameModel mModel;
    private final MenuPanel mMenuPanel;

    public MenuController(GameModel model, MenuPanel menuPanel, final AsyncExecutor asyncExecutor) {
        super(model);

        mAsyncExecutor = asyncExecutor;
        mModel = model;
        mMenuPanel = menuPanel;
    }

    @Override
    public void onGetFocus(boolean first) {
        super.onGetFocus(first);

        mMenuPanel.getFadePanel().reset();

        mFirstFocus = first;

        mModel.setLevel(LevelHandler.getInstance().getRndBackgroundLevel(), true);
        LevelHandler.loadLevel(mModel);
        // Reset stuff
        mModel.getEnvironment().reset(0, 0, true, Environment.Weather.CLEAR, Environment.Season.SUMMER);

        // Display content
        mMenuPanel.getGameBoard().unloadBackground();

        if (mFirstFocus) {
            mMenuPanel.displayMainMenu();

            mMenuPanel.getMainMenu().getQuickStartButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getSelectLvlButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getSettingsButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getHelpButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getAboutButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getBugButton().addListener(mClickListener);
            mMenuPanel.getMainMenu().getRateButton().addListener(mClickListener);

            int currentVersion = Session.getInstance().getVersion();
            int lastVersion = Session.getInstance().getLastVersion();

            if (lastVersion < currentVersion) {
                try {
                    mMenuPanel.displayChangelogDialog(lastVersion, currentVersion);
                    mMenuPanel.getChangelogDialog().getOkButton().addListener(mClickListener);
                } catch (Exception e) {
                    System.out.println("Bajs happened in version check!");
                }
            }
        } else {
            //Make sure the sound is still the same
            if (mMenuPanel.getSettingsMenu() != null) {
                mMenuPanel.getSettingsMenu().getSoundSlider().setOn(SoundPlayer.getInstance().isEnabled());
            }
        }

        displayAds(true);

        if (!mFirstFocus && mMenuPanel.getLevelMenu() != null) {
            mMenuPanel.getLevelMenu().updateScore();
            if (mMenuPanel.getState() == MenuPanel.LEVEL_MENU
                    || mMenuPanel.getState() == MenuPanel.SIMULATION_SETTINGS) {
                mMenuPanel.getLevelMenu().reloadCurrentPreview();
            }
        }

        if (mFirstFocus && Session.getInstance().isFirstTime()) {
            displaySendDataFirstTime();
        } else if (Session.getInstance().displayRateDialog()) {
            displayRateDialog();
        }

        final AsyncTask<Void> newTask = new AsyncTask<Void>() {
            @Override
            public Void call() {
                mMenuPanel.getGameBoard().loadBackground(mModel.getBackImage(),
                        mModel.getMiddleImage(), mModel.getOverImage(), null);
                return null;
            }
        };

        mTaskResult = mAsyncExecutor.submit(newTask);
    }

    @Override
    public void onLoseFocuse() {
    }

    private void finishLoadingNewLevel() {
        mMenuPanel.getGameBoard().onFinishLoading();
        mMenuPanel.getFadePanel().fadeOut();
    }

    @Override
    public void update(float deltaT) {
        super.update(deltaT);

        if (mTaskResult != null && mTaskResult.isDone()) {
            mTaskResult = null;
            finishLoadingNewLevel();
        }
    }

    @Override
    public void goBack() {
        switch (mMenuPanel.getState()) {
            case MenuPanel.MAIN_MENU:
            case MenuPanel.ERROR_DIALOG:
                super.goBack();
                break;
            case MenuPanel.LEVEL_MENU:
                if (mMenuPanel.getLevelMenu().goBack()) {
                    displayMainMenu();
                }
                break;
            case MenuPanel.SETTINGS_MENU:
                displayAds(true);
                displayMainMenu();
                SoundPlayer.getInstance().save();
                Session.getInstance().savePrefs();
                break;
            case MenuPanel.HELP_MENU:
            case MenuPanel.ABOUT_MENU:
            case MenuPanel.CHANGELOG_DIALOG:
                displayAds(true);
                displayMainMenu();
                break;
            case MenuPanel.CLEAR_PROGRESS_DIALOG:
            case MenuPanel.INPUT_CODE_DIALOG:
            case MenuPanel.SEND_DATA_DIALOG:
            case MenuPanel.ADVANCE_GRAPHICS_MENU:
                displaySettings();
                break;
            case MenuPanel.SEND_DATA_FIRST_TIME_DIALOG:
                displayMainMenu();
                break;
            case MenuPanel.RATE_DIALOG:
                displayAds(true);
                displayMainMenu();
                break;
            case MenuPanel.SIMULATION_SETTINGS:
                displayLvlSelector();
                break;
            default:
                displayMainMenu();
                break;
        }
    }

    private void displayAds(boolean display) {
        if (mLifeTimeListener != null) {
            mLifeTimeListener.toSystem(ADS, display);
        }
    }

    private void displayMainMenu() {
        mMenuPanel.displayMainMenu();
    }

    private void displayHelp() {
        if(Session.DEV_TUTORIAL_INSTEAD_OF_HELP) {
            SoundPlayer.getInstance().stopGameSounds();

            mModel.setGameMode(GameModel.GAME_MODE_GOAL);
            mModel.setLevel(LevelHandler.getInstance().getTutorialLevel(), false);
            LevelHandler.loadLevel(mModel);
            mLifeTimeListener.changeView(STATE_TUTORIAL);
        } else {
            displayAds(false);
            mMenuPanel.displayHelpMenu();
        }
    }

    private void displaySettings() {
        displayAds(false);
        if (mMenuPanel.displaySettingsMenu()) {
            mMenuPanel.getSettingsMenu().getSoundSlider().setOn(SoundPlayer.getInstance().isEnabled());
            mMenuPanel.getSettingsMenu().getSoundSlider().setListener(mSettingsSliders);

            mMenuPanel.getSettingsMenu().getMusicSlider().setOn(SoundPlayer.getInstance().isMusicEnabled());
            mMenuPanel.getSettingsMenu().getMusicSlider().setListener(mSettingsSliders);
            
            mMenuPanel.getSettingsMenu().getVibrateSlider().setOn(Session.getInstance().isVibrateOnAccidentsOn());
            mMenuPanel.getSettingsMenu().getVibrateSlider().setListener(mSettingsSliders);

            mMenuPanel.getSettingsMenu().getDataSlider().setOn(Session.getInstance().isSendDataOn());
            mMenuPanel.getSettingsMenu().getDataSlider().setListener(mSettingsSliders);

            mMenuPanel.getSettingsMenu().getTutorialSlider().setOn(Session.getInstance().isTutorialsOn());
            mMenuPanel.getSettingsMenu().getTutorialSlider().setListener(mSettingsSliders);
            
            mMenuPanel.getSettingsMenu().getZoomSlider().setOn(Session.getInstance().isZoomEnabled());
            mMenuPanel.getSettingsMenu().getZoomSlider().setListener(mSettingsSliders);
            
            mMenuPanel.getSettingsMenu().getLightBoxSlider().setOn(Session.getInstance().isLightBoxesOn());
            mMenuPanel.getSettingsMenu().getLightBoxSlider().setListener(mSettingsSliders);
            
            mMenuPanel.getSettingsMenu().getAllRedCrashSlider().setOn(Session.getInstance().isAllRedOnCrash());
            mMenuPanel.getSettingsMenu().getAllRedCrashSlider().setListener(mSettingsSliders);
            
            
            mMenuPanel.getSettingsMenu().getSpecialEventSlider().setOn(Session.getInstance().isSpecialEventsOn());
            mMenuPanel.getSettingsMenu().getSpecialEventSlider().setListener(mSettingsSliders);
            
            mMenuPanel.getSettingsMenu().getClearProgressButton().addListener(mSettingsListener);
            mMenuPanel.getSettingsMenu().getInputCodeButton().addListener(mSettingsListener);
            mMenuPanel.getSettingsMenu().getPrivacyButton().addListener(mSettingsListener);
            mMenuPanel.getSettingsMenu().getGraphicsButton().addListener(mSettingsListener);

            mMenuPanel.getSettingsMenu().getOffRoadRage().addListener(mRoadRageDifficultyListener);
            mMenuPanel.getSettingsMenu().getEasyRoadRage().addListener(mRoadRageDifficultyListener);
            mMenuPanel.getSettingsMenu().getNormalRoadRage().addListener(mRoadRageDifficultyListener);
            mMenuPanel.getSettingsMenu().getHardRoadRage().addListener(mRoadRageDifficultyListener);
            
            final int roadRageDifficulty = Session.getInstance().getRoadRageDifficulty();

            mMenuPanel.getSettingsMenu().getOffRoadRage().setSelected(roadRageDifficulty == 0);
            mMenuPanel.getSettingsMenu().getEasyRoadRage().setSelected(roadRageDifficulty == 1);
            mMenuPanel.getSettingsMenu().getNormalRoadRage().setSelected(roadRageDifficulty == 2);
            mMenuPanel.getSettingsMenu().getHardRoadRage().setSelected(roadRageDifficulty == 3);

            if (mMenuPanel.getSettingsMenu().getBackButton() != null) {
                mMenuPanel.getSettingsMenu().getBackButton().addListener(mBackButtonListener);
            }
        }
    }

    private void displaySimulationSettings() {
        if (mMenuPanel.displaySimulationSettingsMenu()) {
            mMenuPanel.getSimulationSettingsPanel().getRageSlider().setOn(Session.getInstance().isSimulationRageOn());
            mMenuPanel.getSimulationSettingsPanel().getRageSlider().setListener(mSimulationSettingsSliders);

            mMenuPanel.getSimulationSettingsPanel().getRndEventSlider().setOn(Session.getInstance().isSimulationEventsOn());
            mMenuPanel.getSimulationSettingsPanel().getRndEventSlider().setListener(mSimulationSettingsSliders);

            mMenuPanel.getSimulationSettingsPanel().getWeatherSlider().setOn(Session.getInstance().isSimulationWeatherOn());
            mMenuPanel.getSimulationSettingsPanel().getWeatherSlider().setListener(mSimulationSettingsSliders);

            mMenuPanel.getSimulationSettingsPanel().getOkButton().addListener(mSimulationSettingsListener);

            if (mMenuPanel.getSimulationSettingsPanel().getBackButton() != null) {
                mMenuPanel.getSimulationSettingsPanel().getBackButton().addListener(mBackButtonListener);
            }

            mMenuPanel.getSimulationSettingsPanel().getLowDensity().addListener(mTrafficDensityListener);
            mMenuPanel.getSimulationSettingsPanel().getMediumDensity().addListener(mTrafficDensityListener);
            mMenuPanel.getSimulationSettingsPanel().getHighDensity().addListener(mTrafficDensityListener);

            final int trafficDensity = Session.getInstance().getTrafficDensity();

            mMenuPanel.getSimulationSettingsPanel().getLowDensity().setSelected(trafficDensity == 1);
            mMenuPanel.getSimulationSettingsPanel().getMediumDensity().setSelected(trafficDensity == 2);
            mMenuPanel.getSimulationSettingsPanel().getHighDensity().setSelected(trafficDensity == 3);
        }
    }

    private void displayLvlSelector() {
        if (mMenuPanel.displayLevelMenu()) {
            mMenuPanel.getLevelMenu().setListener(mLevelListener);
            mMenuPanel.getLevelMenu().getArcadeButton().addListener(mGameModeListener);

            mMenuPanel.getLevelMenu().getGoalButton().addListener(mGameModeListener);
            mMenuPanel.getLevelMenu().getSimulatorButton().addListener(mGameModeListener);

            mMenuPanel.getLevelMenu().displayAreaSelect();

            if (mMenuPanel.getLevelMenu().getBackButton() != null) {
                mMenuPanel.getLevelMenu().getBackButton().addListener(mBackButtonListener);
            }

            if (mMenuPanel.getLevelMenu().getBackButton2() != null) {
                mMenuPanel.getLevelMenu().getBackButton2().addListener(mBackButtonListener);
            }
        }

        final int gameMode = mModel.getGameMode();

        mMenuPanel.getLevelMenu().getArcadeButton().setSelected(gameMode == GameModel.GAME_MODE_ARCADE);
        mMenuPanel.getLevelMenu().getGoalButton().setSelected(gameMode == GameModel.GAME_MODE_GOAL);
        mMenuPanel.getLevelMenu().getSimulatorButton().setSelected(gameMode == GameModel.GAME_MODE_UNLIMITED);

        mMenuPanel.getLevelMenu().displayMode(mModel.getGameMode());
        
    	mMenuPanel.getLevelMenu().updateScore();
        
    }

    private void displayAbout() {
        displayAds(false);

        if (mMenuPanel.displayAboutMenu()) {
            mMenuPanel.getAboutMenu().setListener(mAboutListener);

            if (mMenuPanel.getAboutMenu().getBackButton() != null) {
                mMenuPanel.getAboutMenu().getBackButton().addListener(mBackButtonListener);
            }
        }
    }

    private void displayClearProgress() {
        if (mMenuPanel.displayClearProgressDialog()) {
            mMenuPanel.getClearProgressDialog().getYesButton().addListener(mClearProgressListener);
            mMenuPanel.getClearProgressDialog().getNoButton().addListener(mClearProgressListener);
        }
    }

    private void displayInputCode() {
        if (mMenuPanel.displayInputCodeDialog()) {
            final CodeHandler codeHandler = new CodeHandler(mLifeTimeListener, mMenuPanel.getInputDialog());

            final Actor[] buttons = mMenuPanel.getInputDialog().getButtons();

            for (int i = 0; i < buttons.length; i++) {
                buttons[i].addListener(codeHandler);
            }
        }
    }

    private void displaySendData() {
        if (mMenuPanel.displaySendDataDialog()) {
            if (mMenuPanel.getSendDataDialog().getBackButton() != null) {
                mMenuPanel.getSendDataDialog().getBackButton().addListener(mBackButtonListener);
            }
        }
    }

    private void displaySendDataFirstTime() {
        if (mMenuPanel.displaySendDataFirstTimeDialog()) {
            mMenuPanel.getSendDataFirstTimeDialog().getYesButton().addListener(mSendDataFirstTimeListener);
            mMenuPanel.getSendDataFirstTimeDialog().getNoButton().addListener(mSendDataFirstTimeListener);
        }
    }

    private void displayGraphics() {
        if (mMenuPanel.displayGraphicsPanel()) {
            mMenuPanel.getGraphicsPanel().getDisplayEyeCandySlider().setOn(Session.getInstance().isDisplayEyeCandyOn());
            mMenuPanel.getGraphicsPanel().getDisplayEyeCandySlider().setListener(mGraphicsSliders);
            mMenuPanel.getGraphicsPanel().getSkidMarksSlider().setOn(Session.getInstance().isSkidMarksOn());
            mMenuPanel.getGraphicsPanel().getSkidMarksSlider().setListener(mGraphicsSliders);
            mMenuPanel.getGraphicsPanel().getSmokeSlider().setOn(Session.getInstance().isSmokeOn());
            mMenuPanel.getGraphicsPanel().getSmokeSlider().setListener(mGraphicsSliders);
            mMenuPanel.getGraphicsPanel().getVehicleLightSlider().setOn(Session.getInstance().isVehicleLightsOn());
            mMenuPanel.getGraphicsPanel().getVehicleLightSlider().setListener(mGraphicsSliders);
            mMenuPanel.getGraphicsPanel().getVehicleShadowsSlider().setOn(Session.getInstance().isVehicleShadowsOn());
            mMenuPanel.getGraphicsPanel().getVehicleShadowsSlider().setListener(mGraphicsSliders);
            mMenuPanel.getGraphicsPanel().getWeatherSlider().setOn(Session.getInstance().isWeatherEnabled());
            mMenuPanel.getGraphicsPanel().getWeatherSlider().setListener(mGraphicsSliders);

            if (mMenuPanel.getGraphicsPanel().getBackButton() != null) {
                mMenuPanel.getGraphicsPanel().getBackButton().addListener(mBackButtonListener);
            }
        }
    }

    private void displayRateDialog() {
        mStateBeforeRateDialog = mMenuPanel.getState();
        displayAds(false);

        if (mMenuPanel.displayRateDialog()) {
            mMenuPanel.getRateDialog().getYesButton().addListener(mRateListener);
            mMenuPanel.getRateDialog().getNoButton().addListener(mRateListener);
        }
    }

    private void anonDataResponse(boolean optin, boolean first) {
        Session.getInstance().setSendData(optin);

        final Calendar cal = Calendar.getInstance();
        final long thisDate = cal.getTimeInMillis();
        final String optType;

        if (first) {
            optType = "firstopt";
        } else {
            optType = "lateropt";
        }

        final String hashCode = ApiUtils.generateHash(thisDate, optType);

        ApiService.getInstance().getDataServer().sendAnonData(hashCode, optin ? 1 : 0, Session.getInstance().getClientId(), thisDate, optType, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
