/*
 * Draws the game board as a stack of layers and builds its background images from image files.
 * draw tints everything with the environment's sky colour and paints the background image first.
 * It then walks the layer bits in order, rendering each model object whose layer mask has that
 * bit, and slots the midground image, over image and overlay actors in after chosen layers.
 * loadBackground fills pixmaps and reports progress, onFinishLoading turns them into textures and
 * child images, and unloadBackground releases them, so the three must run in that order.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.logic.CustomImage;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.View;

public class GameBoardPanel extends CustomTable {

	/**
	 * Receives load progress as a fraction from 0 to 1: 0.1 after the alpha image, 0.2 after the
	 * base image, a rising value per column, then 1.
	 */
	public interface ProgressListener {
		void onProgress(float progress);
	}

	// Layer bits, drawn in this order
	private final int[] mLayers = new int[] {
			WorldObject.LAYER_BACKGROUND,
			WorldObject.LAYER_V0_SHADOW,
			WorldObject.LAYER_V0_BODY,
			WorldObject.LAYER_V1_SHADOW,
			WorldObject.LAYER_V1_BODY,
			WorldObject.LAYER_V2_SHADOW,
			WorldObject.LAYER_V2_BODY,
			WorldObject.LAYER_TRAFFIC_LIGHT,
			WorldObject.LAYER_LIGHT,
			WorldObject.LAYER_OVERLAY,
			WorldObject.LAYER_TOP_LIGHT
	};

	private boolean mDisplayPaths = false;

	/**
	 * Within one layer the lists are drawn in the order the constructor adds them, so path
	 * followers land on top of lights and fading objects.
	 */
	private final List<List<? extends WorldObject>> mWorldObjects;

	private CustomImage mMiddleImage;
	private CustomImage mOverImage;
	private CustomImage mBackImage;
	private String mMiddlePath;
	private String mOverPath;
	private String mBackPath;

	/**
	 * Filled by loadBackground and wrapped by onFinishLoading; base, middle and over stay alive
	 * until unloadBackground because their textures are built without disposing the pixmap.
	 */
	Pixmap basePixmap;
	Pixmap middlePixmap;
	Pixmap overPixmap;
	Pixmap alphaPixmap;

	private Texture mMiddleTexture;
	private Texture mOverTexture;
	private Texture mBackTexture;

	private final GameModel mModel;

	public GameBoardPanel(int width, int height, GameModel model) {
		// Don't layout children
		setSize(width, height);
		setLayoutEnabled(false);

		mModel = model;

		mWorldObjects = new ArrayList<List<? extends WorldObject>>();
		mWorldObjects.add(model.getFreeLight());
		mWorldObjects.add(model.getLights());
		mWorldObjects.add(model.getFadingObjects());
		mWorldObjects.add(model.getExtraGraphics());
		mWorldObjects.add(model.getPathFollowers());

		// Make anchor appear in center, instead of in corner
		setOrigin(width / 2, height / 2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Everything below is drawn in panel-local coordinates; the matching resetTransform at the
		// end of draw must stay paired with this call.
		applyTransform(batch, computeTransform());

		Color skyColor = mModel.getEnvironment().getCurrentSkyColor();
		batch.setColor(skyColor);

		if (mBackImage != null) {
			mBackImage.draw(batch, parentAlpha);
		}

		for (int i = 0; i < mLayers.length; i++) {
			// The light layers are drawn additively; the blend is put back to normal alpha
			// blending after the objects of each layer.
			if (mLayers[i] == WorldObject.LAYER_LIGHT || mLayers[i] == WorldObject.LAYER_TOP_LIGHT)
				batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

			float alpha = 1;
			// The shadow layers are drawn with the model's shadow strength as alpha instead of 1.
			if (mLayers[i] == WorldObject.LAYER_V0_SHADOW
					|| mLayers[i] == WorldObject.LAYER_V1_SHADOW
					|| mLayers[i] == WorldObject.LAYER_V2_SHADOW) {
				alpha = mModel.getShadows();

				// This sits inside the shadow branch, so paths are rendered once for each of the
				// three shadow layers, each time with that layer bit and the shadow alpha.
				if (mDisplayPaths) {
					batch.setColor(ImageCache.GUI_COLOUR_DARK);

					// Draw paths
					List<Path> paths = mModel.getPaths();
					for (int j = 0; j < paths.size(); j++) {
						paths.get(j).render(batch, mLayers[i], alpha);
					}

					// Draw debug selected/highlighted node paths.
					if (mModel.getSelectedNode() != null) {
						batch.setColor(0, 1, 0, 1);
						mModel.getSelectedNode().renderSelectedPath(batch, mLayers[i]);
					}
				}
			}

			// Everything else (not midground or over)
			for (int k = 0; k < mWorldObjects.size(); k++) {
				List<? extends WorldObject> objs = mWorldObjects.get(k);
				for (int j = 0; j < objs.size(); j++) {
					WorldObject ob = objs.get(j);
					// An object with several bits in its mask is rendered once per matching layer;
					// a mask of V1_SHADOW and V1_BODY draws it twice, once with shadow alpha and
					// once with alpha 1.
					if ((ob.getLayerMask() & mLayers[i]) != 0) {
						// Set again before every object so a colour left by the previous render
						// call does not carry over.
						batch.setColor(skyColor);
						ob.render(batch, mLayers[i], alpha);
					}
				}
			}
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

			// The midground image goes after the objects of LAYER_V0_BODY, and the over image after
			// those of LAYER_LIGHT, so it is also drawn additively.
			if (mLayers[i] == WorldObject.LAYER_V0_BODY) {
				batch.setColor(skyColor);
				if (mMiddleImage != null) {
					mMiddleImage.draw(batch, parentAlpha);
				}
			}
			else if (mLayers[i] == WorldObject.LAYER_LIGHT) {
				batch.setColor(skyColor);
				if (mOverImage != null) {
					mOverImage.draw(batch, parentAlpha);
				}
			}
			else if (mLayers[i] == WorldObject.LAYER_OVERLAY) {
				for (int j = 0; j < mModel.getOverlayActors().size(); j++) {
					mModel.getOverlayActors().get(j).draw(batch, parentAlpha);
				}
			}
		}

		// Draw environment objects
		batch.setColor(skyColor);
		// Environment objects are drawn after all layers, with no layer and full alpha.
		mModel.getEnvironment().render(batch, WorldObject.LAYER_NONE, 1);

		// Debug outlines use the shared ShapeRenderer for every object in all lists, whatever its
		// layer.
		if (Session.DEV_INFO) {
			ShapeRenderer sh = View.shapeRenderer;
			for (int k = 0; k < mWorldObjects.size(); k++) {
				List<? extends WorldObject> objs = mWorldObjects.get(k);
				for (int j = 0; j < objs.size(); j++) {
					WorldObject ob = objs.get(j);
					ob.render(sh);
				}
			}
		}

		resetTransform(batch);
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
		// Stored truncated to an int, so 89.7 degrees becomes 89.
		Session.PARENT_ROTATION = (int) degrees;
	}

	/**
	 * Call onFinishLoading() afterwards.
	 */
	public void loadBackground (String backFile, String middleFile, String overFile, ProgressListener listener) {
		final boolean hasMiddle = middleFile != null;
		final boolean hasOver = overFile != null;

		int alphaPerPixel = 1;

		String extension = "png";
		// Drops the last four characters, the extension: "bg/level1.png" gives "bg/level1", so the
		// alpha image is read from "bg/level1_alpha-min.png".
		String filename = backFile.substring(0, backFile.length()-4);
		String alpha = "alpha-min";

		// Load pixmaps and initialize textures
		alphaPixmap = new Pixmap(Gdx.files.internal(filename + "_" + alpha + "." + extension));

		if (listener != null)
			listener.onProgress(0.1f);

		basePixmap = new Pixmap(Gdx.files.internal(filename + "." + extension));

		if (listener != null)
			listener.onProgress(0.2f);

		// Middle and over match the base image's size; the middle and over file names are only
		// tested for null, while the pixels come from the base and alpha images.
		middlePixmap = hasMiddle ? new Pixmap(basePixmap.getWidth(), basePixmap.getHeight(), Pixmap.Format.RGBA8888) : null;
		overPixmap =  hasOver ? new Pixmap(basePixmap.getWidth(), basePixmap.getHeight(), Pixmap.Format.RGBA8888) : null;
		// Blending is switched off so drawPixel replaces pixels instead of mixing with them.
		if (middlePixmap != null) middlePixmap.setBlending(Pixmap.Blending.None);
		if (overPixmap != null) overPixmap.setBlending(Pixmap.Blending.None);

		for (int x = 0; x < alphaPixmap.getWidth(); x++) {
			for (int y = 0; y < alphaPixmap.getHeight(); y++) {
				// Order of color-bits in a Pixel: RGBA
				int pixel = alphaPixmap.getPixel(x, y);
				// getPixel returns RGBA8888, so red is the top byte and green the next: 0xC0400000
				// gives red 0xC0 and green 0x40.
				int red = (pixel & 0xff000000) >>> 24;
				int green = (pixel & 0xff0000) >>> 16;

				// copy color values to big texture
				for (int i = 0; i < alphaPerPixel; i++) {
					for (int j = 0; j < alphaPerPixel; j++) {
						// With alphaPerPixel 1 each alpha pixel maps to one base pixel; at 2,
						// alpha pixel (3,5) would cover base pixels x 6 to 7 and y 10 to 11.
						int realX = alphaPerPixel * x + i;
						int realY = alphaPerPixel * y + j;

						// get RGB values from the color sprite and set the alpha values from
						// the alpha sprite to the Pixmaps of the big textures
						int realPixel = basePixmap.getPixel(realX, realY);

						// Keeps the base RGB and replaces its alpha byte: base 0x336699FF with red
						// 0xC0 gives 0x336699C0 here and, with green 0x40, 0x33669940 for the over
						// pixmap.
						if (middlePixmap != null) middlePixmap.drawPixel(realX, realY, (realPixel & 0xffffff00) | red);
						if (overPixmap != null) overPixmap.drawPixel(realX, realY, (realPixel & 0xffffff00) | green);
					}
				}
			}

			if (listener != null)
				listener.onProgress(0.2f + 0.7f * ((float) x / (float) alphaPixmap.getWidth()));
		}

		if (listener != null)
			listener.onProgress(1f);
	}

	public void onFinishLoading() {
		// Textures are built without mipmaps, without disposing the pixmap and as managed; this
		// needs loadBackground first, since basePixmap is otherwise null.
		if (middlePixmap != null)
			mMiddleTexture = new Texture(new PixmapTextureData(middlePixmap,
					Pixmap.Format.RGBA8888, false, false, true));

		if (overPixmap != null)
			mOverTexture = new Texture(new PixmapTextureData(overPixmap,
					Pixmap.Format.RGBA8888, false, false, true));

		mBackTexture = new Texture(new PixmapTextureData(basePixmap,
				Pixmap.Format.RGBA8888, false, false, true));
		// The alpha image is only a source for the red and green channels, so it is freed once the
		// other pixmaps hold them.
		alphaPixmap.dispose();

		if (mBackTexture != null) {
			mBackImage = getImageForTexture(mBackTexture);
			addActor(mBackImage);
		}
		if (mMiddleTexture != null) {
			mMiddleImage = getImageForTexture(mMiddleTexture);
			addActor(mMiddleImage);
		}
		if (mOverTexture != null) {
			mOverImage = getImageForTexture(mOverTexture);
			addActor(mOverImage);
		}
	}

	private CustomImage getImageForTexture(Texture t) {
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Uses the 512 by 1024 area from the texture's top-left, flips it vertically and stretches
		// it to the panel's full size.
		TextureRegion tr = new TextureRegion (t, 512, 1024);
		tr.flip(false, true);
		CustomImage image =  new CustomImage(tr);
		image.setSize(getWidth(), getHeight());
		return image;
	}

	public void displayPaths(boolean display) {
		mDisplayPaths = display;
	}

	/**
	 * Every step checks for null first, so a second call, or one before loading, skips what is
	 * already gone; each image actor is removed before its texture is disposed.
	 */
	public void unloadBackground() {
		if (overPixmap != null) {
			overPixmap.dispose();
			overPixmap = null;
		}
		if (basePixmap != null) {
			basePixmap.dispose();
			basePixmap = null;
		}
		if (middlePixmap != null) {
			middlePixmap.dispose();
			middlePixmap = null;
		}
		if (mBackTexture != null) {
			removeActor(mBackImage);
			mBackImage = null;
			mBackTexture.dispose();
			mBackTexture = null;
		}
		if (mMiddleTexture != null) {
			removeActor(mMiddleImage);
			mMiddleImage = null;
			mMiddleTexture.dispose();
			mMiddleTexture = null;
		}
		if (mOverTexture != null) {
			removeActor(mOverImage);
			mOverImage = null;
			mOverTexture.dispose();
			mOverTexture = null;
		}
	}

}
