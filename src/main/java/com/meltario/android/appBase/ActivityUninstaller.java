/*
 * Lists installed, non-system apps that currently have running processes and lets the user tick
 * any number of them and start the platform uninstall dialog for each. onResume rebuilds the list
 * every time from the running processes. It keeps only packages that have a launcher activity and
 * whose name does not contain any fragment in meltarioDevs. The activity and its adapter share one
 * boolean array: the adapter's row listeners toggle its entries, and uninstall() reads the same
 * array, relying on its indexes matching appInfos. An empty result hides the uninstall button and
 * shows a "not found" image in the header.
 */
package com.meltario.android.appBase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.meltario.android.AdHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.imobile.android.AdIconView;

import net.evlevo.android.utils.Utils;

public class ActivityUninstaller extends Activity {
	
	Context context;

	/**
	 * The apps shown in the list, in row order; index i here matches checkList[i] and the
	 * adapter's row i.
	 */
	ArrayList<ApplicationInfo> appInfos;
	
	/**
	 * The same array object as the current adapter's checkList, replaced on every onResume, so
	 * ticks made in the list are visible here without copying.
	 */
	public boolean[] checkList;

	ListView listView;
	View headerView;
	View footerView;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		Utils.resourceNotFoundIsExcept = true;

		// The layout is set by resource id, so findViewById below searches the whole window,
		// including the tab bar and uninstall button.
		setContentView(Utils.R(context, "layout", "activity_uninstall"));

		// Index 2 highlights the uninstall tab and leaves it without a click listener.
		AppUtils.initTabButtons(context, 2);

		{
			AdIconView iconAd = (AdIconView) findViewById(Utils.R(context, "id", "imobileIconAd"));
			iconAd.setBackgroundColor(0xFFF8EFFA);
		}

		listView = (ListView) findViewById(Utils.R(context, "id", "listview"));

		// ヘッダフッタ
	      LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // The header also holds the "not found" image that onResume shows or hides.
	      headerView = inflater.inflate(Utils.R(context, "layout", "list_up_processes_header"), null);
	      listView.addHeaderView(headerView, null, false);
	      footerView = inflater.inflate(Utils.R(context, "layout", "list_up_processes_footer"), null);
	      listView.addFooterView(footerView, null, false);
	      
	      {
	      		WebView adView = (WebView)footerView.findViewById(Utils.R(context, "id", "banner_WebView"));
    	      	AdHelper.meltarioAdRenderer_fourColumnIcons2(context, adView, Consts.APP_ID_NORMAL, "f8effa", "moe", "ja");

	      }

	      // The click listener is attached once here; onResume only changes its visibility.
	      ImageView uninstall_button = (ImageView)findViewById(Utils.R(context, "id", "uninstall_button"));
	      
	      uninstall_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				uninstall();
			}});
	      
	      AppUtils.initAdMob((Activity)context);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Any pause finishes the screen unconditionally, so leaving it always ends this instance.
		finish();
	}


	// BACKキーのハンドリング
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the main screen and finishes this one, and the key is not passed to
			// super.
			Intent intent = new Intent(context, ActivityMain.class);
			startActivity(intent);

			finish();

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// アンインストールから戻ってきた場合のための再リストアップ処理
		appInfos = getRunningAppInfos();

			// A new adapter is built on each resume with every tick cleared, and its checkList is
			// kept in the field so uninstall() reads the same array the rows toggle.
			AppInfoAdapter adapter = new AppInfoAdapter(context, appInfos);
			
			// 「アイテムのチェック状態」の配列参照を取得しておく。
			checkList = adapter.checkList;
			listView.setAdapter(adapter);

			ImageView uninstall_item_not_found = (ImageView)headerView.findViewById(Utils.R(context, "id", "uninstall_item_not_found"));
			ImageView uninstall_button = (ImageView)findViewById(Utils.R(context, "id", "uninstall_button"));
			// With no candidate apps the button is hidden, so uninstall() cannot run against an
			// empty checkList.
			if(adapter.getCount()==0){
				uninstall_item_not_found.setVisibility(View.VISIBLE);
				uninstall_button.setVisibility(View.GONE);
			} else {
				uninstall_item_not_found.setVisibility(View.GONE);
				uninstall_button.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * Shows a toast and does nothing when no row is ticked; otherwise it starts one uninstall
	 * request per ticked row.
	 */
	private void uninstall(){
		boolean isCheckExist = false;
		
		int i=0;
		// Stops at the first ticked entry, since one is enough to proceed.
		for(i=0; i<checkList.length; i++){
			if(checkList[i]){
				isCheckExist=true;
				break;
			}
		}
		
		if(!isCheckExist){
			Utils.toaster(context, context.getString(Utils.R(context, "string", "toast_application_need_selected")));
		} else {

			// Each ticked index is looked up in appInfos, so this depends on checkList and
			// appInfos coming from the same onResume.
			for(i=0; i<checkList.length; i++){
				// uninstall
				if(checkList[i]){
					// get URI scheme for appInfos.get(i).packageName
					Uri uri = Uri.fromParts("package", appInfos.get(i).packageName, null);
					
					// ACTION_DELETE with a "package:<name>" URI asks the system to show its own
					// uninstall prompt; nothing is removed without the user confirming there.
					Intent unstallIntent = new Intent(Intent.ACTION_DELETE, uri);
					
					// start uninstall
					startActivity(unstallIntent);
				}
			}
		}
	}
	
	/**
	 * Turns running processes into ApplicationInfo entries, keeping only non-system,
	 * launcher-visible apps outside the excluded name fragments; the result is empty when nothing
	 * qualifies.
	 */
	private ArrayList<ApplicationInfo> getRunningAppInfos(){
		ArrayList<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();

		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> runningApp = activityManager.getRunningAppProcesses();

		final PackageManager packageManager = getPackageManager();
		// getRunningAppProcesses can return null, in which case an empty list is returned.
		if(runningApp != null){
			for(ActivityManager.RunningAppProcessInfo app : runningApp){
				try{
			        // The process name is looked up as a package name; a process whose name is not
			        // a package name throws NameNotFoundException and is skipped by the catch
			        // below.
			        ApplicationInfo  info  = packageManager.getApplicationInfo(app.processName, 0);
			        
					// システムアプリは除外
					if(!((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
						boolean continuer=false;
						
						// This is a substring match, so a package name such as "com.meltario.x" is
						// excluded because it contains "meltario".
						for(String meltarioDev:meltarioDevs){
							// MeltaRio DeveloperをNGに入れる
							if(info.packageName.indexOf(meltarioDev)!=-1){
								continuer=true;
							}
						}
						// Only packages that also have a launcher activity are added, so
						// background-only packages never show up.
						if(!continuer && isInstalled(app.processName)) {
							appInfos.add(info);
						}
					}


				} catch (PackageManager.NameNotFoundException e) {
					// The failed process is only logged and the loop moves on to the next one.
					e.printStackTrace();
				}

			}
		}
		return appInfos;
	}

	private ArrayList<String> installedPackageNames;
	private String[] meltarioDevs={"meltario", "jp.androidstyle", "com.creatorsofliberty"};
	/**
	 * The launcher list is fetched on the first call and cached for this instance, so later
	 * resumes check against that first snapshot; the lookup is a linear scan.
	 */
	private boolean isInstalled(String processPackageName) {
		if(installedPackageNames==null){
			installedPackageNames = getInstalledPackageNames();
		}
		for(String packageName : installedPackageNames){
			if(packageName.equals(processPackageName)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the package of every activity that answers MAIN/LAUNCHER; a package with several
	 * launcher activities appears more than once, which does not affect the membership test.
	 */
	private ArrayList<String> getInstalledPackageNames() {
		ArrayList<String> installedPackageNames = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infoes = context.getPackageManager().queryIntentActivities(intent, 0);
		for (int i = 0; i < infoes.size(); i++) {
			ResolveInfo info = infoes.get(i);
			installedPackageNames.add(info.activityInfo.packageName);
		}
		return installedPackageNames;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	/**
	 * Binds each app to a row with icon, label and a check image, and owns the checkList that
	 * records the ticks.
	 */
	static class AppInfoAdapter extends BaseAdapter {
		/**
		 * Static, so every new adapter overwrites it with its own context's package manager.
		 */
		private static PackageManager packageManager; // アプリケーション情報アクセス用

		private LayoutInflater layoutInflater;
		private ArrayList<ApplicationInfo> dataset;
		private Context context;
		public boolean[] checkList;

		/**
		 * データ数を返す
		 */
		public int getCount() {
			return dataset.size();
		}

		/**
		 * データを返す
		 */
		public Object getItem(int pos) {
			return null;
		}

		/**
		 * IDを返す
		 */
		public long getItemId(int pos) {
			return 0;
		}

		public void remove(int pos) {
			dataset.remove(pos);
		}

		public void add(ApplicationInfo item) {
			dataset.add(item);
		}

		/**
		 * コンストラクタ
		 */
		public AppInfoAdapter(Context context, ArrayList<ApplicationInfo> dataset) {
			packageManager = context.getPackageManager();
			this.context = context;
			this.dataset = dataset;

			// One flag per app, all starting unticked; this is why a rebuilt adapter always starts
			// with an empty selection.
			this.checkList = new boolean[dataset.size()];
			for (int i = 0; i < dataset.size(); i++) {
				this.checkList[i] = false;
			}

			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * データを元に画面を作る
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplicationInfo item = dataset.get(position);

			// レイアウト作成
			if (convertView == null) {
				convertView = layoutInflater.inflate(Utils.R(context, "layout", "list_up_processes_item"), null);
			}
			final View targetView = convertView;

			{
				ImageView imageView = (ImageView) targetView.findViewById(Utils.R(context, "id", "icon"));
				// Icon and label are read from the package manager on every bind.
				imageView.setImageDrawable(packageManager.getApplicationIcon(item));

				TextView textView = (TextView) targetView.findViewById(Utils.R(context, "id", "title"));
				textView.setText(packageManager.getApplicationLabel(item));

				// チェック
				{
					ImageView check = (ImageView) targetView.findViewById(Utils.R(context, "id", "check"));
					// The check image is drawn from checkList, so a recycled row shows the right
					// state for its new position.
					if (checkList[position]) {
						check.setImageResource(Utils.R(context, "drawable", "uninstall_item_checked"));
					} else {
						check.setImageResource(Utils.R(context, "drawable", "uninstall_item_check"));
					}
				}

				// listener
				{
					LinearLayout item_all = (LinearLayout) targetView.findViewById(Utils.R(context, "id", "item_all"));
					item_all.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tap toggles the shared array entry and redraws this row's check
							// image at once, without notifying the adapter.
							checkList[position] = !checkList[position];
							ImageView check = (ImageView) targetView.findViewById(Utils.R(context, "id", "check"));
							if (checkList[position]) {
								check.setImageResource(Utils.R(context, "drawable", "uninstall_item_checked"));
							} else {
								check.setImageResource(Utils.R(context, "drawable", "uninstall_item_check"));
							}
						}
					});
				}

			}

			return targetView;
		}
	}

}
