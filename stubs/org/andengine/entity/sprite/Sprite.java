/** Stand-in for AndEngine's Sprite (GLES2 branch): draws its texture region, sized from it. */
package org.andengine.entity.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape
{
	private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		// pVertexBufferObjectManager is ignored here, while AndEngine's Sprite builds its vertex
		// buffer with it.
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
		mTextureRegion = pTextureRegion;
	}

	@Override
	protected void draw(final Canvas pCanvas, final float pAlpha)
	{
		if (!mTextureRegion.getTexture().isLoaded())
		{
			return;
		}
		final int x = (int) mTextureRegion.getTextureX();
		final int y = (int) mTextureRegion.getTextureY();
		PAINT.setAlpha((int) (255 * Math.max(0, Math.min(1, pAlpha))));
		pCanvas.drawBitmap(mTextureRegion.getTexture().getBitmap(),
				new Rect(x, y, x + (int) mWidth, y + (int) mHeight), new RectF(0, 0, mWidth, mHeight), PAINT);
	}
}
