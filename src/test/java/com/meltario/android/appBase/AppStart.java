/*
 * Runs a diagnostic rather than an assertion test. It starts ActivityMain with the launcher's
 * intent on a 720x1280 screen, runs it for real time, and prints which activity is up, whether the
 * loading cover still shows and any activity it started. It then draws the window and saves it as
 * a PNG for inspection.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.evlevo.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, on a 720x1280 portrait screen, lets it run a few seconds,
 * prints which screen is up and writes target/screen.png. Run:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// Media info must be registered before the activity creates its players.
		Host.registerMedia();
		Context app = RuntimeEnvironment.getApplication();
		// The intent the launcher itself would send, asked of the package manager.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher intent: " + launch);
		ActivityController<ActivityMain> controller =
				Robolectric.buildActivity(ActivityMain.class, launch).setup();
		controller.windowFocusChanged(true);
		// The run length comes from the start.ms system property and defaults to 5000 ms of real
		// time.
		Host.run(Long.getLong("start.ms", 5000));

		Activity activity = controller.get();
		View loading = activity.findViewById(Utils.R(activity, "id", "nowLoading"));
		System.out.println("screen: " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : " (resumed)")
				+ ", nowLoading " + (loading == null || loading.getVisibility() != View.VISIBLE ? "gone" : "shown"));
		// Prints null when nothing was started.
		Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started next: " + next);

		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. Native graphics mode is what makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory of the run.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png " + view.getWidth() + "x" + view.getHeight());
	}
}
