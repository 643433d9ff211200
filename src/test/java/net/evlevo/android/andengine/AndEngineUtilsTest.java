/*
 * Exercises AndEngine helpers and the face animation manager on a Robolectric-backed engine.
 * initEngine stores the camera, engine, texture packs and sprite bank in static state, so each
 * test calls it before any helper. The first test steps frame animations with
 * SimpleAnimeManager.update and builds Box2D bodies from shapes. It then unloads and reloads a
 * texture pack and aligns a button sprite against a view's y shift. The second test drives
 * FaceAnimManager through visibility changes, a speech-driven mouth animation, face-set removal
 * and random voices that never repeat back to back.
 */
package net.evlevo.android.andengine;

import static net.evlevo.android.andengine.AndEngineUtils.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;
import com.meltario.android.appBase.Consts;

import java.util.*;
import java.util.concurrent.TimeUnit;

import net.evlevo.android.andengine.FaceAnimManager.*;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.*;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** AndEngineUtils and FaceAnimManager calls the app does not make. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AndEngineUtilsTest
{
	/** As ActivityMain sets the engine up: 720x1280 camera, the app's texture packs, an empty sprite bank. */
	static Engine initEngine() throws Exception
	{
		// The 720x1280 camera size sets the numbers behind the alignment assertions below.
		Camera camera = new Camera(0, 0, 720, 1280);
		Engine engine = new Engine(new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), camera));
		setCameraInstance(camera);
		AndEngineUtils.init(RuntimeEnvironment.getApplication().getAssets(), engine);
		addTexturePackByAsset(Consts.TEXPACKPATH, Consts.getTexXMLList(Consts.TEXPACK));
		initMetricsByBackgroundAndBaseSize("flip_background.png");
		initSpriteBank();
		return engine;
	}

	static void shows(SimpleAnime anime, int frame)
	{
		for (int i = 0; i < anime.frames.size(); i++)
		{
			// Exactly one frame, the given one, may be visible; each other frame must be hidden.
			assertEquals("frame " + i, i == frame, anime.frames.get(i).isVisible());
		}
	}

	/** Corner count and right-most x of the body's polygon. */
	static float[] corners(Body body)
	{
		// Only the first fixture is read; getVertex writes into the one reused vector.
		PolygonShape shape = (PolygonShape) body.getFixtureList().get(0).getShape();
		float max = 0;
		Vector2 v = new Vector2();
		for (int i = 0; i < shape.getVertexCount(); i++)
		{
			shape.getVertex(i, v);
			max = Math.max(max, v.x);
		}
		return new float[] { shape.getVertexCount(), max };
	}

	static void at(Sprite sprite, float x, float y)
	{
		assertArrayEquals(new float[] { x, y }, new float[] { sprite.getX(), sprite.getY() }, 0);
	}

	@Test
	public void animesBodiesUnloadingAlignment() throws Exception
	{
		initEngine();
		// frames follow the engine's elapsed seconds, 0.1 s a frame
		SimpleAnime anime = getAnimeWithPsdPos("test", new String[] { "sm_guide_up.png", "sm_guide_down.png", "flip_panty1_blue.png" }, 10, 20);
		// Each 0.1 s of elapsed time advances a frame. The 0.1 s update gives frame 1; the 0.2 s
		// update brings the total to 0.3 s, or frame 3, which wraps to frame 0 in a loop of three.
		anime.setAnimationSpeedWithSecond(0.1);
		SimpleAnimeManager.update(0.1f);
		shows(anime, 1);
		SimpleAnimeManager.update(0.2f);
		shows(anime, 0);
		// Unlooped, four more 0.1 s updates run past the last frame, and the anime stays on frame
		// 2.
		anime.setLoop(false);
		for (int i = 0; i < 4; i++)
		{
			SimpleAnimeManager.update(0.1f);
		}
		shows(anime, 2);
		SimpleAnimeManager.remove("test");

		// bodies from the shape's scaled size, 32 pixels a meter
		PhysicsWorld world = new PhysicsWorld(new Vector2(0, 0), false);
		Rectangle shape = getRect(0, 0, 64, 64, 1, 1, 1, 1);
		shape.setScale(2);
		// Scaled by 2, the 64-pixel square is 128 px, or 4 m at 32 px a meter, so the right-most
		// vertex of the three-corner body sits at 2 m.
		assertArrayEquals(new float[] { 3, 2 }, corners(createTriangleBody(world, shape, BodyDef.BodyType.DynamicBody, new FixtureDef())), 1e-4f);
		assertArrayEquals(new float[] { 6, 2 - 0.078125f }, corners(createHexagonBody(world, shape, BodyDef.BodyType.StaticBody, new FixtureDef())), 1e-4f);

		// unloading a pack; twice is an error
		Texture texture = getTextureRegion("sm_guide_up.png").getTexture();
		String[] pack = { "texpack0.xml" };
		// Unloading releases the texture and drops the pack's key. The pack is added back
		// afterwards so later lookups in this test still find its regions.
		unloadMultiPackTextures(pack);
		assertFalse(texture.isLoaded() || texturePacks.containsKey(pack[0]));
		assertThrows(IllegalStateException.class, () -> unloadMultiPackTextures(pack));
		addTexturePackByAsset(Consts.TEXPACKPATH, pack);

		// the 200-pixel button at the right edge; top corners 0.4 of the view's y shift down
		Sprite button = getSpriteAlignRight(new HashMap<String, Sprite>(), "flip_button_backToTop.png", 5);
		// 720 camera width minus the 200-pixel button gives x 520; the last argument sets y.
		at(button, 520, 5);
		RenderSurfaceView view = new RenderSurfaceView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 360, 800);
		// A 360x800 view widened to 720 is 1600 high, so the shift is 1280 - 1600 = -320.
		assertEquals(1280 - 1600, getCurrentYShift(view), 0);
		setSpriteAlignTopLeft(button);
		// 0.4 of -320 puts the top at -128.
		at(button, 0, -128);
		setSpriteAlignTopRight(button);
		at(button, 510, -128);
	}

	static void shown(HashMap<String, Sprite> bank, boolean shown, String... names)
	{
		for (String name : names)
		{
			assertEquals(name, shown, bank.get(name).isVisible());
		}
	}

	@Test
	public void faceHideShowRemoveAndVoicesWithoutDoubles() throws Exception
	{
		HashMap<String, Sprite> bank = new HashMap<String, Sprite>();
		Engine engine = initEngine();
		FaceAnimManager.init(engine, bank);
		FaceAnimManager.clearFaceSprites();
		Entity layer = new Entity();
		FaceAnimManager.initFaceSet(layer, Consts.FACE_INITSET_TOP);
		FaceDef smile = Consts.TOP_STARTUP[0].faceSet, smile2 = Consts.TOP_STARTUP[3].faceSet;
		// Shown before any voice; voices played while hidden stay hidden.
		ReflectionHelpers.setStaticField(FaceAnimManager.class, "currentFaceAndVoiceSet", null);
		FaceAnimManager.setVisible(true);
		// Hidden before the voices, so the face sprites they select stay hidden until shown again.
		FaceAnimManager.setVisible(false);
		FaceAndVoiceSet[] one = { Consts.TOP_STARTUP[0] };
		FaceAnimManager.playVoiceAndFaceChange(null, "test", one, new PlayBridge());
		shown(bank, false, smile.eye[0], smile.mouth[0]);
		FaceAnimManager.playVoiceAndFaceChange(null, "test", one, null, new PlayBridge());
		shown(bank, false, smile.eye[0], smile.mouth[0], smile.other[0], smile.other[1]);
		FaceAnimManager.setVisible(true);
		shown(bank, true, smile.eye[0], smile.mouth[0], smile.other[0], smile.other[1]);
		shown(bank, false, smile.eye[1], smile.mouth[1], smile2.eye[0]);

		// Speech that ends mid-animation puts the mouth back to its end frame.
		boolean[] speaking = { true };
		// The supplier reports whether speech is still going on; the flag is flipped later to end
		// it.
		FaceAnimManager.setFaceAnimation(() -> speaking[0]);
		engine.start();
		// Idles up to 300 steps of 33 ms, about 10 s, until the second mouth frame appears.
		for (int i = 0; i < 300 && !bank.get(smile.mouth[1]).isVisible(); i++)
			ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
		shown(bank, true, smile.mouth[1]);
		speaking[0] = false;
		// After speech ends, 250 ms is given for the mouth to settle on frame 0.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		engine.stop();
		shown(bank, true, smile.mouth[0]);
		shown(bank, false, smile.mouth[1]);

		Sprite removed = bank.get(smile2.eye[0]);
		FaceAnimManager.removeFaceSet(layer, smile2);
		// A false return shows removeFaceSet already detached smile2's sprite, while smile's eye
		// is still attached.
		assertFalse(layer.detachChild(removed));
		assertTrue(layer.detachChild(bank.get(smile.eye[0])));
		FaceAnimManager.initFaceSet(layer, smile2); // set up again, it is back
		assertTrue(layer.detachChild(bank.get(smile2.eye[0])));

		List<String> played = new ArrayList<String>(), voices = Arrays.asList("cv01", "cv02", "cv03");
		// Sixty draws from three voices: each one differs from the previous, and together they
		// cover all three.
		for (int i = 0; i < 60; i++)
		{
			FaceAnimManager.playRandomFxWithoutDoubles(null, "test", voices.toArray(new String[3]), played::add);
			assertTrue(voices.contains(played.get(i)));
			assertNotEquals(i > 0 ? played.get(i - 1) : null, played.get(i));
		}
		assertTrue(played.containsAll(voices));
	}
}
