/*
 * Keeps static state for an AndEngine game and builds scene objects from it: the engine, asset
 * manager and camera, the display size, scale factors derived from a background texture, texture
 * packs keyed by their XML path, and named layers and sprites. The expected order is init, then
 * initDisplayMetrics (which creates the camera), then addTexturePackByAsset (which fills the
 * name-to-pack and trim maps), then initMetricsByBackgroundAndBaseSize (which computes the scales
 * and sets metricsInited). The sprite factories check mEngine and metricsInited before they read
 * any of that state. SimpleAnime and SimpleAnimeManager drive frame animations by toggling sprite
 * visibility, and the remaining helpers build Box2D polygon bodies and manage a bank of named
 * sprites and layers.
 */
package net.evlevo.android.andengine;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackerTextureRegion;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * AndEngineで用いるシーングラフなどを操作しやすくするためのstaticメソッドをまとめたクラス。
 */
public class AndEngineUtils {

   /*
	 * #define: debug setting
	 */
	public static final boolean LOCAL_DEBUG = true;

	/**
	 * Tag that flog uses; it is public, so callers may reassign it.
	 */
	public static String logCatTag = "NOWCHECKING";

	/**
	 * Logs at warn level, and only when LOCAL_DEBUG is true.
	 */
	private static void flog( String message ) {
		if ( LOCAL_DEBUG ) {
			Log.w( logCatTag, message );
		}
	}

	/**
	 * Set only by init; every public entry point that reaches mEngine checks it for null first.
	 */
	private static AssetManager assetManager;
	private static Engine mEngine;
	/**
	 * Replaced by initDisplayMetrics and read without a null check by the metrics, alignment and
	 * Y-shift helpers, so it must be set before they run.
	 */
	public static Camera mCamera;

	public static void setCameraInstance( Camera c ) {
		mCamera = c;
	}

	/*
	 * CONST define
	 */
	public static int currentOrientation = Configuration.ORIENTATION_LANDSCAPE;

	/*
	 * #Common define
	 */
	private static float currentOffset = 0.0f;
	/**
	 * Stays -1 until initMetrics runs; setSpriteX and getScaledPosX subtract it from every X they
	 * produce.
	 */
	private static float backgroundOffsetX = -1;
	/**
	 * Camera width captured at metrics time, scaled to display pixels; written only by
	 * initMetrics.
	 */
	private static float stageWidth;

	/*
	 * About METRICS Calculation
	 */
	public static float getStageWidth() {
		return stageWidth;
	}

	public static float getCurrentOffset() {
		return currentOffset;
	}

	/**
	 * initMetrics overwrites this whenever a latest offset has been stored through
	 * setLatestOffset.
	 */
	public static void setCurrentOffset( float _v ) {
		currentOffset = _v;
	}

	/**
	 * Display size in pixels; it stays -1 until initDisplayMetrics reads the default display.
	 */
	private static float displayWidth = -1;
	private static float displayHeight = -1;

	/*
	 * getter for displays
	 */
	public static float getDisplayWidth() {
		return displayWidth;
	}

	public static float getDisplayHeight() {
		return displayHeight;
	}

	/**
	 * Camera size captured by initMetricsByBackgroundAndBaseSize; all base-related scales use it
	 * as the base resolution.
	 */
	private static float deprecatedCameraWidth = -1;
	private static float deprecatedCameraHeight = -1;

	/*
	 * deprecated getter for cameras
	 */
	@Deprecated
	public static float getBaseWidth() {
		return deprecatedCameraWidth;
	}

	@Deprecated
	public static float getBaseHeight() {
		return deprecatedCameraHeight;
	}

	/**
	 * Returns the display size, not the camera's; the two match only while the camera is the one
	 * initDisplayMetrics created.
	 */
	@Deprecated
	public static float getCameraWidth() {
		return displayWidth;
	}

	@Deprecated
	public static float getCameraHeight() {
		return displayHeight;
	}

	/*
	 * scales
	 */
	private static float baseBackgroundTexWidth = -1;
	private static float baseBackgroundTexHeight = -1;

	/**
	 * All six stay -1 until initMetrics runs, and they form three reciprocal pairs. For example,
	 * with background height 1280, base height 720 and display height 1080: texPackToBase 0.5625,
	 * baseToTexPack 1.78, texPackToCamera 0.84375, cameraToTexPack 1.185, baseToCamera 1.5,
	 * cameraToBase 0.667.
	 */
	private static float baseToTexPackScale = -1;
	private static float baseToCameraScale = -1;
	private static float texPackToBaseScale = -1;
	private static float texPackToCameraScale = -1;
	private static float cameraToTexPackScale = -1;
	private static float cameraToBaseScale = -1;

	/**
	 * cameraInited is set by initDisplayMetrics and forceCameraInited. metricsInited is set only
	 * by initMetricsByBackgroundAndBaseSize and gates every sprite factory and position setter.
	 */
	private static boolean cameraInited = false;
	private static boolean metricsInited = false;

	/*
	 * scale getter
	 */
	public static float getBaseToTexPackScale() {
		return baseToTexPackScale;
	}

	public static float getBaseToCameraScale() {
		return baseToCameraScale;
	}

	public static float getTexPackToBaseScale() {
		return texPackToBaseScale;
	}

	public static float getTexPackToCameraScale() {
		return texPackToCameraScale;
	}

	public static float getCameraToTexPackScale() {
		return cameraToTexPackScale;
	}

	public static float getCameraToBaseScale() {
		return cameraToBaseScale;
	}

	/**
	 * @return metrics処理がすべて終わっているか
	 */
	public static boolean getMetricsInited() {
		return metricsInited;
	}

	/**
	 * このクラスを利用する場合、最初に1度だけ実行してください
	 *
	 * @param _assetManager
	 *                            getAssets() in Activity
	 */
	public static void init( AssetManager _assetManager, Engine _engine ) {
		// Must run before any factory, texture-pack load or metrics setup, because each of those
		// throws IllegalStateException while mEngine is null.
		mEngine = _engine;
		assetManager = _assetManager;
	}

	/**
	 * PSDデザイン上の座標を指定してスプライトを作成する。<br>
	 * 座標は出力時のカメラ解像度に合わせて自動的にスケールされる。
	 *
	 * @param resId
	 *                            ID in the texture region library
	 * @param x
	 *                            Pos X
	 * @param y
	 *                            Pos Y
	 * @return 指定座標に配置されたスプライト
	 */
	public static Sprite getSpriteByPsdPos( int resId, int x, int y ) {
		// make sure..
		if ( null == mEngine ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		// Every sprite made here shares the engine's vertex buffer object manager.
		VertexBufferObjectManager vboManager = mEngine
				.getVertexBufferObjectManager();

		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"getSprite():metrics scales are not inited.." );
		}

		// Looks up by numeric ID in the public resId library, which must be assigned by the
		// caller; nothing in this class sets it.
		TextureRegion spriteTextureRegion = mSpritesheetTexturePackTextureRegionLibrary
				.get( resId );

		Sprite sprite = new Sprite( 0, 0, spriteTextureRegion, vboManager );
		// The PSD coordinate goes through two scalings. With cameraToTexPack 1.185 and
		// baseToCamera 1.5, x=100 truncates to 118, and setSpriteX then gives 118*1.5 -
		// backgroundOffsetX = 177.
		setSpritePos( sprite, (int) ( x * cameraToTexPackScale ),
				(int) ( y * cameraToTexPackScale ) );

		return sprite;
	}

	/**
	 * getSpriteをどのパックにセーブしているのかを意識しなくても取得できる
	 *
	 * @param resourceName
	 */
	public static Sprite getSpriteByPsdPos( String resourceName, int x, int y ) {
		// make sure..
		if ( null == mEngine ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		VertexBufferObjectManager vboManager = mEngine
				.getVertexBufferObjectManager();

		// An unregistered name yields a null key here. The chained lookup below then throws
		// NullPointerException, which putSpriteBankSub turns into IllegalStateException.
		String keyPathName = textureNameToXMLPathKey.get( resourceName );

		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"getSprite():metrics scales are not inited.." );
		}

		TextureRegion spriteTextureRegion = texturePacksRLibrary.get(
				keyPathName ).get( resourceName );

		Sprite sprite = new Sprite( 0, 0, spriteTextureRegion, vboManager );
		setSpritePos( sprite, (int) ( x * cameraToTexPackScale ),
				(int) ( y * cameraToTexPackScale ) );

		return sprite;
	}

	/**
	 * @see #getSpriteByPsdPos(String, int, int)<br>
	 *      TexturePackerでトリムされた余白分を加えて配置する
	 */
	public static Sprite getSpriteByPsdPosWithTexPackTrimMargin(
			String resourceName, int x, int y ) {
		// Adds the trimmed left and top margin from the pack, scaled by texPackToBaseScale, before
		// the usual PSD conversion. For example, sourceX 40 at scale 0.5625 adds 22. A name with
		// no trim entry fails while unboxing the value.
		return getSpriteByPsdPos( resourceName, x + (int) ( textureTrimedX
				.get( resourceName ) * texPackToBaseScale ),
				(int) ( textureTrimedY.get( resourceName )
						* texPackToBaseScale ) + y );
	}

	/**
	 * Does the same two-step lookup as the sprite factories: name to XML path, then path to region
	 * library. It needs neither init nor metrics.
	 */
	public static TextureRegion getTextureRegion( String resourceName ) {
		String keyPathName = textureNameToXMLPathKey.get( resourceName );
		return texturePacksRLibrary.get( keyPathName ).get( resourceName );
	}

	/**
	 * ピクセル座標を指定してスプライトを作成する。
	 *
	 * @param resId
	 *                            ID in the texture region library
	 * @param x
	 *                            Pos X
	 * @param y
	 *                            Pos Y
	 * @return 指定座標に配置されたスプライト
	 */
	public static Sprite getSprite( int resId, int x, int y ) {
		// make sure..
		if ( null == mEngine ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		VertexBufferObjectManager vboManager = mEngine
				.getVertexBufferObjectManager();

		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"getSprite():metrics scales are not inited.." );
		}

		TextureRegion spriteTextureRegion = mSpritesheetTexturePackTextureRegionLibrary
				.get( resId );

		Sprite sprite = new Sprite( 0, 0, spriteTextureRegion, vboManager );
		// Uses the pixel coordinates as given, without scaling, yet still requires metricsInited.
		sprite.setX( x );
		sprite.setY( y );

		return sprite;
	}

	/**
	 * リソース名で指定し、座標はもちろんピクセルで自由な場所を指定する。
	 *
	 * @see #getSprite(int, int, int)
	 */
	public static Sprite getSprite( String resourceName, int x, int y ) {
		// make sure..
		if ( null == mEngine ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		VertexBufferObjectManager vboManager = mEngine
				.getVertexBufferObjectManager();

		String keyPathName = textureNameToXMLPathKey.get( resourceName );

		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"getSprite():metrics scales are not inited.." );
		}

		TextureRegion spriteTextureRegion = texturePacksRLibrary.get(
				keyPathName ).get( resourceName );

		Sprite sprite = new Sprite( 0, 0, spriteTextureRegion, vboManager );
		sprite.setX( x );
		sprite.setY( y );

		return sprite;
	}

	/**
	 * objectはstage座標で配置されっぱなしなので、今表示されてる範囲のみを元に
	 * スクロールさせる関数
	 *
	 * @param sprite
	 *                            object
	 * @param baseX
	 *                            stage position
	 */
	public static void setSpriteX( IEntity sprite, int baseX ) {
		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"setSpriteX(anim):metrics scales are not inited.." );
		}

		// The int parameter drops any fractional base position before the value is scaled to
		// camera pixels.
		sprite.setX( baseX * baseToCameraScale - backgroundOffsetX );
	}

	/**
	 * Set Y Coord converted BaseResolution metrics scale.
	 *
	 * @param sprite
	 * @param baseY
	 */
	public static void setSpriteY( IEntity sprite, int baseY ) {
		// make sure..
		if ( metricsInited == false ) {
			throw new IllegalStateException(
					"setSpriteY():metrics scales are not inited.." );
		}

		// Y has no scroll offset; it is only scaled from base to camera pixels.
		sprite.setY( baseY * baseToCameraScale );
	}

	/**
	 * @see #setSpriteX(IEntity, int)
	 * @see #setSpriteY(IEntity, int)
	 */
	public static void setSpritePos( IEntity sprite, int baseX, int baseY ) {
		// Each setter checks metricsInited on its own, so an uninitialised call throws before X is
		// written.
		setSpriteX( sprite, baseX );
		setSpriteY( sprite, baseY );
	}

	/**
	 * Get X Coord converted BaseResolution metrics scale.
	 *
	 * @param x
	 * @return posX
	 */
	public static float getScaledPosX( int x ) {
		// Uses baseToTexPackScale rather than baseToCameraScale and only returns the value,
		// without moving anything.
		return x * baseToTexPackScale - backgroundOffsetX;
	}

	/**
	 * Get Y Coord converted BaseResolution metrics scale.
	 *
	 * @param y
	 * @return posY
	 */
	public static float getScaledPosY( int y ) {
		return y * baseToTexPackScale;
	}

	/*
	 * resId指定用のスプライトシート
	 */
	public static TexturePack spritesheetTexturePack;
	/**
	 * Library looked up by the resId overloads of getSprite and getSpriteByPsdPos.
	 */
	public static TexturePackTextureRegionLibrary mSpritesheetTexturePackTextureRegionLibrary;

	/**
	 * pathesとtexpack.pngの情報を持つ
	 */
	public static HashMap<String, TexturePack> texturePacks = new HashMap<String, TexturePack>();

	/**
	 * pathesとtexpack.pngの管理情報を持つ
	 */
	public static HashMap<String, TexturePackTextureRegionLibrary> texturePacksRLibrary = new HashMap<String, TexturePackTextureRegionLibrary>();

	/**
	 * TextureRegionをリソース名で意識しなくても取得するためのHash
	 */
	public static HashMap<String, String> textureNameToXMLPathKey = new HashMap<String, String>();

	/**
	 * TextureRegionのリソース名ごとの、TexturePackerで余白にした左と上の値を持つ
	 */
	public static HashMap<String, Integer> textureTrimedX = new HashMap<String, Integer>();
	/**
	 * Filled for every region of each loaded pack, with 0 when a region is untrimmed.
	 * unloadMultiPackTextures leaves these maps and textureNameToXMLPathKey unchanged.
	 */
	public static HashMap<String, Integer> textureTrimedY = new HashMap<String, Integer>();

	/**
	 * root一個に複数の透明化スプライトをattachして、フレームで表示切替する簡易アニメ。
	 */
	public static class SimpleAnime {
		/**
		 * 1フレームのミリ秒
		 */
		public static float oneFrameMillis = 33.333f;
		/**
		 * The int and float updateFrame overloads keep separate counters, measured in ticks, so
		 * mixing the two overloads keeps two independent positions.
		 */
		public long currentFrame = 0;
		public float currentFrameF = 0;
		/**
		 * Ticks each image stays visible. It must stay at least 1: at 0, maxFrame becomes 0 and
		 * updateFrame throws ArithmeticException.
		 */
		private int animationSpeed = 1;
		public boolean isAnimated = true;
		public boolean isLooping = true;
		/**
		 * Index of the visible sprite; setFrame hides this one before it shows the new one.
		 */
		public int currentAnimFrame = 0;

		/**
		 * Every frame sprite is a child of this entity, so moving or attaching root moves the
		 * whole animation.
		 */
		public Entity root = new Entity();

		public ArrayList<Sprite> frames = new ArrayList<Sprite>();

		/**
		 * フレーム依存アニメと時間依存アニメの初期化用
		 *
		 * @param resourceNameArray
		 */
		public SimpleAnime( String[] resourceNameArray ) {

			// Each frame is built through getSpriteByPsdPos at 0,0, so init and metrics must
			// already be done. An empty array makes the frames.get(0) after the loop throw
			// IndexOutOfBoundsException.
			for ( String name : resourceNameArray ) {
				Sprite spr = getSpriteByPsdPos( name, 0, 0 );
				spr.setVisible( false );
				root.attachChild( spr );
				frames.add( spr );
			}
			frames.get( 0 ).setVisible( true );
		}

		/**
		 * The sprites keep their own positions and become children of root, so those positions act
		 * relative to root.
		 */
		public SimpleAnime( Sprite[] spriteArray ) {
			for ( Sprite spr : spriteArray ) {
				spr.setVisible( false );
				root.attachChild( spr );
				frames.add( spr );
			}
			frames.get( 0 ).setVisible( true );
		}

		public void setPosWithPsdPos( int _x, int _y ) {
			// Scales by baseToTexPackScale and truncates; for example, 90 at 1.78 gives 160.
			root.setX( (int) ( _x * baseToTexPackScale ) );
			root.setY( (int) ( _y * baseToTexPackScale ) );
		}

		public void setX( int _x ) {
			root.setX( _x );
		}

		public void setY( int _y ) {
			root.setY( _y );
		}

		/**
		 * Only SimpleAnimeManager reads isAnimated, so a stopped animation keeps its counter and
		 * resumes from there once the public flag is set back to true.
		 */
		public void stop() {
			isAnimated = false;
		}

		public void setLoop( boolean _isLoop ) {
			isLooping = _isLoop;
		}

		/**
		 * Hiding before showing means passing the current index leaves that sprite visible. An
		 * index outside frames throws IndexOutOfBoundsException.
		 */
		public void setFrame( int _frame ) {
			frames.get( currentAnimFrame ).setVisible( false );
			frames.get( _frame ).setVisible( true );
			currentAnimFrame = _frame;
		}

		public void setAnimationSpeedWithFramecount( int _count ) {
			animationSpeed = _count;
		}

		public void setAnimationSpeedWithSecond( double _sec ) {
			setAnimationSpeedWithSecond( (float) _sec );
		}

		public void setAnimationSpeedWithSecond( float _sec ) {
			// Converts seconds to ticks of oneFrameMillis. For example, 0.5 s gives
			// 1000*0.5/33.333 = 15.0003, which truncates to 15. Anything under 0.0333 s gives 0,
			// which updateFrame cannot handle.
			animationSpeed = (int) ( 1000 * _sec / oneFrameMillis );
		}

		public void updateFrame( int _currentFrame ) {
			// Ticks in one full cycle. For example, with speed 3 and 4 frames, maxFrame is 12, and
			// a looping counter at 10 advanced by 5 wraps to 3, which shows image 1.
			int maxFrame = animationSpeed * frames.size();

			if ( isLooping ) {
				currentFrame += _currentFrame;
				currentFrame %= maxFrame;
				setFrame( (int) currentFrame / animationSpeed );
			} else {
				// Once the counter has passed the last tick, it stops advancing. setFrame is then
				// called only if the last image is not already showing. For example, with speed 3
				// and 4 frames, a counter at 10 plus 5 reaches 15, which shows image min(5,3)=3.
				if ( currentFrame > maxFrame - 1 ) {
					if ( currentAnimFrame != frames.size() - 1 ) {
						setFrame( frames.size() - 1 );
					}
				} else {
					currentFrame += _currentFrame;
					// stay on the last frame once the end is passed
					setFrame( Math.min( (int) currentFrame / animationSpeed,
							frames.size() - 1 ) );
				}
			}
		}

		/**
		 * Same logic on the float counter. The (int) cast binds before the division, so the tick
		 * count is truncated and then integer-divided by animationSpeed.
		 */
		public void updateFrame( float _currentFrameF ) {
			int maxFrame = animationSpeed * frames.size();

			if ( isLooping ) {
				currentFrameF += _currentFrameF;
				currentFrameF %= maxFrame;
				setFrame( (int) currentFrameF / animationSpeed );
			} else {
				if ( currentFrameF > maxFrame - 1 ) {
					if ( currentAnimFrame != frames.size() - 1 ) {
						setFrame( frames.size() - 1 );
					}
				} else {
					currentFrameF += _currentFrameF;
					// stay on the last frame once the end is passed
					setFrame( Math.min( (int) currentFrameF / animationSpeed,
							frames.size() - 1 ) );
				}
			}
		}
	}

	/*
	 * 登録したSimpleAnimeをまとめて更新する
	 */
	public static class SimpleAnimeManager {
		/**
		 * Separate from the tick lengths in SimpleAnime and AndEngineUtils; changing one does not
		 * change the others.
		 */
		public static float oneFrame = 33.333f;
		/**
		 * Running totals kept by the manager alone; each animation advances its own counter.
		 */
		public static long currentFrame = 0;
		public static float currentFrameF = 0;
		/**
		 * Keyed by management name; put replaces any animation already under that key.
		 */
		public static HashMap<String, SimpleAnime> animations = new HashMap<String, AndEngineUtils.SimpleAnime>();

		/**
		 * 登録（重複時書き換え）
		 *
		 * @param key
		 *                            識別名
		 */
		public static void put( String key, SimpleAnime anim ) {
			animations.put( key, anim );
		}

		/**
		 * 削除
		 */
		public static void remove( String key ) {
			animations.remove( key );
		}

		/**
		 * 呼び出し毎に自動でカウントアップ<br>
		 *
		 * @param _frameDiff
		 */
		public static void update( int _frameDiff ) {
			currentFrame += _frameDiff;

			for ( Entry<String, SimpleAnime> keyValue : animations.entrySet() ) {
				SimpleAnime anim = animations.get( keyValue.getKey() );
				// Stopped animations are skipped entirely, so their counters do not advance.
				if ( anim.isAnimated ) {
					anim.updateFrame( _frameDiff );
				}
			}
		}

		public static void update( float pSecondsElapsed ) {
			// Converts elapsed seconds to ticks. For example, 0.05 s gives about 1.5 ticks, and
			// the float overload keeps the fraction in currentFrameF.
			float frameDiff = 1000 * pSecondsElapsed / oneFrame;
			currentFrameF += frameDiff;

			for ( Entry<String, SimpleAnime> keyValue : animations.entrySet() ) {
				SimpleAnime anim = animations.get( keyValue.getKey() );
				if ( anim.isAnimated ) {
					anim.updateFrame( frameDiff );
				}
			}
		}

	}

	/**
	 * All names must belong to the pack of the first name, because each region is looked up in
	 * that one library and the tiled region is built on that pack's texture.
	 */
	private static TiledTextureRegion getTileSpriteByArray( String[] resourceNamesArray ) {
		TexturePackerTextureRegion[] textures = new TexturePackerTextureRegion[resourceNamesArray.length];
		String sourcePackKey = textureNameToXMLPathKey
				.get( resourceNamesArray[0] );

		for ( int i = 0; i < resourceNamesArray.length; i++ ) {
			textures[i] = texturePacksRLibrary.get( sourcePackKey ).get(
					resourceNamesArray[i] );
		}
		TiledTextureRegion returnTexture = new TiledTextureRegion(
				texturePacks.get( sourcePackKey ).getTexture(), textures );
		return returnTexture;
	}

	public static Rectangle getRect( VertexBufferObjectManager vboManager,
			float x, float y, float width, float height, float red, float green,
			float blue, float alpha ) {

		// Color and alpha are applied after construction, so alpha is set separately from the RGB
		// values.
		Rectangle rect = new Rectangle( x, y, width, height, vboManager );
		rect.setColor( red, green, blue );
		rect.setAlpha( alpha );
		return rect;
	}

	/**
	 * エンジンのVertexBufferObjectManagerを使って矩形を作成する。
	 *
	 * @param x
	 *                            ,
	 * @param y
	 *                            positions
	 * @param width
	 *                            ,
	 * @param height
	 *                            size
	 * @param red
	 *                            ,
	 * @param green
	 *                            ,
	 * @param blue
	 *                            ,
	 * @param alpha
	 *                            color value and transparency
	 */
	public static Rectangle getRect( float x, float y, float width,
			float height, float red, float green, float blue, float alpha ) {
		// make sure..
		if ( null == mEngine ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		VertexBufferObjectManager vboManager = mEngine
				.getVertexBufferObjectManager();

		return getRect( vboManager, x, y, width, height, red, green, blue,
				alpha );
	}

	@Deprecated
	public static void initCamera( WindowManager wm ) {
		// Only delegates; it does not recompute the scales.
		initDisplayMetrics( wm );
	}

	/**
	 * 画面サイズを取得し、向きとカメラを初期化する
	 *
	 * @param wm
	 */
	public static void initDisplayMetrics( WindowManager wm ) {
		// A square display counts as landscape. The camera is replaced by a new one the size of
		// the display, which discards one given through setCameraInstance. Scales are recomputed
		// only through refreshScales.
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics( metrics );

		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;

		// 縦長のときはportrait
		if ( metrics.heightPixels > metrics.widthPixels ) {
			currentOrientation = Configuration.ORIENTATION_PORTRAIT;
		} else {
			currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		mCamera = new Camera( 0, 0, displayWidth, displayHeight );
		cameraInited = true;
	}

	// pixels per physics meter
	private static final float PIXEL_PER_METER = 32;

	// //////////////////////////////////////////////////////////////
	// extends physics world
	// //////////////////////////////////////////////////////////////
	public static Body createTriangleBody( final PhysicsWorld pPhysicsWorld,
			final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType,
			final FixtureDef pFixtureDef ) {
		// Converts pixels to meters at 32 per meter, around the shape's center. For example, a
		// 64x64 shape gives the apex (0,-1) and the base corners (1,1) and (-1,1).
		float halfWidth = pAreaShape.getWidthScaled() * 0.5f
				/ PIXEL_PER_METER;
		float halfHeight = pAreaShape.getHeightScaled() * 0.5f
				/ PIXEL_PER_METER;

		final float top = -halfHeight;
		final float bottom = halfHeight;
		final float left = -halfWidth;
		final float right = +halfWidth;

		final Vector2[] vertices = {
				new Vector2( 0, top ), new Vector2( right, bottom ),
				new Vector2( left, bottom )
		};

		return PhysicsFactory.createPolygonBody( pPhysicsWorld, pAreaShape,
				vertices, pBodyType, pFixtureDef );
	}

	public static Body createHexagonBody( final PhysicsWorld pPhysicsWorld,
			final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType,
			final FixtureDef pFixtureDef ) {
		float halfWidth = pAreaShape.getWidthScaled() * 0.5f
				/ PIXEL_PER_METER;
		float halfHeight = pAreaShape.getHeightScaled() * 0.5f
				/ PIXEL_PER_METER;

		final float top = -halfHeight;
		final float bottom = halfHeight;
		// The sides are moved in and the shoulder points stepped in by fixed meter amounts that do
		// not scale with the shape. For example, a 64x64 shape gives left and right at ±0.921875
		// and higher and lower at ±0.7421875.
		final float left = -halfWidth
				+ 0.078125f;
		final float right = halfWidth
				- 0.078125f;
		final float higher = top + 0.2578125f;
		final float lower = bottom - 0.2578125f;

		// key point is counter-clock wise
		final Vector2[] vertices = {
				new Vector2( 0, top ), new Vector2( right, higher ),
				new Vector2( right, lower ), new Vector2( 0, bottom ),
				new Vector2( left, lower ), new Vector2( left, higher )
		};

		return PhysicsFactory.createPolygonBody( pPhysicsWorld, pAreaShape,
				vertices, pBodyType, pFixtureDef );

	}

	/**
	 * 同じスプライトシート画像に対する複数のテクスチャパックを生成と読み込みを行う。<p>
	 * ※xmlはassetからのpath付きで指定すること
	 *
	 * @param spriteSheetPngPath
	 * @param xmlPathes
	 * @throws TexturePackParseException
	 */
	public static void addTexturePackByAsset( String spriteSheetPngPath,
			String[] xmlPathes ) throws TexturePackParseException {
		// Checked once before the loop, because the per-path helper dereferences mEngine directly;
		// every XML is parsed against the same PNG.
		if ( mEngine == null ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}
		for ( String xmlPath : xmlPathes ) {
			addTexturePackByAssetSub( spriteSheetPngPath, xmlPath );
		}
	}

	/**
	 * @see #addTexturePackByAsset(String, String[])
	 * @param spriteSheetPngPath
	 * @param xmlPath
	 * @throws TexturePackParseException
	 */
	private static void addTexturePackByAssetSub( String spriteSheetPngPath,
			String xmlPath ) throws TexturePackParseException {
		// spriteSheetデータの用意
		final TexturePack texPack = new TexturePackLoader( mEngine.getTextureManager(),
				spriteSheetPngPath ).loadFromAsset( assetManager, xmlPath );
		// The texture is loaded right after parsing, before the region names are registered.
		texPack.loadTexture();
		final TexturePackTextureRegionLibrary packRL = texPack
				.getTexturePackTextureRegionLibrary();

		HashMap<String, TexturePackerTextureRegion> textureMapping = packRL
				.getSourceMapping();
		Set<Entry<String, TexturePackerTextureRegion>> entries = textureMapping
				.entrySet();
		// Each region name points to this XML path, so a name present in two packs resolves to the
		// pack loaded last.
		for ( Entry<String, TexturePackerTextureRegion> keyValue : entries ) {
			textureNameToXMLPathKey.put( keyValue.getKey(), xmlPath );

			// Untrimmed regions get 0, so the trim-margin lookup always finds a value for a loaded
			// name.
			if ( keyValue.getValue().isTrimmed() ) {
				textureTrimedX.put( keyValue.getKey(), keyValue.getValue()
						.getSourceX() ); // TP上の余白カット量X
				textureTrimedY.put( keyValue.getKey(), keyValue.getValue()
						.getSourceY() ); // TP上の余白カット量Y
			} else {
				textureTrimedX.put( keyValue.getKey(), 0 ); // TP上の余白カット量X
				textureTrimedY.put( keyValue.getKey(), 0 ); // TP上の余白カット量Y
			}
		}

		// A second load of the same XML path replaces the earlier map entries.
		texturePacks.put( xmlPath, texPack );
		texturePacksRLibrary.put( xmlPath, packRL );
	}

	/**
	 * テクスチャパックを解放する。xmlPathesには読み込み時に使ったXMLパスの配列を<br>
	 * そのまま渡す。
	 *
	 * @param xmlPathes
	 */
	public static void unloadMultiPackTextures( String[] xmlPathes ) {

		// The paths are processed in order. A path that is not loaded throws after the earlier
		// paths in the array have already been unloaded.
		for ( String xmlPath : xmlPathes ) {
			TexturePack tp = texturePacks.get( xmlPath );
			if ( tp == null ) {
				throw new IllegalStateException( "解放済みテクスチャにきました。"
						+ xmlPath );
			}
			tp.unloadTexture();
			texturePacks.remove( xmlPath );

			texturePacksRLibrary.remove( xmlPath );
		}

		// Only asks the VM to collect; Java does not guarantee a collection.
		System.gc();
	}

	/**
	 * 背景テクスチャのサイズとカメラサイズから各スケールを初期化する。
	 *
	 * @param backgroundResorceName
	 */
	public static void initMetricsByBackgroundAndBaseSize(
			String backgroundResorceName ) {
		if ( mEngine == null ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}

		// The background must already be in a loaded pack. The camera size read below becomes the
		// base resolution for every scale.
		String keyPathName = textureNameToXMLPathKey.get( backgroundResorceName );

		TextureRegion backgroundTextureRegion = texturePacksRLibrary.get(
				keyPathName ).get(
				backgroundResorceName );
		baseBackgroundTexWidth = backgroundTextureRegion.getWidth();
		baseBackgroundTexHeight = backgroundTextureRegion.getHeight();

		deprecatedCameraWidth = mCamera.getWidth();
		deprecatedCameraHeight = mCamera.getHeight();

		initMetrics();

		// The flag is set only after the scales are computed, so the factories never see
		// half-built values.
		metricsInited = true;
	}

	/**
	 * (未実装)
	 *
	 * @param _spriteName
	 * @param _psdPixelWidth
	 */
	public static void initMetricsByTexPackAndPixels( String _spriteName,
			float _psdPixelWidth ) {
		if ( mEngine == null ) {
			throw new IllegalStateException( "AndEngineUtils not inited..." );
		}
	}

	/**
	 * Fraction of the scroll range, from 0 to 1, that the next initMetrics applies; -1 means none
	 * is stored.
	 */
	public static void setLatestOffset( float offsetXPercentage ) {
		latestOffset = offsetXPercentage;
	}

	private static float latestOffset = -1;

	/**
	 * Requires the display size, the base size and the background size. For example, background
	 * height 1280, base 720 and display 1080 give baseToCamera 1.5.
	 */
	private static void initMetrics() {
		texPackToBaseScale = deprecatedCameraHeight / baseBackgroundTexHeight;
		baseToTexPackScale = baseBackgroundTexHeight / deprecatedCameraHeight;
		texPackToCameraScale = displayHeight / baseBackgroundTexHeight;
		cameraToTexPackScale = baseBackgroundTexHeight / displayHeight;

		baseToCameraScale = displayHeight / deprecatedCameraHeight;
		cameraToBaseScale = 1 / baseToCameraScale;

		stageWidth = deprecatedCameraWidth * baseToCameraScale;
		// Both terms equal the scaled base width over two, so this evaluates to 0.
		backgroundOffsetX = deprecatedCameraWidth * baseToCameraScale / 2
				- stageWidth / 2;

		// 前のオフセット活用
		if ( latestOffset != -1 ) {
			// For example, a stageWidth of 2400 and a display width of 1920 give a range of 480. A
			// latestOffset of 0.5 gives an offset of 240 and a camera center X of 1200.
			float range = stageWidth - displayWidth;
			currentOffset = (int) ( latestOffset * range );
			mCamera.setCenter( currentOffset + displayWidth / 2,
					mCamera.getCenterY() );
		}
	}

	/**
	 * The base and background sizes are kept from the last initMetricsByBackgroundAndBaseSize;
	 * they stay -1 if that was never called.
	 */
	public static void refreshScales( WindowManager wm ) {
		initDisplayMetrics( wm );
		initMetrics();
	}

	/**
	 * カメラ初期化済みフラグを強制的に立てる
	 */
	public static void forceCameraInited() {
		// Sets the flag without creating a camera.
		cameraInited = true;
	}

	/******************************************************************
	 * ***ANIME UTILS****************************************************
	 *******************************************************************/

	public static float oneFrameMillis = 33.333f;

	/**
	 * For example, 30 frames gives 30*33.333/1000 = 0.99999 s.
	 */
	public static float frameToSec( int _duration ) {
		return ( _duration * oneFrameMillis / 1000.0f );
	}

	/**
	 * Truncates; for example, 1.0 s gives 30.0003, which becomes 30 frames.
	 */
	public static int secToFrame( float _duration ) {
		return (int) ( 1000.0f * _duration / oneFrameMillis );
	}

	/**
	 * たくさんの画像で構成されたアニメーションを作り、座標をPSD基準画像の場所で指定する。<br>
	 * そしてそれはSimpleAnimeManagerに登録する。
	 */
	public static SimpleAnime getAnimeWithPsdPos(
			String managementName, String[] animeResourceArray, int x, int y ) {
		// A management name already in use replaces the earlier animation in the manager.
		SimpleAnime anim = new SimpleAnime( animeResourceArray );
		anim.setPosWithPsdPos( x, y );
		SimpleAnimeManager.put( managementName, anim );
		return anim;
	}

	public static void restoreFillResolutionPolicyHeightRatio(
			RenderSurfaceView surfaceView, Entity rootNode ) {
		// X is scaled by texPackToBase; Y also gets hRatio to cancel the vertical stretch.
		float hRatio = getHeightFixRatioOnFillResolutionPolicy( surfaceView );
		rootNode.setScaleX( AndEngineUtils.getTexPackToBaseScale() );
		rootNode.setScaleY( AndEngineUtils.getTexPackToBaseScale() * hRatio );
	}

	/**
	 * FillResolutionPolicyで自動調整されるy倍率を打ち消すための比率を求める。
	 */
	private static float getHeightFixRatioOnFillResolutionPolicy(
			RenderSurfaceView surfaceView ) {
		// For example, camera 1280x720 and view 1920x1200 give 1.5 * 0.6 = 0.9.
		float widthRatio = surfaceView.getWidth() / mCamera.getWidth();
		float heightRatio = mCamera.getHeight() / surfaceView.getHeight();
		return heightRatio * widthRatio;
	}

	/**
	 * -9999 marks a value never computed; getCurrentYShiftCache throws while it holds.
	 */
	private static float currentYShiftCache = -9999;

	/**
	 * 画面内UIを配置するためのY値シフトを求め、キャッシュする。
	 *
	 * @param surfaceView
	 * @return カメラの高さと、幅を合わせたビューの高さとの差
	 */
	public static float getCurrentYShift( RenderSurfaceView surfaceView ) {
		// For example, camera 1280x720 and view 1920x1200 give a scaled view height of 800 and a
		// shift of -80.
		float scaledViewHeight = getScaledViewHeight( surfaceView );
		currentYShiftCache = mCamera.getHeight() - scaledViewHeight;
		return currentYShiftCache;
	}

	/**
	 * Throws until getCurrentYShift has run at least once.
	 */
	public static float getCurrentYShiftCache() {
		if ( currentYShiftCache == -9999 ) {
			throw new IllegalStateException( "yシフト値が初期化されていません。" );
		}
		return currentYShiftCache;
	}

	private static float getScaledViewHeight( RenderSurfaceView surfaceView ) {
		float cameraToNewScale = mCamera.getWidth() / surfaceView.getWidth();
		float viewHeight = surfaceView.getHeight() * cameraToNewScale;
		return viewHeight;
	}

	/**
	 * 右揃えのスプライトを作成してspritesBankに登録する
	 *
	 * @param spritesBank
	 * @param resourceName
	 * @param yPos
	 */
	public static Sprite getSpriteAlignRight(
			HashMap<String, Sprite> spritesBank, String resourceName,
			int yPos ) {
		// This first sprite exists only to measure its width; the sprite that is stored and
		// returned is a second one built at the computed pixel position.
		Sprite sp = getSpriteByPsdPos( resourceName, 0, 0 );
		// xPos with texpack scale value
		float targetScale = getBaseToTexPackScale();
		// For example, a camera width of 720 at scale 1.78 gives 1280, minus a sprite width of
		// 200, which is 1080.
		int xPos = (int) ( mCamera.getWidth() * targetScale - sp.getWidth() );
		sp = getSprite( resourceName, xPos, yPos );
		spritesBank.put( resourceName, sp );
		return sp;
	}

	public static void setSpriteAlignTopLeft( Sprite sp ) {
		// xPos with texpack scale value
		float targetScale = getBaseToTexPackScale();
		int xPos = 0;

		// 40 percent of the cached shift, scaled to texture-pack pixels; getCurrentYShift must
		// have run first.
		int yPos = (int) ( getCurrentYShiftCache() * 0.4f * targetScale );
		sp.setX( xPos );
		sp.setY( yPos );
	}

	/**
	 * TOPスクリーン右横に設置するアイテムをy揃えするための簡易メソッド
	 *
	 * @param sp
	 * @deprecated
	 */
	@Deprecated
	public static void setSpriteAlignTopRight(
			RenderSurfaceView surfaceView, Sprite sp ) {
		setSpriteAlignTopRight( sp );
	}

	/**
	 * TOPスクリーン右横に設置するアイテムをy揃えするための簡易メソッド
	 *
	 * @param sp
	 */
	public static void setSpriteAlignTopRight( Sprite sp ) {
		// xPos with texpack scale value
		float targetScale = getBaseToTexPackScale();

		// Like the right-align factory, but 10 pixels further in from the right edge.
		int xPos = (int) ( mCamera.getWidth() * targetScale - sp.getWidth() - 10 );
		int yPos = (int) ( getCurrentYShiftCache() * 0.4f * targetScale );
		sp.setX( xPos );
		sp.setY( yPos );
	}

	/**
	 * layersとspriteBankを初期化する
	 */
	public static void initSpriteBank() {
		// Must run before any layer or bank method. Calling it again drops the maps, but entities
		// already attached stay in the scene.
		layers = new HashMap<String, Entity>();
		spriteBank = new HashMap<String, Sprite>();
	}

	private static HashMap<String, Entity> layers;
	private static HashMap<String, Sprite> spriteBank;

	public static HashMap<String, Sprite> getSpriteBank() {
		return spriteBank;
	}

	/**
	 * spriteBankのキーをログ出力する
	 */
	public static void dumpSpriteBank() {
		flog( "\n\n=====DUMP sprite bank START ========" );
		Entry<String, Sprite> e;
		Iterator<Entry<String, Sprite>> iterator = spriteBank.entrySet()
				.iterator();
		while ( iterator.hasNext() ) {
			e = iterator.next();
			flog( "KEY=" + e.getKey() );
		}
		flog( "=====DUMP sprite bank END ========\n\n" );
	}

	/**
	 * 親を持たない新しいレイヤーを登録する
	 *
	 * @param managementName
	 */
	public static void addLayer( String managementName ) {
		// The layer has no parent, so the caller must attach it through getLayer. A duplicate name
		// replaces the map entry.
		Entity en = new Entity();
		layers.put( managementName, en );
	}

	/**
	 * 親にattachした新しいレイヤーを登録する
	 *
	 * @param parent
	 * @param managementName
	 */
	public static void addLayer( Entity parent, String managementName ) {
		Entity en = new Entity();
		layers.put( managementName, en );
		parent.attachChild( en );
	}

	/**
	 * 登録済みの親レイヤーにattachした新しいレイヤーを登録する
	 *
	 * @param parentManageName
	 * @param childManageName
	 */
	public static void addLayer( String parentManageName, String childManageName ) {
		Entity en = new Entity();
		layers.put( childManageName, en );
		// The child is registered before the parent is looked up, so an unknown parent throws
		// NullPointerException with the child already in the map.
		layers.get( parentManageName ).attachChild( en );
	}

	/**
	 * 登録済みのレイヤーを取得する
	 *
	 * @param layerName
	 */
	public static Entity getLayer( String layerName ) {
		return layers.get( layerName );
	}

	/**
	 * spriteBankに登録された複数スプライトの表示を切り替える
	 *
	 * @param visible
	 */
	public static void setVisible( String[] spriteNameArr, boolean visible ) {
		for ( String bankName : spriteNameArr ) {
			// A name missing from the bank throws NullPointerException partway through the array.
			spriteBank.get( bankName ).setVisible( visible );
		}
	}

	public static Sprite getSpriteBySpriteBank( String spriteName ) {
		return spriteBank.get( spriteName );
	}

	public static Sprite initSpriteAndHide( Entity parent, String spriteName ) {
		// Throws on a duplicate name, just as putSpriteBank does.
		Sprite sp = putSpriteBank( spriteName );
		sp.setVisible( false );
		parent.attachChild( sp );
		return sp;
	}

	/**
	 * spriteBankにspriteNameでspriteをぶっこむ
	 *
	 * @param spriteName
	 */
	public static Sprite putSpriteBank( String spriteName ) {
		// On a duplicate, logs every key in the bank before it throws.
		if ( spriteBank.containsKey( spriteName ) ) {
			for ( String key : spriteBank.keySet() ) {
				flog( "【初期化時エラーチェック】" + key );
			}
			throw new IllegalStateException(
					"すでに存在するキーを登録しようとしました！fileName="
							+ spriteName );
		}
		return putSpriteBankSub( spriteName );
	}

	/**
	 * spriteBankにspriteNameでspriteをぶっこむ 重複が許される
	 *
	 * @param spriteName
	 */
	public static Sprite putSpriteBankAllowDouble( String spriteName ) {

		// An existing sprite is returned unchanged, with no new sprite and no repositioning.
		return spriteBank.containsKey( spriteName )
				? spriteBank.get( spriteName )
				:
				putSpriteBankSub( spriteName );
	}

	/**
	 * putSpriteBankのsub
	 *
	 * @param spriteName
	 */
	private static Sprite putSpriteBankSub( String spriteName ) {
		Sprite sp;

		try {
			// Places the sprite at the trim margin relative to 0,0. A NullPointerException from an
			// unknown name, or from a pack that is not loaded, is rethrown with the file name.
			sp = getSpriteByPsdPosWithTexPackTrimMargin( spriteName, 0, 0 );
		} catch ( NullPointerException e ) {
			throw new IllegalStateException(
					"fileName「" + spriteName + "」の処理時にNullPointerでました。" );
		}

		spriteBank.put( spriteName, sp );

		return sp;
	}
}
