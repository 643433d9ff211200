/** Stand-in for AndEngine's Camera (GLES2 branch): the visible rectangle of the scene. */
package org.andengine.engine.camera;

public class Camera
{
	private float mXMin, mYMin, mXMax, mYMax;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight)
	{
		mXMin = pX;
		mYMin = pY;
		mXMax = pX + pWidth;
		mYMax = pY + pHeight;
	}

	public float getXMin()
	{
		return mXMin;
	}

	public float getYMin()
	{
		return mYMin;
	}

	public float getWidth()
	{
		return mXMax - mXMin;
	}

	public float getHeight()
	{
		return mYMax - mYMin;
	}

	public float getCenterX()
	{
		return (mXMin + mXMax) * 0.5f;
	}

	public float getCenterY()
	{
		return (mYMin + mYMax) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY)
	{
		final float dX = pCenterX - getCenterX();
		final float dY = pCenterY - getCenterY();
		mXMin += dX;
		mXMax += dX;
		mYMin += dY;
		mYMax += dY;
	}
}
