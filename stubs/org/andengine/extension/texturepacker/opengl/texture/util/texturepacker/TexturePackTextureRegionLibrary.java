/** Stand-in for AndEngine TexturePacker extension's TexturePackTextureRegionLibrary: regions by id and by source file name. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.util.HashMap;

public class TexturePackTextureRegionLibrary
{
	private final HashMap<Integer, TexturePackerTextureRegion> mIDMapping = new HashMap<Integer, TexturePackerTextureRegion>();
	private final HashMap<String, TexturePackerTextureRegion> mSourceMapping = new HashMap<String, TexturePackerTextureRegion>();

	public void put(final int pID, final String pSource, final TexturePackerTextureRegion pTextureRegion)
	{
		mIDMapping.put(pID, pTextureRegion);
		mSourceMapping.put(pSource, pTextureRegion);
	}

	public TexturePackerTextureRegion get(final int pID)
	{
		return mIDMapping.get(pID);
	}

	public TexturePackerTextureRegion get(final String pSource)
	{
		return mSourceMapping.get(pSource);
	}

	public HashMap<String, TexturePackerTextureRegion> getSourceMapping()
	{
		return mSourceMapping;
	}
}
