/*
 * Shows a one-time privacy prompt: a title, a dark-backed scrollable text block, and Yes and No
 * buttons side by side, each stacked by advancing the inherited cursor mY. The scroll pane is
 * resized once the text height is known, and getYesButton and getNoButton expose the buttons for
 * the caller to handle.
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

public class PrivacyInformationFirstTimeDialog extends MenuTable {

	private final TextButton mYesButton;
	private final TextButton mNoButton;

	public PrivacyInformationFirstTimeDialog() {

		addTitle(Translator.getString("privayInformation")); //$NON-NLS-1$

		float oldY = mY;
		
		Image background = new Image(ImageCache.getInstance().WHITE);
		background.setColor(ImageCache.GUI_COLOUR_DARK);
		background.setSize(getWidth(), 0);
		background.setPosition((getWidth() - background.getWidth()) / 2, mY);
		
		float labelHeight = 0;

		add(background);

		float padS = 10, padT = 4;
		int buttonHeight = 75;
		int maxDialogHeight = 600;

		float initialDialogMax = 400;

		
		Group scrollContainerGroup = new Group();
		Table scrollContainer = new Table();
		scrollContainer.setFillParent(true);
		// With layout disabled the table keeps the group's own height, and that height sets how
		// far the pane can scroll.
		scrollContainer.setLayoutEnabled(false);
		scrollContainer.add(scrollContainerGroup);
		
		ScrollPane scrollPane = new ScrollPane(scrollContainer);
		scrollPane.setPosition(0, mY);
		scrollPane.setSize(getWidth(), initialDialogMax);
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFadeScrollBars(false);
		add(scrollPane);


		labelHeight += padS;
		labelHeight += addLabel(scrollContainerGroup, labelHeight, padT,
				ImageCache.getInstance().LABEL_STYLE_6,
				Translator.getString("privacyFirst")); //$NON-NLS-1$
		labelHeight += padS;

		scrollContainerGroup.setHeight(labelHeight);
		
		// The cap applies to the absolute cursor, not the text height: with oldY 100 and
		// labelHeight 700, mY becomes 600, so the visible block is 500 tall and the rest scrolls.
		mY = Math.min(labelHeight + oldY, maxDialogHeight);
		
		background.setHeight(mY - oldY);
		
		scrollPane.setSize(background.getWidth(), background.getHeight());
		scrollPane.layout();
		// updateVisualScroll jumps straight to the end of the range instead of easing there.
		scrollPane.setScrollPercentY(1);
		scrollPane.updateVisualScroll();

		mYesButton = new TextButton("Yes");
		// The two buttons split the width minus the separator: at width 480 each is 238 wide, the
		// separator sits at 238 and No starts at 242.
		mYesButton.setSize((getWidth() - padT) / 2, buttonHeight);
		mYesButton.setPosition(0, mY);
		add(mYesButton);
		
		Image image = new Image(ImageCache.getInstance().WHITE);
		image.setColor(ImageCache.GUI_COLOUR_DARK);
		image.setSize(padT, mYesButton.getHeight());
		image.setPosition(mYesButton.getWidth(), mY);
		add(image);
		
		mNoButton = new TextButton("No");
		mNoButton.setSize((getWidth() - padT) / 2, buttonHeight);
		mNoButton.setPosition(getWidth() - mNoButton.getWidth(), mY);
		add(mNoButton);
		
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
