package com.meltario.android.appBase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Host-side helpers for runs on Robolectric: sound media info and real time on the main looper. */
public final class Host
{
	/** Length of the app's clips (res/raw), so MediaPlayer.create works on them as on a device. */
	public static final int CLIP_MS = 200;

	public static void registerMedia()
	{
		// Every data source reports a 200 ms clip with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
	}

	/** Runs the main looper for ms of real time: Timer threads post to it and the engine ticks on it. */
	public static void run(long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			// The sleep lets real Timer threads fire; idleFor then runs what they posted, along
			// with 20 ms of looper time.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
