package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.FreeLight;
import se.ralnora.shadowtree.lanes.view.GamePanel;

/**
 * 
 * Handles user interaction with the game board. Also handles updating the view
 * of the game board.
 * 
 */
public class GestureController {
	
	/** The maximum distance in pixels from a vehicle to tap it. */
	private static final int MAX_DIST_VEHICLE = 80;
	/** The figure substracted from the distance to a vehicle when checking taps. */
	private static final int FORCE_VEHICLE = 20;
	/** The maximum distance in pixels from a free light to tap it. */
	private static final int MAX_DIST_FREE_LIGHT = 50;
	/** The maximum distance in pixels from a traffic light to tap it. */
	private static final int MAX_DIST_LIGHT = 80;
	/** The maximum distance in pixels from the previously selected traffic light 
	 * to select another. */
	private static final int MAX_DIST_SWIPE_LIGHT = 50;
	/** The maximum distance in pixels from a traffic light to tap it 
	 * if you are swiping far. */
	private static final int MAX_DIST_IF_SWIPE_FAR = 30;
	
	/** Reference to {@link GameModel}. */
	private final GameModel mModel;
	
	/** Reference to {@link GamePanel}. */
	private final GamePanel mGamePanel;
	
	/** Reference to {@link CurrentState}. */
	private final CurrentState mState;
	
	/** The list of selected lights. */
	private final List<PathNode> mLights = new ArrayList<PathNode>();
	/** True if you have touched a traffic light, false otherwise. */
	private boolean mLightTouch = false;
	/** The state of the lights you select (all will have same state). */
	private boolean mRed;
	
	// Used when checking the path / closest node. //
	/** {@link PathNode} that has been set to closest during last 
	 * check path. */
	private PathNode mClosestNode = null;
	/** The distance between mClosestNode and where you touch. */
	private float mClosestDist = 0;
	/** A temporary Vector2 used for calculations. */
	private final Vector2 TMP = new Vector2();
	
	// Listeners. //
	/** Forwards input on the game panel to the gesture detector or taps/swipes. */
	private final ClickListener mGamePanelListener = new ClickListener() {
		
		@Override
		public void enter(final InputEvent event, final float x,
				final float y, final int pointer, final Actor fromActor) {
			
			Session.getInstance().setCursorPos(x, y);
		}
		
		@Override
		public boolean touchDown(final InputEvent event, final float x, 
				final float y, final int pointer, final int button) {
			
			boolean ret = false;
			
			// With zoom enabled every press goes to the gesture detector and is always consumed,
			// so taps are only handled once the detector recognises them, not on touch down.
			if (mModel.isZoomEnabled()) {
				mGeastureDetector.touchDown(x, y, pointer, button);
				ret = true;
			} else {
				// Without zoom a press acts as a tap at once, and the return value decides whether
				// this listener keeps receiving the drag events of this touch.
				ret = tapScreen(x, y);
			}
			
			return ret;
		}
		
		@Override
		public void touchUp(final InputEvent event, final float x, 
				final float y, final int pointer, final int button) {
			
			if (mModel.isZoomEnabled()) {
				mGeastureDetector.touchUp(x, y, pointer, button);
			}
		}
		
		@Override
		public void touchDragged(final InputEvent event, final float x, 
				final float y, final int pointer) {
			
			if (mModel.isZoomEnabled()) {
				mGeastureDetector.touchDragged(x, y, pointer);
			} else {
				// Without zoom every drag step is treated as a swipe with no separate start step;
				// the selection made on touch down by tapScreen serves as the start.
				swipeScreen(x, y);
			}
		}
	};
	/** The GestureDetector. */
	private final GestureDetector mGeastureDetector = new GestureDetector(
			new GestureDetector.GestureAdapter() {
				
				private boolean mHasPanned;
				private float mOriginalDownX;
				private float mOriginalDownY;
				private float mMoveX;
				private float mMoveY;
				
				private boolean mHasZoomed;
				private boolean mStopZoom;
				
				private boolean mHasPinched;
				private final Vector2 SHARED = new Vector2();
				
				private float mPreX;
				private float mPreY;
				private float mPreScale;

				private float mZoomDx;
				private float mZoomDy;
				
				@Override
				public boolean touchDown(final float x, final float y, 
						int pointer, int button) {
					
					// Scale and position are captured at touch down so that every later zoom and
					// pinch step is applied to this baseline, not on top of the previous step.
					mPreScale = mGamePanel.getGameBoard().getScaleX();	
					mPreX = mGamePanel.getGameBoard().getX();
					mPreY = mGamePanel.getGameBoard().getY();
					
					mHasPanned = false;
					mOriginalDownX = x;
					mOriginalDownY = y;
					mHasZoomed = false;
					mStopZoom = false;
					
					mHasPinched = false;

					mZoomDx = 0;
					mZoomDy = 0;
					
					mMoveX = 0;
					mMoveY = 0;
					
					return true;
				}
				
				@Override
				public boolean zoom(float initialDistance, float distance) {
					if (!mStopZoom) {		
						// Once zooming has begun it keeps going even if the finger gap later
						// shrinks below the 22 pixel threshold, so the zoom does not stutter.
						if (mHasZoomed || Math.abs(initialDistance 
								- distance) > 22f) {
							/* Only start zooming if there is  a big difference 
							 * between the fingers when starting zooming. */
							
							final float ratio = distance / initialDistance;
							
							float scale = mPreScale * ratio;
							
							// Scale is clamped to the range 1 to 3; for example a baseline of 2
							// with a ratio of 2 gives 4, which is cut to 3.
							if (scale < 1) {
								scale = 1;
							} else if (scale > 3) {
								scale = 3;
							}
							
							final float widthBefo = mGamePanel
									.getGameBoard().getWidth() 
									* mGamePanel
									.getGameBoard().getScaleX();
							
							final float heightBefo = mGamePanel
									.getGameBoard().getHeight() 
									* mGamePanel
									.getGameBoard().getScaleY();
							
							mGamePanel.getGameBoard().setScale(scale);
							
							final float widthAfter = mGamePanel
									.getGameBoard().getWidth() 
									* mGamePanel
									.getGameBoard().getScaleX();
							
							final float heightAfter = mGamePanel
									.getGameBoard().getHeight() 
									* mGamePanel
									.getGameBoard().getScaleY();
							
							// Half the growth in scaled size is added up over the gesture so the
							// board grows around its centre; for example width 720 going from
							// scale 1 to 1.5 adds 180.
							mZoomDx += (widthAfter - widthBefo) / 2;
							mZoomDy += (heightAfter - heightBefo) / 2;
							
							setGameBoardPosition(mPreX, mMoveX, mZoomDx, 
									mPreY, mMoveY, mZoomDy);

							mHasZoomed = true;			
							
							mGamePanel.getFloatingIconPanel().setDirty();
						}	
					}
									
					return true;
				}
				
				@Override
				public boolean pinch(final Vector2 ip1, final Vector2 ip2,
						final Vector2 p1, final Vector2 p2) {
					
					/* Movement. */
					final float dx = p1.x - ip1.x;
					final float dy = p1.y - ip1.y;
					
					final float dist1 = SHARED.set(ip1).sub(ip2).len();
					final float dist2 = SHARED.set(p1).sub(p2).len();
					
					// Two fingers closer than 40 pixels at both start and now are treated as a
					// move, not a zoom, unless a zoom has already started in this gesture.
					if (!mHasZoomed && dist1 < 40 && dist2 < 40) {
						mStopZoom = true;
					} else {
						mStopZoom = false;
					}
					
					// The movement is measured from the first finger's start point, so it is
					// absolute for the gesture and is overwritten rather than added up.
					mMoveX = dx;
					mMoveY = dy;
					
					setGameBoardPosition(mPreX, mMoveX, mZoomDx, 
							mPreY, mMoveY, mZoomDy);
					
					mHasPinched = true;
					
					return true;
				}
				
				@Override
				public boolean tap(final float x, final float y, 
						final int count, final int button) {
					
					boolean ret = false;
					
					// A tap that ends a zoom or pinch gesture is ignored so that changing the view
					// does not also toggle a light.
					if (!mHasZoomed && !mHasPinched) {
						ret = tapScreen(x, y);
					}
					
					return ret;
				}
				
				@Override
				public boolean pan(final float x, final float y, 
						final float deltaX, final float deltaY) {
					
					boolean ret = true;
					
					if (!mHasZoomed && !mHasPinched) {
						if (!mHasPanned) {
							mHasPanned = true;
							// The first pan starts the swipe at the original touch down point, not
							// at the current point, so the light under the finger at press time is
							// included.
							startSwipeScreen(mOriginalDownX, mOriginalDownY);
						}						
						
						swipeScreen(x, y);
					} else {
						// Returning false once a zoom or pinch has happened lets the detector
						// treat the rest of the movement as part of that gesture.
						ret = false;
					}
					
					return ret;
				}
			}
	);
	
	private final GamePanel.Listener mPanelListener = new GamePanel.Listener() {
		
		@Override
		public void onGameboardLayout() {
			resetGameBoardPosition();
		}
	};
	
	private final ClickListener mZoomListener = new ClickListener() {
		
		@Override
		public void clicked(final InputEvent event, 
				final float x, final float y) {
			
			resetGameBoardPosition();
		}
	};
		
	/**
	 * Constructs this GestureController.
	 * @param gameModel 	The {@link GameModel}
	 * @param gamePanel 	The {@link GamePanel}
	 * @param currentState	The {@link CurrentState}
	 */
	public GestureController(
			final GameModel gameModel,
			final GamePanel gamePanel,
			final CurrentState currentState
	) {
		mModel = gameModel;
		mGamePanel = gamePanel;
		mState = currentState;
		
		// The board is scaled and fitted here so it already has a valid position before any input
		// arrives.
		resetGameBoardPosition();
	}
	
	/**
	 * Adds or removes the input listeners on the {@link GamePanel}.
	 * @param on True to add the listeners, false to remove them.
	 */
	public void setEnabled(final boolean on) {
		if (on) {
			mGamePanel.getInputCatcher().addListener(mGamePanelListener);
			mGamePanel.getZoomIndicator().addListener(mZoomListener);
			mGamePanel.setListener(mPanelListener);			
		} else {
			mGamePanel.getInputCatcher().removeListener(mGamePanelListener);
			mGamePanel.getZoomIndicator().removeListener(mZoomListener);
			mGamePanel.setListener(null);
		}
	}
	
	/**
	 * Searches all paths for the closest one to the two provided values.
	 * @param x Board x value of finger.
	 * @param y Board y value of finger.
	 */
	private void checkPath(final float x, final float y) {
		
		final List<Path> paths = mModel.getPaths();
		
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).isBriefSelectable()) {
				checkPath(paths.get(i).getStartNode(), x, y);
			}
		}
		
		// The closest node is only selected if at least one selectable path was searched; after
		// that it is cleared so the next search starts fresh.
		if (mClosestNode != null) {
			mModel.selectNode(mClosestNode);
		}
		
		/* Reset closest node for later use. */
		mClosestNode = null;
	}
	
	/**
	 * Recursively searches the path from a starting node for the closest
	 * node to the two values provided.
	 * @param node Current node.
	 * @param x Board x value of finger.
	 * @param y Board y value of finger.
	 */
	private void checkPath(final PathNode node, final float x, final float y) {
		
		float dist = node.dst(x, y);
		
		// The first node visited becomes the starting candidate on its plain distance, even if a
		// later segment ends up closer.
		if (mClosestNode == null) {
			mClosestNode = node;
			mClosestDist = dist;
		} else {
			/* 
			 * The closest point on this path. 
			 */
			TMP.set(x, y);
			// For later nodes the finger's distance from the node is laid off along the segment to
			// the next node, which gives a point on the segment; the node only competes when that
			// point stays within the segment.
			TMP.sub(node);
			
			final float distBetween = TMP.len();
			
			if (node.getNextNode() != null) {
				TMP.set(node.getNextNode());
				TMP.sub(node);
				
				if (distBetween < TMP.len()) {
					TMP.setLength(distBetween);
					TMP.add(node);
					
					dist = TMP.dst(x, y);
					
					if (dist < mClosestDist) {						
						mClosestNode = node;
						mClosestDist = dist;
					}
				}
			}
		}
		
		// The next node and the branch node are only followed when they point back to this node,
		// which keeps merging paths from being walked twice and stops loops.
		if ((node.getNextNode() != null) && 
				(node.getNextNode().getPreviousNode() == node)) {
			checkPath(node.getNextNode(), x, y);
		}					
		
		if ((node.getBranchNode() != null) && 
				(node.getBranchNode().getPreviousNode() == node)) {
			checkPath(node.getBranchNode(), x, y);
		}
	}
	
	/**
	 * Searches all traffic lights for the closest one to the two provided
	 * values.
	 * @param x Board x value of finger.
	 * @param y Board y value of finger.
	 */
	private void check(final float x, final float y) {
		
		final List<PathNode> nodes = mModel.getLights();
		
		/*
		 * The closest lights.
		 */
		PathNode closestLight = null;
		PathFollower closestFollower = null;
		FreeLight closestFreeLight = null;
		
		float closestDist = 0;
		
		/*
		 * Go through all the traffic lights, and their counterparts, and check
		 * if we can find the one closest to the given coordinates.
		 */
		for (int i = 0; i < nodes.size(); i++) {
			
			final float dist = nodes.get(i).getLightPosition().dst(x, y);
						
			// On the first touch the closest light within range wins. During a swipe only the
			// first light or lights in the chosen red state can be added, and they must be near
			// the last added light or very close to the finger.
			if (mLights.isEmpty() && (((closestLight == null) 
					&& (dist < MAX_DIST_LIGHT)) || (dist < closestDist))) {
				
				closestLight = nodes.get(i);
				closestDist = dist;
			} else if (!mLights.isEmpty() && 
					((mLights.get(0) == nodes.get(i)) || 
							(nodes.get(i).isRedLight(null) == mRed)) && 
					(((closestLight == null) && (dist < MAX_DIST_LIGHT)) 
							|| (dist < closestDist))) {
				
				final PathNode lastLight = mLights.get(mLights.size() - 1);
				
				if ((lastLight.dst(nodes.get(i)) < MAX_DIST_SWIPE_LIGHT) 
						|| (dist < MAX_DIST_IF_SWIPE_FAR)) {
					closestLight = nodes.get(i);
					closestDist = dist;
				}
			}
		}
		
		// Vehicles and free lights can only be picked on the first touch, never while swiping
		// across lights.
		if (mLights.isEmpty()) {
			for (int i = 0; i < mModel.getPathFollowers().size(); i++) {
				
				final PathFollower pf = mModel.getPathFollowers().get(i);
				
				if (pf.isWaitingAtCrash() || pf.isWaitingAtStopSign()) {						
					// Subtracting this amount from vehicle distances makes a waiting vehicle win
					// over a light at about the same distance.
					final float dist = pf.getFrontIconPos().dst(x, y) 
							- FORCE_VEHICLE;


					if (((closestFollower == null) && 
							(closestLight == null) && 
							(dist < MAX_DIST_VEHICLE)) || (dist < closestDist)) {
						closestFollower = pf;
						closestDist = dist;
						// A vehicle that is closer than the best light replaces that light, so
						// only one kind of target is acted on.
						closestLight = null;
					}

				}
			}
			
			for (int i = 0; i < mModel.getFreeLight().size(); i++) {					
				final FreeLight fl = mModel.getFreeLight().get(i);
				
				for (int j = 0; j < fl.getPoints(); j++) {	
					float dist = fl.getPoint(j).dst(x, y);
					
					// Here && binds tighter than ||, so a point is taken either as the first
					// candidate within range or when it is closer than the current best of any
					// kind.
					if (closestFollower == null && closestLight == null && 
							closestFreeLight == null && 
							dist < MAX_DIST_FREE_LIGHT || dist < closestDist) {
						
						closestFollower = null;
						closestLight = null;
						
						closestDist = dist;

						closestFreeLight = fl;
					}
				}
			}
		}
		
		if (closestLight != null) {
			
			mLightTouch = true;
			
			if (mLights.size() == 0) {
				// The first light picked sets the state; it and every light swiped over afterwards
				// are switched to the opposite state.
				mRed = closestLight.isRedLight(null);
			}
			
			// Each light is switched only once per swipe, so passing back over it does not flip it
			// again.
			if (!mLights.contains(closestLight)) {						
				closestLight.setRed(!mRed);
				mLights.add(closestLight);
			}

		} else if (closestFollower != null) {
			closestFollower.stopWaiting();
			mLightTouch = false;
		} else if (closestFreeLight != null) {
			closestFreeLight.setRed(!closestFreeLight.isRedLight(null));
			mLightTouch = false;
		} else {
			// This is the case if the value was not over a traffic light.
			mLightTouch = true;
		}
	}
	
	/**
	 * Call whenever you want to reset the game board to fit the panel.
	 */
	public void resetGameBoardPosition() {
		mGamePanel.getGameBoard().setScale(1f);
		setGameBoardPosition(0f, 0f);
	}
	
	/**
	 * Sets the gameboard position to fit into the {@link GamePanel}.
	 * It take 3 values for movement, using two values gets strange.
	 * @param startX Initial x position of gameboard
	 * @param moveX Added movement deltaX
	 * @param zoomX Zoom deltaX 
	 * @param startY Initial y position of gameboard
	 * @param moveY Added movement deltaY
	 * @param zoomY Zoom deltaY 
	 */
	private void setGameBoardPosition(final float startX, final float moveX, 
			final float zoomX, final float startY, final float moveY, 
			final float zoomY) {
		
		// When the panel is wider than tall the board is shown rotated, so the zoom offsets swap
		// axes and the x offset is subtracted from y.
		if (mGamePanel.getWidth() > mGamePanel.getHeight()) {
			/* 
			 * ZoomX needs to be applied to Y.
			 * ZoomY needs to be applied to X.
			 */			
			setGameBoardPosition(startX + moveX + zoomY, 
					startY + moveY - zoomX);
			
		} else {
			setGameBoardPosition(startX + moveX - zoomX, startY + moveY - zoomY);
		}
	}
	
	/**
	 * Sets the gameboard position to fit into the {@link GamePanel}.
	 * @param x Wanted x position
	 * @param y Wanted y position
	 */
	private void setGameBoardPosition(float x, float y) {
		
		/* Scaled height of the game board. */
		final float height = mGamePanel.getGameBoard().getHeight() 
				* mGamePanel.getGameBoard().getScaleY();
		
		/* Scaled width of the game board. */
		final float width = mGamePanel.getGameBoard().getWidth() 
				* mGamePanel.getGameBoard().getScaleX();
		
		/* Snap to proper view positions. */
		if (mGamePanel.getWidth() > mGamePanel.getHeight()) {
			// In the wide case x marks the far edge of the rotated board, so the scaled height is
			// taken off before clamping and added back after it.
			x -= height; // To make value match game board window (not scaled).
			// Clamping keeps the board covering the whole 1200 by 720 view: the position is never
			// above 0 and never so low that the far edge falls inside the view.
			if (x > 0) {
				x = 0;
			} else if (x + height < 1200f) {
				x = 1200f - height;
			}

			if (y > 0) {
				y = 0;
			} else if (y + width < 720f) {
				y = 720f - width;
			}
			
			x += height;
		} else {
			if (x > 0) {
				x = 0;
			} else if (x + width < 720f) {
				x = 720f - width;
			}

			if (y > 0) {
				y = 0;
			} else if (y + height < 1200f) {
				y = 1200f - height;
			}
		}

		mGamePanel.getGameBoard().setPosition(x, y);
		
		// The floating icons follow board coordinates, so they must be redrawn after any move or
		// scale.
		mGamePanel.getFloatingIconPanel().setDirty();
	}
	
	/**
	 * Performs a tap at the provided screen coordinates. Uses the
	 * {@link GamePanel} to translate coordinates.
	 * @param x Screen x of your finger.
	 * @param y Screen y of your finger.
	 * @return True if tap was consumed, false otherwise.
	 */
	private boolean tapScreen(final float x, final float y) {

		boolean ret = true;
		
		// Lights and vehicles are only handled while playing and paths only in the briefs; in any
		// other state the tap is reported as not consumed.
		if (mState.getState() == CurrentState.PLAYING) {											
			// Each new tap starts a fresh selection of lights.
			mLights.clear();
			mLightTouch = false;
			
			check(
					mGamePanel.translateToBoardX(x, y), 
					mGamePanel.translateToBoardY(x, y));
		} else if ((mState.getState() == CurrentState.FIRST_BRIEF) || 
				(mState.getState() == CurrentState.INGAME_BRIEF)) {

			checkPath(mGamePanel.translateToBoardX(x, y), 
					mGamePanel.translateToBoardY(x, y));
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Performs the start of a swipe at the provided screen coordinates. Uses 
	 * the {@link GamePanel} to translate coordinates.
	 * @param x Screen x of your finger.
	 * @param y Screen y of your finger.
	 */
	private void startSwipeScreen(final float x, final float y) {
		
		if (mState.getState() == CurrentState.PLAYING) {											
			mLights.clear();
			mLightTouch = false;
			
			check(
					mGamePanel.translateToBoardX(x, y), 
					mGamePanel.translateToBoardY(x, y));
		} else if ((mState.getState() == CurrentState.FIRST_BRIEF) || 
				(mState.getState() == CurrentState.INGAME_BRIEF)) {

			checkPath(mGamePanel.translateToBoardX(x, y), 
					mGamePanel.translateToBoardY(x, y));
		}
	}
	
	/**
	 * Performs a swipe at the provided screen coordinates. Uses the
	 * {@link GamePanel} to translate coordinates.
	 * @param x Screen x of your finger.
	 * @param y Screen y of your finger.
	 */
	private void swipeScreen(final float x, final float y) {
		
		if (mState.getState() == CurrentState.PLAYING) {
			// A swipe only continues picking lights if the touch that started it was not used on a
			// vehicle or a free light.
			if (mLightTouch) {
				check(
						mGamePanel.translateToBoardX(x, y), 
						mGamePanel.translateToBoardY(x, y));
			}	
		} else if ((mState.getState() == CurrentState.FIRST_BRIEF) || 
				(mState.getState() == CurrentState.INGAME_BRIEF)) {

			checkPath(mGamePanel.translateToBoardX(x, y), 
					mGamePanel.translateToBoardY(x, y));
		}
	}
}
