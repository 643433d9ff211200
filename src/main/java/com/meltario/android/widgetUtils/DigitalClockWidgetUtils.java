/*
 * Drives a digital clock widget through per-widget repeating alarms and image-based redrawing of
 * hour, minute, AM/PM and background views. startAlarm caches one AlarmManager per widget ID in a
 * static map and reschedules the given PendingIntent. removeAlarm cancels the alarm and drops the
 * entry, so it must follow startAlarm for that ID. updateRemoteView redraws only when the minute
 * of day changes or setForceUpdateFlag was called since the previous call, and its flags and last
 * minute are static and shared by every widget.
 */
package com.meltario.android.widgetUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.HashMap;

import net.evlevo.android.utils.Utils;

/**
 * DigitalClockWidgetのユーティールです。
 *
 */
public class DigitalClockWidgetUtils {
	
	/* ********************************************************************************************************************
	 * アラームに関するメソッド群
	 */

	//ウィジェットIDごとのAlarmManager
	private static HashMap<Integer,AlarmManager> alarmManagers = new HashMap<Integer, AlarmManager>();
	
	
	public static void startAlarm(Context context, int appWidgetId,  PendingIntent pendingIntent) {
		//wid検索
    	if( !alarmManagers.containsKey(appWidgetId) ){
    		//初回はセットしなければならない
    		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		alarmManagers.put(appWidgetId, alarmManager);
    	}
        AlarmManager alarmManager = alarmManagers.get(appWidgetId);
        Utils.flog("【時計ウィジェットモジュール】テスト確認中："+"startAlarm : appWidgetId="+appWidgetId);
		
		//一度キャンセル
        alarmManager.cancel(pendingIntent);
        long current = System.currentTimeMillis();
        
    	{
    		// The per-widget preference defaults to true, so a widget with no saved setting gets a
    		// one-second period; either way the first alarm is due one second from now, and the
    		// system may shift inexact deliveries.
    		if(Utils.getPref(context,"secondEnable"+appWidgetId, true)){
    			//デフォルトではシフト1000ミリ秒で、1秒ごとの更新周期で設定
    			alarmManager.setInexactRepeating(AlarmManager.RTC, current+1000, 1000, pendingIntent);
    		}else{
    			//10秒ごとの更新周期で設定
    			alarmManager.setInexactRepeating(AlarmManager.RTC, current+1000, 10000, pendingIntent);
    		}
    	}

	}


	public static void removeAlarm(Context context, int appWidgetId, PendingIntent pendingIntent) {
		//wid検索
    	if( !alarmManagers.containsKey(appWidgetId) ){
    		// The map lives only in memory, so this throws when startAlarm never ran for this ID
    		// in the current process or removeAlarm already removed it.
    		throw new IllegalArgumentException("DigitalClockWidgetUtils.removeAlarm() : 該当するalarmがありませんでした！appWidgetId="+appWidgetId);
    	}
        AlarmManager alarmManager = alarmManagers.get(appWidgetId);

        alarmManager.cancel(pendingIntent);
        alarmManagers.remove(appWidgetId);
	}
	
	/**
	 * 次回のupdateRemoteViewで時計を含む完全な更新を行わせます。
	 */
	public static void setForceUpdateFlag(){
		needForceUpdate = true;
	}
	/**
	 * Starts true so the first updateRemoteView call draws every view.
	 */
	private static boolean needForceUpdate = true;
    private static final boolean UPDATER_ENABLE_ALARM = true;
    
    private static final boolean ONLY_SECOND_UPDATE_ALARM = false;

    
    private static boolean needUpdateMinute = true;

    /** The hour and minute last read, as minutes of the day; -1 before the first update. */
    private static int latestMinuteOfDay = -1;
	
	
    
    
    /* ********************************************************************************************************************
	 * 各主要ウィジェットの更新されるリモートビューを処理するメソッド群
	 */

	public static void updateRemoteView(Context context, RemoteViews views, boolean type24Enable,
			boolean hour10triming,
			int hour10viewId, int hour1viewId, int minute10viewId, int minute1viewId, int ampmViewId, int backgroundViewId,
			int[] numImageResIds, int amImageResId, int pmImageResId, int[] backgroundImageResIds) {
		// Passes the same digit image array for all four digit positions.
		updateRemoteView(context, views, type24Enable, hour10triming, hour10viewId, hour1viewId, minute10viewId, minute1viewId, ampmViewId, backgroundViewId, 
				numImageResIds, numImageResIds, numImageResIds, numImageResIds,
				amImageResId, pmImageResId, backgroundImageResIds);
	}
    
    public static void updateRemoteView(Context context, RemoteViews views, boolean type24Enable,
    		boolean hour10triming,
    		int hour10viewId, int hour1viewId, int minute10viewId, int minute1viewId, int ampmViewId, int backgroundViewId,
    		int[] numImageHour10ResIds, int[] numImageHour1ResIds, int[] numImageMinute10ResIds,
    		int[] numImageMinute1ResIds, int amImageResId, int pmImageResId, int[] backgroundImageResIds){
    	// Because this state is static, once one widget's call redraws for a new minute, another
    	// widget calling in the same minute skips drawing unless setForceUpdateFlag ran in
    	// between.
    	if(needForceUpdate){
    		needUpdateMinute = true;
    	}
    
    	////判定
    	Utils.DateChars dc = Utils.getDateChars();
    	
    	//分が変わったときは分の表示を更新する
    	int minuteOfDay = (dc.hour10 * 10 + dc.hour1) * 60 + dc.minute10 * 10 + dc.minute1;
    	// The minute of day is built from the digit fields: 13:07 gives (1*10+3)*60+0*10+7 = 787,
    	// so a change of either hour or minute counts.
    	if(minuteOfDay != latestMinuteOfDay)needUpdateMinute = true;
    	latestMinuteOfDay = minuteOfDay;

    	//分が変わった時、または強制更新時のみ更新
    	if( needForceUpdate ||
    		needUpdateMinute ){

        	
    		//背景をセット
        	//背景は時間に連動したものを取得
        	int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        	// Indexed by the 24-hour hour read from Calendar, so backgroundImageResIds needs 24
        	// entries, one per hour from 0 to 23.
        	int bgResId = backgroundImageResIds[h];
        	
			views.setImageViewResource(backgroundViewId, bgResId);
    		
    		
    		//数字をセット
    		{
    			// In 12-hour mode the AM/PM view is shown with the matching image; in 24-hour mode
    			// it is hidden.
    			if(!type24Enable){
    				views.setViewVisibility(ampmViewId, View.VISIBLE);
    				if(dc.isAM){
    					views.setImageViewResource(ampmViewId, amImageResId);
    				}else{
    					views.setImageViewResource(ampmViewId, pmImageResId);
    				}
    			}else{
    				views.setViewVisibility(ampmViewId, View.INVISIBLE);
    			}
				int hour10int=dc.hour10;
				int hour1int=dc.hour1;
    			if(!type24Enable){
    				hour10int=dc.hour12_10;
    				hour1int=dc.hour12_1;
    			}
				// The hour digits come from the 12-hour fields when type24Enable is false and from
				// the 24-hour fields otherwise.
				views.setImageViewResource(hour10viewId, numImageHour10ResIds[hour10int]);
				views.setImageViewResource(hour1viewId, numImageHour1ResIds[hour1int]);
				views.setImageViewResource(minute10viewId, numImageMinute10ResIds[dc.minute10]);
				views.setImageViewResource(minute1viewId, numImageMinute1ResIds[dc.minute]);
				////時の10の位が0の場合は不可視にする。
				if(hour10triming){
    				if(hour10int==0){
    					views.setViewVisibility(hour10viewId, View.INVISIBLE);
    				}else{
        				views.setViewVisibility(hour10viewId, View.VISIBLE);
    				}
				}
    		}

			views.setViewVisibility(hour1viewId, View.VISIBLE);
			views.setViewVisibility(minute10viewId, View.VISIBLE);
			views.setViewVisibility(minute1viewId, View.VISIBLE);
        	
    	}

    	// Both flags reset after every call, so outside a forced update the digits are redrawn
    	// only on the first call of each new minute, whichever second it lands on.
    	needUpdateMinute = false;
    	//リセット
    	needForceUpdate = false;
    }
}
