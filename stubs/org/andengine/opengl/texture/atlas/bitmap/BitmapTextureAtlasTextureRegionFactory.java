/** Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (GLES2 branch): only the asset base path (kept, not used by the texture packs). */
package org.andengine.opengl.texture.atlas.bitmap;

public class BitmapTextureAtlasTextureRegionFactory
{
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath)
	{
		sAssetBasePath = pAssetBasePath;
	}
}
