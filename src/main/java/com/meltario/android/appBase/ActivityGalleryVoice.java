/*
 * Builds a gallery screen that lists 55 voice clips, shows which ones the player has unlocked and
 * plays an unlocked clip when its row is tapped. onCreate inflates the layout, adds a
 * non-selectable header and footer, and reads an "achieves_costume_<key>" preference for every
 * clip. It uses those flags both to fill the list adapter and to work out the completion
 * percentage drawn as three digit images. The header's two buttons and the Back key lead to the
 * other screens. The static forceFinish flag makes the screen close itself whenever it is paused.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;

import java.util.ArrayList;

import net.evlevo.android.game.SoundManager;
import net.evlevo.android.utils.Utils;

public class ActivityGalleryVoice extends Activity {
	
	/**
	 * Public and static, so one value is shared by every instance and can be read or set from
	 * outside; onCreate resets it to true, so by default each pause closes this screen.
	 */
	public static boolean forceFinish = true;
	
	Context context;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// When the flag is set, leaving the screen by any route finishes it, so the next visit
		// runs onCreate again and rereads the unlock flags.
		if (forceFinish) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	// BACKキーのハンドリング
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the main screen instead of passing the key to super; the gallery then
			// closes in onPause while forceFinish is true.
			Intent intent = new Intent(context, ActivityMain.class);
			startActivity(intent);

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		
		Utils.resourceNotFoundIsExcept = true;

		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		forceFinish = true;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(Utils.R(context, "layout", "activity_gallery_voice"), null);
		setContentView(mainView);

		AppUtils.initTabButtons(context, -1);

		ListView listView = (ListView) mainView.findViewById(Utils.R(context, "id", "listView"));

		// ヘッダフッタ
		View headerView = inflater.inflate(Utils.R(context, "layout", "list_voice_header"), null);
		// The header and footer are added as non-selectable views, so the header takes list
		// position 0 and the first clip is at position 1.
		listView.addHeaderView(headerView, null, false);
		View footerView = inflater.inflate(Utils.R(context, "layout", "list_voice_footer"), null);
		listView.addFooterView(footerView, null, false);

		int achieveTotal = 0;
		int achieveCount = 0;

		// cv40〜cv44 は一覧に含めない
		ArrayList<MyListItem> listItems = new ArrayList<MyListItem>();
		// Keys 1 to 60 minus the five skipped ones give exactly 55 entries, so achieveTotal always
		// ends at 55 and the percentage below never divides by zero.
		for (int i = 1; i <= 60; i++) {
			if (i >= 40 && i <= 44) {
				continue;
			}

			// The key is zero-padded to two digits, so i = 5 gives "cv05" and i = 45 gives "cv45";
			// the same key names the raw sound resource played on click.
			String voiceKey = "cv" + String.format("%1$02d", i);
			// This flag is set to true by AppUtils.playRandomFxWithoutDoubles when the clip is
			// played elsewhere, and it defaults to false for clips never heard.
			boolean achieved = Utils.getPref(context, "achieves_costume_" + voiceKey, false);
			listItems.add(new MyListItem(voiceKey, Consts.CV_TEXT.get(voiceKey), achieved));
		
			achieveTotal++;
			if (achieved) {
				achieveCount++;
			}
		}

		MyListAdapter adapter = new MyListAdapter(this, listItems, "list_voice_item");
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ヘッダ分の1つずらす
				MyListItem item = listItems.get(position - 1);
				// Locked rows ignore clicks, so only clips the player has already unlocked can be
				// replayed here.
				if (item.achieved) {
					Utils.flog("listView click : pos=" + position + "/voiceKey=" + item.voiceKey);

					SoundManager.setSoundWithNoLoop(context, Utils.R(context, "raw", item.voiceKey));
				}
			}
		});

		// Worked example: 11 unlocked out of 55 gives 11 / 55 * 100 = 20.0, and the int cast
		// truncates it to 20; all 55 gives exactly 100.
		float completePercentF = ((float) achieveCount) / ((float) achieveTotal) * 100;
		int completePercent = (int) completePercentF;
		// The code reads three slots from hundreds to ones; only the first two are checked for -1,
		// and the ones slot is always used directly as an index into numImageNames.
		int[] digits = Utils.breakEachDigit100(completePercent);

		ImageView completeDigit100 = (ImageView) findViewById(Utils.R(context, "id", "gallery_complete_100"));
		ImageView completeDigit10 = (ImageView) findViewById(Utils.R(context, "id", "gallery_complete_10"));
		ImageView completeDigit1 = (ImageView) findViewById(Utils.R(context, "id", "gallery_complete_1"));
		final String[] numImageNames = { "gallery_complete_0", "gallery_complete_1", "gallery_complete_2",
				"gallery_complete_3", "gallery_complete_4", "gallery_complete_5", "gallery_complete_6",
				"gallery_complete_7", "gallery_complete_8", "gallery_complete_9" };
		// 桁が無い場合(-1)は空白画像
		if (digits[0] == -1) {
			completeDigit100.setImageResource(Utils.R(context, "drawable", "gallery_complete_space"));
		} else {
			completeDigit100.setImageResource(Utils.R(context, "drawable", numImageNames[digits[0]]));
		}
		if (digits[1] == -1) {
			completeDigit10.setImageResource(Utils.R(context, "drawable", "gallery_complete_space"));
		} else {
			completeDigit10.setImageResource(Utils.R(context, "drawable", numImageNames[digits[1]]));
		}
		completeDigit1.setImageResource(Utils.R(context, "drawable", numImageNames[digits[2]]));

		{
			// Each header button opens its target screen, and the gallery then closes through
			// onPause.
			ImageView buttonTop = (ImageView) headerView.findViewById(Utils.R(context, "id", "gallery_button_top"));
			buttonTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, ActivityMain.class));
				}
			});
		}
		{
			ImageView buttonPanty = (ImageView) headerView.findViewById(Utils.R(context, "id", "gallery_button_panty"));
			buttonPanty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, ActivityGalleryPanty.class));
				}
			});
		}
		
		// ad
		{
		      WebView adView = (WebView)footerView.findViewById(Utils.R(context, "id", "banner_WebView"));
		      // The footer's WebView is handed to the ad renderer with this screen's background
		      // colour so the banner matches the list.
		      AdHelper.meltarioAdRenderer_fourColumnIcons2(context, adView, Consts.APP_ID_NORMAL, "e9f8ff", "moe", "ja");
		}

	}

	/**
	 * Adapter over the clip list; the list passed in is the same one the click listener indexes,
	 * so row order and click lookup stay aligned.
	 */
	public static class MyListAdapter extends BaseAdapter {
	
		private ArrayList<MyListItem> items;
	
		Context context;
		private LayoutInflater inflater;
		private String listItemLayoutName;
	
		public MyListAdapter(Context _context, ArrayList<MyListItem> items, String _listItemLayoutName) {
			listItemLayoutName = _listItemLayoutName;
			context = _context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}
	
		@Override
		public int getCount() {
			return items.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}
	
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// A recycled row is reused when the list supplies one, and only a new row is inflated,
			// so the text must be reset on every call.
			if (view == null) {
				view = inflater.inflate(Utils.R(context, "layout", listItemLayoutName), null);
			}
			int textId = Utils.R(context, "id", "text");
			TextView text = (TextView) view.findViewById(textId);
	
			MyListItem item = items.get(pos);
			// Locked clips show a string of question marks in place of their name, hiding the
			// title until the clip has been heard.
			if (item.achieved) {
				text.setText(item.name);
			} else {
				text.setText("???????????????");
			}
			
			return view;
		}
	
	}

	/**
	 * One row of the gallery: the sound key, the display text from Consts.CV_TEXT and whether the
	 * clip is unlocked.
	 */
	public static class MyListItem {
		public String voiceKey;
		public String name;
		public boolean achieved;

		public MyListItem(String voiceKey, String name, boolean achieved) {
			this.voiceKey = voiceKey;
			this.name = name;
			this.achieved = achieved;
		}
	}

}
