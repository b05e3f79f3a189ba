/*
 * Converts points between panel coordinates and game-board coordinates by undoing the board's
 * position and scale, plus the 90-degree turn innerLayout applies when the panel is wider than
 * tall. The to methods go from panel to board and the from methods go back again; when the board
 * is turned, board x comes from panel y and board y from negated panel x.
 */
package se.ralnora.shadowtree.lanes.view;

public class PositionTranslator {

	private final GamePanel mPanel;

	public PositionTranslator(GamePanel panel) {
		mPanel = panel;
	}

	/**
	 * Upright example: board at x = 10 with scale 2 maps panel x 30 to (30 - 10) / 2 = 10.
	 */
	public float toX(float x, float y) {
		if (mPanel.getWidth() > mPanel.getHeight()) {
			// rotated
			return (y - mPanel.getGameBoard().getY()) / mPanel.getGameBoard().getScaleY();
		}
		else {
			return (x - mPanel.getGameBoard().getX()) / mPanel.getGameBoard().getScaleX();
		}
	}

	public float toY(float x, float y) {
		if (mPanel.getWidth() > mPanel.getHeight()) {
			// rotated
			return (-(x - mPanel.getGameBoard().getX())) / mPanel.getGameBoard().getScaleX();
		}
		else {
			return (y - mPanel.getGameBoard().getY()) / mPanel.getGameBoard().getScaleY();
		}
	}

	public float fromX(float x, float y) {
		if (mPanel.getWidth() > mPanel.getHeight()) {
			// rotated
			return (-(mPanel.getGameBoard().getScaleX() * y)) + mPanel.getGameBoard().getX();
		}
		else {
			return mPanel.getGameBoard().getScaleX() * x + mPanel.getGameBoard().getX();
		}
	}

	public float fromY(float x, float y) {
		if (mPanel.getWidth() > mPanel.getHeight()) {
			// rotated
			return mPanel.getGameBoard().getScaleY() * x + mPanel.getGameBoard().getY();
		}
		else {
			return mPanel.getGameBoard().getScaleY() * y + mPanel.getGameBoard().getY();
		}
	}
}
