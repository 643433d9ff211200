/**
 * Stand-in for AndEngine TexturePacker extension's TexturePackLoader: reads a TexturePacker
 * "AndEngine" XML (a texture element holding textureregion elements) and the atlas PNG its file
 * attribute names, both from the asset base path. Region rotation is not supported (ignored).
 */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TexturePackLoader
{
	private final String mAssetBasePath;

	public TexturePackLoader(final TextureManager pTextureManager, final String pAssetBasePath)
	{
		// pTextureManager is dropped here, while AndEngine's loader keeps it and creates the atlas
		// texture through it.
		mAssetBasePath = pAssetBasePath;
	}

	public TexturePack loadFromAsset(final AssetManager pAssetManager, final String pAssetPath)
			throws TexturePackParseException
	{
		try (InputStream in = pAssetManager.open(mAssetBasePath + pAssetPath))
		{
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			Texture texture = null;
			final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
			{
				if (type != XmlPullParser.START_TAG)
				{
					continue;
				}
				if ("texture".equals(parser.getName()))
				{
					// Only the file attribute is read here; AndEngine's parser also takes the
					// texture's pixel format, filters and wrap modes from this element.
					texture = new Texture(loadBitmap(pAssetManager, parser.getAttributeValue(null, "file")));
				} else if ("textureregion".equals(parser.getName()))
				{
					library.put(intAttribute(parser, "id"), parser.getAttributeValue(null, "src"),
							new TexturePackerTextureRegion(texture, intAttribute(parser, "x"), intAttribute(parser, "y"),
									intAttribute(parser, "width"), intAttribute(parser, "height"),
									Boolean.parseBoolean(parser.getAttributeValue(null, "trimmed")),
									intAttribute(parser, "srcx"), intAttribute(parser, "srcy")));
				}
			}
			if (texture == null)
			{
				throw new TexturePackParseException("No <texture> in " + pAssetPath);
			}
			return new TexturePack(texture, library);
		} catch (IOException | XmlPullParserException | NumberFormatException e)
		{
			throw new TexturePackParseException(e);
		}
	}

	private Bitmap loadBitmap(final AssetManager pAssetManager, final String pFile) throws IOException
	{
		try (InputStream in = pAssetManager.open(mAssetBasePath + pFile))
		{
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
			{
				throw new IOException("Cannot decode " + mAssetBasePath + pFile);
			}
			return bitmap;
		}
	}

	private static int intAttribute(final XmlPullParser pParser, final String pName)
	{
		return Integer.parseInt(pParser.getAttributeValue(null, pName));
	}
}
