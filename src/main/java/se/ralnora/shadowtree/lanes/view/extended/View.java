/*
 * Builds the stage that shows one game session on a fixed 720 by 1200 board, with a camera scaled
 * to fill the screen and one content table that holds either the menu panel or the game panel.
 * Both panels are created on first display and reused after that. Key presses go to a single
 * ViewListener, with back and delete kept apart from other keys. The static shape renderer is
 * begun around each stage draw, and after drawing a hand image that follows the pointer is added
 * or removed to match the session setting.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.GamePanel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.MenuPanel;

/**
 * View for game session
 */
public class View extends AdvStage {

	/**
	 * Receiver set through setViewListener; with none set, keys are still handled but nobody is
	 * told.
	 */
	public interface ViewListener {

		/**
		 * Called on a key press
		 * 
		 * @param keyCode
		 *            - key press
		 */
		public void keyPress(int keyCode);

		/**
		 * Called on back key press (android)
		 */
		public void backKey();
	}

	/**
	 * Shared by every View and begun only for the span of draw, using this stage's camera
	 * projection.
	 */
	public static ShapeRenderer shapeRenderer = new ShapeRenderer();

	/**
	 * The panel last passed to dispPanel, which resize keeps sized to the orientation; null until
	 * a panel is first shown.
	 */
	private Table mCurrentPanel;

	protected final int WIDTH = 720;
	protected final int HEIGHT = 1200;
	private final OrthographicCamera mCamera;

	private ViewListener mViewListener;

	private CustomTable mContentPane;
	private MenuPanel mMenuPanel;
	private GamePanel mGamePanel;

	// hand
	private Image mHand;
	private int mHandYDif = 0;
	private GameModel model;
	/**
	 * Initialize a new session
	 * 
	 * @param model
	 *            - game model
	 */
	public View(GameModel model) {
		this.model = model;
		mCamera = new OrthographicCamera();

		// Board is always 720 x 1200
		float minWidth = 720;
		float minHeight = 1200;
		// Scaling.fill keeps the screen's aspect ratio and grows the size until both sides reach
		// the board: a 1080 x 1920 screen gives scale max(720/1080, 1200/1920) = 0.667, so 720 x
		// 1280.
		Vector2 size = Scaling.fill.apply(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				minWidth, minHeight);
		mCamera.setToOrtho(true, size.x, size.y);

		// A negative shift centres the board in the larger view: for 720 x 1280 the y shift is
		// (1200 - 1280) / 2 = -40 and the x shift is 0.
		float shiftAmountWidth = (minWidth - size.x) / 2.0F;
		float shiftAmountHeight = (minHeight - size.y) / 2.0F;
		mCamera.translate(shiftAmountWidth, shiftAmountHeight);
		getViewport().setCamera(mCamera);

		mContentPane = new CustomTable();
		mContentPane.setSize(WIDTH, HEIGHT);
		mContentPane.setLayoutEnabled(false);
		addActor(mContentPane);

		addListener(new InputListener() {
			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				if (mHand != null) {
					// Subtracting the origin, which draw sets to the image's middle, centres the
					// hand on the pointer.
					mHand.setPosition(x - mHand.getOriginX(), y - mHand.getOriginY());
				}
				return super.mouseMoved(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (mHand != null) {
					mHand.setColor(Color.WHITE);
					mHandYDif = 20;
					updateHandPos(x, y);
					// Returning true claims the touch, so the stage sends the later touchDragged
					// and touchUp calls to this listener; with no hand, false leaves the touch to
					// others.
					return true;
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (mHand != null) {
					updateHandPos(x, y);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (mHand != null) {
					mHand.setColor(new Color(1, 1, 1, 0.8f));
					mHandYDif = 0;
					updateHandPos(x, y);
				}
			}

			private void updateHandPos(float x, float y) {
				mHand.setPosition(x - mHand.getOriginX(), y - mHand.getOriginY() + mHandYDif);
			}
		});
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Back and delete are consumed here and never reach super; every other key is reported and
		// then passed on.
		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.DEL) {
			if (mViewListener != null)
				mViewListener.backKey();
			return true;
		} else {
			if (mViewListener != null)
				mViewListener.keyPress(keyCode);
			return super.keyDown(keyCode);
		}
	}

	@Override
	public boolean keyTyped(char character) {
		return super.keyTyped(character);
	}

	@Override
	public boolean keyUp(int keycode) {
		return super.keyUp(keycode);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return super.mouseMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return super.scrolled(amountX, amountY);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public void draw() {
		shapeRenderer.setAutoShapeType(true);
		shapeRenderer.setProjectionMatrix(getViewport().getCamera().combined);
		shapeRenderer.begin();
		super.draw();
		shapeRenderer.end();

		// The hand follows the pointer while the setting is on; it takes no touches itself.
		if (Session.getInstance().isDisplayHandOn() != (mHand != null)) {
			// Reached only when the setting and the hand's presence disagree, so the hand is built
			// or removed once per change, not every frame.
			if (mHand == null) {
				mHand = new Image(ImageCache.getInstance().getTexture("hand"));
				mHand.setOrigin(mHand.getWidth() / 2, mHand.getHeight() / 2);
				mHand.setTouchable(Touchable.disabled);
				// Added after the content pane, so it draws above the panels; touch is disabled so
				// touches pass to the actors beneath.
				addActor(mHand);
			} else {
				mHand.remove();
				mHand = null;
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Make sure no one is in drawing mode
		if (shapeRenderer.isDrawing()) {
			shapeRenderer.end();
			shapeRenderer.dispose();
		}
	}

	public void resize(int width, int height) {
		// Landscape swaps the board sides, so the fill is computed against 1200 x 720; only the x
		// shift is applied.
		float minWidth = Session.getInstance().isPortrait() ? 720 : 1200;
		float minHeight = !Session.getInstance().isPortrait() ? 720 : 1200;
		Vector2 size = Scaling.fill.apply(width, height, minWidth, minHeight);

		mCamera.setToOrtho(true, size.x, size.y);

		float shiftAmountWidth = (minWidth - size.x) / 2.0F;
		mCamera.translate(shiftAmountWidth, 0);
		getViewport().setScreenSize(width, height);

		if (mCurrentPanel != null) {
			// Orientation here comes from the new screen size, while dispPanel reads the session's
			// portrait flag.
			if (width > height) {
				mCurrentPanel.setSize(HEIGHT, WIDTH);
			} else {
				mCurrentPanel.setSize(WIDTH, HEIGHT);
			}
		}
	}

	public void setViewListener(ViewListener keyListener) {
		mViewListener = keyListener;
	}

	public void displayMenuPanel() {
		// Built on the first call only; every later call shows the same MenuPanel instance.
		if (mMenuPanel == null) {
			mMenuPanel = new MenuPanel(WIDTH, HEIGHT, model);
			mMenuPanel.setSize(WIDTH, HEIGHT);
		}
		dispPanel(mMenuPanel);
	}

	public void displayGamePanel() {
		if (mGamePanel == null) {
			mGamePanel = new GamePanel(WIDTH, HEIGHT, model);
			mGamePanel.setSize(WIDTH, HEIGHT);
		}
		dispPanel(mGamePanel);
	}

	private void dispPanel(Table table) {
		// Clearing first leaves at most one panel in the content pane.
		mContentPane.clear();
		mCurrentPanel = table;
		if (Session.getInstance().isPortrait()) {
			mCurrentPanel.setSize(WIDTH, HEIGHT);
		} else {
			mCurrentPanel.setSize(HEIGHT, WIDTH);
		}
		mContentPane.addActor(table);
	}

	public MenuPanel getMenuPanel() {
		return mMenuPanel;
	}

	public GamePanel getGamePanel() {
		return mGamePanel;
	}
}
