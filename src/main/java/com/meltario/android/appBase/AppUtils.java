/*
 * Helpers shared by the screens: tab-bar setup and random voice playback. initTabButtons wires the
 * five tab images: it highlights the current tab and sends the others to their screens or to an
 * external site. playRandomFxWithoutDoubles picks a voice through getRandomFxKeyWithoutDoubles,
 * plays it and records it as unlocked. Those flags are what the voice gallery reads. The last
 * choice per scene is kept in a static map that lives as long as the process.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

public class AppUtils {

	public static void initAdMob(Activity activity){
	}

	/**
	 * Pass the index of the tab to highlight, or -1 to highlight none and make every tab
	 * clickable.
	 */
	public static void initTabButtons(Context context, int currentActivityIndex){
		final Activity activity = (Activity)context;

		String[] tabImageViewNames = {"top_tab_memory_clean", "top_tab_eco", "top_tab_application_uninstall", "top_tab_battery_left", "top_tab_more_sakura_appli"};
		
		int[] tabImageViewElementIDs = {
				Utils.R(context, "id", tabImageViewNames[0]),
				Utils.R(context, "id", tabImageViewNames[1]),
				Utils.R(context, "id", tabImageViewNames[2]),
				Utils.R(context, "id", tabImageViewNames[3]),
				Utils.R(context, "id", tabImageViewNames[4])
		};

		// Only four intents for five tabs: index 4 never reads this array because it opens a web
		// page instead.
		final Intent[] targetIntents = {
				new Intent(context, ActivityMain.class),
				new Intent(context, ActivityCustomize.class),
				new Intent(context, ActivityUninstaller.class),
				new Intent(context, ActivityBatteryLeft.class)
		};
		
		for(int i=0; i<tabImageViewElementIDs.length; i++){
			int currentTabId = tabImageViewElementIDs[i];
			ImageView tab = (ImageView) activity.findViewById(currentTabId);
			
			// The current tab gets its "_h" image and no listener, so tapping it does nothing.
			if(i==currentActivityIndex){				
				tab.setImageResource(Utils.R(context, "drawable", tabImageViewNames[i]+"_h"));
			} else {
				tab.setImageResource(Utils.R(context, "drawable", tabImageViewNames[i]));
				if(i==4){
					// 最後のタブは外部サイトを開く
					tab.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View onclickView) {
							Utils.openUrlByIntent(activity, "http://moe.example/");
						}
					});
					
				} else {
					// A final copy of the loop index lets the listener pick its own intent.
					final int _i = i;
					tab.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View onclickView) {
							activity.startActivity(targetIntents[_i]);
						}
					});
				}
			}
		}
	}

	private static final Handler handler = new Handler(); 

	/**
	 * Marks the chosen key as unlocked in preferences, which the voice gallery later reads to show
	 * and play it.
	 */
	public static void playRandomFxWithoutDoubles(final Context context, String sceneKey, String[] voiceKeis){
		int selectedIndex = getRandomFxKeyWithoutDoubles(sceneKey, voiceKeis);

		SoundManager.setSoundWithNoLoop(context, Utils.R(context, "raw", voiceKeis[selectedIndex]));
		Utils.setPref(context, "achieves_costume_"+voiceKeis[selectedIndex], true);
	}


	/**
	 * The last key chosen per scene key; a static map shared by all callers for the life of the
	 * process.
	 */
	private static HashMap<String, String> latestSelectedVoices = new HashMap<String, String>();
	// 同じシーンで直前と同じボイスが選ばれた場合は次のボイスにずらす
	public static int getRandomFxKeyWithoutDoubles(String sceneKey, String[] voiceKeis){
		int selectedIndex;

		// With a single key the choice is always 0 and the map is not updated.
		if(voiceKeis.length==1){
			selectedIndex=0;
		} else {
			selectedIndex = (int) (Math.random() * voiceKeis.length);
	
			// Example: keys {a, b, c}, last choice for the scene "c", and the random draw gives 2
			// ("c"); the index moves to 3, wraps to 0, and "a" is returned.
			if (latestSelectedVoices.containsKey(sceneKey) && voiceKeis[selectedIndex].equals( latestSelectedVoices.get(sceneKey) )) {
				selectedIndex++;
				if (selectedIndex >= voiceKeis.length) {
					selectedIndex = 0;
				}
			}
			
			// The key actually returned is stored, so the next call for this scene avoids
			// repeating it.
			latestSelectedVoices.put(sceneKey, voiceKeis[selectedIndex]);
		}
		
		return selectedIndex;
	}
}
