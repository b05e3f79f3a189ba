/*
 * Builds a rating prompt with a title, a dark message area holding the translated review text, and
 * one row of two buttons split by a 4-wide dark divider. The message area grows with the text, but
 * mY may not pass 600, so longer text scrolls instead of stretching the dialog. The getters expose
 * both buttons so callers can react to the answer.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

public class PleaseRateDialog
        extends MenuTable {

    private final TextButton mYesButton;
    private final TextButton mNoButton;

    public PleaseRateDialog() {
        addTitle("Rate and comment");

        // oldY marks where the message starts, so its visible height can be worked out after the
        // cap.
        float oldY = mY;
    
        // The actual background of the message
        Image msgBackground = new Image(ImageCache.getInstance().WHITE);
        msgBackground.setColor(ImageCache.GUI_COLOUR_DARK);
        // The background starts 0 high and gets its real height once the text has been measured.
        msgBackground.setSize(getWidth(), 0);
        msgBackground.setPosition((getWidth() - msgBackground.getWidth()) / 2, mY);
        add(msgBackground);

        // For the text thats placed on the message
        Group msgGroup = new Group();
        Table msgContainer = new Table();
        msgContainer.setFillParent(true);
        msgContainer.setLayoutEnabled(false);
        msgContainer.add(msgGroup);

        ScrollPane msgScrollPane = new ScrollPane(msgContainer);
        msgScrollPane.setPosition(0, mY);
        // This size is provisional and is replaced by the background's final size further down.
        msgScrollPane.setSize(getWidth(), 400);
        msgScrollPane.setScrollingDisabled(true, false);
        msgScrollPane.setFadeScrollBars(false);

        add(msgScrollPane);

        float height = 0;
        final float padS = 10;
        final int ITEM_H = 75;
    
        height += padS;
        
        // Only the height that addLabel returns is used, to advance the running text height.
        float reviewLabelHeight = addLabel(msgGroup, height, 4, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("pleaseReview"));
        height += reviewLabelHeight + padS;
        
        msgGroup.setHeight(height);
        // For example, with oldY = 100 and a 300-high label, height = 10 + 300 + 10 = 320 and mY =
        // 420. With a 700-high label, mY is capped at 600, the background is 500 high, and the
        // rest scrolls.
        mY = Math.min(height + oldY, 600);
        msgBackground.setHeight(mY - oldY);
        msgScrollPane.setSize(msgBackground.getWidth(), msgBackground.getHeight());
        
        // Layout runs before the scroll percent is set so the range fits the final size, and
        // percent 1 jumps to the end of that range without animation.
        msgScrollPane.layout();
        msgScrollPane.setScrollPercentY(1);
        msgScrollPane.updateVisualScroll();
        
        mYesButton = new TextButton(Translator.getString("pleaseReviewOk"));
        // Each button takes half of the width left after the 4-wide divider. For width 400 both
        // are 198 wide: yes at x = 0, the divider at 198, and no at 202.
        mYesButton.setSize((getWidth() - 4) / 2, ITEM_H);
        mYesButton.setPosition(0, mY);
        add(mYesButton);
        
        Image darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(4, mYesButton.getHeight());
        darkDivider.setPosition(mYesButton.getWidth(), mY);
        add(darkDivider);
        
        mNoButton = new TextButton(Translator.getString("pleaseReviewNo"));
        mNoButton.setSize((getWidth() - 4) / 2, ITEM_H);
        mNoButton.setPosition(getWidth() - mNoButton.getWidth(), mY);
        add(mNoButton);
        // Both buttons share one row, so mY advances once, by a single button height.
        mY += mNoButton.getHeight();

        setHeight(mY);
    }

    public Actor getYesButton () {
        return mYesButton;
    }
    
    public Actor getNoButton () {
        return mNoButton;
    }

}
