/*
 * Lays out a graphics settings panel as a vertical stack: a wrapped note, then six rows that each
 * pair a 40-high label with an on/off slider, then a closing wrapped note, all on one dark
 * background. Each block places its actor at mY and advances mY by the actor's height, so the
 * order of these blocks is the order on screen. The sliders are kept in fields and returned by
 * getters. This class sets no values or listeners on them itself; that is left to callers.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.OnOffSlider;

/**
 * The panel to handle settings that affect the graphics
 */
public class AdvancedGraphicsPanel extends MenuTable {

    private final OnOffSlider mSkidMarksSlider;

    private final OnOffSlider mSmokeSlider;

    private final OnOffSlider mVehicleShadowsSlider;

    private final OnOffSlider mVehicleLightSlider;

    private final OnOffSlider mDisplayEyeCandySlider;

    private final OnOffSlider mWeatherSlider;

    public AdvancedGraphicsPanel() {
        addTitle(Translator.getString("graphicsOptions"), true, true);

        float pad = 10;
        // Start of the content area; the background height is computed from it at the end.
        float oldY = mY;

        // A background:
        final Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        // The height is zero until all rows are placed; the background is added first so it draws
        // behind them.
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        mY += pad;
        final Label noteLabel = new Label(Translator.getString("noteImprovefps"),
                                                 ImageCache.getInstance().LABEL_STYLE_6);
        noteLabel.setWrap(true);
        // The width must be set before reading getPrefHeight, because a wrapping label's preferred
        // height depends on its width.
        noteLabel.setWidth(getWidth() - 2 * pad);
        noteLabel.setHeight(noteLabel.getPrefHeight());
        noteLabel.setPosition(pad, mY);
        noteLabel.setAlignment(Align.left);
        add(noteLabel);
        mY += noteLabel.getHeight();

        mY += pad;
        final Label skidMarksLabel = new Label(Translator.getString("skidMarks"),
                                                      ImageCache.getInstance().LABEL_STYLE_6);
        // Each row is a fixed 40 high; the label spans the width minus pad on each side, and the
        // slider overlaps its right end.
        skidMarksLabel.setSize(getWidth() - 2 * pad, 40);
        skidMarksLabel.setPosition(pad, mY);
        skidMarksLabel.setAlignment(Align.left);
        add(skidMarksLabel);
        // mY advances by the label height only; the slider sits inside that row and adds no
        // height.
        mY += skidMarksLabel.getHeight();
        mSkidMarksSlider = new OnOffSlider();
        // The slider is right-aligned with a pad margin and centered vertically on the label: a
        // label at y 100 with a 20-high slider puts the slider at y 110.
        mSkidMarksSlider.setPosition(getWidth() - mSkidMarksSlider.getWidth() - pad,
                                            skidMarksLabel.getY() +
                                                    (skidMarksLabel.getHeight() -
                                                            mSkidMarksSlider.getHeight()) / 2);
        add(mSkidMarksSlider);

        final Label smokeLabel = new Label("Smoke", ImageCache.getInstance().LABEL_STYLE_6);
        smokeLabel.setSize(getWidth() - 2 * pad, 40);
        smokeLabel.setPosition(pad, mY);
        smokeLabel.setAlignment(Align.left);
        add(smokeLabel);
        mY += smokeLabel.getHeight();
        mSmokeSlider = new OnOffSlider();
        mSmokeSlider.setPosition(getWidth() - mSmokeSlider.getWidth() - pad,
                                        smokeLabel.getY() + (smokeLabel.getHeight() - mSmokeSlider.getHeight()) /
                                                2);
        add(mSmokeSlider);

        final Label vehShadowsLabel = new Label(Translator.getString("vehShadows"),
                                                       ImageCache.getInstance().LABEL_STYLE_6);
        vehShadowsLabel.setSize(getWidth() - 2 * pad, 40);
        vehShadowsLabel.setPosition(pad, mY);
        vehShadowsLabel.setAlignment(Align.left);
        add(vehShadowsLabel);
        mY += vehShadowsLabel.getHeight();
        mVehicleShadowsSlider = new OnOffSlider();
        mVehicleShadowsSlider.setPosition(getWidth() - mVehicleShadowsSlider.getWidth() - pad,
                                                 vehShadowsLabel.getY() +
                                                         (vehShadowsLabel.getHeight() -
                                                                 mVehicleShadowsSlider.getHeight()) / 2);
        add(mVehicleShadowsSlider);

        final Label vehLightsLabel = new Label(Translator.getString("vehLights"),
                                                      ImageCache.getInstance().LABEL_STYLE_6);
        vehLightsLabel.setSize(getWidth() - 2 * pad, 40);
        vehLightsLabel.setPosition(pad, mY);
        vehLightsLabel.setAlignment(Align.left);
        add(vehLightsLabel);
        mY += vehLightsLabel.getHeight();
        mVehicleLightSlider = new OnOffSlider();
        mVehicleLightSlider.setPosition(getWidth() - mVehicleLightSlider.getWidth() - pad,
                                               vehLightsLabel.getY() +
                                                       (vehLightsLabel.getHeight() -
                                                               mVehicleLightSlider.getHeight()) / 2);
        add(mVehicleLightSlider);

        final Label extraTrafficLabel = new Label(Translator.getString("extraTraffic"),
                                                         ImageCache.getInstance().LABEL_STYLE_6);
        extraTrafficLabel.setSize(getWidth() - 2 * pad, 40);
        extraTrafficLabel.setPosition(pad, mY);
        extraTrafficLabel.setAlignment(Align.left);
        add(extraTrafficLabel);
        mY += extraTrafficLabel.getHeight();
        // The extraTraffic row is bound to the slider that getDisplayEyeCandySlider returns.
        mDisplayEyeCandySlider = new OnOffSlider();
        mDisplayEyeCandySlider.setPosition(getWidth() - mDisplayEyeCandySlider.getWidth() - pad,
                                                  extraTrafficLabel.getY() +
                                                          (extraTrafficLabel.getHeight() -
                                                                  mDisplayEyeCandySlider.getHeight()) / 2);
        add(mDisplayEyeCandySlider);

        final Label weatherLabel = new Label(Translator.getString("weather"),
                                                    ImageCache.getInstance().LABEL_STYLE_6);
        weatherLabel.setSize(getWidth() - 2 * pad, 40);
        weatherLabel.setPosition(pad, mY);
        weatherLabel.setAlignment(Align.left);
        add(weatherLabel);
        mY += weatherLabel.getHeight();
        mWeatherSlider = new OnOffSlider();
        mWeatherSlider.setPosition(getWidth() - mWeatherSlider.getWidth() - pad,
                                          weatherLabel.getY() +
                                                  (weatherLabel.getHeight() - mWeatherSlider.getHeight()) /
                                                          2);
        add(mWeatherSlider);

        // An extra pad separates the slider rows from the closing note.
        mY += pad;
        final Label takeEffectLabel = new Label(Translator.getString("takeEffect"),
                                                       ImageCache.getInstance().LABEL_STYLE_6);
        takeEffectLabel.setWrap(true);
        takeEffectLabel.setWidth(getWidth() - 2 * pad);
        // Same order as the first note: width first, then the preferred height.
        takeEffectLabel.setHeight(takeEffectLabel.getPrefHeight());
        takeEffectLabel.setPosition(pad, mY);
        takeEffectLabel.setAlignment(Align.left);
        add(takeEffectLabel);
        mY += takeEffectLabel.getHeight();

        mY += pad;
        // Covers everything from oldY to the final mY, including the trailing pad.
        background.setHeight(mY - oldY);

        addEnd();
        setHeight(mY);
    }

    /**
     * Returns the slider placed beside the "extraTraffic" label.
     */
    public OnOffSlider getDisplayEyeCandySlider() {
        return mDisplayEyeCandySlider;
    }

    /**
     * Returns the slider of the "skidMarks" row.
     */
    public OnOffSlider getSkidMarksSlider() {
        return mSkidMarksSlider;
    }

    /**
     * Returns the slider of the smoke row.
     */
    public OnOffSlider getSmokeSlider() {
        return mSmokeSlider;
    }

    /**
     * Returns the slider of the "vehLights" row.
     */
    public OnOffSlider getVehicleLightSlider() {
        return mVehicleLightSlider;
    }

    /**
     * Returns the slider of the "vehShadows" row.
     */
    public OnOffSlider getVehicleShadowsSlider() {
        return mVehicleShadowsSlider;
    }

    /**
     * Returns the slider of the "weather" row.
     */
    public OnOffSlider getWeatherSlider() {
        return mWeatherSlider;
    }
}
