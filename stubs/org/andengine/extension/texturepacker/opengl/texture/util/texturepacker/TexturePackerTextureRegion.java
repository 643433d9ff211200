/**
 * Stand-in for AndEngine TexturePacker extension's TexturePackerTextureRegion: a region of the
 * pack's texture with the trim data from the XML (source offset of the trimmed image).
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackerTextureRegion extends TextureRegion
{
	private final boolean mTrimmed;
	private final int mSourceX, mSourceY;

	public TexturePackerTextureRegion(final Texture pTexture, final int pX, final int pY, final int pWidth,
			final int pHeight, final boolean pTrimmed, final int pSourceX, final int pSourceY)
	{
		super(pTexture, pX, pY, pWidth, pHeight);
		mTrimmed = pTrimmed;
		mSourceX = pSourceX;
		mSourceY = pSourceY;
	}

	public boolean isTrimmed()
	{
		return mTrimmed;
	}

	public int getSourceX()
	{
		return mSourceX;
	}

	public int getSourceY()
	{
		return mSourceY;
	}
}
