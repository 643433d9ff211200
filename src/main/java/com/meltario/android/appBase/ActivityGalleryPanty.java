/*
 * Shows a gallery of unlockable panty thumbnails and a three-digit completion percentage. onCreate
 * walks Consts.PANTIES with the costume index fixed at 1 and checks a preference flag for each
 * item. An unlocked item shows its thumbnail, with listeners that log an Analytics event and open
 * the main screen with that item; a locked one hides its image and button. The method then renders
 * achieved / total as digit images. Buttons lead to the main screen and the voice gallery, an
 * intro voice plays on entry, and the static forceFinish flag controls whether a pause finishes
 * the screen.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.meltario.android.AdHelper;

import net.evlevo.android.utils.Utils;

public class ActivityGalleryPanty extends Activity {

	/**
	 * Static and shared by all instances; onCreate sets it to true, and onPause finishes the
	 * screen only while it is true.
	 */
	public static boolean forceFinish = true;
	Context context;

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
	public void onPause(){
		super.onPause();
		if(forceFinish) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(Utils.R(context,"id", "root_view")));
		System.gc();
	}

    /**
     * キーを押したときのオペレーション
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	boolean ret = true;

        switch(keyCode) {
        // Starts the main screen without calling finish; the pause that follows finishes this
        // screen while forceFinish is true.
        case KeyEvent.KEYCODE_BACK:
            /**
             * タイトル画面に戻る
             */
            startActivity(new Intent(context, ActivityMain.class));
            ret = false;
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }

        return ret;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		Utils.resourceNotFoundIsExcept = true;
		setContentView(Utils.R(context,"layout", "activity_gallery_panty"));
		// Lets the hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		forceFinish = true;

		AppUtils.initTabButtons(context,-1);

        ImageView gallery_button_top = (ImageView)findViewById(Utils.R(context,"id", "gallery_button_top"));
        gallery_button_top.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
            	startActivity(new Intent(context, ActivityMain.class));

            }
        });
        ImageView gallery_button_voice = (ImageView)findViewById(Utils.R(context,"id", "gallery_button_voice"));
        gallery_button_voice.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
            	startActivity(new Intent(context, ActivityGalleryVoice.class));
            }
        });

		//play intro voice
		AppUtils.playRandomFxWithoutDoubles(context, "galleryPageVoice", Consts.MISC_VOICES.get("galleryPageVoice"));

		int total = 0;
		int achieved = 0;
		/*===complete_rates===*/
		int choosedNumber = 1;
		for(final String pantyName : Consts.PANTIES) {
			// With the index fixed at 1, names look like costume1_<name>, giving the preference
			// key achieves_costume_costume1_<name> and the layout id
			// gallery_thumbs_costume1_<name>.
			String costumePantyName = "costume" + choosedNumber + "_" + pantyName;
			total++;

			//draw image
			LinearLayout container = (LinearLayout)findViewById(Utils.R(context,"id", "gallery_thumbs_" + costumePantyName));
			final ImageView image = (ImageView)container.findViewById(Utils.R(context,"id", "image"));
			final ImageView hatena = (ImageView)container.findViewById(Utils.R(context,"id", "hatena"));
			final ImageView button = (ImageView)container.findViewById(Utils.R(context,"id", "button"));

			// A missing flag counts as locked, so only the hatena view stays visible; an unlocked
			// item hides hatena and counts toward achieved.
			if(Utils.getPref(context, "achieves_costume_"+ costumePantyName, false)) {
				hatena.setVisibility(View.GONE);
				achieved++;
				image.setImageResource(Utils.R(context,"drawable", "gallery_thumbs_" + costumePantyName));

				// Copied into a final local because the anonymous listener can capture only
				// effectively final values; pantyName is already final from the loop.
				final int choosedNumberFinal = choosedNumber;
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/*analytics*/
						EasyTracker easyTracker = EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder
								.createEvent("UI动作", "点击进入画廊",
										"pantyName=" + pantyName + "/costumeIndex=" + choosedNumberFinal,
										0L)
								.build()
						);
						Intent intent = new Intent(context, ActivityMain.class);
			            // These extras tell ActivityMain which item was picked in the gallery; the
			            // costume index sent is always 1.
			            intent.putExtra("choosedByGallery", true);
			            intent.putExtra("pantyName", pantyName);
			            intent.putExtra("costumeIndex", choosedNumberFinal);
			            startActivity(intent);
					}
				};
				image.setOnClickListener(listener);
				button.setOnClickListener(listener);

			} else {
				image.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the button's space, so a locked item keeps its
				// size in the layout.
				button.setVisibility(View.INVISIBLE);
			}

		}

		// Float division, truncated: 3 of 8 unlocked gives 0.375 and 37%; with no items, 0 / 0 is
		// NaN and the int cast yields 0.
		float achieveRate = (float) achieved / (float) total;
		int completePercent = (int) (achieveRate * 100.0F);
		int [] numbers = Utils.breakEachDigit100(completePercent);

		ImageView g_c_100 = (ImageView)findViewById(Utils.R(context,"id","gallery_complete_100"));
		ImageView g_c_10 = (ImageView)findViewById(Utils.R(context,"id","gallery_complete_10"));
		ImageView g_c_1 = (ImageView)findViewById(Utils.R(context,"id","gallery_complete_1"));

		String [] images = {
				"gallery_complete_0",
				"gallery_complete_1",
				"gallery_complete_2",
				"gallery_complete_3",
				"gallery_complete_4",
				"gallery_complete_5",
				"gallery_complete_6",
				"gallery_complete_7",
				"gallery_complete_8",
				"gallery_complete_9"
		};

		// A -1 digit from breakEachDigit100 draws the blank image, so the hundreds and tens places
		// can be left empty; the ones digit is used as an index directly.
		int targetInt = numbers[0];
		if(targetInt == -1) {
			g_c_100.setImageResource(Utils.R(context,"drawable", "gallery_complete_space"));
		} else {
			g_c_100.setImageResource(Utils.R(context,"drawable", images[targetInt]));
		}

		targetInt = numbers[1];
		if(targetInt == -1) {
			g_c_10.setImageResource(Utils.R(context,"drawable", "gallery_complete_space"));
		} else {
			g_c_10.setImageResource(Utils.R(context,"drawable", images[targetInt]));
		}

		targetInt = numbers[2];
		g_c_1.setImageResource(Utils.R(context,"drawable", images[targetInt]));


		/**ads*/
		WebView adWebView = (WebView)findViewById(Utils.R(context,"id", "banner_WebView"));
		AdHelper.meltarioAdRenderer_fourColumnIcons2(
				context, adWebView, Consts.APP_ID_NORMAL, "f8effa","moe","ja");
	}
}
