/*
 * Checks, under Robolectric on a 360dp-wide xhdpi screen, the launcher-app listing, the category
 * provider lookup, several Utils calls and the pure digit, random, size and file-name rules. The
 * install helper writes activities, intent filters and a package label into the shadow package
 * manager. getInstalledApplicationData, getAppData and collectCursor then read that state back.
 * The other checks set shadowed system state directly, such as package flags, memory info and a
 * resolver cursor, and then compare what Utils reports or what it logs.
 */
package net.evlevo.android.utils;

import static net.evlevo.android.utils.ApplicationListManager.*;
import static net.evlevo.android.utils.CategoryProviderCollector.*;
import static net.evlevo.android.utils.Utils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltario.android.MeltarioConsts;
import com.meltario.android.appBase.*;
import com.meltario.moe.moeLongBattery_fukatsuKyouka_r.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

/** ApplicationListManager, CategoryProviderCollector and the Utils calls the app does not make, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UtilsTest
{
	/**
	 * The Robolectric application, whose package manager and content resolver the shadows below
	 * change.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	/** Installs an app, labelled label, whose activities answer action (and category, if given). */
	public static void install(String pkg, String label, String action, String category, String... activities) throws Exception
	{
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter filter = new IntentFilter(action);
		// A null category gives a filter that matches the action alone.
		if (category != null) filter.addCategory(category);
		for (String activity : activities)
		{
			ComponentName c = new ComponentName(pkg, activity);
			pm.addActivityIfNotPresent(c);
			pm.addIntentFilterForActivity(c, filter);
		}
		// The label set here is the name that getAppName reports, for example Beta below.
		pm.getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
	}

	@Test
	public void launcherAppsLessTheGivenOnesAndOneAppsData() throws Exception
	{
		install("com.example.a", "Alpha", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, "com.example.a.Main", "com.example.a.Second");
		install("com.example.b", "Beta", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, "com.example.b.Main");
		List<String> listed = new ArrayList<String>();
		// Read by column, each pair is one activity to leave out: com.example.a with
		// com.example.a.Main, and this app with its ActivityMain. Second is in the same package as
		// an excluded activity and is still listed, so a package is not dropped as a whole.
		String[][] less = { { "com.example.a", app.getPackageName() }, { "com.example.a.Main", ActivityMain.class.getName() } };
		for (AppListData d : getInstalledApplicationData(app, less))
		{
			listed.add(d.getAppName() + " " + d.getPackageName() + "/" + d.getClassName());
		}
		// Sorted so the comparison does not depend on the order the listing returns.
		Collections.sort(listed);
		assertEquals(Arrays.asList("Alpha com.example.a/com.example.a.Second", "Beta com.example.b/com.example.b.Main"), listed);

		AppListData b = getAppData(app, "com.example.b", "com.example.b.Main");
		assertEquals("Beta", b.getAppName());
		assertNotNull(b.getIconDrawable());
		// An activity that the package does not have gives IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> getAppData(app, "com.example.b", "com.example.b.No"));
	}

	/** Robolectric gives no other APK's resources: the app in the category is this one, its authority named by app_name. */
	@Test
	public void providerCursorsOfTheAppsInACategory() throws Exception
	{
		String all = MeltarioConsts.ICONCHANGE_LINKAGE_CATEGORY_ALL, name = app.getString(R.string.app_name);
		install(app.getPackageName(), name, Intent.ACTION_MAIN, all, ActivityMain.class.getName());
		RoboCursor cursor = new RoboCursor();
		shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://" + name), cursor);
		// Of the two categories only ALL has an app, so SWEET adds nothing and one result comes
		// back.
		List<Result> found = collectCursor(app,
				new String[] { MeltarioConsts.ICONCHANGE_LINKAGE_CATEGORY_SWEET, all }, "app_name");
		assertEquals(1, found.size());
		assertEquals(app.getPackageName(), found.get(0).packageName);
		assertSame(cursor, found.get(0).cursor);
		// no provider at the authority: left out
		assertEquals(0, collectCursor(app, all, "toast_finish_change").size());
	}

	@Test
	public void callsTheAppDoesNotMake() throws Exception
	{
		// debug check, and the database dump it lets into the log
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		// The flags are changed on the package manager's own ApplicationInfo, which is what
		// checkDebugable sees.
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(checkDebugable(app));
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// The quoted table name with a space checks that the dump handles such names.
		db.execSQL("create table \"a b\" (x, y)");
		db.execSQL("insert into \"a b\" values (1, 'z')");
		DumpDatabaseToLog(db);
		// Each row is logged under logCatTag as [column:value] pairs joined by a full-width space.
		assertTrue(ShadowLog.getLogsForTag(logCatTag).stream().anyMatch(l -> l.msg.contains("[x:1]　[y:z]")));
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(checkDebugable(app));

		// other-package resources: this app's are found, another app's (Robolectric has none) are not
		assertEquals(R.string.app_name, otherR(getOtherPackageContextByPackageName(app, app.getPackageName()), "string", "app_name"));
		install("com.example.a", "Alpha", Intent.ACTION_MAIN, null, "com.example.a.Main");
		boolean except = resourceNotFoundIsExcept;
		// With the flag false, a missing resource gives 0 instead of an exception; the old value
		// is kept in except and put back afterwards.
		resourceNotFoundIsExcept = false;
		assertEquals(0, otherR(getOtherPackageContextByPackageName(app, "com.example.a"), "string", "app_name"));
		resourceNotFoundIsExcept = except;
		// zipped font: the app's assets hold none
		assertThrows(IllegalArgumentException.class, () -> getTypefaceByZipResource(app, "font.zip"));

		// memory and CPU figures
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 5 × 1,048,576 = 5,242,880 bytes, which getMemoryInfo must report unchanged.
		mem.availMem = 5L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		assertEquals(5L << 20, getMemoryInfo(app).availMem);
		float cpu = readCpuUsage();
		// The usage is a fraction, so it is only checked to lie between 0 and 1.
		assertTrue(cpu >= 0 && cpu <= 1);

		// view scaling and margins: 1080 design pixels over the 720-pixel screen
		View v = new View(app);
		v.setLayoutParams(new RelativeLayout.LayoutParams(10, 20));
		// A height of -1 leaves the height at its old 20.
		setViewSize(app, v, 540, -1);
		setMargin(app, v, 108, 216);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// At xhdpi the 360dp width is 720 pixels, so each design size is scaled by 720/1080: 540
		// to 360, 108 to 72 and 216 to 144.
		assertArrayEquals(new int[] { 360, 20, 72, 144 }, new int[] { p.width, p.height, p.leftMargin, p.topMargin });
	}

	@Test
	public void rules()
	{
		// The three places are hundreds, tens and ones, with -1 for leading places the number
		// lacks; zeros after the first digit stay, as 100 shows.
		assertArrayEquals(new int[] { -1, -1, 7 }, breakEachDigit100(7));
		assertArrayEquals(new int[] { -1, 4, 5 }, breakEachDigit100(45));
		assertArrayEquals(new int[] { 1, 0, 0 }, breakEachDigit100(100));
		for (int last = 0; last < 5; last += 2)
		{
			Set<Integer> seen = new TreeSet<Integer>(), others = new TreeSet<Integer>(Arrays.asList(0, 1, 2, 3, 4));
			// After 200 draws, the values seen must be exactly 0 to 4 without last, for last = 0,
			// 2 and 4.
			for (int i = 0; i < 200; i++)
			{
				seen.add(noDupRand(last, 5));
			}
			others.remove(last);
			assertEquals(others, seen);
		}
		// Below 1024 the unit is B; 1048575 bytes is 1023.99 KB and shows as 1023KB, so the value
		// is cut, not rounded.
		assertEquals("1023B 1KB 1023KB 1MB", byteToStrings(1023) + " " + byteToStrings(1024) + " "
				+ byteToStrings((1 << 20) - 1) + " " + byteToStrings(1 << 20));
		// Each TexPackDef(name, n) expands, in order, to name0.xml up to name(n-1).xml; no
		// definitions give an empty array.
		assertArrayEquals(new String[] { "a0.xml", "a1.xml", "b0.xml" },
				Consts.getTexXMLList(new Consts.TexPackDef("a", 2), new Consts.TexPackDef("b", 1)));
		assertEquals(0, Consts.getTexXMLList().length);
	}
}
