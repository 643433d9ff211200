/*
 * Maps developer codes to the strings used in banner queries, and opens the app's outbound
 * destinations: a prefilled support mail and a set of vendor pages shown in the external browser.
 * Each open method builds a fixed address or one that includes an id, then hands it to
 * Utils.openUrlByBrowser (the mail method starts an intent instead). Each has a set...Button
 * companion that puts a click listener on a view; the listener opens the destination and then
 * finishes the activity. The listeners cast the given Context to Activity at click time, so they
 * need an Activity context. No state is kept between calls.
 */
package com.meltario.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.evlevo.android.utils.Utils;

/**
 * DevCodeに特化した処理を記述。
 *
 */
public class MeltarioUtils {
	
	/**
	 * 渡された引数が何のアプリかどうかを判断して、IDに対するdevcodeの文字列を返します。
	 * @param devcode 
	 * @return "sweet"など
	 */
	public static String getDevcodeString(int devcode) {
		// Every case overwrites this value and the default throws, so the method never returns the
		// empty string.
		String devcodeString = "";
		// Example: DEVCODE_ANIMALSTYLE (3) returns "animal". A value of 0 or 5 throws
		// IllegalStateException with the bad value in its message.
		switch(devcode) {
			case MeltarioConsts.DEVCODE_SIMPLESTYLE :
				devcodeString = MeltarioConsts.DEVCODE_SIMPLESTYLE_STRING;
				break;
			case MeltarioConsts.DEVCODE_SWEETSTYLE :
				devcodeString = MeltarioConsts.DEVCODE_SWEETSTYLE_STRING;
				break;
			case MeltarioConsts.DEVCODE_ANIMALSTYLE :
				devcodeString = MeltarioConsts.DEVCODE_ANIMALSTYLE_STRING;
				break;
			case MeltarioConsts.DEVCODE_MOE_KOUBOU :
				devcodeString = MeltarioConsts.DEVCODE_MOE_KOUBOU_STRING;
				break;
			default:
				throw new IllegalStateException("invalid devcode." + devcode);
		}
		
		return devcodeString;
	}
	
	/**
	 * メーラーを起動し、メールアドレスが設定された状態で開きます。
	 * 「お使いの携帯電話の機種名と、不具合内容を記載」という内容のメッセージを記載した状態で起動します。
	 * @param context
	 * @param appName アプリ名。メール件名に利用します
	 */
	public static void openBugReportMailIntent(Context context, String appName) {
        // 送り先など設定
		Uri mailtouri = Uri.parse("mailto:support@app-vendor.example");
		// ACTION_SENDTO with a mailto URI targets mail apps. The body holds two headings separated
		// by blank lines for the user to fill in, and the subject is appName plus a fixed suffix.
		Intent mailintent = new Intent(Intent.ACTION_SENDTO, mailtouri);
		mailintent.putExtra(Intent.EXTRA_TEXT, 
				"・お使いの携帯電話の機種名" + " \n\n"
				+ "\n"
				+ "・不具合の内容"+"\n");
		mailintent.putExtra(Intent.EXTRA_SUBJECT, appName+"について");
		// インテントによりアクティビティを起動する
		context.startActivity(mailintent);
	}

	/**
	 * メーラーを起動し、メールアドレスが設定された状態で開きます。クリックイベント付き。
	 * 「お使いの携帯電話の機種名と、不具合内容を記載」という内容のメッセージを記載した状態で起動します。
	 * @param context
	 * @param v 不具合報告ボタン
	 * @param appName アプリ名。メール件名に利用します
	 */
	public static void setBugreportButton(final Context context, View v, final String appName) {
		// The listener captures context and appName. On click it starts the mail app first and
		// then finishes the context, which must be an Activity or the cast throws
		// ClassCastException.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openBugReportMailIntent(context, appName);
				((Activity)context).finish();
			}
		});
	}
	
	/**
	 * アンケートページをブラウザ起動で開きます。
	 * @param context
	 * @param appId アプリIDを設定してください。
	 */
	public static void openEnquatePage(final Context context, int appId) {
		// appId becomes the app_id query value, so 15 gives app_id=15.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/enquete/?app_id="+appId);
	}
	
	/**
	 * アンケート画面遷移イベント付きのボタンを設定します。
	 * @param context
	 * @param v アンケート画面遷移ボタン
	 * @param appId アプリID
	 */
	public static void setEnquateButton(final Context context, View v, final int appId) {
		// Same pattern as setBugreportButton: open the survey page with the captured appId, then
		// finish the activity.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openEnquatePage(context, appId);
				((Activity)context).finish();
			}
		});
	}
	
	//* スイートスタイル用のページを設定するセット群。外部ブラウザで指定されたURLを開きます。 */
	/** スイートスタイルの壁紙ページを開きます。 */
	public static void openWallpaperPageBySweetStyle(final Context context) {
		// The dev query value selects the sweet variant. The animal and simple wallpaper methods
		// differ only in this value.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/free_wallpapers/?dev=sweet");
	}
	/** スイートスタイルの壁紙画面ボタン **/
	public static void setWallpaperButtonBySweetStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openWallpaperPageBySweetStyle(context);
				((Activity)context).finish();
			}
		});
	}
	/** スイートスタイル：無料フォト壁紙トップページを開きます。 */
	public static void openFreeWallpaperPageBySweetStyle(final Context context) {
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/free_wallpapers_free/");
	}
	/** スイートスタイル：無料フォト壁紙トップページ画面ボタン **/
	public static void setFreeWallpaperButtonBySweetStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openFreeWallpaperPageBySweetStyle(context);
				((Activity)context).finish();
			}
		});
	}
	/**
	 * スイートスタイルの各アプリ専用のページを開きます。
	 * @param context
	 * @param appId アプリIDを指定
	 */
	public static void openAppPageBySweetStyle(final Context context, int appId) {
		// appId goes into the f query parameter. The animal and simple app-page methods use the
		// same parameter under their own paths.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/?f="+appId);
	}
	/**
	 * Opens the sweet-style page for the captured appId, then finishes the activity.
	 */
	public static void setSweetStyleAppPageButton(final Context context, View v, final int appId) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openAppPageBySweetStyle(context, appId);
				((Activity)context).finish();
			}
		});
	}
	/** スイートスタイル無料アプリ一覧ページ */
	public static void openAppPageBySweetStyleFree(final Context context, int appId) {
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/?page=free");
	}
	public static void setSweetStyleAppPageButtonFree(final Context context, View v, final int appId) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openAppPageBySweetStyleFree(context, appId);
				((Activity)context).finish();
			}
		});
	}
	/** スイートスタイル：各シリーズページを開きます。 */
	public static void openSeriesPageBySweetStyle(final Context context, final String seriesStr) {
		// seriesStr becomes the page query value exactly as given, without URL encoding, so it
		// must already be valid in a query string.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/?page="+seriesStr);
	}
	/** スイートスタイル：各シリーズページ画面ボタン **/
	public static void setSeriesButtonBySweetStyle(final Context context, final String seriesStr, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openSeriesPageBySweetStyle(context, seriesStr);
				((Activity)context).finish();
			}
		});
	}
	/**
	 * Opens a fixed social page shared by the sweet and animal styles; nothing is appended to the
	 * address.
	 */
	public static void openSweetAndAnimalFacebookPage(final Context context) {
		Utils.openUrlByBrowser(context, "http://www.facebook.com/app.vendor.page");
	}
	public static void setSweetAndAnimalFacebookPageButton(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openSweetAndAnimalFacebookPage(context);
				((Activity)context).finish();
			}
		});
	}

	//* アニマルスタイル用のページを設定するセット群はここから */
	/** アニマルスタイルの壁紙ページを開きます。 */
	public static void openWallpaperPageByAnimalStyle(final Context context) {
		// Same page as the sweet and simple wallpaper methods, with dev set to animal.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/free_wallpapers/?dev=animal");
	}
	/** アニマルスタイルの壁紙画面ボタン **/
	public static void setWallpaperButtonByAnimalStyle(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openWallpaperPageByAnimalStyle(context);
				((Activity)context).finish();
			}
		});
	}
	/** アニマルスタイルの各アプリ個別ページを開きます **/
	public static void openAppPageByAnimalStyle(final Context context, int appId) {
		// Example: appId 15 gives f=15 under the animal path.
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/animal/?f="+appId);
	}
	public static void setAnimalStyleAppPageButton(final Context context, View v, final int appId) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openAppPageByAnimalStyle(context, appId);
				((Activity)context).finish();
			}
		});
	}

	//* シンプルスタイル用のページを設定するセット群はここから */
	/** シンプルスタイルの壁紙ページを開きます。 */
	public static void openWallpaperPageBySimpleStyle(final Context context) {
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/free_wallpapers/?dev=simple");
	}
	/** シンプルスタイルの壁紙画面ボタン **/
	public static void setWallpaperButtonBySimpleStyle(final Context context, View v) {
		// setWallpaperButton always opens the simple-style wallpaper page, not a style chosen by
		// the caller.
		setWallpaperButton(context, v);
	}
	public static void setWallpaperButton(final Context context, View v) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openWallpaperPageBySimpleStyle(context);
				((Activity)context).finish();
			}
		});
	}
	/**
	 * シンプルスタイルの各アプリ専用のページを開きます。
	 * @param context
	 * @param appId アプリIDを指定
	 */
	public static void openAppPageBySimpleStyle(final Context context, int appId) {
		Utils.openUrlByBrowser(context, "http://www.app-vendor.example/simple/?f="+appId);
	}
	
	public static void setSimpleStyleAppPageButton(final Context context, View v, final int appId) {
		// setAppPageButton always opens the simple-style app page for appId.
		setAppPageButton(context, v, appId);
	}
	public static void setAppPageButton(final Context context, View v, final int appId) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openAppPageBySimpleStyle(context, appId);
				((Activity)context).finish();
			}
		});
	}
	
	/**
	 * 開発元のアプリ一覧ページに遷移します。
	 * @param context
	 * @param appId
	 */
	public static void openAppPageByMoeKoubou(final Context context, int appId) {
		Utils.openUrlByBrowser(context, "https://play.google.com/store/apps/developer?id=SampleDeveloper");
	}
	
	/**
	 * 開発元のアプリ一覧ページへの遷移ボタンを設定します。
	 * @param context
	 * @param v
	 * @param appId
	 */
	public static void setMoeKoubouAppPageButton(final Context context, View v, final int appId) {
		// Same click pattern: open the developer listing, then finish the activity.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View onclickView) {
				MeltarioUtils.openAppPageByMoeKoubou(context, appId);
				((Activity)context).finish();
			}
		});
	}
}
