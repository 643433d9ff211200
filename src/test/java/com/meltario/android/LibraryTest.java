/*
 * Robolectric tests for the shared helper classes. The first test installs shortcut-capable
 * packages, has the helper detect the stock browser and Chrome, and binds one adapter row. The
 * second checks the developer-code strings and the mail and survey buttons. The third drives AdMob
 * setup and the WebView banner renderers through their error and success callbacks. Launched
 * activities are read back from the activity's shadow, while install flags and detected packages
 * are read through statically imported helper fields. Those fields are filled only after
 * shortcutterInstallStateCheck has run.
 */
package com.meltario.android;

import static com.meltario.android.AdHelper.*;
import static com.meltario.android.MeltarioConsts.*;
import static com.meltario.android.MeltarioUtils.*;
import static com.meltario.android.ShortcutListHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.google.ads.AdView;
import com.meltario.moe.moeLongBattery_fukatsuKyouka_r.R;

import java.util.*;

import net.evlevo.android.utils.Utils;
import net.evlevo.android.utils.UtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** ShortcutListHelper, MeltarioUtils and AdHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest
{
	/**
	 * JUnit builds a new instance for each test, so every test gets its own activity that has
	 * already been created, started and resumed.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void shortcutActivitiesBrowserAndChromeWhitelist() throws Exception
	{
		String shortcut = Intent.ACTION_CREATE_SHORTCUT, chrome = "com.google.android.apps.chrome.ShortcutActivity";
		// Each installed package answers the create-shortcut action with the named activity.
		UtilsTest.install("com.android.browser", "Browser", shortcut, null, "com.android.browser.ShortcutActivity");
		UtilsTest.install("com.example.a", "Alpha", shortcut, null, "com.example.a.Shortcut");
		ArrayList<AppInfoItem> list = getShortcutList(activity);
		// With no Chrome installed yet, the list holds the browser and the other app.
		assertEquals(2, list.size());
		// Sets the install flags from the list; here only the browser flag turns on.
		shortcutterInstallStateCheck(list);
		assertTrue(installed_default_browser);
		assertFalse(installed_chrome);
		assertEquals("com.android.browser.ShortcutActivity", ACTIVITY_BROWSER);

		// Chrome is installed afterwards, so the second check must turn on its flag and fill in
		// its name and icon.
		UtilsTest.install("com.android.chrome", "Chrome", shortcut, null, chrome);
		shortcutterInstallStateCheck(getShortcutList(activity));
		assertTrue(installed_chrome);
		assertEquals(chrome, ACTIVITY_CHROME);
		assertEquals("Chrome", chromePackage.getAppName());
		assertNotNull(chromeIconDrawable);

		// one row bound through the adapter, its views found by name through Utils
		Utils.initContext(activity);
		// With a null convert view, getView inflates a new row. The icon is compared by identity,
		// so the row has to show the item's own drawable.
		View row = new AppInfoAdapter(activity, new ArrayList<AppInfoItem>(Arrays.asList(chromePackage))).getView(0, null, null);
		assertEquals("Chrome", ((TextView) row.findViewById(R.id.appinfo_name)).getText().toString());
		assertEquals("com.android.chrome", ((TextView) row.findViewById(R.id.appinfo_packagename)).getText().toString());
		assertSame(chromePackage.getAppIcon(), ((ImageView) row.findViewById(R.id.appinfo_icon)).getDrawable());

		List<String> white = new ArrayList<String>();
		for (AppInfoItem item : getShortcutWhitelist())
		{
			// Entries are flattened to "package/activity" so they can be compared as plain
			// strings.
			white.add(item.getAppPackageName() + "/" + item.getActivityName());
		}
		// The whitelist has four entries; the browser and Chrome must be among them.
		assertEquals(4, white.size());
		assertTrue(white.containsAll(Arrays.asList("com.android.chrome/" + chrome, "com.android.browser/" + ACTIVITY_BROWSER)));
	}

	@Test
	public void devcodesBugReportMailAndPageButtons()
	{
		// Developer codes 1 to 4 are joined with spaces into one sentence.
		assertEquals("simple sweet animal moe", getDevcodeString(1) + " " + getDevcodeString(2) + " "
				+ getDevcodeString(3) + " " + getDevcodeString(4));
		// Any code past 4 is rejected with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> getDevcodeString(5));

		View button = new View(activity);
		// Clicking sends a SENDTO mail whose subject is the given app name plus a fixed suffix.
		// The mail body holds the report form, and the activity finishes once the mail is sent.
		setBugreportButton(activity, button, "省电助手");
		button.performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@app-vendor.example", mail.getDataString());
		assertEquals("省电助手について", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("・不具合の内容"));
		assertTrue(activity.isFinishing());

		// The survey button opens a page whose query carries the app id passed here, 7.
		setEnquateButton(activity, button, 7);
		button.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.app-vendor.example/enquete/?app_id=7", page.getDataString());
	}

	/** A tapped link opens outside only: the WebView is told not to load it too. */
	void opensOutsideOnly(WebView web)
	{
		// A true return tells the WebView not to load the link itself; instead the same URL goes
		// out as a started activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/"));
		assertEquals("http://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void adMobAndWebViewRenderersWithFallbacks()
	{
		// A one-element array lets the lambda count calls. Under Robolectric the AdView fails, so
		// the fallback runs exactly once.
		int[] failed = { 0 };
		initAdMob(activity, new AdView(activity, null), () -> failed[0]++);
		assertEquals(1, failed[0]);

		WebView web = new WebView(activity);
		ImageView image = new ImageView(activity);
		// The banner URL carries the developer code, app id 10 and the single ad type.
		meltarioAdRenderer(activity, web, image, DEVCODE_SWEETSTYLE, 10, ADTYPE_SINGLE);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.app-vendor.example/banner/banner.php?developer=sweet&app_id=10&type=1", url);
		opensOutsideOnly(web);
		// The error comes before the page-finished callback and still wins: the fallback image is
		// shown and the WebView is hidden.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, web.getVisibility());

		// a later load that works shows the banner again; the FrameLayout one keeps the image's space
		meltarioAdRendererWithFrameLayout(activity, web, image, DEVCODE_MOE_KOUBOU, 10, ADTYPE_TRIPLE);
		opensOutsideOnly(web);
		// This time no error precedes the page finish, so the banner shows. The image is made
		// INVISIBLE rather than GONE, so its space stays in the layout.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		// The icon banner URL carries the app id and the background colour.
		meltarioAdRenderer_fourColumnIcons(activity, web, 30039, "f8effa");
		assertEquals("http://www.app-vendor.example/banner/icon_banner.php?app_id=30039&background=f8effa", shadowOf(web).getLastLoadedUrl());
		opensOutsideOnly(web);
		// An error with a null URL still hides the WebView.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", null);
		assertEquals(View.GONE, web.getVisibility());
		meltarioAdRenderer_fourColumnIcons2(activity, web, 30039, "f8effa", "moe", "ja");
		opensOutsideOnly(web);
	}
}
