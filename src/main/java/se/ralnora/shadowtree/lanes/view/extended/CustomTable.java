/*
 * Table whose size setters re-run innerLayout, while the default innerLayout only recurses into
 * child CustomTables, so a resize reaches nested subclasses that override innerLayout with their
 * own manual placement.
 */
package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class CustomTable extends Table {
	public void innerLayout() {
		Array<Actor> children = getChildren();
		// The count is read once, so children added during a child's layout are not visited in
		// this pass.
		int count = children.size;
		for (int i = 0; i < count; i++) {
			Actor child = children.get(i);
			if (child instanceof CustomTable) {
				((CustomTable) child).innerLayout();
			}
		}
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		innerLayout();
	}
	
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		innerLayout();
	}
	
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		innerLayout();
	}
}
