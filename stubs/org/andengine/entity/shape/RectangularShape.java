/**
 * Stand-in for AndEngine's RectangularShape (GLES2 branch): an entity with a size, scaled about
 * its own centre, hit-tested in scene coordinates.
 */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public abstract class RectangularShape extends Entity implements IAreaShape
{
	protected final float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight)
	{
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mScaleCenterX = pWidth * 0.5f;
		mScaleCenterY = pHeight * 0.5f;
	}

	public float getWidth()
	{
		return mWidth;
	}

	public float getHeight()
	{
		return mHeight;
	}

	public float getWidthScaled()
	{
		return mWidth * mScaleX;
	}

	public float getHeightScaled()
	{
		return mHeight * mScaleY;
	}

	/** Whether the scene point lies on this shape, visible or not. */
	public boolean contains(final float pX, final float pY)
	{
		final float[] p = convertSceneToLocalCoordinates(pX, pY);
		return p[0] >= 0 && p[0] <= mWidth && p[1] >= 0 && p[1] <= mHeight;
	}
}
