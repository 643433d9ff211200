/** Stand-in for AndEngine TexturePacker extension's TexturePack: the atlas texture and its region library. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import org.andengine.opengl.texture.Texture;

public class TexturePack
{
	private final Texture mTexture;
	private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

	public TexturePack(final Texture pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary)
	{
		mTexture = pTexture;
		mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
	}

	public Texture getTexture()
	{
		return mTexture;
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary()
	{
		return mTexturePackTextureRegionLibrary;
	}

	public void loadTexture()
	{
		mTexture.load();
	}

	public void unloadTexture()
	{
		mTexture.unload();
	}
}
