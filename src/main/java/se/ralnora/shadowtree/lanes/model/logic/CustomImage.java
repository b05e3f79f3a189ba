package se.ralnora.shadowtree.lanes.model.logic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Scene2d image of a texture region, added to the world objects' image groups.
 */
public class CustomImage extends Image
{
	/**
	 * Keeps Image's handling of the region unchanged. Only the type differs.
	 */
	public CustomImage(TextureRegion region)
	{
		super(region);
	}
}
