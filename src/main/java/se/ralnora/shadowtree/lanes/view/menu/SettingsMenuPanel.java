/*
 * Builds the settings screen as a manually positioned column. Each option row is a 40-high label
 * with an on/off slider pinned to its right edge, then comes a road-rage difficulty row of four
 * toggle buttons, then full-width icon buttons separated by 4-high dark strips. Every row is
 * placed at the inherited cursor mY and then advances it, and a dark background is stretched
 * afterward to cover the option rows. Some rows appear only depending on Session flags, but every
 * control is still constructed, so all getters return non-null actors for the caller to wire up.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomToggleButton;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.OnOffSlider;

public class SettingsMenuPanel extends MenuTable {

	/**
	 * Width of each road-rage difficulty button; together with the hard-coded offsets below it
	 * gives a 77-unit step between buttons.
	 */
	private final static int DIFFUCULTY_BUTTON_WIDTH = 75;

	private final OnOffSlider mSoundSlider;
	private final OnOffSlider mMusicSlider;
	private final OnOffSlider mVibrateSlider;
	private final OnOffSlider mDataSlider;
	private final OnOffSlider mTutorialSlider;
	private final OnOffSlider mZoomSlider;
	private final OnOffSlider mLightBoxSlider;
	private final OnOffSlider mAllRedCrashSlider;
	private final OnOffSlider mSpecialEventSlider;
	
	private final CustomToggleButton mOffRoadRage;
	private final CustomToggleButton mEasyRoadRage;
	private final CustomToggleButton mNormalRoadRage;
	private final CustomToggleButton mHardRoadRage;

	private final Actor mPrivacyButton;
	private final Actor mResetProgressButton;
	private final Actor mInputButton;
	private final Actor mGraphicsButton;

	public SettingsMenuPanel() {
		addTitle(Translator.getString("settings"), true, true); //$NON-NLS-1$

		int buttonHeight = 75;

		// Horizontal inset for the labels on the left and the sliders on the right.
		float padT = 10;

		// Start of the option rows; the background's height is later set to mY minus this value.
		float oldY = mY;
		
		Image background = new Image(ImageCache.getInstance().WHITE);
		background.setColor(ImageCache.GUI_COLOUR_DARK);
		// The height starts at zero because the number of rows depends on the flags checked below.
		background.setSize(getWidth(), 0);
		background.setPosition((getWidth() - background.getWidth()) / 2, mY);

		add(background);

		Label label;
		label = new Label(Translator.getString("sound"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		// Each label spans the full width minus both insets, so the slider overlaps its right end.
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);

		mY += label.getHeight();

		// The slider is placed after mY has already advanced, so it uses label.getY() to centre
		// itself vertically in its own row rather than at the new cursor.
		mSoundSlider = new OnOffSlider();
		mSoundSlider.setPosition(getWidth() - mSoundSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mSoundSlider.getHeight()) / 2);
		add(mSoundSlider);

		label = new Label(Translator.getString("music"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);

		mY += label.getHeight();

		mMusicSlider = new OnOffSlider();
		mMusicSlider.setPosition(getWidth() - mMusicSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mMusicSlider.getHeight()) / 2);
		add(mMusicSlider);

		label = new Label(Translator.getString("vibrateOnCrash"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);

		mY += label.getHeight();

		mVibrateSlider = new OnOffSlider();
		mVibrateSlider.setPosition(getWidth() - mVibrateSlider.getWidth()
				- padT, label.getY()
						+ (label.getHeight() - mVibrateSlider.getHeight()) / 2);
		add(mVibrateSlider);

		label = new Label(Translator.getString("sendAnonData"), ImageCache.getInstance().LABEL_STYLE_6);//$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);

		mY += label.getHeight();

		mDataSlider = new OnOffSlider();
		mDataSlider.setPosition(getWidth() - mDataSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mDataSlider.getHeight()) / 2);
		add(mDataSlider);
		
		// When DEV_DISABLE_INGAME_TUTORIALS is set, no tutorial row is added and mY is not
		// advanced.
		if(!Session.DEV_DISABLE_INGAME_TUTORIALS) {
			label = new Label(Translator.getString("dynamicTutorial"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
			label.setSize(getWidth() - padT * 2, 40);
			label.setPosition(padT, mY);
			label.setAlignment(Align.left);
			add(label);
			
			mY += label.getHeight();
		}
		
		// The slider is always created so the final field and its getter stay valid; if the row
		// was skipped, label still refers to the data row, and the slider is only positioned there
		// without being added.
		mTutorialSlider = new OnOffSlider();
		mTutorialSlider.setPosition(getWidth() - mTutorialSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mTutorialSlider.getHeight()) / 2);
		if(!Session.DEV_DISABLE_INGAME_TUTORIALS)
			add(mTutorialSlider);
		
		label = new Label(Translator.getString("zoom"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);
		
		mY += label.getHeight();
		
		mZoomSlider = new OnOffSlider();
		mZoomSlider.setPosition(getWidth() - mZoomSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mZoomSlider.getHeight()) / 2);
		add(mZoomSlider);

		label = new Label(Translator.getString("lightBoxes"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);
		
		mY += label.getHeight();
		
		mLightBoxSlider = new OnOffSlider();
		mLightBoxSlider.setPosition(getWidth() - mLightBoxSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mLightBoxSlider.getHeight()) / 2);
		add(mLightBoxSlider);

		label = new Label(Translator.getString("allRedCrash"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);
		
		mY += label.getHeight();
		
		mAllRedCrashSlider = new OnOffSlider();
		mAllRedCrashSlider.setPosition(getWidth() - mAllRedCrashSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mAllRedCrashSlider.getHeight()) / 2);
		add(mAllRedCrashSlider);
		
		// DEV_EVENT_ROAD_RAGE_UNDISABLE hides this random-events row and also the Off difficulty
		// button below.
		if(!Session.DEV_EVENT_ROAD_RAGE_UNDISABLE) {
			label = new Label(Translator.getString("rndEvents"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
			label.setSize(getWidth() - padT * 2, 40);
			label.setPosition(padT, mY);
			label.setAlignment(Align.left);
			add(label);
			
			mY += label.getHeight();
		}
		
		// Same pattern as the tutorial slider: it is always built but added only when its row
		// exists.
		mSpecialEventSlider = new OnOffSlider();
		mSpecialEventSlider.setPosition(getWidth() - mSpecialEventSlider.getWidth() - padT,
				label.getY() + (label.getHeight() - mSpecialEventSlider.getHeight()) / 2);
		if(!Session.DEV_EVENT_ROAD_RAGE_UNDISABLE)
			add(mSpecialEventSlider);
		
		// road rage difficulty
		label = new Label(Translator.getString("roadRageDiff"), ImageCache.getInstance().LABEL_STYLE_6); //$NON-NLS-1$
		label.setSize(getWidth() - padT * 2, 40);
		label.setPosition(padT, mY);
		label.setAlignment(Align.left);
		add(label);
		
		// The four buttons share the difficulty label's row, and mY is not advanced until all of
		// them are placed.
		mOffRoadRage = new DifficultyButton(Translator.getString("roadRageOff"));
		mOffRoadRage.setSize(DIFFUCULTY_BUTTON_WIDTH, 40);
		// Offsets 233, 156, 79 and 2 step by 77, a 75-wide button plus a 2-unit gap; at width 480
		// the buttons start at 172, 249, 326 and 403, and the last one ends 2 short of the edge.
		mOffRoadRage.setPosition(getWidth() - 233 - DIFFUCULTY_BUTTON_WIDTH, mY);
		if(!Session.DEV_EVENT_ROAD_RAGE_UNDISABLE)
			add(mOffRoadRage);
		
		mEasyRoadRage = new DifficultyButton(Translator.getString("roadRageLow"));
		mEasyRoadRage.setSize(DIFFUCULTY_BUTTON_WIDTH, 40);
		mEasyRoadRage.setPosition(getWidth() - 156 - DIFFUCULTY_BUTTON_WIDTH, mY);
		add(mEasyRoadRage);
		
		mNormalRoadRage = new DifficultyButton(Translator.getString("roadRageDefault"));
		mNormalRoadRage.setSize(DIFFUCULTY_BUTTON_WIDTH, 40);
		mNormalRoadRage.setPosition(getWidth() - 79 - DIFFUCULTY_BUTTON_WIDTH, mY);
		add(mNormalRoadRage);
		
		mHardRoadRage = new DifficultyButton(Translator.getString("roadRageHigh"));
		mHardRoadRage.setSize(DIFFUCULTY_BUTTON_WIDTH, 40);
		mHardRoadRage.setPosition(getWidth() - 2 - DIFFUCULTY_BUTTON_WIDTH, mY);
		add(mHardRoadRage);

		// Two extra units of spacing after the difficulty row, before the background ends.
		mY += 2;
		mY += label.getHeight();
		
		// The background now spans every option row, including the difficulty row, but not the
		// buttons that follow.
		background.setHeight(mY - oldY);

		// From here on the full-width buttons are stacked directly, each advancing mY by its own
		// height.
		mPrivacyButton = new IconButton(
				ImageCache.getInstance().getTexture("icon_info"), Translator.getString("privayInformation")); //$NON-NLS-1$ //$NON-NLS-2$
		mPrivacyButton.setSize(getWidth(), buttonHeight);
		mPrivacyButton.setPosition((getWidth() - mPrivacyButton.getWidth()) / 2, mY);
		add(mPrivacyButton);
		
		mY += mPrivacyButton.getHeight();
		
		Image image = new Image(ImageCache.getInstance().WHITE);
		image.setColor(ImageCache.GUI_COLOUR_DARK);
		image.setSize(getWidth(), 4);
		image.setPosition((getWidth() - image.getWidth()) / 2, mY);
		add(image);
		
		mY += image.getHeight();

		mResetProgressButton = new IconButton(
				ImageCache.getInstance().getTexture("icon_again"), Translator.getString("clearData")); //$NON-NLS-1$ //$NON-NLS-2$
		mResetProgressButton.setSize(getWidth(), buttonHeight);
		mResetProgressButton.setPosition((getWidth() - mResetProgressButton.getWidth()) / 2, mY);
		add(mResetProgressButton);
		
		mY += mResetProgressButton.getHeight();
		
		Image image1 = new Image(ImageCache.getInstance().WHITE);
		image1.setColor(ImageCache.GUI_COLOUR_DARK);
		image1.setSize(getWidth(), 4);
		image1.setPosition((getWidth() - image1.getWidth()) / 2, mY);
		// This separator and the input button that follows are shown only when Session.DEV_INFO is
		// set; otherwise mY is left as it is and the graphics separator comes straight after the
		// reset button.
		if(Session.DEV_INFO) {
			add(image1);
			mY += image1.getHeight();
		}
		

		// Uses the plain white texture as its icon rather than a named texture.
		mInputButton = new IconButton(
				ImageCache.getInstance().WHITE, Translator.getString("inputCheat")); //$NON-NLS-1$ 
		mInputButton.setSize(getWidth(), buttonHeight);
		mInputButton.setPosition((getWidth() - mInputButton.getWidth()) / 2, mY);
		if(Session.DEV_INFO) {
			add(mInputButton);
			mY += mInputButton.getHeight();
		}

		Image image2 = new Image(ImageCache.getInstance().WHITE);
		image2.setColor(ImageCache.GUI_COLOUR_DARK);
		image2.setSize(getWidth(), 4);
		image2.setPosition((getWidth() - image2.getWidth()) / 2, mY);
		add(image2);
		mY += image2.getHeight();

		mGraphicsButton = new IconButton(
				ImageCache.getInstance().getTexture("icon_graphics"), Translator.getString("graphicsOptions")); //$NON-NLS-1$ 
		mGraphicsButton.setSize(getWidth(), buttonHeight);
		mGraphicsButton.setPosition((getWidth() - mGraphicsButton.getWidth()) / 2, mY);
		add(mGraphicsButton);
		
		mY += mGraphicsButton.getHeight();
		
		// The panel's height is the final cursor, so it reflects whichever conditional rows were
		// added.
		setHeight(mY);
	}

	public OnOffSlider getSoundSlider() {
		return mSoundSlider;
	}

	public OnOffSlider getVibrateSlider() {
		return mVibrateSlider;
	}

	public OnOffSlider getDataSlider() {
		return mDataSlider;
	}

	public OnOffSlider getMusicSlider() {
		return mMusicSlider;
	}

	/**
	 * May return a slider that is not part of the panel when the tutorial row is hidden.
	 */
	public OnOffSlider getTutorialSlider() {
		return mTutorialSlider;
	}

	public OnOffSlider getZoomSlider() {
		return mZoomSlider;
	}

	public OnOffSlider getLightBoxSlider() {
		return mLightBoxSlider;
	}

	/**
	 * Likewise not part of the panel when DEV_EVENT_ROAD_RAGE_UNDISABLE hides the events row.
	 */
	public OnOffSlider getSpecialEventSlider() {
		return mSpecialEventSlider;
	}

	public OnOffSlider getAllRedCrashSlider() {
		return mAllRedCrashSlider;
	}

	public Actor getClearProgressButton() {
		return mResetProgressButton;
	}
	
	/**
	 * Not part of the panel unless Session.DEV_INFO is set.
	 */
	public Actor getInputCodeButton() {
		return mInputButton;
	}
	
	public Actor getPrivacyButton() {
		return mPrivacyButton;
	}
	
	public Actor getGraphicsButton() {
		return mGraphicsButton;
	}

	/**
	 * Not added to the panel when DEV_EVENT_ROAD_RAGE_UNDISABLE is set.
	 */
	public CustomToggleButton getOffRoadRage() {
		return mOffRoadRage;
	}

	public CustomToggleButton getEasyRoadRage() {
		return mEasyRoadRage;
	}

	public CustomToggleButton getNormalRoadRage() {
		return mNormalRoadRage;
	}

	public CustomToggleButton getHardRoadRage() {
		return mHardRoadRage;
	}
	
}
