package net.evlevo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 【重要】全IntentのCategoryに対応したどさくさまぎれのContentProviderをコレクトするクラス。
 */
@Deprecated
public class CategoryProviderCollector {


	/**
	 * When true, each step writes a trace line through Utils.flog.
	 */
	private static boolean LOCAL_DEBUG_LOG = true;

	public static class Result {
		public Cursor cursor;
		public String packageName;
		public Result(Cursor c, String packageName){
			this.cursor = c;
			this.packageName = packageName;
		}
	}


	/**
	 * Results are appended category by category with no de-duplication, so an app matching two
	 * categories is queried twice.
	 */
	public static ArrayList<Result> collectCursor(Context context, String[] categories, String authResId){
		ArrayList<Result> result = new ArrayList<Result>();
		if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ0】複数処理来ました。categories.size=" + categories.length);
		for (String category : categories) { //ループ
			if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ0】ループ確認：category=" + category);
			result.addAll(collectCursor(context, category, authResId));
		}
		return result;
	}

	public static ArrayList<Result> collectCursor(Context context, String category, String authResId){
		ArrayList<Result> result = new ArrayList<Result>();

		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(category);
		// There is one ResolveInfo per activity, so a package with several matching activities is
		// also queried more than once.
		List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(intent, 0);

		// 各アプリの文字列リソースからContentProviderのauthorityを取得する
		ArrayList<AuthorityInfo> authList = new ArrayList<AuthorityInfo>();
		for (ResolveInfo appInfo : appInfoList) {

			Context otherContext = Utils.getOtherPackageContextByPackageName(context, appInfo.activityInfo.packageName);
			// An app whose lookup throws IllegalStateException is left out; any other exception
			// ends the whole call.
			try {
				int resId = Utils.otherR(otherContext, "string", authResId);
				String authorityString = otherContext.getString(resId);
				if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ1】authorityString=" + authorityString + "/" + appInfo.activityInfo.packageName);
				authList.add(new AuthorityInfo(authorityString, appInfo.activityInfo.packageName));
			} catch (IllegalStateException e) {
				if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ1】exception" + e.toString());
			}
		}


		 for (AuthorityInfo auth: authList) {
			 Intent base_intent = new Intent();
			 base_intent.setData(Uri.parse("content://" + auth.authName));
			  if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ2】auth.authName=" + auth.authName + "：：：/ base intent=" + base_intent.getData().toString());
			 	// Passing null for projection, selection, arguments and sort order leaves the
			 	// choice of rows and columns to the provider.
			 	Cursor c = context.getContentResolver().query(base_intent.getData(), null, null, null, null);
				// A null cursor is dropped, so the result can be shorter than authList.
				if (c != null){
					result.add(new Result(c, auth.packageName));
				} else {
					if (LOCAL_DEBUG_LOG) Utils.flog("　【CPCデバッグ3】cursor is null.");
				}
		 }
		return result;
	}


	public static class AuthorityInfo {
		public String authName;
		public String packageName;
		public AuthorityInfo(String authName, String packageName){
			this.authName=authName;this.packageName=packageName;
		}
	}


}
