/*
 * Builds the help panel: a title, then a dark shade and a vertical scroll pane. The pane's content
 * is a layout-free Group holding explanatory labels, subtitles with divider lines, and the tap and
 * swipe animation panels side by side. A local y counter tracks the content height as each piece
 * is placed. That total becomes the Group's height, which tells the scroll pane how far it can
 * scroll. The panel itself ends at a fixed mY of 600 however long the text is, so longer help text
 * scrolls instead of growing the panel.
 */
package se.ralnora.shadowtree.lanes.view.menu.help;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;

/**
 * The in game help.
 */
public class HelpMenuPanel extends MenuTable {

    /**
     * Small gap used as the text inset and as spacing between blocks; padX is the larger gap
     * before each divider and after the animations.
     */
    private static final float padS = 10;
    private static final float padX = 30;

    public HelpMenuPanel() {
        addTitle("Help");

        final float oldY = mY;

        // Shade
        Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        Group scrollContainerGroup = new Group();
        Table scrollContainer = new Table();
        // Layout is disabled so the Group keeps the positions given below instead of being
        // arranged by the Table.
        scrollContainer.setFillParent(true);
        scrollContainer.setLayoutEnabled(false);
        scrollContainer.add(scrollContainerGroup);

        ScrollPane scrollPane = new ScrollPane(scrollContainer);
        scrollPane.setPosition(0, mY);
        // The 400 height is provisional; the pane is resized to match the shade once mY is fixed.
        scrollPane.setSize(getWidth(), 400);
        // Only vertical scrolling is allowed, and the bars stay visible instead of fading out.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        add(scrollPane);

        float y = 0;

        y += padS;
        // The value addLabel returns is added to y, advancing past the help text just placed.
        y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("help"));

        y = addSubTitle(y, scrollContainerGroup, "Traffic Lights", true);

        TapAnimationPanel tapAnimation = new TapAnimationPanel();
        tapAnimation.setPosition(0, y);
        scrollContainerGroup.addActor(tapAnimation);

        SwipeAnimationPanel swipeAnimation = new SwipeAnimationPanel();
        // The swipe animation sits directly right of the tap animation, and the caption sits right
        // of both, centred vertically on the swipe panel's height.
        swipeAnimation.setPosition(tapAnimation.getWidth(), y);
        scrollContainerGroup.addActor(swipeAnimation);

        Label label = new Label("Tap or swipe to trigger light.", ImageCache
                .getInstance().LABEL_STYLE_6);
        label.setPosition(
                swipeAnimation.getX() + swipeAnimation.getWidth(),
                y + (swipeAnimation.getHeight() - label.getPrefHeight()) / 2);
        scrollContainerGroup.addActor(label);

        // Only the tap panel's height is added; both animation panels set themselves to 120 by 90,
        // so one height covers the row.
        y += tapAnimation.getHeight();
        y += padX;
        y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("helpLights"));

        y = addSubTitle(y, scrollContainerGroup, "Road Rage", true);

        y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("helpRoadRage"));

        y = addSubTitle(y, scrollContainerGroup, "Car Crashes", true);

        y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                Translator.getString("helpCrash"));

        y = addSubTitle(y, scrollContainerGroup, "Game Modes", true);

        y += addLabel(scrollContainerGroup, y, padS, ImageCache
                .getInstance().LABEL_STYLE_6, Translator.getString("helpGameMode")
        );
        y += padS;

        // y now holds the total content extent; the scroll pane scrolls over this height.
        scrollContainerGroup.setHeight(y);

        // Fixed end of the panel; the shade and scroll pane fill the space from oldY to here
        // regardless of content height.
        mY = 600;

        // Shade resizing
        background.setHeight(mY - oldY);

        // scrolling
        scrollPane.setSize(background.getWidth(), background.getHeight());
        // layout() computes the scroll limits for the new size before the position is set;
        // updateVisualScroll then shows that position at once instead of easing toward it.
        scrollPane.layout();
        scrollPane.setScrollPercentY(1);
        scrollPane.updateVisualScroll();

        addEnd();
        setHeight(mY);
    }

    /**
     * Adds an optional divider line and a subtitle label at y and returns the new y, not an
     * increment, so callers assign the result. Starting at y 100 with a divider: y becomes 130
     * after padX, the 4-pixel line is placed there, y becomes 144 after the line and padS, then
     * the label's returned height plus 10 is added.
     */
    private float addSubTitle(float y, Group scrollContainerGroup, String title,
            boolean dividerBefore) {
        if (dividerBefore) {
            y += padX;

            Image image = new Image(ImageCache.getInstance().WHITE);
            image.setSize(getWidth() - padS * 2, 4);
            image.setPosition((getWidth() - image.getWidth()) / 2, y);
            scrollContainerGroup.addActor(image);

            y += image.getHeight() + padS;
        }

        y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_8,
                title);
        y += padS;

        return y;
    }
}
