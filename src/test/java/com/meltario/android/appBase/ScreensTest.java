/*
 * Robolectric tests for the customize (eco) screen, the uninstaller, the battery screen and the
 * two galleries. Resources and views are found by name through Utils.R. Started activities are
 * taken one at a time off the application shadow, so each check consumes one intent. Device state,
 * packages, running processes, battery broadcasts and unlock preferences are prepared before each
 * screen is built, because the screens read them while starting up.
 */
package com.meltario.android.appBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltario.android.widgetUtils.BatteryWidgetUtilsReceiveService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The tab bar and the sub-screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest
{
	final Context app = RuntimeEnvironment.getApplication();

	int r(String type, String name) { return Utils.R(app, type, name); }
	View v(Activity a, String id) { return a.findViewById(r("id", id)); }
	/**
	 * Gives the resource id the shown drawable was created from, for comparison with an id looked
	 * up by name.
	 */
	int img(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }
	String text(View v) { return ((TextView) v).getText().toString(); }
	/**
	 * Takes one queued activity start off the application's list and returns null when the list is
	 * empty.
	 */
	Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
	String started() { return next().getComponent().getClassName(); }

	/** Icon ad opaque #F8EFFA (mend), and Back opens the main screen. */
	void adAndBack(Activity a)
	{
		// 0xFFF8EFFA is the colour at full alpha.
		assertEquals(0xFFF8EFFA, ((ColorDrawable) v(a, "imobileIconAd").getBackground()).getColor());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityMain.class.getName(), started());
	}

	@Test
	public void tabBar()
	{
		Activity a = Robolectric.buildActivity(ActivityCustomize.class).setup().get();
		// The eco tab is the highlighted one on this screen, and the memory-clean tab is drawn
		// normally.
		assertEquals(r("drawable", "top_tab_eco_h"), img(v(a, "top_tab_eco")));
		assertEquals(r("drawable", "top_tab_memory_clean"), img(v(a, "top_tab_memory_clean")));
		v(a, "top_tab_application_uninstall").performClick();
		assertEquals(ActivityUninstaller.class.getName(), started());
		v(a, "top_tab_battery_left").performClick();
		assertEquals(ActivityBatteryLeft.class.getName(), started());
		v(a, "top_tab_more_sakura_appli").performClick();
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	@Test
	public void ecoSettings()
	{
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Every switch starts off, and brightness starts at 128, before the screen is built so
		// that it reads these values.
		wifi.setWifiEnabled(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ContentResolver.setMasterSyncAutomatically(false);
		ContentResolver cr = app.getContentResolver();
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128);
		Activity a = Robolectric.buildActivity(ActivityCustomize.class).setup().get();

		// The two arrays match by index: button names and icon names.
		String[] buttons = {"wifi", "bluetooth", "synchro", "rotate"}, icons = {"wifi", "bt", "sync", "rotate"};
		// Readers for the real device state, in the same order as the buttons.
		BooleanSupplier[] device = {wifi::isWifiEnabled, () -> BluetoothAdapter.getDefaultAdapter().isEnabled(),
				ContentResolver::getMasterSyncAutomatically,
				() -> Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0) == 1};
		for (int i = 0; i < 4; i++)
		{
			View button = v(a, "use_button_" + buttons[i]), icon = v(a, "setting_" + icons[i]);
			// Before the click, the icon shows the off state.
			assertEquals(r("drawable", "setting_" + icons[i] + "_off"), img(icon));
			ShadowToast.reset();
			button.performClick();
			// One click turns the setting on. The button then shows its off drawable, the icon
			// shows the on state and a toast confirms the change.
			assertTrue(buttons[i], device[i].getAsBoolean());
			assertEquals(r("drawable", "setting_button_off"), img(button));
			assertEquals(r("drawable", "setting_" + icons[i]), img(icon));
			assertEquals(app.getString(r("string", "toast_finish_change")), ShadowToast.getTextOfLatestToast());
		}
		// GPS cannot be switched here, so the button opens the location settings instead.
		v(a, "use_button_gps").performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());

		SeekBar bar = (SeekBar) v(a, "brightness_bar");
		// 128 of 255 is about 50.2%, shown as 50%.
		assertEquals("50%", text(v(a, "bright_text")));
		bar.setProgress(0);
		// Progress 0 maps to brightness 10, not 0. 10 of 255 is about 3.9%, shown as 3%.
		assertEquals(10, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals("3%", text(v(a, "bright_text")));
		bar.setProgress(bar.getMax());
		// Full progress maps to 255, shown as 100%.
		assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals("100%", text(v(a, "bright_text")));

		View help = v(a, "setting_help_dialog");
		// The help overlay opens from its button and closes when clicked itself.
		v(a, "help").performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		adAndBack(a);
	}

	/**
	 * Registers a fake package with the given flags. Its label is a SpannedString, so the screen
	 * has to cope with styled labels. With launcher set, the package also gets a MAIN/LAUNCHER
	 * activity.
	 */
	void install(String pkg, int flags, boolean launcher)
	{
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.flags = flags;
		p.applicationInfo.nonLocalizedLabel = new SpannedString("App " + pkg); // styled text
		spm.installPackage(p);
		if (launcher)
		{
			ComponentName c = new ComponentName(pkg, pkg + ".Main");
			spm.addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			spm.addIntentFilterForActivity(c, f);
		}
	}

	void run(String... processes)
	{
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		for (String p : processes)
			list.add(new ActivityManager.RunningAppProcessInfo(p, 1, null));
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	@Test
	public void uninstaller()
	{
		// The test expects only a and b to be listed; the system app, the meltario-named app and
		// the app without a launcher entry are left out.
		install("com.example.a", 0, true);
		install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, true);
		install("com.example.meltario.x", 0, true);
		install("com.example.nolauncher", 0, false);
		install("com.example.b", 0, true);
		run("com.example.a", "com.example.sys", "com.example.meltario.x", "com.example.nolauncher", "com.example.b");
		Activity a = Robolectric.buildActivity(ActivityUninstaller.class).setup().get();
		// Lets work posted while the list loads run.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) v(a, "listview");
		// The adapter holds two rows besides the apps, one of them before the apps at child 0, so
		// the apps sit at children 1 and 2.
		assertEquals(2, list.getAdapter().getCount() - 2);
		View row1 = list.getChildAt(1), row2 = list.getChildAt(2);
		assertEquals("App com.example.a", text(row1.findViewById(r("id", "title"))));
		assertEquals("App com.example.b", text(row2.findViewById(r("id", "title"))));
		assertNotNull(((ImageView) row1.findViewById(r("id", "icon"))).getDrawable());
		assertEquals(View.GONE, v(a, "uninstall_item_not_found").getVisibility());

		// Clicking with nothing selected gives a toast and starts nothing.
		v(a, "uninstall_button").performClick();
		assertEquals(app.getString(r("string", "toast_application_need_selected")), ShadowToast.getTextOfLatestToast());
		assertNull(next());
		// Row 1 is toggled once and ends checked; row 2 is toggled twice and ends unchecked.
		row1.findViewById(r("id", "item_all")).performClick();
		row2.findViewById(r("id", "item_all")).performClick();
		row2.findViewById(r("id", "item_all")).performClick();
		assertEquals(r("drawable", "uninstall_item_checked"), img(row1.findViewById(r("id", "check"))));
		assertEquals(r("drawable", "uninstall_item_check"), img(row2.findViewById(r("id", "check"))));
		v(a, "uninstall_button").performClick();
		// Only one delete request is sent, and it is for the checked package.
		Intent delete = next();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.a", delete.getDataString());
		assertNull(next());
		adAndBack(a);

		// Only the app itself and the system app are running, so the list comes out empty: the
		// not-found text shows and the uninstall button is hidden.
		run(app.getPackageName(), "com.example.sys");
		a = Robolectric.buildActivity(ActivityUninstaller.class).setup().get();
		assertEquals(View.VISIBLE, v(a, "uninstall_item_not_found").getVisibility());
		assertEquals(View.GONE, v(a, "uninstall_button").getVisibility());
	}

	void battery(int level, int scale)
	{
		// A sticky battery broadcast, delivered once the looper idles.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void batteryLeft()
	{
		Activity a = Robolectric.buildActivity(ActivityBatteryLeft.class).setup().get();
		// The screen starts the receiver service. The test builds that service by hand and starts
		// it, so its receiver gets registered.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BatteryWidgetUtilsReceiveService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BatteryWidgetUtilsReceiveService.class, service).create().startCommand(0, 1);

		// 57 of 100 shows 57%, and standby time comes out at 57 hours, one hour per percent.
		battery(57, 100);
		assertEquals("剩余电量：57％", text(v(a, "batteryleft")));
		String[] ids = {"left_sleep", "left_tel", "left_internet", "left_music", "left_movie", "left_game"};
		String[] shown = {"57小时 ", "5小时 2分", "4小时 5分", "11小时 12分", "2小时 28分", "7小时 30分"};
		for (int i = 0; i < 6; i++)
			assertEquals(ids[i], shown[i], text(v(a, ids[i])));
		// 30 of a 200 scale is 15%, so the level is divided by the scale; standby is then 15
		// hours.
		battery(30, 200);
		assertEquals("剩余电量：15％", text(v(a, "batteryleft")));
		assertEquals("15小时 ", text(v(a, "left_sleep")));
		adAndBack(a);
	}

	@Test
	public void hourMinute()
	{
		// Under an hour, only minutes are shown. Whole hours drop the minutes but keep the
		// trailing space, and 125 minutes gives 2 hours 5 minutes.
		assertEquals("0分", ActivityBatteryLeft.getHourMinuteString(0));
		assertEquals("59分", ActivityBatteryLeft.getHourMinuteString(59));
		assertEquals("1小时 ", ActivityBatteryLeft.getHourMinuteString(60));
		assertEquals("2小时 5分", ActivityBatteryLeft.getHourMinuteString(125));
	}

	/** The players the app creates from now on (MediaPlayer.create). */
	List<ShadowMediaPlayer> players()
	{
		Host.registerMedia();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every player created after this call.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
		return players;
	}

	void digits(Activity a, String d100, String d10, String d1)
	{
		// One image per digit of the percentage, with leading zeros drawn as "space".
		assertEquals(r("drawable", "gallery_complete_" + d100), img(v(a, "gallery_complete_100")));
		assertEquals(r("drawable", "gallery_complete_" + d10), img(v(a, "gallery_complete_10")));
		assertEquals(r("drawable", "gallery_complete_" + d1), img(v(a, "gallery_complete_1")));
	}

	Activity panty(int unlocked)
	{
		for (int i = 0; i < unlocked; i++)
			Utils.setPref(app, "achieves_costume_costume1_" + Consts.PANTIES[i], true);
		return Robolectric.buildActivity(ActivityGalleryPanty.class).setup().get();
	}

	@Test
	public void pantyGallery()
	{
		List<ShadowMediaPlayer> players = players();
		Activity a = panty(3);
		List<Integer> intro = new ArrayList<>();
		for (String cv : Consts.MISC_VOICES.get("galleryPageVoice"))
			intro.add(r("raw", cv));
		// Opening the gallery plays exactly one intro voice, chosen from the gallery-page voices.
		assertEquals(1, players.size());
		assertTrue(intro.contains(players.get(0).getSourceResId()));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// Index 2 is unlocked and index 3 is not. The locked thumbnail shows the question mark and
		// hides its button.
		View open = v(a, "gallery_thumbs_costume1_" + Consts.PANTIES[2]), shut = v(a, "gallery_thumbs_costume1_" + Consts.PANTIES[3]);
		assertEquals(r("drawable", "gallery_thumbs_costume1_" + Consts.PANTIES[2]), img(open.findViewById(r("id", "image"))));
		assertEquals(View.GONE, open.findViewById(r("id", "hatena")).getVisibility());
		assertEquals(View.VISIBLE, shut.findViewById(r("id", "hatena")).getVisibility());
		assertNotEquals(View.VISIBLE, shut.findViewById(r("id", "button")).getVisibility());
		open.findViewById(r("id", "button")).performClick();
		Intent i = next();
		assertEquals(ActivityMain.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("choosedByGallery", false));
		assertEquals(Consts.PANTIES[2], i.getStringExtra("pantyName"));
		// The gallery always opens the main screen with costume index 1.
		assertEquals(1, i.getIntExtra("costumeIndex", 0));
		// Three unlocked panties give 10%, drawn as blank, 1, 0.
		digits(a, "space", "1", "0");
		v(a, "gallery_button_top").performClick();
		assertEquals(ActivityMain.class.getName(), started());
		v(a, "gallery_button_voice").performClick();
		assertEquals(ActivityGalleryVoice.class.getName(), started());
	}

	@Test
	public void pantyPercentEdges()
	{
		Host.registerMedia();
		// None unlocked gives 0% (blank, blank, 0), and all unlocked gives 100%.
		digits(panty(0), "space", "space", "0");
		digits(panty(Consts.PANTIES.length), "1", "0", "0");
	}

	@Test
	public void voiceGallery()
	{
		// Twelve voices are unlocked: cv01..cv11 and cv45.
		for (int n = 1; n <= 11; n++)
			Utils.setPref(app, String.format("achieves_costume_cv%02d", n), true);
		Utils.setPref(app, "achieves_costume_cv45", true);
		List<ShadowMediaPlayer> players = players();
		Activity a = Robolectric.buildActivity(ActivityGalleryVoice.class).setup().get();

		ListView list = (ListView) v(a, "listView");
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// There are 55 rows. Row 39 holds cv45's text, while rows 11 and 40 are locked and show
		// the placeholder.
		assertEquals(55, rows.getCount());
		assertEquals(Consts.CV_TEXT.get("cv45"), text(rows.getView(39, null, list).findViewById(r("id", "text"))));
		assertEquals("???????????????", text(rows.getView(11, null, list).findViewById(r("id", "text"))));
		assertEquals("???????????????", text(rows.getView(40, null, list).findViewById(r("id", "text"))));
		// Click positions count the list header, so 12 is locked row 11, which plays nothing, and
		// 40 is row 39, which plays cv45.
		list.performItemClick(null, 12, 0);
		assertEquals(0, players.size());
		list.performItemClick(null, 40, 0);
		assertEquals(1, players.size());
		assertEquals(r("raw", "cv45"), players.get(0).getSourceResId());
		// 12 of 55 is about 21.8%, truncated to 21.
		digits(a, "space", "2", "1");
		v(a, "gallery_button_top").performClick();
		assertEquals(ActivityMain.class.getName(), started());
		v(a, "gallery_button_panty").performClick();
		assertEquals(ActivityGalleryPanty.class.getName(), started());
	}
}
