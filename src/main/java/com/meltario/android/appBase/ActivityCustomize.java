/*
 * Lets the user view and change power-related device settings: Wi-Fi, Bluetooth, master sync,
 * auto-rotation and GPS as tap toggles, and screen brightness as a slider. onCreate reads each
 * current state once from LongBattery into the enabled_ fields and paints each button and its icon
 * from them. It then attaches listeners that flip the field, apply it through LongBattery, repaint
 * and show a toast. After that, the fields are the only record of state, so a change made outside
 * this screen is not seen until the screen is created again. A help image shows and hides an
 * overlay, and the static forceFinish flag decides whether leaving the screen finishes it.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;
import com.meltario.android.longBattery.LongBattery;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.utils.Utils;

public class ActivityCustomize extends Activity {
	/**
	 * Reset to true in each onCreate; onPause finishes the screen only while it is true, so code
	 * that must keep the screen alive across a pause has to clear it first.
	 */
	public static boolean forceFinish = true;

	Context context;

	int boxId = -1;

	/**
	 * Last known state of each setting, read in onCreate and after that changed only by this
	 * screen's own clicks.
	 */
	boolean enabled_wifi;
	boolean enabled_bluetooth;
	boolean enabled_synchro;
	boolean enabled_rotate;
	boolean enabled_airplain;
	boolean enabled_gps;
	/**
	 * Raw brightness on the 0 to 255 scale that getParcentBy8bitInt and the slider offset assume.
	 */
	int 	brightness;

	@Override
	public void onStart()
	{
		super.onStart();

		/* Report the activity start to Analytics. */
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    /**
     * Back key returns to the main screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnValue = true;
        switch(keyCode) {
        // Opens the main screen and finishes this one, so pressing back never returns here.
        case KeyEvent.KEYCODE_BACK:
        	Intent intent = new Intent(context, ActivityMain.class);
        	startActivity(intent);
        	finish();
            returnValue = false;
            break;
        default:
            returnValue = super.onKeyDown(keyCode, event);
            break;
            }

            return returnValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		Utils.resourceNotFoundIsExcept = true;
		setContentView(Utils.R(context,"layout", "activity_customize"));

		// Restores finishing on pause for this instance, because the flag is static and shared
		// with any earlier instance.
		forceFinish = true;

		AppUtils.initTabButtons(context, 1);

		/**ads*/
		WebView adWebView = (WebView)findViewById(Utils.R(context,"id", "banner_WebView"));
		AdHelper.meltarioAdRenderer_fourColumnIcons2(
				context, adWebView, Consts.APP_ID_NORMAL, "f8effa","moe","ja");
		AdIconView imobileIconAd = (AdIconView)findViewById(Utils.R(context,"id", "imobileIconAd"));
		imobileIconAd.setBackgroundColor(0xFFF8EFFA);

		final ImageView help = (ImageView) findViewById(Utils.R(context,"id", "help"));
		final ImageView setting_help_dialog = (ImageView) findViewById(Utils.R(context,"id", "setting_help_dialog"));
		// The help icon only reveals the overlay; tapping the overlay hides it again.
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_help_dialog.setVisibility(View.VISIBLE);
			}
		});
		setting_help_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting_help_dialog.setVisibility(View.GONE);
			}
		});

		enabled_wifi = LongBattery.getWifiState(context);
		enabled_bluetooth = LongBattery.getBluetoothState(context);
		enabled_synchro = LongBattery.getMasterSyncState(context);
		enabled_rotate = LongBattery.getAutoRotation(context);
		brightness = LongBattery.getScreenBrightness(context);
		enabled_airplain  =  LongBattery.getAirplainModeState(context);
		enabled_gps = LongBattery.getGPSstate(context);

		final ImageView use_button_wifi = (ImageView) findViewById(Utils.R(context,"id", "use_button_wifi"));

		// Each toggle pairs a button, painted by toggleSetting, with a separate icon that uses the
		// plain drawable when on and the _off drawable when off.
		toggleSetting(use_button_wifi, enabled_wifi);

		final ImageView setting_wifi = (ImageView) findViewById(Utils.R(context,"id", "setting_wifi"));
		if(enabled_wifi) {
			setting_wifi.setImageResource(Utils.R(context,"drawable", "setting_wifi"));
		} else {
			setting_wifi.setImageResource(Utils.R(context,"drawable", "setting_wifi_off"));
		}

		use_button_wifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is flipped first so that the new state is what LongBattery applies and
				// what both images show; the other toggles follow the same order.
				enabled_wifi = !enabled_wifi;
				LongBattery.setWifiState(context,enabled_wifi);
				toggleSetting(use_button_wifi, enabled_wifi);
				Utils.toaster(context,context.getString(Utils.R(context,"string","toast_finish_change")));
				if(enabled_wifi) {
					setting_wifi.setImageResource(Utils.R(context,"drawable", "setting_wifi"));
				} else {
					setting_wifi.setImageResource(Utils.R(context,"drawable","setting_wifi_off"));
				}
			}
		});

		final ImageView use_button_bluetooth = (ImageView) findViewById(Utils.R(context,"id", "use_button_bluetooth"));

		toggleSetting(use_button_bluetooth, enabled_bluetooth);

		final ImageView setting_bt = (ImageView) findViewById(Utils.R(context,"id", "setting_bt"));
		if(enabled_bluetooth) {
			setting_bt.setImageResource(Utils.R(context,"drawable", "setting_bt"));
		} else {
			setting_bt.setImageResource(Utils.R(context,"drawable", "setting_bt_off"));
		}

		use_button_bluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enabled_bluetooth = !enabled_bluetooth;
				LongBattery.setBluetoothState(context,enabled_bluetooth);
				toggleSetting(use_button_bluetooth, enabled_bluetooth);
				Utils.toaster(context,context.getString(Utils.R(context,"string","toast_finish_change")));
				if(enabled_bluetooth) {
					setting_bt.setImageResource(Utils.R(context,"drawable", "setting_bt"));
				} else {
					setting_bt.setImageResource(Utils.R(context,"drawable", "setting_bt_off"));
				}
			}
		});

		final ImageView use_button_synchro = (ImageView) findViewById(Utils.R(context,"id", "use_button_synchro"));

		toggleSetting(use_button_synchro, enabled_synchro);

		final ImageView setting_sync = (ImageView) findViewById(Utils.R(context,"id", "setting_sync"));
		if(enabled_synchro) {
			setting_sync.setImageResource(Utils.R(context,"drawable", "setting_sync"));
		} else {
			setting_sync.setImageResource(Utils.R(context,"drawable", "setting_sync_off"));
		}

		use_button_synchro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enabled_synchro = !enabled_synchro;
				LongBattery.setMasterSyncState(context,enabled_synchro);
				toggleSetting(use_button_synchro, enabled_synchro);
				Utils.toaster(context,context.getString(Utils.R(context,"string","toast_finish_change")));
				if(enabled_synchro) {
					setting_sync.setImageResource(Utils.R(context,"drawable", "setting_sync"));
				} else {
					setting_sync.setImageResource(Utils.R(context,"drawable", "setting_sync_off"));
				}
			}
		});


		final ImageView use_button_rotate = (ImageView) findViewById(Utils.R(context,"id", "use_button_rotate"));

		toggleSetting(use_button_rotate, enabled_rotate);

		final ImageView setting_rotate = (ImageView) findViewById(Utils.R(context,"id", "setting_rotate"));
		if(enabled_rotate) {
			setting_rotate.setImageResource(Utils.R(context,"drawable", "setting_rotate"));
		} else {
			setting_rotate.setImageResource(Utils.R(context,"drawable", "setting_rotate_off"));
		}

		use_button_rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enabled_rotate = !enabled_rotate;
				LongBattery.setAutoRotation(context,enabled_rotate);
				toggleSetting(use_button_rotate, enabled_rotate);
				Utils.toaster(context,context.getString(Utils.R(context,"string","toast_finish_change")));
				if(enabled_rotate) {
					setting_rotate.setImageResource(Utils.R(context,"drawable", "setting_rotate"));
				} else {
					setting_rotate.setImageResource(Utils.R(context,"drawable", "setting_rotate_off"));
				}
			}
		});

		//GPS
		final ImageView use_button_gps = (ImageView) findViewById(Utils.R(context,"id", "use_button_gps"));

		toggleSetting(use_button_gps, enabled_gps);

		final ImageView setting_gps = (ImageView) findViewById(Utils.R(context,"id", "setting_gps"));
		if(enabled_gps) {
			setting_gps.setImageResource(Utils.R(context,"drawable", "setting_gps"));
		} else {
			setting_gps.setImageResource(Utils.R(context,"drawable", "setting_gps_off"));
		}

		use_button_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enabled_gps = !enabled_gps;
				// GPS uses LongBattery.openGPSSetting, which takes no state, so the flag and
				// images simply flip on each tap.
				LongBattery.openGPSSetting(context);
				toggleSetting(use_button_gps, enabled_gps);
				Utils.toaster(context,context.getString(Utils.R(context,"string","toast_finish_change")));
				if(enabled_gps) {
					setting_gps.setImageResource(Utils.R(context,"drawable", "setting_gps"));
				} else {
					setting_gps.setImageResource(Utils.R(context,"drawable", "setting_gps_off"));
				}
			}
		});

		/*screen brightness*/
		SeekBar brightness_bar = (SeekBar) findViewById(Utils.R(context,"id", "brightness_bar"));
		// The slider covers 0 to 245 and every value is offset by 10, so brightness moves between
		// 10 and 255 and never reaches zero; a stored 128 puts the thumb at 118.
		brightness_bar.setMax(255 - 10);
		brightness_bar.setProgress(brightness - 10);

		final TextView bright_text = (TextView) findViewById(Utils.R(context,"id", "bright_text"));
		// The label starts from the device value, while later updates derive it from the slider's
		// progress.
		bright_text.setText(getParcentBy8bitInt(brightness) + "%");

		brightness_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Applied on every change, not only on release: progress 0 sets 10 and shows 3%
				// (10 / 255 * 100 = 3.9, truncated), and progress 245 sets 255 and shows 100%.
				bright_text.setText(getParcentBy8bitInt(progress + 10) + "%");
				LongBattery.setScreenBrightness(context, progress + 10);
			}
		});
	}

	@Override
	public void onPause(){
		super.onPause();
		if(forceFinish) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Turns a 0 to 255 value into a truncated percentage, e.g. 128 gives 50 (50.2 cut down).
	 */
	private int getParcentBy8bitInt(int i) {
		float d =1.0F * i / 255.0F * 100.0F;
		int ret =  (int) d;
		return ret;
	}

	/**
	 * Picks the button image for a state: true shows setting_button_off and false shows
	 * setting_button_on, so callers pass the setting's current state as it stands.
	 */
	private void toggleSetting(ImageView pToggleTarget,boolean pBoolean) {
		if(pBoolean) {
			pToggleTarget.setImageResource(Utils.R(context,"drawable", "setting_button_off"));
		} else {
			pToggleTarget.setImageResource(Utils.R(context,"drawable", "setting_button_on"));
		}
	}
}
