/*
 * Builds AppListData records (label, icon, package and class name) for launcher activities through
 * the PackageManager. getInstalledApplicationData lists each launcher activity that is not named
 * in a caller-supplied exclusion table. getAppData builds one record for a given package and
 * activity, turning lookup failures into IllegalArgumentException. AppListData is a plain mutable
 * holder filled through its setters.
 */
package net.evlevo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * アプリ一覧管理補助ユーティリティクラス。
 *
 * 主な機能：
 * ・この端末にインストールされているアプリを一覧取得する。また指定がある場合は対象アプリを除外する。
 *
 * @deprecated 現在不要なクラス。
 */
@Deprecated
public class ApplicationListManager {

	/**
	 * この端末にインストールされているアプリ情報を取得。
	 *
	 * @param context
	 * @param installedDataPack [0]= インストール済みアプリのpackage name, [1] = クラス名
	 * @return
	 */
	public static ArrayList<AppListData> getInstalledApplicationData(Context context,
			String[][] installedDataPack) {

		ArrayList<AppListData> appListData_s = new ArrayList<ApplicationListManager.AppListData>();

        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in a home-screen app
        // list. An app with several launcher activities yields one entry for each.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for(int i=0; i<resolveInfoList.size(); i++) {
            final ResolveInfo resolveInfo = resolveInfoList.get(i);

            // インストール済みアプリは除外
            boolean isInstalled = false;
            // installedDataPack[0] and [1] are parallel arrays of package and class names. An
            // activity is skipped only when both names match at the same index. Because of &&,
            // [1][j] is read only after [0][j] matches, but [1] must still have an element at
            // every such j.
            for (int j = 0; j < installedDataPack[0].length; j++) {
            	if (installedDataPack[0][j].equals(resolveInfo.activityInfo.packageName) &&
            			installedDataPack[1][j].equals(resolveInfo.activityInfo.name)) {
            		isInstalled = true;
            		break;
            	}
            }
            if (isInstalled) {
            	continue; // インストール済みは除外ね
            }

			AppListData appListData = new AppListData();
            // The label comes from the resolved activity, so it can differ from the application
            // label that getAppData uses.
            appListData.setAppName(resolveInfo.loadLabel(pm).toString());
            appListData.setIconDrawable(resolveInfo.activityInfo.loadIcon(pm));
            appListData.setPackageName(resolveInfo.activityInfo.packageName);
            appListData.setClassName(resolveInfo.activityInfo.name);
            appListData_s.add(appListData);
        }
		// Order follows queryIntentActivities. An empty list comes back when nothing matches or
		// everything is excluded.
		return appListData_s;
	}




	/**
	 * 指定部位のアプリ情報を取得。
	 *
	 * @param context
	 * @param packageName
	 * @param className
	 * @return
	 */
	public static AppListData getAppData(Context context, String packageName, String className) {
		AppListData appListData = new AppListData();

		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package stops the call before any field is set; the original exception
			// text is appended to the message.
			throw new IllegalArgumentException("パッケージ「" + packageName + "」が見つかりませんでした。" + e.toString());
		}
		appListData.setAppName(packageManager.getApplicationLabel(appInfo).toString());

		Intent targetActivity = new Intent();
		targetActivity.setClassName(packageName, className);

		try {
			// The icon belongs to the activity and is looked up by component, so a valid package
			// with an unknown class name still throws.
			appListData.setIconDrawable(packageManager.getActivityIcon(targetActivity));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException("アクティビティ「" + packageName + "/" + className + "」が見つかりませんでした。" + e.toString());
		}
		appListData.setPackageName(packageName);
		appListData.setClassName(className);

		return appListData;
	}



	/**
	 * アプリ情報格納のデータクラス。
	 */
	public static class AppListData {

	    /**
	     * Each field stays null until its setter runs.
	     */
	    private String appName_;
	    private Drawable iconDrawable;
	    private String packageName;
	    private String className;



	    /**
	     * コンストラクタ。
	     */
	    public AppListData() {};




	    public void setIconDrawable(Drawable iconDrawable) {this.iconDrawable = iconDrawable;}
	    public Drawable getIconDrawable() {return iconDrawable;}
	    public void setAppName(String appName) {appName_ = appName;}
	    public String getAppName() {return appName_;}
	    public void setPackageName(String packageName) {this.packageName = packageName;}
	    public String getPackageName() {return packageName;}
	    public void setClassName(String className) {this.className = className;}
	    public String getClassName() {return className;}
	}
}
