package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Circle progress drawn from four quarter pieces rotated 270, 0, 90 and 180. The back-coloured
 * overlay piece turns with the progress and covers the part of the quarter not yet reached.
 */
public class ProgressCircle extends Table {
	private Actor[] mCirclePieces;
	private Actor mMovingPiece;
	
	public ProgressCircle(Color backColor, Color progressColor, TextureRegion overlay, TextureRegion progress) {
		setLayoutEnabled(false);
		
		float x=0;
		float y=0;
		
		// now the circle pieces for the progress itself
		int numPieces = 5;
		mCirclePieces = new Image[numPieces];
		// left (the first element which should already be visible in 0%.
		{
			Image cimage = new Image(progress);
			cimage.setRotation(270);
			cimage.setPosition(x, y);
			cimage.setColor(progressColor);
			cimage.setVisible(true);
			mCirclePieces[0] = cimage;
		}
		// top
		{
			Image cimage = new Image(progress);
			cimage.setRotation(0);
			cimage.setPosition(x, y);
			cimage.setColor(progressColor);
			cimage.setVisible(false);
			mCirclePieces[1] = cimage;
		}
		// right
		{
			Image cimage = new Image(progress);
			cimage.setRotation(90);
			cimage.setPosition(x, y);
			cimage.setColor(progressColor);
			cimage.setVisible(false);
			mCirclePieces[2] = cimage;
		}
		// bot
		{
			Image cimage = new Image(progress);
			cimage.setRotation(180);
			cimage.setPosition(x, y);
			cimage.setColor(progressColor);
			cimage.setVisible(false);
			mCirclePieces[3] = cimage;
		}
		// left, again, we do this one in the end so the other sides cover each other properly
		{
			Image cimage = new Image(progress);
			cimage.setRotation(270);
			cimage.setPosition(x, y);
			cimage.setColor(progressColor);
			cimage.setVisible(false);
			mCirclePieces[4] = cimage;
		}
		
		// the moving overlay piece
		mMovingPiece = new Image(overlay);
		mMovingPiece.setRotation(270);
		mMovingPiece.setPosition(x, y);
		mMovingPiece.setColor(backColor);
		
		// add all the screen actors
		add(mCirclePieces[0]);
		add(mCirclePieces[1]);
		add(mCirclePieces[2]);
		add(mCirclePieces[3]);
		add(mMovingPiece);
		// The last left piece is drawn above the overlay, so after 75% the overlay cannot cover
		// the first quarter any more.
		add(mCirclePieces[4]);
	}
	
	public void setProgress(float progress) {
		// Progress runs from 0 to 1 and maps to a rotation starting at -90. For example 0.5 gives
		// 90 degrees and 1 gives 270 degrees.
		mMovingPiece.setRotation(360 * progress - 90);
		
		// A quarter piece is shown once the progress has passed the start of that quarter; at
		// exactly 0 nothing is shown.
		mCirclePieces[0].setVisible(progress > 0f);
		mCirclePieces[1].setVisible(progress > 0.25f);
		mCirclePieces[2].setVisible(progress > 0.5f);
		mCirclePieces[3].setVisible(progress > 0.75f);
		mCirclePieces[4].setVisible(progress > 0.75f);
	}
}
