/*
 * Wraps the device switches the eco screen reads and flips (Wi-Fi, Bluetooth, master sync,
 * auto-rotation, brightness), the read-only airplane-mode and GPS checks, and the memory cleaner.
 * Each setting goes straight to a platform service or the system settings table, so no state is
 * kept for them. The one piece of shared state is the available-memory baseline: cleanMemory
 * records it, and getCurrentMemoryStatusAfterMemoryCleaning later reports the difference against
 * it, so the two calls are meant to be made in that order.
 */
package com.meltario.android.longBattery;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import net.evlevo.android.utils.Utils;

/**
 * Memory cleaning and the device settings that the eco screen toggles. Every setting is read from
 * and written to the device itself, so the next read gives the value just set.
 */
public class LongBattery {

	/**
	 * A plain holder that getCurrentMemoryStatusAfterMemoryCleaning creates fresh on each call. It
	 * carries no link back to the cleaner.
	 */
	public static class MemoryCleanResults {
		/** Available memory now less the figure noted by the last cleanMemory, in bytes. */
		public long clearedMem;
	}

	/** Available memory noted by the last cleanMemory. */
	private static long availMemBeforeCleaning = 0;

	/**
	 * Notes the available memory, then kills the background processes of every running app but
	 * this one.
	 */
	public static void cleanMemory(Context context) {
		// The baseline is taken before any process is killed, so the later difference counts the
		// memory that killing freed. Each call overwrites the previous baseline.
		availMemBeforeCleaning = Utils.getMemoryInfo(context).availMem;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A process can list several packages. A package that appears under several processes is
		// killed once for each of them.
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			for (String packageName : process.pkgList) {
				// The app's own package is skipped, so its own processes survive the clean.
				if (!packageName.equals(context.getPackageName())) {
					am.killBackgroundProcesses(packageName);
				}
			}
		}
	}

	public static MemoryCleanResults getCurrentMemoryStatusAfterMemoryCleaning(Context context) {
		MemoryCleanResults results = new MemoryCleanResults();
		// Works by subtraction against the stored baseline. For example, 100 MiB before cleaning
		// and 300 MiB now gives 200 MiB. Before any cleanMemory the baseline is 0, so the result
		// is the whole available memory, and it goes negative if memory shrank.
		results.clearedMem = Utils.getMemoryInfo(context).availMem - availMemBeforeCleaning;
		return results;
	}

	public static boolean getWifiState(Context context) {
		return wifiManager(context).isWifiEnabled();
	}

	public static void setWifiState(Context context, boolean enabled) {
		wifiManager(context).setWifiEnabled(enabled);
	}

	private static WifiManager wifiManager(Context context) {
		// The service is asked of the application context rather than the caller's context.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean getBluetoothState(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no Bluetooth adapter reads as off.
		return adapter != null && adapter.isEnabled();
	}

	public static void setBluetoothState(Context context, boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, the request is dropped without any error.
		if (adapter == null) {
			return;
		}
		if (enabled) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public static boolean getMasterSyncState(Context context) {
		// Master sync is a process-wide static switch, so the context is not consulted.
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setMasterSyncState(Context context, boolean enabled) {
		ContentResolver.setMasterSyncAutomatically(enabled);
	}

	public static boolean getAutoRotation(Context context) {
		// A missing setting defaults to 0 and reads as off; only a stored 1 counts as on.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static void setAutoRotation(Context context, boolean enabled) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	/** 0 to 255. */
	public static int getScreenBrightness(Context context) {
		// Falls back to 255, full brightness, when the setting has never been written.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setScreenBrightness(Context context, int brightness) {
		// The value is stored as given, so keeping it within 0..255 is up to the caller.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	public static boolean getAirplainModeState(Context context) {
		return Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
	}

	public static boolean getGPSstate(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only a read is offered; to change GPS the user is sent to the settings screen through
		// openGPSSetting.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void openGPSSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets the activity start even when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
