/*
 * Shows the battery level and, for six kinds of use, an estimated time left, and refreshes them
 * whenever a battery broadcast arrives. onCreate stores the instance in the static activity field,
 * registers a receiver for the app's battery-changed action and starts the monitoring service.
 * Each broadcast then reads the level and calls updateTimeLefts, which multiplies it by a
 * minutes-per-percent rate for each use and formats the result through getHourMinuteString and
 * trimHourMinute. The screen finishes on every pause, and onDestroy unregisters the receiver and
 * clears the static field only if it still points at this instance.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;
import com.meltario.android.widgetUtils.BatteryWidgetUtils;
import com.meltario.android.widgetUtils.BatteryWidgetUtilsReceiveService;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.utils.Utils;

/**
 * Battery-left screen. It shows the battery percentage and estimated remaining time for several
 * kinds of use. The instance is kept in a static field until it is destroyed, so that
 * updateTimeLefts can reach its views from outside the activity.
 */
public class ActivityBatteryLeft extends Activity {

	Context context;
	/**
	 * Set in onCreate and read by the static updateTimeLefts; while it is null, updateTimeLefts
	 * returns without touching any view.
	 */
	public static Activity activity;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏活动标题

		context = this;
		activity = this;
		Utils.resourceNotFoundIsExcept = true;
		setContentView(Utils.R(context,"layout", "activity_batteryleft"));

		// セットアップ
		BatteryWidgetUtilsReceiveService.receivedIntentName = "com.meltario.moe.moeLongBattery_fukatsuKyouka_r.BATTERY_CHANGED";

		// Registered here and unregistered in onDestroy with the same receiver object, so updates
		// arrive only while this instance exists.
		registerReceiver(batteryUpdatedReceiver, new IntentFilter(Consts.BATTERY_CHANGED_INTENT));
		// モニタリングサービス開始・再開
		context.startService(new Intent(context, BatteryWidgetUtilsReceiveService.class));

		AppUtils.initTabButtons(context, 3);


		/**ads*/
		WebView adWebView = (WebView)findViewById(Utils.R(context,"id", "banner_WebView"));
		AdHelper.meltarioAdRenderer_fourColumnIcons2(
				context, adWebView, Consts.APP_ID_NORMAL, "f8effa","moe","ja");
		AdIconView imobileIconAd = (AdIconView)findViewById(Utils.R(context,"id", "imobileIconAd"));
		imobileIconAd.setBackgroundColor(0xFFF8EFFA);

		AppUtils.initAdMob((Activity)context);
	}

	/** Shows each battery change that the monitoring service has stored. */
	private final BroadcastReceiver batteryUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the intent's contents and asks BatteryWidgetUtils for the level instead.
			updateTimeLefts(BatteryWidgetUtils.getBatteryLeft(context));
		}
	};

	public static void updateTimeLefts(int pBatteryLeft) {

		if(activity == null) {return;}

		Context context = activity;

		TextView batteryleft_total = (TextView)activity.findViewById(Utils.R(context,"id","batteryleft"));
		// Skips all updates when the total view is not in the current layout.
		if(batteryleft_total != null) {
			int left = pBatteryLeft;
			batteryleft_total.setText("剩余电量："+left+"％");

			String [] targets = {
	          "left_sleep"     //睡眠环境
	          ,"left_tel"      //电话+短信
	          ,"left_internet" //上网
	          ,"left_music"    //听音乐
	          ,"left_movie"    //看视频
	          ,"left_game"     //玩游戏
			};

			// minutes left per percent of battery, same order as targets
			float[] values = {
	              60.0F
		          ,5.3F
		          ,4.3F
		          ,11.8F
		          ,2.6F
		          ,7.9F
				};

			for (int i = 0; i < targets.length; i++) {
				// The float product is cut down to whole minutes: at 50%, sleep gives 50 * 60.0 =
				// 3000 minutes and music gives 50 * 11.8 = 590 minutes, shown as 9小时 50分.
				float estimatedMinutesLeft = left * values[i];
				TextView targetView = (TextView)activity.findViewById(Utils.R(context,"id",targets[i]));
				targetView.setText(getHourMinuteString((int) estimatedMinutesLeft));
			}
		}

	}

	/**
	 * Splits minutes into whole hours and leftover minutes by integer division, e.g. 125 gives {2,
	 * 5}; negative input gives negative parts.
	 */
	public static int[] trimHourMinute(int md) {
		int h = md / 60;
		int m = md % 60;

 		return new int []{h,m};
	}

	public static String getHourMinuteString(int pM) {
		int [] resultHM = trimHourMinute(pM);

		String retVal = "";

		// Zero parts are left out, so 60 minutes gives "1小时 " with its trailing space, and 0
		// minutes falls through to "0分".
		if(resultHM[0] != 0){
			retVal += resultHM[0] + "小时 ";
		}
		if(resultHM[1] != 0) {
			retVal += resultHM[1] + "分";
		}
		if(resultHM[0] == 0 && resultHM[1] == 0) {
			retVal = "0分";
		}

		return retVal;
	}

	@Override
	public void onPause(){
		super.onPause();
		// Because the screen finishes on each pause, the static field and the receiver last only
		// until the user leaves the screen.
		finish();
	}

	/**
	 *
	 * キーを押したときのオペレーション
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = true;
		switch(keyCode) {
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
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryUpdatedReceiver);
		// A newer screen may already have replaced this one.
		if (activity == this) {
			activity = null;
		}
		// Releases the drawables under root_view once the receiver and the static field no longer
		// point here.
		Utils.unbindDrawables(findViewById(Utils.R(context,"id", "root_view")));
		System.gc();
	}

}
