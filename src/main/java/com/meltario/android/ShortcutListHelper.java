/*
 * Finds installed apps that offer shortcut creation, records whether the two browser packages
 * named below are among them, and shows such apps in a list. getShortcutList asks the
 * PackageManager for activities handling ACTION_CREATE_SHORTCUT and wraps each one in an
 * AppInfoItem. shortcutterInstallStateCheck scans such a list and fills public static fields with
 * the browser items, activity names and icons. Until it runs, those fields hold false, empty
 * strings and null, so it must run before they are read. AppInfoAdapter renders AppInfoItems as
 * rows, and getShortcutWhitelist returns fixed name, package and activity triples.
 */
package com.meltario.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evlevo.android.utils.Utils;

/** アイコン機能でショートカットアプリのパッケージ情報を扱うためのヘルパークラス。 **/
public class ShortcutListHelper {
	
	/** インストール済みフラグ。Chromeの判定に利用。 **/
	public static boolean installed_chrome = false;
	/** インストール済みフラグ。デフォルトブラウザの判定に利用。 **/
	public static boolean installed_default_browser = false;
	
	/** Chromeのアクティビティ名 **/
	public static String ACTIVITY_CHROME = "";
	/** Chromeのアイコン **/
	public static Drawable chromeIconDrawable = null;
	/** ブラウザのアクティビティ名 **/
	public static String ACTIVITY_BROWSER = "";
	/** ブラウザのアイコン **/
	public static Drawable browserIconDrawable = null;
	/** パッケージ名:ブラウザ **/
	private static final String PACKAGE_BROWSER = "com.android.browser";
	/** パッケージ名:Chrome **/
	private static final String PACKAGE_CHROME = "com.android.chrome";

	/**
	 * ショートカットアプリの一覧リストを返します。
	 * @param context
	 * @return
	 */
	public static ArrayList<AppInfoItem> getShortcutList(Activity context) {
		// Always returns a new list, empty if nothing matches. There is one item per resolved
		// activity, so a package with two shortcut activities appears twice with the same package
		// name.
		ArrayList<AppInfoItem> return_list = new ArrayList<AppInfoItem>();
		PackageManager pm = context.getPackageManager();
		Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		List<ResolveInfo> list = pm.queryIntentActivities(shortcutIntent, 0);
		for (ResolveInfo info : list) {
			AppInfoItem item = new AppInfoItem();
			// Label and icon are loaded from the PackageManager right away, so each item holds a
			// ready Drawable.
			item.setAppName(info.loadLabel(pm).toString());
			item.setAppPackageName(info.activityInfo.packageName);
			item.setAppIcon(info.loadIcon(pm));
			item.setActivityName(info.activityInfo.name);
			
			return_list.add(item);
		}
		return return_list;
	}
	
	/**
	 * 渡されたショートカット一覧を参照し、ブラウザ・Chromeがインストール済みかどうかを判別します。
	 * 重要!!
	 * 　static変数を保持しているので、子画面で検出されたデータを含め、何度も実行されて前やった参照データの
	 * 　表示状態をいじってしまいます。
	 * 　メインActivityもしくはAppplication(あるなら)で検出されたデータをもとに、
	 * 　ここでインストール状態のデータを算出してください。
	 * @param shortcutList
	 */
	public static void shortcutterInstallStateCheck(ArrayList<AppInfoItem> shortcutList) {
		// Flags are only set to true here, so a list lacking a browser leaves earlier values as
		// they were. The loop breaks once both are found, which decides duplicates. With [browser
		// A, browser B, other], B overwrites A because the other browser is still unfound. With
		// [other, browser A, browser B], the loop stops at A.
		for (AppInfoItem item : shortcutList) {
			if(item.getAppPackageName().equals(PACKAGE_BROWSER)) {
				ShortcutListHelper.browserPackage = item;
				installed_default_browser = true;
				ACTIVITY_BROWSER = item.getActivityName();
				browserIconDrawable = item.getAppIcon();	// 広告を設定する際に利用。
				if(installed_chrome == true)	break;				// すべて判定できたので終了
			} else if(item.getAppPackageName().equals(PACKAGE_CHROME)) {
				ShortcutListHelper.chromePackage = item;
				installed_chrome = true;
				ACTIVITY_CHROME = item.getActivityName();
				chromeIconDrawable = item.getAppIcon();	// 広告を設定する際に利用。
				if(installed_default_browser == true)	break;			// すべて判定できたので終了
			} 
		}
	}
	/**
	 * Filled alongside the flags above. Stays null until shortcutterInstallStateCheck meets the
	 * matching package.
	 */
	public static AppInfoItem browserPackage = null;
	public static AppInfoItem chromePackage = null;
	
	/**
	 * {@link AppInfoItem}のアクティビティリストを表示するためのアダプタークラス
	 *
	 */
	public static class AppInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ShortcutListHelper.AppInfoItem> items;
		
		public AppInfoAdapter(Context context, ArrayList<ShortcutListHelper.AppInfoItem> appInfoList) {
			// The list is kept by reference, so changes to it are seen by this adapter.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = appInfoList;
		}
		
		@Override
		public int getCount() {
			// A null list reports zero rows, so the list view asks getItem and getView for no
			// position.
			return items == null ? 0 : items.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}
	
		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so an id follows its row position rather than its
			// item.
			return arg0;
		}
	
		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			View v = view;
			// A recycled row is reused and only its three child views are refilled. A new row is
			// inflated from the shortcut_list_item layout, found by name through Utils.getResId.
			if(view == null) {
				v = inflater.inflate(Utils.getResId("shortcut_list_item", "layout"), null);
			}
			TextView appname = (TextView)v.findViewById(Utils.getResId("appinfo_name", "id"));	// ショートカット名
			TextView apppackagename = (TextView)v.findViewById(Utils.getResId("appinfo_packagename", "id")); // パッケージ名
			ImageView appicon = (ImageView)v.findViewById(Utils.getResId("appinfo_icon", "id"));			// ショートカットアイコン
			
			AppInfoItem data = items.get(pos);		// アプリ管理情報の取得
			
			appname.setText(data.getAppName());
			apppackagename.setText(data.getAppPackageName());
			appicon.setImageDrawable(data.getAppIcon());
			
			return v;
		}
	}
	
	/**
	 * Holds one shortcut-capable activity. getShortcutList uses the no-argument constructor and
	 * fills name, package, icon and activity. Whitelist entries use the three-argument one and
	 * have no app name or icon.
	 */
	public static class AppInfoItem {
		private String appName;	// アプリ名
		/**
		 * Set only through the three-argument constructor; there is no setter.
		 */
		private String shortCutName;	// ショートカット名
		private String packageName;	// パッケージ名
		private String activityName;
		private Drawable appIcon;	// アイコン
		private boolean isInstalled = false;	// インストールされているかどうか
		
		public AppInfoItem() {}
		
		public AppInfoItem(String shortCutName, String packacgeName, String activityName) {
			this.shortCutName = shortCutName;
			this.packageName = packacgeName;
			this.activityName = activityName;
		}
		
		public String getActivityName() {
			return activityName;
		}
		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}
		public Drawable getAppIcon() {
			return appIcon;
		}
		public void setAppIcon(Drawable appIcon) {
			this.appIcon = appIcon;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getAppPackageName() {
			return packageName;
		}
		public void setAppPackageName(String appPackageName) {
			this.packageName = appPackageName;
		}
		public String getShortCutName() {
			return shortCutName;
		}
		public void setIsInstalled(boolean installed) {
			isInstalled = installed;
		}
		public boolean isInstalled() {
			return isInstalled;
		}
	}
	
	/** 許可リスト。{@link AppInfoItem}で定義されたショートカット名・パッケージ名・アクティビティ名のセット。 **/
	@SuppressWarnings("unchecked")
	public static ArrayList<AppInfoItem> getShortcutWhitelist() {
		// Builds a new mutable ArrayList on each call, so callers may change it freely. One
		// package appears in two entries that differ only in activity name.
		return new ArrayList<ShortcutListHelper.AppInfoItem>(
				Arrays.asList(new ShortcutListHelper.AppInfoItem[]{
						// Chrome
						new AppInfoItem("Google Chrome\u306e\u30d6\u30c3\u30af\u30de\u30fc\u30af", "com.android.chrome", "com.google.android.apps.chrome.ShortcutActivity"),
						// ブラウザ
						new AppInfoItem("\u30d6\u30c3\u30af\u30de\u30fc\u30af", "com.android.browser", "com.android.browser.ShortcutActivity"),
						// ブラウザ(ブックマークページ)
						new AppInfoItem("\u30d6\u30c3\u30af\u30de\u30fc\u30af", "com.android.browser", "com.android.browser.ShortcutBookmarksPage"),
						// LINE
						new AppInfoItem("LINE", "jp.naver.line.android", "jp.naver.line.android.app.CreateShortcuts")
						}));
	}
}
