/** Stand-in for AndEngine's TouchEvent (GLES2 branch): a touch in scene (camera) coordinates. */
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent
{
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	/**
	 * Unlike AndEngine, there is no ACTION_CANCEL or isActionCancel.
	 */
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

	private final int mAction;
	private final float mX, mY;

	public TouchEvent(final int pAction, final float pX, final float pY)
	{
		mAction = pAction;
		mX = pX;
		mY = pY;
	}

	public float getX()
	{
		return mX;
	}

	public float getY()
	{
		return mY;
	}

	public boolean isActionDown()
	{
		return mAction == ACTION_DOWN;
	}

	public boolean isActionUp()
	{
		return mAction == ACTION_UP;
	}

	public boolean isActionMove()
	{
		return mAction == ACTION_MOVE;
	}
}
