/*
 * Tests the game kit on Robolectric's native graphics. GameView draws the SpriteManager's sprites
 * through a surface holder whose canvas is backed by a bitmap, so pixels and blink alpha can be
 * read after each update alongside ParticleManager lifetimes. Other cases check Easing values and
 * SpriteManager's scaling and center crop. Sequencer runs timed steps on Host.run, and
 * SoundManager covers preloads, lazy loads, the BGM player's lifecycle and random voice picks. The
 * managers keep static state, so SpriteManager.init and ParticleManager.destroy reset it before
 * use.
 */
package net.evlevo.android.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.SurfaceHolder;

import com.meltario.android.appBase.Host;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameKitTest
{
	final Context ctx = RuntimeEnvironment.getApplication();

	void sprite(String name, int color, int x, int y, String... flags)
	{
		// A 1x1 bitmap of the color, placed in a 10x10 rectangle at x, y; the flags are passed
		// through unchanged.
		Bitmap b = Bitmap.createBitmap(new int[] {color}, 1, 1, Bitmap.Config.ARGB_8888);
		SpriteManager.putWithRealPixel(ctx, name, new BitmapDrawable(ctx.getResources(), b), new Rect(x, y, x + 10, y + 10), flags);
	}

	/**
	 * A particle counts as alive while its lifetime is above zero.
	 */
	long alive() { return ParticleManager.particles.stream().filter(p -> p.lifetime > 0).count(); }

	@Test
	public void gameViewDrawsSpritesBlinksAndParticles()
	{
		Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		GameView view = new GameView(ctx) // on the surface a device gives: a canvas on a bitmap
		{
			@Override
			public SurfaceHolder getHolder()
			{
				// Every holder returned locks the same canvas, so each update draws onto screen.
				return new ShadowSurfaceView.FakeSurfaceHolder() { @Override public Canvas lockCanvas() { return canvas; } };
			}
		};
		SpriteManager.init();
		sprite("a", Color.RED, 0, 0, "visible");
		sprite("b", Color.BLUE, 20, 0, "visible", "vfx_slow_blink");
		// Without the "visible" flag, c is not drawn; the assertion below shows its area still
		// white.
		sprite("c", Color.GREEN, 0, 20);
		ParticleManager.destroy();
		ParticleManager.init(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		ParticleManager.add(5, 5);
		assertEquals(1, alive());
		int min = 255, max = 0;
		// Over one blink, b's alpha dips to between 128 and 139 and comes back to 255.
		for (int i = 0; i < 48; i++) // one blink
		{
			view.update();
			ParticleManager.updateParticles();
			int alpha = SpriteManager.getDrawable("b").getAlpha();
			min = Math.min(min, alpha);
			max = Math.max(max, alpha);
		}
		assertTrue(min >= 128 && min < 140);
		assertEquals(255, max);
		assertEquals(Color.RED, screen.getPixel(5, 5));
		assertNotEquals(Color.WHITE, screen.getPixel(25, 5));
		assertEquals(Color.WHITE, screen.getPixel(5, 25));
		// The particle added before the loop has expired, and a new one can still be added.
		assertEquals(0, alive());
		ParticleManager.add(1, 1);
		assertEquals(1, alive());

		assertEquals(10f, Easing.quadraticOut(0, 10, 20, 4), 0f);
		// Halfway through, quadratic ease-out gives 10 + 20 * (1 - 0.5 * 0.5) = 25, while the
		// linear form gives 10 + 20 * 0.5 = 20.
		assertEquals(25f, Easing.quadraticOut(2, 10, 20, 4), 0f);
		assertEquals(30f, Easing.quadraticOut(4, 10, 20, 4), 0f);
		assertEquals(20f, Easing.linear(2, 10, 20, 4), 0f);
	}

	/** A new internal width rescales; a center crop keeps to the target's origin. */
	@Test
	public void spriteScaleAndCenterCrop()
	{
		// The 360dp xhdpi screen is 720 px wide, so an internal width of 1080 maps 1080 to 720,
		// and a width of 720 maps 1:1.
		SpriteManager.setInternalWidth(ctx, 1080);
		assertEquals(720, SpriteManager.getScaledPixel(ctx, 1080));
		SpriteManager.setInternalWidth(ctx, 720);
		assertEquals(100, SpriteManager.getScaledPixel(ctx, 100));
		SpriteManager.setInternalWidth(ctx, 1080);
		// The 100x50 source is scaled to cover the 100x200 target: height 200 gives width 400,
		// centered at 10 + (100 - 400) / 2 = -140. The 50x200 source scales to 100x400 and is
		// centered at 20 + (200 - 400) / 2 = -80.
		assertEquals(new Rect(-140, 20, 260, 220), SpriteManager.getCenterCroppingBounds(new Rect(10, 20, 110, 220), new Rect(5, 5, 105, 55)));
		assertEquals(new Rect(10, -80, 110, 320), SpriteManager.getCenterCroppingBounds(new Rect(10, 20, 110, 220), new Rect(5, 5, 55, 205)));
	}

	/** Logs the step's name per update with a rising percent, then name! when it ends. */
	static Sequencer.Sequence step(List<String> log, String name)
	{
		// Each step lasts 500.
		return new Sequencer.Sequence(500, new Sequencer.SequenceCallback()
		{
			float last = 0;
			// Logs "bad" if progress goes backwards or past 1; finish resets last, so a rerun
			// starts from zero.
			@Override public void update(float p) { log.add(p >= last && p <= 1 ? name : "bad"); last = p; }
			@Override public void finish() { log.add(name + "!"); last = 0; }
		});
	}

	@Test
	public void sequencerStepsInOrderAgainLoopAndStop() throws Exception
	{
		List<String> log = new ArrayList<>();
		new Sequencer(20, new Sequencer.StartSequence(), step(log, "A")).stop(); // never started
		Sequencer s = new Sequencer(20, new Sequencer.StartSequence() { @Override public void run() { log.add("start"); } },
				step(log, "A"), step(log, "B"));
		// 1800 of Host.run covers both 500-long steps; in the looping run it is still playing when
		// the time is up and has begun A again.
		for (int run = 0; run < 3; run++) // once, again from the start, then looping
		{
			boolean loop = run == 2;
			log.clear();
			s.setLoop(loop);
			s.start();
			assertTrue(s.isPlaying());
			Host.run(1800);
			assertEquals(loop, s.isPlaying());
			assertTrue(log.toString(), String.join(",", log).matches("start,(A,)+A!,(B,)+B!" + (loop ? ",A.*" : "")));
		}
		s.stop();
		log.clear();
		// After stop, further time logs nothing.
		Host.run(100);
		assertTrue(log.isEmpty() && !s.isPlaying());
	}

	@Test
	public void soundEffectsBgmAndRandomVoices()
	{
		Host.registerMedia();
		int cv1 = GUtils.R(ctx, "raw", "cv01"), cv2 = GUtils.R(ctx, "raw", "cv02");
		boolean[] loaded = {false};
		SoundManager.setOnLoadCompleteListener(new SoundManager.OnLoadCompleteListener() { @Override public void onComplete() { loaded[0] = true; } });
		SoundManager.init(ctx, new String[] {"cv01", "cv02"});
		// The pool is private; its shadow plays the device's loader.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "soundPool"));
		// One of the two preloads has finished, so the completion listener has not fired yet.
		pool.notifyResourceLoaded(cv1, true);
		assertFalse(loaded[0]);
		// A lazy load meanwhile plays itself, and the preloads still complete silently.
		int cv6 = GUtils.R(ctx, "raw", "cv06");
		// cv06 was not preloaded, so it only plays once its own load completes.
		SoundManager.playFx(ctx, "cv06", cv6);
		pool.notifyResourceLoaded(cv2, true);
		assertTrue(loaded[0]);
		// Finishing a preload does not play it.
		assertFalse(pool.wasResourcePlayed(cv2));
		pool.notifyResourceLoaded(cv6, true);
		assertTrue(pool.wasResourcePlayed(cv6));
		SoundManager.playFx("cv02");
		assertTrue(pool.wasResourcePlayed(cv2) && !pool.wasResourcePlayed(cv1));
		SoundManager.playFx("cv07"); // not passed to init: nothing

		// A dummy BGM is no BGM; a new BGM releases the old; stop, then start again.
		SoundManager.setDummyBGM(cv2);
		// After a dummy BGM there is nothing to start, so startBGM throws.
		assertThrows(IllegalStateException.class, SoundManager::startBGM);
		SoundManager.setBGM(cv1);
		MediaPlayer first = ReflectionHelpers.getStaticField(SoundManager.class, "mediaPlayer");
		SoundManager.setBGM(cv1);
		// Setting a BGM again releases the earlier player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		MediaPlayer bgm = ReflectionHelpers.getStaticField(SoundManager.class, "mediaPlayer");
		shadowOf(bgm).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as on a device
		SoundManager.startBGM();
		assertTrue(SoundManager.isBGMplaying());
		SoundManager.stopBGM();
		assertFalse(SoundManager.isBGMplaying());
		SoundManager.startBGM();
		assertTrue(SoundManager.isBGMplaying());

		String[] voices = {"cv03", "cv04", "cv05"};
		// The returned value is an index into voices; the chosen voice loads lazily, so it is not
		// played until notified.
		int voice = GUtils.R(ctx, "raw", voices[SoundManager.playRandomFx(ctx, voices, 1)]);
		assertFalse(pool.wasResourcePlayed(voice));
		pool.notifyResourceLoaded(voice, true);
		assertTrue(pool.wasResourcePlayed(voice));
		for (int i = 0; i < 20; i++)
			assertNotEquals(1, SoundManager.playRandomFx(ctx, voices, 1));
	}
}
