/*
 * Shows a fixed English error message asking whether an anonymous bug report may be sent, with Yes
 * and No buttons side by side below it. The text is not looked up through Translator. The buttons
 * are only exposed through getters, and the caller decides what each answer does.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

public class ErrorMessageDialog extends MenuTable {

    private final Actor mYesButton;
    private final Actor mNoButton;

    public ErrorMessageDialog() {
        addTitle("Error");

        final float oldY = mY;

        final float labelPad = 10;
        final int buttonHeight = 75;

        // A background:
        final Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        // The label
        final Label label = new Label("An unexpected error occured. To help with fixing this type of error in the future data can be sent to the developer. Do you accept an anonymous bug report to be sent?",
                                             ImageCache.getInstance().LABEL_STYLE_6);
        label.setPosition(labelPad, mY);
        label.setWidth(getWidth() - 2 * labelPad);
        label.setWrap(true);
        // The preferred height is read after the width and wrap are set, so it matches the wrapped
        // text; 2 * labelPad adds room around it.
        label.setHeight(label.getPrefHeight() + 2 * labelPad);
        add(label);
        mY += label.getHeight();

        // The background spans only the message; the buttons are placed after it.
        background.setHeight(mY - oldY);

        mYesButton = new TextButton("Yes");
        // Each button takes half of the width minus the 4-wide separator: a width of 400 puts
        // buttons of 198 at x 0 and x 202.
        mYesButton.setSize((getWidth() - 4) / 2, buttonHeight);
        mYesButton.setPosition(0, mY);
        add(mYesButton);

        final Image image = new Image(ImageCache.getInstance().WHITE);
        image.setColor(ImageCache.GUI_COLOUR_DARK);
        image.setSize(4, mYesButton.getHeight());
        // The dark separator fills the gap exactly where the Yes button ends.
        image.setPosition(mYesButton.getWidth(), mY);
        add(image);

        mNoButton = new TextButton("No");
        mNoButton.setSize((getWidth() - 4) / 2, buttonHeight);
        mNoButton.setPosition(getWidth() - mNoButton.getWidth(), mY);
        add(mNoButton);
        // mY advances once because both buttons share the same row.
        mY += mNoButton.getHeight();

        setHeight(mY);
    }

    public Actor getYesButton() {
        return mYesButton;
    }

    public Actor getNoButton() {
        return mNoButton;
    }
}
