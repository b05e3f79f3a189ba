/*
 * Builds the main menu as a title label above a column of full-width icon buttons, each 75 high,
 * with a 4-high dark strip between neighbours. Every element is placed at the running coordinate
 * mY, which then advances by its height, and the panel height is set from the final mY. Two
 * Session flags shape the column: one decides whether the quick-play entry and its strip are
 * added, the other picks the help entry's text. The getters expose each button so other code can
 * wire up the menu actions.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.IconButton;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;

/**
 * Panel for main menu.
 */
public class MainMenuPanel extends MenuTable {
    private final Actor mStartButton;
    
    /**
     * This button is always constructed, even when it is not added, so getQuickStartButton never
     * returns null.
     */
    private final Actor mQuickStartButton;
    
    private final Actor mHelpButton;
    
    private final Actor mAboutButton;
    
    private final Actor mSettingsButton;
    
    private final Actor mSendBugButton;
    
    private final Actor mRateButton;
    
    public MainMenuPanel() {
        
        int buttonHeight = 75;
        
        final Label titleLabel = new Label("TRAFFIC LANES 2",
                ImageCache.getInstance().LABEL_STYLE_10);
        // The title sits 50 units before the first button's position and does not advance mY.
        titleLabel.setY(mY-50);
        titleLabel.setWidth(getWidth());
        // Alignment 1 centres the title text across the panel width.
        titleLabel.setAlignment(1);
        add(titleLabel);
        
        // The following blocks adds a button and a dark divider
        mStartButton = new IconButton(ImageCache.getInstance().getTexture("icon_play"),
                Translator.getString("mainSelectMap"));
        mStartButton.setSize(getWidth(), buttonHeight);
        // The centring formula gives x = 0 here because the button is exactly as wide as the
        // panel.
        mStartButton.setPosition((getWidth() - mStartButton.getWidth()) / 2, mY);
        add(mStartButton);
        mY += mStartButton.getHeight();
        
        // A 4-high full-width strip separates this button from the next one. The same pattern
        // repeats after every button except the last.
        Image darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(getWidth(), 4);
        darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
        
        mQuickStartButton = new IconButton(ImageCache.getInstance().getTexture("icon_play"),
                Translator.getString("mainQuickPlay"));
        mQuickStartButton.setSize(getWidth(), buttonHeight);
        mQuickStartButton.setPosition((getWidth() - mQuickStartButton.getWidth()) / 2, mY);
        // When the flag is off, neither the button nor its strip is added and mY does not move.
        // The help entry then follows the start button's strip directly.
        if (Session.DEV_SHOW_QUICK_PLAY) {
            add(mQuickStartButton);
            mY += mQuickStartButton.getHeight();
    
            darkDivider = new Image(ImageCache.getInstance().WHITE);
            darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
            darkDivider.setSize(getWidth(), 4);
            darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
            add(darkDivider);
            mY += darkDivider.getHeight();
        }

        // Only the translated text key differs between the two branches. The icon, size and
        // position are the same.
        if (Session.DEV_TUTORIAL_INSTEAD_OF_HELP) {
            mHelpButton = new IconButton(ImageCache.getInstance().getTexture("icon_help"),
                    Translator.getString("mainTutorial"));
        }
        else {
            mHelpButton = new IconButton(ImageCache.getInstance().getTexture("icon_help"),
                    Translator.getString("mainHelp"));
        }
        mHelpButton.setSize(getWidth(), buttonHeight);
        mHelpButton.setPosition((getWidth() - mHelpButton.getWidth()) / 2, mY);
        add(mHelpButton);
        mY += mHelpButton.getHeight();
        
        darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(getWidth(), 4);
        darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
        
        mAboutButton = new IconButton(ImageCache.getInstance().getTexture("icon_info"),
                Translator.getString("mainAbout"));
        mAboutButton.setSize(getWidth(), buttonHeight);
        mAboutButton.setPosition((getWidth() - mAboutButton.getWidth()) / 2, mY);
        add(mAboutButton);
        mY += mAboutButton.getHeight();
        
        darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(getWidth(), 4);
        darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
        
        mSettingsButton = new IconButton(ImageCache.getInstance().getTexture("icon_cog"),
                Translator.getString("mainSettings"));
        mSettingsButton.setSize(getWidth(), buttonHeight);
        mSettingsButton.setPosition((getWidth() - mSettingsButton.getWidth()) / 2, mY);
        add(mSettingsButton);
        mY += mSettingsButton.getHeight();
        
        darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(getWidth(), 4);
        darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
        
        mSendBugButton = new IconButton(ImageCache.getInstance().getTexture("icon_send"),
                Translator.getString("mainBugReport"));
        mSendBugButton.setSize(getWidth(), buttonHeight);
        mSendBugButton.setPosition((getWidth() - mSendBugButton.getWidth()) / 2, mY);
        add(mSendBugButton);
        mY += mSendBugButton.getHeight();
        
        darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(getWidth(), 4);
        darkDivider.setPosition((getWidth() - darkDivider.getWidth()) / 2, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
    
        mRateButton = new RateButton(ImageCache.getInstance().getTexture("icon_android"),
                Translator.getString("mainRate"));
        mRateButton.setSize(getWidth(), buttonHeight);
        mRateButton.setPosition((getWidth() - mRateButton.getWidth()) / 2, mY);
        // No strip follows the last button, so the stack ends on its bottom edge.
        add(mRateButton);
    
        mY += mRateButton.getHeight();
        // The height equals the title offset excluded plus every button and strip height.
        setHeight(mY);
    }

    /**
     * The getter name differs from the field, but it returns the start button.
     */
    public Actor getSelectLvlButton() {
        return this.mStartButton;
    }
    
    /**
     * The button is returned even when the flag kept it off the panel, so it may have no parent.
     */
    public Actor getQuickStartButton() {
        return this.mQuickStartButton;
    }
    
    public Actor getHelpButton() {
        return this.mHelpButton;
    }
    
    public Actor getSettingsButton() {
        return this.mSettingsButton;
    }
    
    public Actor getAboutButton() {
        return this.mAboutButton;
    }
    
    public Actor getBugButton() {
        return this.mSendBugButton;
    }

    public Actor getRateButton() {
        return this.mRateButton;
    }
    
}
