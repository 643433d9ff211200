/*
 * Turns battery-status intents into a stored percentage and draws that percentage on a widget.
 * batteryReceived writes the level and plug state to preferences. updateRemoteView reads the level
 * back to set digit images and a ten-step background, and testCountDown lowers the stored value by
 * one. The static savedBatteryLeft is overwritten by each read, while _isPlugged holds only the
 * plug state from the last intent handled in this process.
 */
package com.meltario.android.widgetUtils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RemoteViews;

import net.evlevo.android.utils.Utils;

public class BatteryWidgetUtils {
	
	/*---------------------------------------------------
	 * 定数/変数 
	 -------------------------------------------------*/

	public static int savedBatteryLeft = 100; 

    //publicメソッド
    /*---------------------------------------------------
     * public 
     -------------------------------------------------*/
    
	public static boolean isPlugged(){
		return _isPlugged;
	}
	/**
	 * Set only by batteryReceived, so it stays false until the first intent is handled in this
	 * process.
	 */
	private static boolean _isPlugged;
	

   
    /**
     * 減ります
     */
    public static void testCountDown(Context context){
    	savedBatteryLeft = Utils.getPref(context, BATTERY_LEFT_PREFNAME, 100);
    	savedBatteryLeft--;
    	// Wraps at the bottom: a stored 0 becomes -1 and is reset to 100.
    	if(savedBatteryLeft < 0)savedBatteryLeft = 100;
    	Utils.setPref(context, BATTERY_LEFT_PREFNAME, savedBatteryLeft);
    }

    
    
    private static final String BATTERY_LEFT_PREFNAME = "savedBatteryLeft";
    
    
    /**
     * Reads the preference rather than the static field, so it returns 100 until a level has been
     * saved.
     */
    public static int getBatteryLeft(Context context){
    	return Utils.getPref(context, BATTERY_LEFT_PREFNAME, 100);
    }
    
    

    
    public static void updateRemoteView(Context context, RemoteViews views, 
    		int num100viewId,
    		int num10viewId,
    		int num1viewId,
    		int backgroundViewId,
    		int[] numImages,
    		int[] backgroundImages
    		){
    	
    	//pref読み込み
    	savedBatteryLeft = Utils.getPref(context, BATTERY_LEFT_PREFNAME, 100);
    	//各数字に分解＆資源セット

    	int[] nums = Utils.breakEachDigit100(savedBatteryLeft);
    	
	   	//各視認性セット
	   	if(nums[0]==-1){
	   		views.setViewVisibility(num100viewId, View.INVISIBLE);
	   	}else{
	   		views.setViewVisibility(num100viewId, View.VISIBLE);
	   	}
	   	// A -1 entry hides that digit's view, while the ones digit at the end is always given an
	   	// image.
	   	if(nums[1]==-1){
	   		views.setViewVisibility(num10viewId, View.INVISIBLE);
	   	}else{
	   		views.setViewVisibility(num10viewId, View.VISIBLE);
	    	views.setImageViewResource(num10viewId, numImages[nums[1]]);
	   	}
	 	views.setImageViewResource(num1viewId, numImages[nums[2]]);
   	
	   	//背景（10段階、残量が多いほど小さい番号）
	   	int battery10segmentLeft = savedBatteryLeft / 10;
	   	if(battery10segmentLeft>9)battery10segmentLeft = 9;
	   		battery10segmentLeft = 9-battery10segmentLeft;
   		views.setImageViewResource(backgroundViewId, backgroundImages[battery10segmentLeft]);
    }

	
	/**
	 * バッテリー状態のIntentから残量と充電状態を保存します
	 * @param in
	 */
	public static void batteryReceived(Context context, Intent in) {
		int level = in.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = in.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		// Integer percentage, truncated: level 45 of scale 50 gives 90.
		int parcent = level * 100 / scale;
		Utils.setPref(context, BATTERY_LEFT_PREFNAME, parcent);
		
		//充電しているかチェック
		int plugged = in.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		if(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
		    // 電池プラグは入っている
			_isPlugged = true;
			Utils.setPref(context, "savedBatteryPlugged", 1);
		} else {
		    // 電池プラグは入っていない
			_isPlugged = false;
			Utils.setPref(context, "savedBatteryPlugged", 0);
		}
	}

}
