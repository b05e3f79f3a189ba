/*
 * Shows a privacy notice as a title, then a dark message area holding the translated privacy text
 * in a vertical scroll pane. The area grows with the text, but mY may not pass 600, so longer text
 * scrolls. addEnd runs next, and the dialog height is taken from mY after it.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;

/**
 * This is the dialog with information about privacy we use.
 */
public class PrivacyInformationDialog
extends MenuTable {
    
    public PrivacyInformationDialog() {
        addTitle(Translator.getString("privayInformation"), true, true);
        
        // oldY marks where the message begins, so its visible height can be computed after the
        // cap.
        float oldY = mY;
        
        // The actual background of the disclaimer
        Image msgBackground = new Image(ImageCache.getInstance().WHITE);
        msgBackground.setColor(ImageCache.GUI_COLOUR_DARK);
        // The background starts 0 high and is resized once the text height is known.
        msgBackground.setSize(getWidth(), 0);
        msgBackground.setPosition((getWidth() - msgBackground.getWidth()) / 2, mY);
        add(msgBackground);
        
        // For the text thats placed on the disclaimer
        Group msgGroup = new Group();
        Table msgContainer = new Table();
        msgContainer.setFillParent(true);
        msgContainer.setLayoutEnabled(false);
        msgContainer.add(msgGroup);
        
        ScrollPane msgScrollPane = new ScrollPane(msgContainer);
        msgScrollPane.setPosition(0, mY);
        // The 400 is provisional and is overwritten by the background's final size below.
        msgScrollPane.setSize(getWidth(), 400);
        msgScrollPane.setScrollingDisabled(true, false);
        msgScrollPane.setFadeScrollBars(false);
        
        add(msgScrollPane);
        
        float height = 0;
        final float padS = 10;
        
        height += padS;
        
        float privacyPolicyLabelHeight = addLabel(msgGroup, height, 4, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("privacy"));
        height += privacyPolicyLabelHeight + padS;
        
        msgGroup.setHeight(height);
        // For example, with oldY = 120 and text 300 high, height = 320 and mY = 440. If the text
        // were 600 high, mY would be capped at 600 and the background would be 480 high.
        mY = Math.min(height + oldY, 600);
        msgBackground.setHeight(mY - oldY);
        msgScrollPane.setSize(msgBackground.getWidth(), msgBackground.getHeight());
        
        // The pane is laid out before scrolling so the range matches the new size, and the view is
        // moved to the end of its vertical range immediately.
        msgScrollPane.layout();
        msgScrollPane.setScrollPercentY(1);
        msgScrollPane.updateVisualScroll();
        
        addEnd();
        // The height is set after addEnd, so it includes any advance addEnd makes to mY.
        setHeight(mY);
    }
    
}
