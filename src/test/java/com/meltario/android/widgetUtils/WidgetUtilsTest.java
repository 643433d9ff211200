/*
 * Checks the battery and digital clock widget helpers the way a widget host sees them. Each case
 * fills a fresh RemoteViews through updateRemoteView and reapplies it to a LinearLayout of ten
 * ImageViews. It then reads each view's visibility and the resource id its drawable was created
 * from. Battery state arrives through batteryReceived with a battery-changed intent. The clock's
 * time is set by moving the JVM default time zone, and the zone is restored before the alarm
 * checks on the ShadowAlarmManager.
 */
package com.meltario.android.widgetUtils;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import java.util.*;

import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The widget host's side: RemoteViews are applied to ImageViews with ids 1..10. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetUtilsTest
{
	final Context ctx = RuntimeEnvironment.getApplication();
	final LinearLayout tree = new LinearLayout(ctx);
	/**
	 * Filled once per test instance; imgs results are compared against these entries, and the same
	 * array serves as both image sets passed to the helpers.
	 */
	final int[] d = new int[10];
	{
		for (int i = 0; i < 10; i++)
		{
			d[i] = Utils.R(ctx, "drawable", "gallery_complete_" + i);
			tree.addView(new ImageView(ctx));
			// Ids start at 1, so the ids 1..6 handed to updateRemoteView resolve to these children
			// when reapplied.
			tree.getChildAt(i).setId(i + 1);
		}
	}

	/**
	 * The layout is only needed to build RemoteViews; reapply runs the recorded actions on tree,
	 * not on an inflated layout.
	 */
	RemoteViews views() { return new RemoteViews(ctx.getPackageName(), android.R.layout.activity_list_item); }
	boolean shown(int id) { return tree.findViewById(id).getVisibility() == View.VISIBLE; }

	/**
	 * Overwrites the argument array in place, turning each view id into its drawable's resource
	 * id, and returns that same array.
	 */
	int[] imgs(int... ids)
	{
		for (int i = 0; i < ids.length; i++)
			ids[i] = shadowOf(((ImageView) tree.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
		return ids;
	}

	void battery(int level, int plugged)
	{
		// With the scale fixed at 100, the level passed in reads directly as a percent.
		BatteryWidgetUtils.batteryReceived(ctx, new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_PLUGGED, plugged));
	}

	void showBattery()
	{
		RemoteViews rv = views();
		BatteryWidgetUtils.updateRemoteView(ctx, rv, 1, 2, 3, 4, d, d);
		rv.reapply(ctx, tree);
	}

	@Test
	public void batteryDigitsBackgroundCountDownAndPlug()
	{
		// At 57 % on AC the saved plug preference becomes 1 and view 1 stays hidden.
		battery(57, BATTERY_PLUGGED_AC);
		showBattery();
		assertTrue(BatteryWidgetUtils.isPlugged());
		assertEquals(1, Utils.getPref(ctx, "savedBatteryPlugged", -1));
		assertFalse(shown(1));
		assertArrayEquals(new int[] {d[5], d[7], d[4]}, imgs(2, 3, 4));

		// Wireless at 5 % is reported as unplugged: the preference drops to 0 and view 2 hides.
		battery(5, BATTERY_PLUGGED_WIRELESS);
		showBattery();
		assertFalse(BatteryWidgetUtils.isPlugged() || shown(2));
		assertEquals(0, Utils.getPref(ctx, "savedBatteryPlugged", -1));
		assertArrayEquals(new int[] {d[5], d[9]}, imgs(3, 4));

		battery(0, BATTERY_PLUGGED_USB);
		assertTrue(BatteryWidgetUtils.isPlugged());
		// Run after the USB broadcast at 0 %, the count down leaves views 1 and 2 visible with
		// d[0] in all three image views.
		BatteryWidgetUtils.testCountDown(ctx);
		showBattery();
		assertTrue(shown(1) && shown(2));
		assertArrayEquals(new int[] {d[0], d[0], d[0]}, imgs(2, 3, 4));
	}

	/** Shows the clock at h:m:20 by moving the default time zone; background of hour i is d[i % 10], AM d[1], PM d[2]. */
	void clock(int h, int m, boolean h24)
	{
		clock(h, m, h24, true);
	}

	void clock(int h, int m, boolean h24, boolean force)
	{
		// Milliseconds since midnight UTC, since the epoch count has no zone.
		long now = new Date().getTime() % 86400000L; // real time, as Calendar reads it
		// Example: at 10:00:00 UTC (36,000,000 ms), asking for 17:48:20 (64,100,000) gives an
		// offset of 28,100,000 ms. At 20:00 UTC the raw difference of -7,900,000 wraps to
		// 78,500,000, and the next line brings it back to -7,900,000. Second 20 leaves room for
		// the test to run before the minute changes.
		long off = Math.floorMod(((h * 60 + m) * 60 + 20) * 1000L - now, 86400000L);
		TimeZone.setDefault(new SimpleTimeZone((int) (off > 43200000 ? off - 86400000 : off), "T"));
		// Indexed by hour of day, so hour 17 gets d[7] and hour 13 gets d[3].
		int[] bg = new int[24];
		for (int i = 0; i < 24; i++)
			bg[i] = d[i % 10];
		RemoteViews rv = views();
		// The tick without force must redraw on its own because the minute changed.
		if (force)
			DigitalClockWidgetUtils.setForceUpdateFlag();
		DigitalClockWidgetUtils.updateRemoteView(ctx, rv, h24, true, 1, 2, 3, 4, 5, 6, d, d[1], d[2], bg);
		rv.reapply(ctx, tree);
	}

	@Test
	public void clockDigitsAmPmBackgroundAndAlarms()
	{
		TimeZone zone = TimeZone.getDefault();
		try
		{
			// 5:48 PM in 12-hour mode: view 2 holds the hour digit, views 3 and 4 the minutes,
			// view 5 the PM image d[2], and view 6 the background bg[17].
			clock(17, 48, false);
			assertFalse(shown(1));
			assertArrayEquals(new int[] {d[5], d[4], d[8], d[2], d[7]}, imgs(2, 3, 4, 5, 6));
			clock(9, 5, false);
			assertEquals(d[1], imgs(5)[0]);
			// In 24-hour mode view 1 shows the leading hour digit, the AM/PM view hides, and view
			// 6 takes bg[13].
			clock(13, 0, true);
			assertTrue(shown(1) && !shown(5));
			assertArrayEquals(new int[] {d[1], d[3], d[3]}, imgs(1, 2, 6));
			// A tick at second 20 of a new minute redraws the digits.
			clock(13, 1, true, false);
			assertEquals(d[1], imgs(4)[0]);
		} finally
		{
			// The default zone is JVM-wide, so it is reset even when an assertion fails.
			TimeZone.setDefault(zone);
		}

		AlarmManager am = ctx.getSystemService(AlarmManager.class);
		PendingIntent p1 = PendingIntent.getBroadcast(ctx, 1, new Intent("tick"), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent p2 = PendingIntent.getBroadcast(ctx, 2, new Intent("tick"), PendingIntent.FLAG_IMMUTABLE);
		// With this preference off, alarm 902 repeats every 10 s while 901 repeats every second.
		Utils.setPref(ctx, "secondEnable902", false);
		DigitalClockWidgetUtils.startAlarm(ctx, 901, p1);
		DigitalClockWidgetUtils.startAlarm(ctx, 902, p2);
		// Starting 901 again with the same PendingIntent keeps the count at two.
		DigitalClockWidgetUtils.startAlarm(ctx, 901, p1);
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			assertEquals(a.operation == p1 ? 1000 : 10000, a.interval);
		DigitalClockWidgetUtils.removeAlarm(ctx, 901, p1);
		assertEquals(p2, shadowOf(am).peekNextScheduledAlarm().operation);
		DigitalClockWidgetUtils.removeAlarm(ctx, 902, p2);
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		// Removing an alarm that is already gone throws.
		assertThrows(IllegalArgumentException.class, () -> DigitalClockWidgetUtils.removeAlarm(ctx, 902, p2));
	}
}
