/** Stand-in for AndEngine's Rectangle (GLES2 branch): a filled rectangle of its colour and alpha. */
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends RectangularShape
{
	private static final Paint PAINT = new Paint();

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight,
			final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// pVertexBufferObjectManager is ignored here; AndEngine's Rectangle builds its vertex
		// buffer with it.
		super(pX, pY, pWidth, pHeight);
	}

	@Override
	protected void draw(final Canvas pCanvas, final float pAlpha)
	{
		PAINT.setColor(Color.argb(channel(pAlpha), channel(mRed), channel(mGreen), channel(mBlue)));
		pCanvas.drawRect(0, 0, mWidth, mHeight, PAINT);
	}

	private static int channel(final float pValue)
	{
		return (int) (255 * Math.max(0, Math.min(1, pValue)));
	}
}
