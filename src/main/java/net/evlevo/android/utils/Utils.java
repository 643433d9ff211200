/*
 * Static helpers for an Android app. They look up resource IDs by name, wrap SharedPreferences
 * reads and writes, start intents for URLs and store pages, and split the current time into
 * digits. They also dump SQLite tables to Logcat, unzip a font from assets, read memory and CPU
 * figures, and scale view sizes to the screen width. Several methods share static state: context
 * set by initContext serves getResId and dumpMemoryToToast, myResource caches the Resources from
 * the first R call, and cachedScale caches the width ratio from the first getScaledPixel call. log
 * prints only after checkDebugable has set both debug flags, while flog always prints. The
 * preference overloads without a name argument use PREFNAME as it stands at call time, so it
 * should be assigned before their first use.
 */
package net.evlevo.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Debug;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

	/**
	 * A full circle in radians; getSinCycleToNormalNumber multiplies a 0..1 phase by it to cover
	 * one whole sine period.
	 */
	private final static float PI_DOUBLE = (float) Math.PI * 2f;

	/**
	 * Assigned only by initContext. getResId throws while it is null and dumpMemoryToToast
	 * dereferences it, so initContext must run before either is called.
	 */
	private static Context context;

	// インスタンス
	private static Resources myResource; // 固定のリソース（R用）

	// flags
	public static boolean suppressWarnings = false;
	public static boolean forceFinish = true;
	/**
	 * Read by both R and otherR. When false, an unknown name returns 0, and flog warns unless
	 * suppressWarnings is set.
	 */
	public static boolean resourceNotFoundIsExcept = false; // trueの場合はRでリソースIDが見つからない場合例外が発生する。
	@Deprecated
	public static boolean debugMode = false; // checkDebugableでAndroidManifectのフラグから判断
	@Deprecated
	public static boolean logEnable = false; // checkDebugableでAndroidManifectのフラグから判断

	/**
	 * Tag used by both log and flog.
	 */
	public static String logCatTag = "NOWCHECKING";
	public static String PREFNAME = "DEFAULT"; // これはライブラリ外から指定(init)
	/**
	 * Denominator in getScale. With a 720 px wide display the scale is 720/1080, so a 300 px
	 * design length becomes 200 px.
	 */
	public static int INTERNAL_WIDTH = 1080; //元データに使っている幅を設定する。(通常はピクセルサイズ)

	/**
	 * Both flags are set together by checkDebugable, so nothing is printed until that method has
	 * found a debuggable build.
	 */
	public static void log(String msg) {
		if (logEnable && debugMode) {
			Log.w(logCatTag, msg);
		}
	}

	/**
	 * Ignores both debug flags, so the resource warnings from R and otherR also show in
	 * non-debuggable builds.
	 */
	public static void flog(String msg) {// force log の意味。
		Log.w(logCatTag, msg);
	}


	/**
	 * デバッグモードか確認
	 * @param context
	 * @return
	 */
	public static boolean checkDebugable(Context context){
		// DEBUGモードか確認
		PackageManager pm=context.getPackageManager();
		ApplicationInfo appInfo=null;
		try {
			appInfo=pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Every call overwrites both flags from the manifest's debuggable bit, replacing any value
		// assigned directly. The startup message goes through log, which now sees both flags as
		// true.
		if ((appInfo.flags&ApplicationInfo.FLAG_DEBUGGABLE)==ApplicationInfo.FLAG_DEBUGGABLE){
			debugMode = true;
			logEnable=true;
			if (!suppressWarnings)log("デバッグモードで起動中です。");
		}else{
			debugMode = false;
			logEnable=false;
		}
		return debugMode;
	}


	/**
	 * 自パッケージのリソース取得用初期化処理
	 * @deprecated
	 * @param _context
	 */
	@Deprecated
	public static void initContext(Context _context){
		context=_context;
	}

	/**
	 * 別パッケージのリソース取得用初期化処理
	 * @param _context
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static Resources getOtherPackageResources(Context _context){
		// Only stores the context for getResId and returns null whatever package is involved.
		initContext(_context);
		return null;
	}


	/**
	 * リソース取得用関数。
	 * @param name
	 * @param category
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static int getResId(String name, String category) {
		if (context==null){
			throw new IllegalStateException("Utils.getResId - contextがnullです！");
		}else{
			// R takes the category before the name, the reverse of this method's parameter order.
			return R(context,category,name);
		}
	}


	private static Resources getRecourseByContext(Context mContext){
		try {
			Context ctx;
			// Builds a context for the app's own package and returns its Resources. Any failure is
			// logged and rethrown as an unchecked IllegalStateException.
			ctx = mContext.createPackageContext(mContext.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
			return ctx.getResources();
		} catch (Exception e) {
			log("getRecourseByContext失敗");
			e.printStackTrace();
			throw new IllegalStateException("getRecourseByContextに失敗しました。。");
		}
	}

	/**
	 * 自アプリのリソース取得用関数。
	 * @param mContext
	 * @param category
	 * @param name
	 * @return
	 */
	public static int R(Context mContext,String category, String name) {
		// The Resources from the first call are kept for the rest of the process. Later calls with
		// another context still search those Resources, but under the new context's package name.
		if (myResource==null){
			myResource=getRecourseByContext(mContext);
		}
		int result = myResource.getIdentifier(name, category,
				mContext.getPackageName());
		// getIdentifier returns 0 when nothing matches. For example, R(ctx, "drawable", "missing")
		// returns 0 with a warning, or throws if resourceNotFoundIsExcept is true.
		if (result == 0) {
			if (resourceNotFoundIsExcept){
				throw new IllegalStateException("Utils.R - リソースIDがゼロでした。"
						+ category + "/" + name + "/" + mContext.getPackageName());
			}
			if (!suppressWarnings) {
				flog("【警告】リソースIDがゼロでした。" + category + "/" + name);
			}
		}
		return result;
	}

	/**
	 * 他パッケージのリゾース取得用
	 * @param mContext
	 * @param category
	 * @param name
	 * @return
	 */
	public static int otherR(
			 Context mContext
			,String category
			, String name
			) {
		// Unlike R, this builds a fresh Resources on every call and caches nothing. Both the
		// Resources and the search use the given context's package name, so a context from
		// getOtherPackageContextByPackageName points it at that package.
		Resources res = getRecourseByContext(mContext);
		int result = res.getIdentifier(name, category,
				mContext.getPackageName());
		if (result == 0) {
			if (resourceNotFoundIsExcept){
				throw new IllegalStateException("Utils.R - リソースIDがゼロでした。"
						+ category + "/" + name + "/" + mContext.getPackageName());
			}
			if (!suppressWarnings) {
				flog("【警告】リソースIDがゼロでした。" + category + "/" + name);
			}
		}
		return result;
	}

	/**
	 * パッケージ名からcontextを作成します。
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	public static Context getOtherPackageContextByPackageName(
			Context mContext, String packageName) {
		Context result;
		try {
			// NameNotFoundException, raised when no package has that name, becomes an unchecked
			// IllegalStateException.
			result = mContext.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("createPackageContextに失敗しました。");
		}
		return result;
	}

	/** SharedPreferencesアクセス用 書き込み専用 プレファレンス名「PREFNAME」を使用する enditオブジェクトを返す
	 * SharedPreferences Helper
	 * */
	public static SharedPreferences.Editor getPrefEditor(Context c) {
		return getPrefEditor(c, PREFNAME);
	}

	/** 同上。プレファレンス名を外部指定。 */
	public static SharedPreferences.Editor getPrefEditor(Context c, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Nothing is stored until the caller calls commit or apply on the returned editor.
		return sp.edit();
	}


	/** getPref int */
	public static int getPref(Context c, String key, int defaultValue) {
		return getPref(c, key, defaultValue, PREFNAME);
	}

	/** 同上。proferense名を外部指定。 */
	public static int getPref(Context c, String key, int defaultValue,
			String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent. A value stored under the key with another
		// type makes SharedPreferences throw ClassCastException.
		return sp.getInt(key, defaultValue);
	}

	/** setPref int */
	public static void setPref(Context c, String key, int data) {
		setPref(c, key, data, PREFNAME);
	}

	public static void setPref(Context c, String key, int data, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sp.edit();
		prefEditor.putInt(key, data);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		prefEditor.commit();
	}


	/** getPref long */
	public static long getPref(Context c, String key, long defaultValue) {
		// The overload is picked by the static type of defaultValue. getPref(c, "k", 0) goes to
		// the int version and getPref(c, "k", 0L) to this long one, so the literal must match the
		// type the key was stored with.
		return getPref(c, key, defaultValue, PREFNAME);
	}

	/** 同上。proferense名を外部指定。 */
	public static long getPref(Context c, String key, long defaultValue,
			String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	/** setPref long */
	public static void setPref(Context c, String key, long data) {
		setPref(c, key, data, PREFNAME);
	}

	public static void setPref(Context c, String key, long data, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sp.edit();
		prefEditor.putLong(key, data);
		prefEditor.commit();
	}


	/** getPref float */
	public static float getPref(Context c, String key, float defaultValue) {
		// Needs a float literal such as 0f, or the int or long overload is chosen instead.
		return getPref(c, key, defaultValue, PREFNAME);
	}

	/** 同上。proferense名を外部指定。 */
	public static float getPref(Context c, String key, float defaultValue,
			String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return sp.getFloat(key, defaultValue);
	}

	/** setPref float */
	public static void setPref(Context c, String key, float data) {
		setPref(c, key, data, PREFNAME);
	}

	public static void setPref(Context c, String key, float data, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sp.edit();
		prefEditor.putFloat(key, data);
		prefEditor.commit();
	}


	/** getPref String */
	public static String getPref(Context c, String key, String defaultValue) {
		// A null default selects this String overload only if it is typed, for example (String)
		// null, since the bare null literal is ambiguous with other reference overloads.
		return getPref(c, key, defaultValue, PREFNAME);
	}

	/** 同上。proferense名を外部指定。 */
	public static String getPref(Context c, String key, String defaultValue,
			String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/** setPref String */
	public static void setPref(Context c, String key, String data) {
		setPref(c, key, data, PREFNAME);
	}

	public static void setPref(Context c, String key, String data, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sp.edit();
		prefEditor.putString(key, data);
		prefEditor.commit();
	}





	/** getPref boolean */
	public static boolean getPref(Context c, String key, boolean defaultValue) {
		return getPref(c, key, defaultValue, PREFNAME);
	}

	/** 同上。proferense名を外部指定。 */
	public static boolean getPref(Context c, String key, boolean defaultValue,
			String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/** setPref boolean */
	public static void setPref(Context c, String key, boolean data) {
		setPref(c, key, data, PREFNAME);
	}

	public static void setPref(Context c, String key, boolean data, String prefName) {
		SharedPreferences sp = c.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sp.edit();
		prefEditor.putBoolean(key, data);
		prefEditor.commit();
	}

	/**
	 * toast出させる
	 * @param c
	 * @param body
	 */
	public static void toaster(Context c, String body) {
		// Shown for the short duration. Toast needs a Looper thread, normally the main thread.
		Toast.makeText(c, body, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Browserを使って指定URLを表示。
	 * @deprecated
	 * @param context
	 * @param urlStr
	 */
	@Deprecated
	public static void openUrlByBrowser(Context context,String urlStr){
		openUrlByIntent(context,urlStr);
	}

	/**
	 * Intentを使って指定URL(如何なるものでも)を表示。
	 * @param context
	 * @param urlStr
	 */
	public static void openUrlByIntent(Context context,String urlStr){
		// Any string Uri.parse accepts is passed on. If no activity handles it, startActivity
		// throws ActivityNotFoundException to the caller.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
	}

	/**
	 * 指定packageのGoogle Play画面。
	 * @param context
	 * @param packageName
	 */
	public static void setOpenGooglePlayButton(final Context context,View v, final String packageName){
		// The listener keeps the given context. On click it opens the store page and then finishes
		// that context, so the context must be an Activity or the cast throws ClassCastException.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				openGooglePlayByBrowser(context, packageName);
				Activity activity=(Activity)context;
				activity.finish();
			}
		});
	}

	/**
	 * Google Playの指定パッケージを動的に表示
	 * @param context
	 * @param packageName
	 */
	public static void openGooglePlayByBrowser(Context context,String packageName) {
		// The package name is appended as is to the http details URL.
		String uriStr="http://play.google.com/store/apps/details?id="+packageName;
		forceOpenByBrowser(context, uriStr);
	}


	/**
	 * 指定されたHTTPのURIを動的に表示。これは非推奨
	 * @deprecated
	 * @param context
	 * @param uriStr
	 */
	@Deprecated
	public static void openHttpUrlByBrowser(Context context,String uriStr) {
		// Only the https Play Store prefix is rewritten to http; other URLs are passed through
		// unchanged.
		uriStr=uriStr.replaceAll("https://play.google.com/", "http://play.google.com/");
		forceOpenByBrowser(context, uriStr);
	}

	/**
	 * 強制的にブラウザで開く。
	 * @param context
	 * @param uriStr
	 */
	private static void forceOpenByBrowser(Context context,String uriStr){
		// The first hard-coded browser activity is tried first. If startActivity throws, for
		// example because that component is not installed, the second hard-coded component is
		// tried. An exception from the second one propagates to the caller.
		try{//なんとかしてブラウザで開きたいのでハードコードした強制オープン
			Intent intent = new Intent();intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			intent.setData(Uri.parse(uriStr));
			intent.setAction("android.intent.action.VIEW");
			context.startActivity(intent);
		}catch(Exception e){//ハードコードしたクラスがなかったときはChromeで開く
			Intent intent = new Intent();intent.setClassName("com.android.chrome","com.google.android.apps.chrome.Main");
			intent.setData(Uri.parse(uriStr));
			intent.setAction("android.intent.action.VIEW");
			context.startActivity(intent);
		}
	}


	/**
	 * 現在の日付/時刻各桁をまとめて取得する。
	 * @return 日付と時刻を一発で
	 */
	public static DateChars getDateChars() {
		// DateChars is an inner, non-static class, so it needs an enclosing Utils instance; a
		// throwaway one is made only for that.
		Utils ut = new Utils();
		DateChars dc = ut.new DateChars();
		return dc;
	}

	public class DateChars {

		public DateChars() {
			// All fields come from this single Calendar snapshot, so the digits agree with each
			// other even if the clock ticks during construction.
			Calendar cal = Calendar.getInstance();

			year1000 = cal.get(Calendar.YEAR) / 1000;
			year100  = cal.get(Calendar.YEAR) % 1000 / 100;
			year10   = cal.get(Calendar.YEAR) % 100  / 10;
			year1    = cal.get(Calendar.YEAR) % 10;
			month10  = (cal.get(Calendar.MONTH) + 1) / 10;
			month    = (cal.get(Calendar.MONTH) + 1) % 10;
			date10   = cal.get(Calendar.DATE) / 10;
			date     = cal.get(Calendar.DATE) % 10;
			// Tens and ones digits of the 24-hour clock. For 14:05:09 this gives hour10 1, hour 4,
			// minute10 0, minute 5, second10 0 and second 9.
			hour10   = cal.get(Calendar.HOUR_OF_DAY) / 10;
			hour     = cal.get(Calendar.HOUR_OF_DAY) % 10;
			minute10 = cal.get(Calendar.MINUTE) / 10;
			minute   = cal.get(Calendar.MINUTE) % 10;
			second10 = cal.get(Calendar.SECOND) / 10;
			second   = cal.get(Calendar.SECOND) % 10;
			// The aliases copy the ones digits under other names. year therefore equals year1 and
			// does not hold the full year.
			if (true) {
				year   = year1;
				month1 = month;
				date1  = date;
				hour1  = hour;
				minute1= minute;
				second1= second;
				// 12-hour digits: hour 0 stays 0 and 0 (not 12), 12 gives 1 and 2, 14 gives 0 and
				// 2, and 23 gives 1 and 1.
				if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
					isAM = true;
					hour12_10 = hour10;
					hour12_1  = hour1;
				} else {
					isAM = false;
					if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
						hour12_10 = 1;
						hour12_1  = 2;
					} else {
						hour12_10 = (cal.get(Calendar.HOUR_OF_DAY) - 12) / 10;
						hour12_1  = (cal.get(Calendar.HOUR_OF_DAY) - 12) % 10;
					}
				}

				// Calendar numbers Sunday 1 through Saturday 7; this switch remaps them to Monday
				// 0 through Sunday 6.
				switch(cal.get(Calendar.DAY_OF_WEEK)) {
				case 1:
					week = 6;
					break;
				case 2:
					week = 0;
					break;
				case 3:
					week = 1;
					break;
				case 4:
					week = 2;
					break;
				case 5:
					week = 3;
					break;
				case 6:
					week = 4;
					break;
				case 7:
					week = 5;
					break;
				default:
					week = -1;
				}

			}
		}

		public int year1000;

		public int year100;

		public int year10;

		public int year1;

		public int month10;

		/**
		 * Holds the ones digit of the 1-based month, not the whole month. The raw Calendar month
		 * 11 becomes 12, giving month10 1 and month 2.
		 */
		public int month;

		public int date10;

		public int date;

		public int hour10;

		public int hour;

		public int minute10;

		public int minute;

		public int second10;

		public int second;

		/**
		 * Only the ones digit of the year.
		 */
		public int year;

		public int month1;

		public int date1;

		public int hour1;

		public int minute1;

		public int second1;

		public int hour12_10;

		public int hour12_1;

		public boolean isAM;

		/**
		 * 0=月 1=火 2=水 3=木 4=金 5=土 6=日
		 */
		public int week;
	}

	/**
	 * SQLiteのテーブル一覧とレコード内容一覧をLogcatに表示する。
	 */
	public static void DumpDatabaseToLog(SQLiteDatabase db)
			throws IllegalStateException {
		// Reads every table name listed in sqlite_master in name order, including any internal
		// tables kept there.
		Cursor c = db.rawQuery(
				"select name from sqlite_master where type='table' order by name",
				null);
		// All output goes through log, so nothing prints unless the debug flags are set, although
		// the queries still run.
		log("========DB DUMP START=======");
		ArrayList<String> tableNames = new ArrayList<String>();
		log("【テーブル一覧】");
		if (c.moveToFirst()) {
			do{
				final String tableName = c.getString(c.getColumnIndex("name"));
				log("　テーブル名：" + tableName);
				tableNames.add(tableName);
			}while(c.moveToNext());
		}else{
			log("　（テーブルが一件もありませんでした）");
		}
		c.close();
		log("【テーブル内容一覧】");
		for(String tableName : tableNames){
			// A table whose column list comes back empty is noted and skipped, and no rows are
			// read for it.
			ArrayList<String> columns = DumpTableColumns(db,tableName);
			if (columns.size() == 0){
				log("　　（カラムがありませんでした。）");
				continue;
			}
			String recordHeader = "　　【テーブル" + tableName + "】：";
			for(String column : columns){
				recordHeader += "[" + column + "]　";
			}
			log(recordHeader);
			// The name is quoted, so table names containing spaces or double quotes still form a
			// valid query.
			Cursor records = db.rawQuery("select * from "+quoteIdentifier(tableName), null);
			if (records.moveToFirst()){
				do{
					String results = "　　　";
					for (String column : columns) {
						String result = records.getString(records.getColumnIndex(column));
						results += "[" + column + ":" + result + "]　";
					}
					log(results);
				}while(records.moveToNext());
			}else{
				log("　　　（データが一件もありませんでした）");
			}
			records.close();
		}
		log("========DB DUMP END=======");
	}
	
	/**
	 * 【SQLite用ライブラリ】
	 * SQLiteライブラリ。指定テーブルのカラム一覧を返す
	 * PRAGMAコマンドを使用
	 * 
	 * @param db
	 * @param tableName
	 * @return
	 * @throws IllegalStateException
	 */
	public static ArrayList<String> DumpTableColumns(SQLiteDatabase db,String tableName) throws IllegalStateException{
		ArrayList<String> columnNames = new ArrayList<String>();
		Cursor c2 = db.rawQuery("PRAGMA table_info(" + quoteIdentifier(tableName) + ");", null);
		if (c2.moveToFirst()){
			do{
				final String columnName = c2.getString(c2.getColumnIndex("name"));
				columnNames.add(columnName);
			}while(c2.moveToNext());
		}
		c2.close();
		return columnNames;
	}

	/** テーブル名をSQLの識別子として安全に埋め込めるよう引用符で囲む */
	private static String quoteIdentifier(String name) {
		// Embedded double quotes are doubled: my"tab becomes "my""tab". A null name is quoted as
		// "null" because of String.valueOf.
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Zipにして圧縮したTTFファイルをTypefaceに変換します。
	 * 注意：assetsフォルダにzipにしたTTFファイルを配置しておいてください。
	 * 展開済みのファイルがあればそれを使います。
	 * @param context
	 * @param filePath
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static Typeface getTypefaceByZipResource(Context context, String filePath) throws IllegalArgumentException {
		// The streams are closed whichever way the try ends.
		try (InputStream is = context.getResources().getAssets().open(filePath, AssetManager.ACCESS_STREAMING);
		    ZipInputStream zis = new ZipInputStream(is)) {
		    // Only the first entry in the archive is used. The exception thrown here for an empty
		    // archive is caught below and replaced by the generic one.
		    ZipEntry ze = zis.getNextEntry();
		    if (ze == null){
		    	throw new IllegalArgumentException("zipEntry is null.");
		    }
		    //展開された時のフルパス
		    String path = context.getFilesDir().toString()+"/" + ze.getName();
		    File extractedFile = new File(path);
		    Typeface typeface ;
		    if (!extractedFile.exists()){
		    	try (FileOutputStream fos = new FileOutputStream(path, false)) {
		    		byte[] buf = new byte[1024];
		    		int size;
		    		// Copies the current entry in 1 KB chunks until read returns -1 at the end of
		    		// the entry.
		    		while ((size = zis.read(buf, 0, buf.length)) > -1) {
		    			fos.write(buf, 0, size);
		    		}
		    	}
		    	zis.closeEntry();
		    	typeface = Typeface.createFromFile(path);
		    }else{
		    	typeface = Typeface.createFromFile(path);
		    }
	    	return typeface;
		} catch (Exception e) {
			// Every failure, including the empty-archive case above, reaches the caller as this
			// one IllegalArgumentException, without the original exception attached.
			throw new IllegalArgumentException("ttf unzip failed...");
		}
	}

	
	/**
	 * byte数をKB MB単位に丸める
	 * @param num
	 * @return
	 */
	public static String byteToStrings(long num){
		String s = "";
		// Integer division truncates: 1536 gives "1KB", 1048575 gives "1023KB", and 5000000 gives
		// "4MB".
		if (num < 1024 /*1kb*/){
			s = num + "B";
		}else if ((num/1024) < 1024 /*1mb*/){
			s = (num/1024) + "KB";
		}else{
			s = (num/1024/1024) + "MB";
		}
		return s;
	}
	/**
	 * byteToStringsと同じ
	 * @param num
	 * @return
	 */
	public static String num2str(long num){
		return byteToStrings(num);
	}

	/**
	 * メモリをトーストに出力(linuxHeep、nativeHeap、javaHeap、maxHeep)
	 */
	public static void dumpMemoryToToast(){
		//メモリ情報格納変数
		android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
		// Uses the static context from initContext, not a parameter.
		ActivityManager am = (ActivityManager) Utils.context.getSystemService(Context.ACTIVITY_SERVICE);

		am.getMemoryInfo(info);					//メモリ情報取得
		final long linuxHeap=info.availMem;		//システムの空きメモリ
		final long nativeHeap = Debug.getNativeHeapAllocatedSize();
		final Runtime runtime = Runtime.getRuntime();
		// Java heap in use is the allocated total minus the free part of that total.
		final long javaHeap = runtime.totalMemory() - runtime.freeMemory();
		final long appHeap= nativeHeap + javaHeap;		//アプリが使用中のヒープサイズ(ネイティブ+Java)
		final long maxHeap=runtime.maxMemory();			//VMヒープ最大サイズ（アプリに割り当てられているメモリ量）
		toaster(Utils.context,
				"空きLinuxヒープ："+byteToStrings(linuxHeap)+"\n"
						+"アプリケーションヒープ(ネイティブ+Java)："+byteToStrings(appHeap)+"("+byteToStrings(nativeHeap)+"+"+byteToStrings(javaHeap)+")\n"
						+"マックスヒープ："+byteToStrings(maxHeap)+"\n"
				);

	}

	/**
	 * 【簡易便利】numを100の位、10の位、1の位に分解して吐き出す
	 * 例えば「222」を投げると 2 2 2 が返ってきます。
	 * 存在しない上位の桁は-1になります。
	 *
	 * @param num 0～999
	 * @return
	 */
	public static int[] breakEachDigit100(int num) {
		// For 42 the digits are 0, 4 and 2, then the hundreds digit becomes -1, giving {-1, 4, 2};
		// 7 gives {-1, -1, 7}. A value of 1000 or more yields a hundreds entry above 9, for
		// example 1234 gives {12, 3, 4}.
		int number100 = num/100;
		int number10  = num%100/ 10;
		int number1   = num%100 % 10;
		if (num < 100){	number100 = -1;	}
		if (num <  10){	number10  = -1;	}
		return new int[]{number100, number10, number1};
	}


	/**
	 * 【ヘルパー】数値配列同士の連結
	 * @param myints
	 * @param destints
	 * @return
	 */
	public static int[] concat(int[] myints, int[] destints) {
		int totalLength = myints.length + destints.length;
		int[] allints = new int[totalLength];
		System.arraycopy(myints, 0, allints, 0, myints.length);
		System.arraycopy(destints, 0, allints, myints.length, destints.length);
		return allints;
	}

	/**
	 * 【ヘルパー】現在のメモリサイズを取得します。（単位：byte）
	 * 表示する場合、byteToStringsなどで変換してみてください。
	 * @return
	 */
	public static ActivityManager.MemoryInfo getMemoryInfo(Context context){
		//メモリ情報格納変数
		android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(info);					//メモリ情報取得
		return info;
	}

	/**
	 * 【ヘルパー】cpu使用率を取得します。
	 * /proc/statを間隔をあけて2回読み、その差分から求めます。
	 */
	public static float readCpuUsage() {
		float result = 0;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");

			// The aggregate first line reads "cpu  user nice system idle iowait irq softirq ..."
			// with two spaces after cpu. split(" ") therefore yields an empty token at index 1,
			// which puts user at index 2 and idle at index 5.
			String[] toks = reader.readLine().split(" ");
			long idle1 = Long.parseLong(toks[5]);
			long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				// The two readings are taken about 360 ms apart; an interrupt only shortens the
				// wait.
				Thread.sleep(360);
			} catch (Exception e) {
			}

			reader.seek(0);
			String load = reader.readLine();
			reader.close();

			toks = load.split(" ");

			long idle2 = Long.parseLong(toks[5]);
			long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[4]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			// Busy ticks gained divided by all ticks gained; 30 busy and 70 idle ticks give 0.3.
			// An IOException leaves 0, and a zero tick difference makes the float division yield
			// NaN.
			result = (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * 総RAM容量を返します。（単位：byte）
	 * @return
	 */
	public static long getTotalRAM() {
		long total = -1;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String[] toks;
			try {
				toks = reader.readLine().split(" ");
				// The first /proc/meminfo line is "MemTotal: <n> kB", so the second-to-last token
				// is the size in kB. On failure total stays -1, and the method returns -1024.
				total = Long.parseLong(toks[toks.length - 2]);
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return total * 1024;
	}

	/**
	 * 中で使っているBitmap/Viewなどを開放する。
	 * @param view
	 */
	public static void unbindDrawables(View view) {
		// Clearing the background's callback stops the drawable from referencing the view.
		// Children are visited before removeAllViews, which would otherwise empty the list the
		// loop walks.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}




	/**
	 * A negative value means not computed yet. The first getScaledPixel stores the scale for good,
	 * so later changes to INTERNAL_WIDTH or to the display width are not picked up.
	 */
	private static float cachedScale=-1f; // スケールのキャッシュ

	/**
	 * Viewのサイズを設定します。位置はxml
	 * -1を指定した方向は変更しません。
	 * @param context
	 * @param v
	 * @param width
	 * @param height
	 */
	public static void setViewSize(Context context, View v, int width, int height) {
		final ViewGroup.LayoutParams params=v.getLayoutParams();

		// Because -1 marks a side as unchanged, ViewGroup.LayoutParams.MATCH_PARENT, whose value
		// is -1, cannot be set through this method.
		if (width!=-1)params.width = getScaledPixel(context, width);
		if (height!=-1)params.height= getScaledPixel(context, height);
		v.setLayoutParams(params);
	}


	/**
	 * layoutの固定pxサイズを画面幅に合わせてスケーリングします。
	 * @param context
	 * @param length
	 * @return
	 */
	public static int getScaledPixel(Context context,int length){
		if (cachedScale<0f){ // スケールが未計算のとき
			cachedScale=getScale(context); // スケールを割り出す
		}
		// The result is truncated: with a scale of 0.6667, a length of 100 gives 66.
		return (int) (length*cachedScale);
	}

	/**
	 * 画面幅とINTERNAL_WIDTHから端末のスケールを計算します。
	 * @param context
	 * @return
	 */
	public static float getScale(Context context) {
		float result=0f;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d=wm.getDefaultDisplay();
		// Uses the display width in the current orientation, so the cached scale depends on the
		// orientation at its first computation.
		result=(float)d.getWidth()/INTERNAL_WIDTH; // NORMALなどの解像度は判別しない。
		return result;
	}

	/**
	 * 同上。relativeのmargin版
	 * @param context
	 * @param v
	 * @param leftMargin
	 * @param topMargin
	 */
	public static void setMargin(Context context, View v, int leftMargin, int topMargin) {
		// The cast requires RelativeLayout parameters. Both margins are always scaled, and there
		// is no -1 skip here.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.leftMargin = getScaledPixel(context,leftMargin);
		params.topMargin = getScaledPixel(context,topMargin);
		v.setLayoutParams(params);
	}

	/**
	 * 重複しない乱数をつくります。
	 * @param latestIndex
	 * @param length
	 * @return
	 */
	public static int noDupRand(final int latestIndex, final int length) {
		// Draws from length-1 slots and moves any value at or above latestIndex up by one, which
		// skips latestIndex. For length 5 and latestIndex 2, raw values 0..3 map to 0, 1, 3, 4.
		int ret = (int) (Math.random() * (length - 1));
		if (ret >= latestIndex) {
			ret++;
		}
		return ret;
	}

	/**
	 * sin波を正規化して求めます。
	 * @param cycleMillis 周期[ms]
	 * @return sin波
	 */
	public static float getSinCycleToNormalNumber(float cycleMillis){
		// The int cast wraps the clock and abs keeps it non-negative. Taking it modulo 1000000
		// keeps the value small enough for exact float math, though the phase jumps where that
		// modulus wraps.
		final float currentTimeMillis = Math.abs((int)System.currentTimeMillis() % 1000000);

        // With a 2000 ms cycle and a clock value of 500, the rate is 0.25 and the sine returns 1;
        // results lie between -1 and 1.
        final float currentRate = currentTimeMillis % cycleMillis / cycleMillis;
		return (float)Math.sin(PI_DOUBLE*currentRate);
	}
}
