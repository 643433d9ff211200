/** Stand-in for AndEngine's Background (GLES2 branch): fills the view with one colour. */
package org.andengine.entity.scene.background;

import android.graphics.Canvas;

public class Background
{
	private final float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue)
	{
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void onDraw(final Canvas pCanvas)
	{
		pCanvas.drawRGB((int) (255 * mRed), (int) (255 * mGreen), (int) (255 * mBlue));
	}
}
