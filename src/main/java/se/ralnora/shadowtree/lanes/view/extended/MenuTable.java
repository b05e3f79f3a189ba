/*
 * Abstract base for fixed-width menu panels built by stacking full-width strips with table layout
 * turned off. Each add method places its image at the shared offset mY and then advances mY by the
 * image's height, so the call order decides the vertical order, with later strips at higher y.
 * addLabel is separate: it places a label in a given group at a given y and returns the height for
 * the caller to track.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public abstract class MenuTable extends Table {
	/**
	 * Height of every divider strip, and also the height of the first strip in addEnd.
	 */
	protected static final int mPad = 4;
	private Actor mBackButton;
	
	/**
	 * Next free y for the add methods; starts at 0 and only grows.
	 */
	protected float mY;
	
	public MenuTable() {
		mY = 0;
		setLayoutEnabled(false);
		// All strips take this width, so it must be set before any add method runs.
		setWidth(600);
	}
	
	/**
	 * Empty by default; subclasses override it to react to the camera size.
	 */
	public void display(float camWidth, float camHeight) {
	}
	
	protected void addTitle(String title) {
		addTitle(title, true, false);
	}
	
	public Actor getBackButton() {
		return mBackButton;
	}
	
	/**
	 * Adds a 60-high dark strip with the centred title, an optional back image and an optional
	 * light divider below it in the stacking order. The title label and back image are not offset
	 * by mY, so they line up with the strip only when mY is 0 at the time of the call.
	 */
	protected void addTitle(String title, boolean includeDivider, boolean backButton) {
		// first the dark background, always.
		Image dark = new Image(ImageCache.getInstance().WHITE);
		dark.setColor(ImageCache.GUI_COLOUR_DARK);
		dark.setSize(getWidth(), 60);
		// Because the strip is as wide as the table, this x always works out to 0.
		dark.setPosition((getWidth() - dark.getWidth()) / 2, mY);
		add(dark);
		mY += dark.getHeight();
		
		// now the title text
		Label titleLabel = new Label(title, ImageCache.getInstance().LABEL_STYLE_10);
		titleLabel.setSize(dark.getWidth(), dark.getHeight());
		titleLabel.setAlignment(Align.center);
		add(titleLabel);
		
		// with or without back-button?
		if (backButton) {
			mBackButton = new Image(ImageCache.getInstance().ICON_BACK_BUTTON);
			// Example: a 40-high back image gives pad = (60 - 40) / 2 = 10, so it sits 10 in from
			// the left and bottom of the strip.
			int pad = (int)((dark.getHeight() - mBackButton.getHeight()) / 2);
			mBackButton.setPosition(pad, pad);
			add(mBackButton);
		}
		
		// after that, a small separator
		if (includeDivider) {
			Image perc75 = new Image(ImageCache.getInstance().WHITE);
			perc75.setColor(ImageCache.GUI_COLOUR_LIGHT);
			perc75.setSize(getWidth(), mPad);
			perc75.setPosition((getWidth() - perc75.getWidth()) / 2, mY);
			add(perc75);
			mY += perc75.getHeight();
		}
	}
	
	/**
	 * Called from the click listener that addLabel attaches to link-like labels.
	 */
	protected void onHyperlinkClick(String uri) {
		// pass, should be overridden 
	}
	
	
	/**
	 * The label wraps within the table width minus both margins, and its height is set to the
	 * wrapped preferred height, which is returned so the caller can advance its own y.
	 */
	protected float addLabel(Group group, float y, float margin, Label.LabelStyle style, String text) {
		Label label = new Label(text, style);
		label.setWrap(true);
		label.setWidth(getWidth() - 2 * margin);
		label.setHeight(label.getPrefHeight());
		label.setPosition(margin, y);
		
		// Any text containing "http" and no CRLF pair is made clickable; if it starts with "(",
		// the first and last characters are dropped, so "(see http page)" is passed on as "see
		// http page".
		if (text.contains("http") && !text.contains("\r\n")) {
			String link = text.startsWith("(") ? text.substring(1, text.length() - 1) : text;
			label.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onHyperlinkClick(link);
				}
			});
		}
		group.addActor(label);
		return label.getHeight();
	}
	
	protected void addLightDivider() {
		Image perc75 = new Image(ImageCache.getInstance().WHITE);
		perc75.setColor(ImageCache.GUI_COLOUR_LIGHT);
		perc75.setSize(getWidth(), mPad);
		perc75.setPosition((getWidth() - perc75.getWidth()) / 2, mY);
		add(perc75);
		mY += perc75.getHeight();
	}
	
	protected void addDarkDivider() {
		Image perc75 = new Image(ImageCache.getInstance().WHITE);
		perc75.setColor(ImageCache.GUI_COLOUR_DARK);
		perc75.setSize(getWidth(), mPad);
		perc75.setPosition((getWidth() - perc75.getWidth()) / 2, mY);
		add(perc75);
		mY += perc75.getHeight();
	}
	
	/**
	 * Closes the panel with a 4-high light strip and a 20-high dark strip, advancing mY by 24 in
	 * total.
	 */
	protected void addEnd() {
		Image perc75 = new Image(ImageCache.getInstance().WHITE);
		perc75.setColor(ImageCache.GUI_COLOUR_LIGHT);
		perc75.setSize(getWidth(), mPad);
		perc75.setPosition((getWidth() - perc75.getWidth()) / 2, mY);
		add(perc75);
		mY += perc75.getHeight();
		
		Image lightLast = new Image(ImageCache.getInstance().WHITE);
		lightLast.setColor(ImageCache.GUI_COLOUR_DARK);
		lightLast.setSize(getWidth(), 20);
		lightLast.setPosition((getWidth() - lightLast.getWidth()) / 2, mY);
		add(lightLast);
		mY += lightLast.getHeight();
	}
}
