/*
 * Drives ActivityMain under Robolectric the way a user would, by sending touch events to the
 * render view and key events to the activity. The engine and the app's timers need wall-clock
 * time, so Host.run sleeps while pumping the main looper, and idle only advances looper time for
 * delayed posts. Voices are checked through their achievement preferences: each voice played sets
 * achieves_costume_cvNN, and played reads that key and then clears it, so every check sees only
 * the voices since the previous one. Sprite and layer visibility is read from the engine's sprite
 * bank by name.
 */
package com.meltario.android.appBase;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.meltario.android.appBase.Consts.StandUpCostumeDef;

import java.time.Duration;
import java.util.List;
import java.util.function.BiFunction;

import net.evlevo.android.andengine.AndEngineUtils;
import net.evlevo.android.andengine.FaceAnimManager;
import net.evlevo.android.andengine.FaceAnimManager.FaceAndVoiceSet;
import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ActivityMain: top scene, costume change, flip scene and dialogs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityMainTest
{
	/**
	 * The URL the finish dialog's rectangle ad is expected to load.
	 */
	private static final String AD = "http://ads.example/finish.php";
	private ActivityMain a;

	private void launch(Intent intent) throws InterruptedException
	{
		// Media info must be registered before the activity creates its players.
		Host.registerMedia();
		a = Robolectric.buildActivity(ActivityMain.class, intent).setup().windowFocusChanged(true).get();
		// Waits for the loading cover to go, then idles 150 ms so setScene's layer, which it shows
		// 100 ms later, is visible.
		await("nowLoading", View.GONE);
		idle(150);
	}

	/** Runs in real time until the view has the visibility, 10 s at most. */
	private void await(String id, int visibility) throws InterruptedException
	{
		// Bounded at 200 rounds of 50 ms, so 10 s. The assertEquals afterwards turns a timeout
		// into a failure that shows the visibility found.
		for (int i = 0; i < 200 && view(id).getVisibility() != visibility; i++)
		{
			Host.run(50);
		}
		assertEquals(visibility, view(id).getVisibility());
	}

	/** Main looper time only: setScene shows its layer 100 ms later, the memory toast 2 s later. */
	private static void idle(long ms)
	{
		// Advances only the looper's fake clock; no real time passes, so engine threads make no
		// progress during this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(String id)
	{
		// Views are looked up by resource name at run time.
		return a.findViewById(Utils.R(a, "id", id));
	}

	private int margin(String id)
	{
		// The finish dialog is shown and hidden by moving it: a left margin of 0 means shown and
		// 10000 means off screen.
		return ((ViewGroup.MarginLayoutParams) view(id).getLayoutParams()).leftMargin;
	}

	private static boolean vis(String sprite)
	{
		return AndEngineUtils.getSpriteBySpriteBank(sprite).isVisible();
	}

	private static boolean shown(String layer)
	{
		return AndEngineUtils.getLayer(layer).isVisible();
	}

	/** Render view pixels are scene units here: the view is 720x1280 like the camera. */
	private void ev(int action, int x, int y) throws InterruptedException
	{
		// The arguments are down time, event time, action, x, y and meta state. The 50 ms of real
		// time afterwards lets the engine handle the event.
		view("renderview").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Host.run(50);
	}

	private void swipe(int x, int y, int dx, int dy) throws InterruptedException
	{
		ev(ACTION_DOWN, x, y);
		ev(ACTION_MOVE, x + dx, y + dy);
		ev(ACTION_UP, x + dx, y + dy);
	}

	private void tap(int x, int y) throws InterruptedException
	{
		// A tap is a zero-length swipe: down, a move on the spot, then up.
		swipe(x, y, 0, 0);
	}

	private void back() throws InterruptedException
	{
		// Only the key-down is sent. The 150 ms covers the delayed layer change.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(150);
	}

	private void toFlip() throws InterruptedException
	{
		view("flip_button").performClick();
		// One second of real time lets the transition run, and the idle then covers the delayed
		// layer show.
		Host.run(1000);
		idle(150);
		assertTrue(shown("sceneFlip"));
		assertFalse(shown("sceneTop"));
	}

	/** The one voice of cvFrom..cvTo unlocked since the last call; its unlock is taken back. */
	private String played(int from, int to)
	{
		String got = null;
		for (int i = from; i <= to; i++)
		{
			// %02d pads the number, so 5 becomes cv05 and 44 stays cv44.
			String key = String.format("achieves_costume_cv%02d", i);
			if (Utils.getPref(a, key, false))
			{
				// At most one voice in the range may be new since the last call.
				assertNull(key, got);
				// The prefix "achieves_costume_" is 17 characters long, so achieves_costume_cv05
				// yields cv05.
				got = key.substring(17);
				// The key is cleared, so a later call only finds voices played after this one.
				Utils.getPrefEditor(a).remove(key).commit();
			}
		}
		assertNotNull("no voice cv" + from + ".." + to, got);
		return got;
	}

	private static void assertFace(FaceAndVoiceSet[] set, String voice)
	{
		for (FaceAndVoiceSet s : set)
		{
			// Only the entry whose voice key matches contributes parts; every other entry loops
			// over an empty array.
			for (String part : s.voiceKey.equals(voice) ? s.faceSet.other : new String[0])
			{
				assertTrue(part, vis(part));
			}
		}
	}

	private String shownPanty()
	{
		String got = null;
		for (String p : Consts.PANTIES)
		{
			if (vis(p + ".png"))
			{
				// Exactly one panty sprite may be visible, found by its name plus .png.
				assertNull(got);
				got = p;
			}
		}
		assertNotNull(got);
		return got;
	}

	private int costumesShown()
	{
		int n = 0;
		for (StandUpCostumeDef c : Consts.AllStandUpCostume)
		{
			// Counts the costumes whose base body sprite is visible; the tests expect exactly one.
			n += vis(c.bodyBase) ? 1 : 0;
		}
		return n;
	}

	private void setAvailMem(long bytes)
	{
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		// The shadow ActivityManager hands this figure to getMemoryInfo, which the memory cleaner
		// reads for its before and after values.
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	@Test
	public void launchShowsTopScene() throws Exception
	{
		launch(null);
		assertTrue(shown("sceneTop"));
		assertFalse(shown("sceneFlip"));
		assertEquals(1, costumesShown());
		assertTrue(vis("top_costume_uniform.png"));
		// The startup voice comes from cv01..cv04, and its face parts must be visible.
		assertFace(Consts.TOP_STARTUP, played(1, 4));
		ImageView tab = (ImageView) view("top_tab_memory_clean");
		// The memory-clean tab shows its highlighted drawable on this screen.
		assertEquals(Utils.R(a, "drawable", "top_tab_memory_clean_h"), shadowOf(tab.getDrawable()).getCreatedFromResId());
		assertEquals(AD, shadowOf((WebView) view("rectangleAd")).getLastLoadedUrl());
		// The launch counter is 1 after the first launch, and no rating dialog appears then.
		assertEquals(1, Utils.getPref(a, "onCreateCounter", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tapOnGirlPlaysVoiceOfHitRect() throws Exception
	{
		launch(null);
		// (360, 540) falls in the chest hit rect, which plays cv05..cv10.
		tap(360, 540);
		String first = played(5, 10);
		assertFace(Consts.TOP_TAP_SET_TITTY, first);
		tap(360, 540);
		// A second tap on the same rect must not repeat the voice.
		assertNotEquals(first, played(5, 10));
		tap(360, 850);
		assertFace(Consts.TOP_TAP_SET_UNDER, played(11, 15));
		tap(100, 700);
		assertFace(Consts.TOP_TAP_SET, played(16, 38));
		tap(100, 55); // the gallery sprite button
		assertEquals(ActivityGalleryPanty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void costumeButtonTogglesCostume() throws Exception
	{
		launch(null);
		String last = null;
		for (String costume : new String[] { "random", "uniform" })
		{
			// The costume button at (620, 55) moves from uniform to random, then back to uniform,
			// while the nowLoading2 cover shows.
			tap(620, 55);
			await("nowLoading2", View.VISIBLE);
			assertEquals(costume, Utils.getPref(a, "selectedCostumeName", ""));
			assertEquals(1, costumesShown());
			assertEquals(costume.equals("uniform"), vis("top_costume_uniform.png"));
			String voice = played(39, 40);
			// The costume voice is one of cv39 and cv40, and it never repeats twice running, so
			// the two alternate.
			assertNotEquals(last, voice);
			last = voice;
			await("nowLoading2", View.GONE);
			// Waits up to 10 s for the fade to finish, so the next toggle starts from a finished
			// sequence.
			for (int i = 0; i < 200 && a.costumeChangeSequence.isPlaying(); i++)
			{
				Host.run(50); // the fade back
			}
		}
	}

	@Test
	public void flipSwipeCleansMemoryAndUnlocksPanty() throws Exception
	{
		launch(null);
		// 100L << 20 is 100 MiB, the baseline the cleaner will record.
		setAvailMem(100L << 20);
		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		// One foreign process and the app's own; only the foreign package may be killed.
		shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("other", 2, new String[] { "com.example.other" }),
				new ActivityManager.RunningAppProcessInfo("self", 3, new String[] { a.getPackageName() })));
		toFlip();
		String panty = shownPanty();
		assertTrue(vis("sm_guide_up.png"));
		played(44, 47);
		// The flip scene hides the bottom buttons and the AdMob wrapper and gives the icon ad a
		// left margin of 0.
		assertEquals(View.GONE, view("bottom_buttons").getVisibility());
		assertEquals(View.GONE, view("adMobWrapper").getVisibility());
		assertEquals(0, margin("imobileIconAd"));

		// Dragging up from y 760: 70 px in, at 690, shows skirt frame 3; 200 px in, at 560, shows
		// frame 5 and hides frame 3.
		ev(ACTION_DOWN, 360, 760);
		ev(ACTION_MOVE, 360, 690);
		assertTrue(vis("flip_skirt_3.png"));
		ev(ACTION_MOVE, 360, 560);
		assertTrue(vis("flip_skirt_5.png"));
		assertFalse(vis("flip_skirt_3.png"));
		ev(ACTION_UP, 360, 560);
		// The shadow keeps only the last package killed; the app's own was skipped.
		assertEquals("com.example.other", shadowOf(am).getBackgroundPackage()); // the last killed
		// Memory rises to 300 MiB after cleaning, so the toast reports 300 - 100 = 200 MB.
		setAvailMem(300L << 20);
		played(61, 63);
		// Opening the skirt unlocks the shown panty for costume1.
		assertTrue(Utils.getPref(a, "achieves_costume_costume1_" + panty, false));
		assertTrue(vis("sm_guide_down.png"));
		// The toast is due 2 s after the release: it is absent at 1900 ms and present by 2100 ms.
		idle(1900);
		assertNull(ShadowToast.getTextOfLatestToast());
		idle(200);
		assertEquals("200MB的内存是必须要有的。", ShadowToast.getTextOfLatestToast());

		// A tap while the skirt is up plays FLIPPED_TAP, not FLIP_DOWN_TAP.
		tap(360, 540);
		played(64, 66);

		// A 200 px drag down closes the skirt (cv76..cv78), ends the first-time guide and hides
		// both guide arrows.
		swipe(360, 560, 0, 200);
		played(76, 78);
		assertFalse(Utils.getPref(a, "needFirstGuide", true));
		assertFalse(vis("sm_guide_up.png") || vis("sm_guide_down.png"));

		// Back from the flip scene returns to the top and restores the bottom buttons.
		back();
		assertTrue(shown("sceneTop"));
		assertEquals(View.VISIBLE, view("bottom_buttons").getVisibility());
	}

	@Test
	public void swipeThresholdsAndAngles() throws Exception
	{
		launch(null);
		toFlip();
		// 25 px is below the 28.8 px swipe threshold, so this counts as a tap and plays
		// cv55..cv57.
		swipe(360, 760, 0, -25); // under 28.8: a tap, outside both hit rects
		played(55, 57);
		// 35 px counts as a swipe but is too short, so the skirt snaps back (cv58..cv60) and stays
		// on frame 1.
		swipe(360, 760, 0, -35); // short: snaps back
		played(58, 60);
		assertTrue(vis("flip_skirt_1.png"));
		assertFalse(vis("flip_skirt_2.png"));
		// 140 px still snaps back, while 200 px opens the skirt, so the opening length lies
		// between the two.
		swipe(360, 760, 0, -140);
		played(58, 60);
		swipe(360, 760, 193, -52); // 75 degrees off up
		played(58, 60);
		swipe(360, 760, -181, -85); // 65 degrees off up
		played(61, 63);
		// Back to the top with the skirt up; the flip scene starts again with it down.
		tap(610, 65);
		idle(150);
		toFlip();
		swipe(360, 760, 0, -200);
		played(61, 63);
		// A 140 px drag down is too short to close, so the skirt stays up on frame 5 and plays
		// cv73..cv75.
		swipe(360, 560, 0, 140);
		played(73, 75);
		assertTrue(vis("flip_skirt_5.png"));
		swipe(360, 560, 193, 52); // 75 degrees off down
		played(73, 75);
		swipe(360, 560, 181, 85); // 65 degrees off down
		played(76, 78);
		tap(360, 540); // skirt down again, on the chest
		played(79, 81);

		tap(610, 65); // the back sprite button
		idle(150);
		assertTrue(shown("sceneTop"));
		assertFalse(shown("sceneFlip"));
	}

	@Test
	public void galleryModeStartsInFlipSceneWithItsPanty() throws Exception
	{
		// Opening from the gallery passes a flag, the panty name and the costume index.
		launch(new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
				.putExtra("choosedByGallery", true).putExtra("pantyName", "flip_panty3_blue")
				.putExtra("costumeIndex", 1));
		assertTrue(shown("sceneFlip"));
		assertEquals("flip_panty3_blue", shownPanty());
		// Costume index 1 selects the uniform.
		assertEquals("uniform", Utils.getPref(a, "selectedCostumeName", ""));
		// The counter stays 0, so a launch from the gallery is not counted.
		assertEquals(0, Utils.getPref(a, "onCreateCounter", 0));
	}

	@Test
	public void backTogglesFinishDialog() throws Exception
	{
		launch(null);
		WebView ad = (WebView) view("rectangleAd");
		// The first Back shows the finish dialog at margin 0.
		back();
		assertEquals(0, margin("finishADDialog"));
		// Blanking the ad first shows whether closing the dialog reloads the ad URL.
		ad.loadUrl("about:blank");
		// A second Back hides the dialog and reloads the ad.
		back();
		assertEquals(10000, margin("finishADDialog"));
		assertEquals(AD, shadowOf(ad).getLastLoadedUrl());
		back();
		ad.loadUrl("about:blank");
		// The "no" button acts like the second Back and does not finish the activity.
		view("finishADno").performClick();
		assertEquals(10000, margin("finishADDialog"));
		assertEquals(AD, shadowOf(ad).getLastLoadedUrl());
		assertFalse(a.isFinishing());
		back();
		// The "yes" button finishes the activity.
		view("finishADyes").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void ratingDialogOnEveryThirdLaunchUntilRated() throws Exception
	{
		// With the counter at 2, this launch makes it 3, and the dialog shows on every third
		// launch.
		Utils.setPref(RuntimeEnvironment.getApplication(), "onCreateCounter", 2);
		launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button is the one that opens the store page for this package.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(50);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=" + a.getPackageName(), store.getDataString());

		// 5 becomes 6, another third launch, but no new dialog appears once the user has rated.
		Utils.setPref(a, "onCreateCounter", 5);
		launch(null);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void developerDialogClearsPreferences() throws Exception
	{
		launch(null);
		toFlip();
		// A press near the top-left corner with only tiny moves starts a long-press timer; no
		// dialog appears before it runs out.
		ev(ACTION_DOWN, 60, 60);
		ev(ACTION_MOVE, 61, 61);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After 2.1 s of real time, the next move brings up the developer dialog.
		Host.run(2100);
		ev(ACTION_MOVE, 62, 62);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(50);
		// Confirming empties every app preference and finishes the activity.
		assertTrue(a.getSharedPreferences(Utils.PREFNAME, 0).getAll().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void voiceNeverRepeatsWithinSceneKey()
	{
		String[] two = { "cv39", "cv40" };
		// Both pickers must pass the same check. With two choices, never repeating forces strict
		// alternation, and the interleaved ruleB calls show that each key remembers its own last
		// voice.
		for (BiFunction<String, String[], Integer> pick : List.<BiFunction<String, String[], Integer>>of(
				FaceAnimManager::getRandomFxKeyWithoutDoubles, AppUtils::getRandomFxKeyWithoutDoubles))
		{
			int last = pick.apply("ruleA", two);
			for (int i = 0; i < 20; i++)
			{
				pick.apply("ruleB", two); // other keys keep their own last voice
				int next = pick.apply("ruleA", two);
				assertNotEquals(last, next);
				last = next;
			}
		}
	}
}
