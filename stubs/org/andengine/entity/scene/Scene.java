/**
 * Stand-in for AndEngine's Scene (GLES2 branch): the root entity, with a background and a touch
 * listener that gets every scene touch.
 */
package org.andengine.entity.scene;

import android.graphics.Canvas;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity
{
	private Background mBackground;
	private IOnSceneTouchListener mOnSceneTouchListener;

	public void setBackground(final Background pBackground)
	{
		mBackground = pBackground;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener)
	{
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent)
	{
		// Listener only; AndEngine tries touch areas first.
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	@Override
	protected void draw(final Canvas pCanvas, final float pAlpha)
	{
		if (mBackground != null)
		{
			mBackground.onDraw(pCanvas);
		}
	}
}
