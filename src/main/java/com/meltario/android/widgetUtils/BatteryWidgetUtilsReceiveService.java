package com.meltario.android.widgetUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Listens for the system's battery-changed broadcast while it runs, stores each change with
 * BatteryWidgetUtils.batteryReceived and then broadcasts receivedIntentName within the app.
 */
public class BatteryWidgetUtilsReceiveService extends Service {

	/** The action broadcast after each stored change; the starting screen sets it. */
	public static String receivedIntentName;

	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stored first, so listeners of the broadcast below read the new value.
			BatteryWidgetUtils.batteryReceived(context, intent);
			// setPackage keeps the broadcast inside this app.
			sendBroadcast(new Intent(receivedIntentName).setPackage(getPackageName()));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The battery-changed broadcast is sticky, so the current state arrives right after
		// registering.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding is not supported.
		return null;
	}
}
