/*
 * Builds a fixed settings panel by stacking rows through the inherited mY cursor. Each option row
 * places a left-aligned label, advances mY by the label's height, and then centres an on/off
 * slider vertically against that label at the right edge. A dark shade image is added first and
 * stretched afterwards to cover every option row. The panel's final height is wherever mY ends
 * after the start button. No listeners are attached here: the getters hand the sliders, density
 * toggles and start button to other code to wire up and read.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomToggleButton;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.OnOffSlider;

/**
 * Panel to display simulation and gameplay options.
 */
public class SimulationSettingsPanel extends MenuTable {

    /**
     * Width of each of the three density toggles; their x positions are derived from it so the row
     * sits flush right with 2-pixel gaps.
     */
    private static final int DENSITY_BUTTON_WIDTH = 75;
    private final OnOffSlider mRageSlider;
    private final OnOffSlider mRndEventSlider;
    private final OnOffSlider mWeatherSlider;
    private final CustomToggleButton mLowDensity;
    private final CustomToggleButton mMediumDensity;
    private final CustomToggleButton mHighDensity;
    /**
     * Held as a plain Actor, so callers of getOkButton only get scene2d Actor methods on it.
     */
    private final Actor mOkButton;

    /**
     * Creates a panel to display simulation and gameplay options.
     */
    public SimulationSettingsPanel() {
        addTitle(Translator.getString("settings"), true, true);

        final int buttonHeight = 75;
        final float pad = 10;
        // Start of the option rows, kept so the shade can be sized to exactly the rows between
        // here and the start button.
        final float oldY = mY;

        // Shade
        Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        // Height is zero for now because the shade's height is only known once every row has been
        // placed; setHeight further down fills it in.
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        // Option Label Road Rage
        Label label = new Label(Translator.getString("roadRage"), ImageCache
                .getInstance().LABEL_STYLE_6);
        label.setSize(getWidth() - 2 * pad, 40);
        label.setPosition(pad, mY);
        // 8 = left alignment
        label.setAlignment(8);
        add(label);
        // The slider does not advance mY; it shares this row and is centred on the label already
        // placed.
        mY += label.getHeight();

        // Option slider Road Rage
        mRageSlider = new OnOffSlider();
        // Right-aligned with a pad margin; the y offset centres the slider on the label, e.g. a
        // 40-high label at y 50 and a 20-high slider give y 50 + (40 - 20) / 2 = 60.
        mRageSlider.setPosition(getWidth() - mRageSlider.getWidth() - pad, label
                .getY() + (label.getHeight() - mRageSlider.getHeight()) / 2);
        add(mRageSlider);

        // Option Label Random Events
        label = new Label(Translator.getString("rndEvents"), ImageCache
                .getInstance().LABEL_STYLE_6);
        label.setSize(getWidth() - 2 * pad, 40);
        label.setPosition(pad, mY);
        label.setAlignment(8);
        add(label);
        mY += label.getHeight();

        // Option slider Random Events
        mRndEventSlider = new OnOffSlider();
        mRndEventSlider.setPosition(getWidth() - mRndEventSlider.getWidth() - pad,
                label.getY() + (label.getHeight() - mRndEventSlider.getHeight()) / 2);
        add(mRndEventSlider);

        // The weather row only takes space when this flag is set; otherwise mY is not advanced and
        // the rows below move up.
        if (Session.DEV_WEATHER_AFFECTS_TRAFFIC) {
            label = new Label(Translator.getString("weather"), ImageCache
                    .getInstance().LABEL_STYLE_6);
            label.setSize(getWidth() - 2 * pad, 40);
            label.setPosition(pad, mY);
            label.setAlignment(8);

            add(label);
            mY += label.getHeight();
        }

        // Option slider Weather
        mWeatherSlider = new OnOffSlider();
        mWeatherSlider.setPosition(getWidth() - mWeatherSlider.getWidth() - pad,
                label.getY() + (label.getHeight() - mWeatherSlider.getHeight()) / 2);

        if (Session.DEV_WEATHER_AFFECTS_TRAFFIC) {
            add(mWeatherSlider);
        }

        // Division line
        mY += 2;

        // Traffic density label
        label = new Label(Translator.getString("trafficDensity"), ImageCache
                .getInstance().LABEL_STYLE_6);
        label.setSize(getWidth() - 2 * pad, 40);
        label.setPosition(pad, mY);
        label.setAlignment(8);
        // mY is not advanced after this label, so the density buttons below sit in the same row to
        // its right.
        add(label);

        // Option Difficulty Buttons
        mLowDensity = new DifficultyButton(Translator.getString("densityLow"));
        mLowDensity.setSize(DENSITY_BUTTON_WIDTH, 40);
        // With panel width W, the high button spans W-77 to W-2, medium W-154 to W-79 and low
        // W-231 to W-156, leaving 2 pixels between each and at the right edge.
        mLowDensity.setPosition(getWidth() - DENSITY_BUTTON_WIDTH * 3 - 6, mY);
        add(mLowDensity);

        mMediumDensity = new DifficultyButton(Translator.getString("densityMedium"));
        mMediumDensity.setSize(DENSITY_BUTTON_WIDTH, 40);
        mMediumDensity.setPosition(getWidth() - DENSITY_BUTTON_WIDTH * 2 - 4, mY);
        add(mMediumDensity);

        mHighDensity = new DifficultyButton(Translator.getString("densityHigh"));
        mHighDensity.setSize(DENSITY_BUTTON_WIDTH, 40);
        mHighDensity.setPosition(getWidth() - DENSITY_BUTTON_WIDTH - 2, mY);
        add(mHighDensity);

        // End Division Line
        mY += 2;
        // Only now does the shared label and button row add its 40-pixel height.
        mY += label.getHeight();

        // Shade resizing
        background.setHeight(mY - oldY);

        // Ok Button
        mOkButton = new IconButton(ImageCache.getInstance().getTexture("icon_play"),
                Translator.getString("start"));
        // The start button is placed after the shade is sized, so it lies outside the shaded area
        // and spans the full panel width.
        mOkButton.setSize(getWidth(), buttonHeight);
        mOkButton.setPosition((getWidth() - mOkButton.getWidth()) / 2, mY);
        add(mOkButton);
        mY += mOkButton.getHeight();

        // The panel ends at the bottom of the start button, so its height changes with whether the
        // weather row is shown.
        setHeight(mY);
    }

    /** @return the road rage on/off slider. */
    public OnOffSlider getRageSlider() {
        return mRageSlider;
    }

    /** @return the random events on/off slider. */
    public OnOffSlider getRndEventSlider() {
        return mRndEventSlider;
    }

    /** @return the weather on/off slider. */
    public OnOffSlider getWeatherSlider() {
        return mWeatherSlider;
    }

    /** @return value Button that starts the simulation. */
    public Actor getOkButton() {
        return mOkButton;
    }

    /** @return the traffic low density button. */
    public CustomToggleButton getLowDensity() {
        return mLowDensity;
    }

    /** @return the traffic med density button. */
    public CustomToggleButton getMediumDensity() {
        return mMediumDensity;
    }

    /** @return the traffic high density button. */
    public CustomToggleButton getHighDensity() {
        return mHighDensity;
    }
}
