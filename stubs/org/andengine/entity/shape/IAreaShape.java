/** Stand-in for AndEngine's IAreaShape (GLES2 branch): an entity with a width and height. */
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IAreaShape extends IEntity
{
	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();
}
