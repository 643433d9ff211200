/*
 * Loads ads into views in two ways. initAdMob loads a Google Mobile Ads banner into an AdView and
 * ends the activity when the ad takes over the screen. The other renderers load vendor banner
 * pages into a WebView. They install a WebViewClient that sends tapped links to the external
 * browser and switches visibility between the WebView and an optional fallback ImageView,
 * depending on whether the page finishes or fails. All WebView renderers share the single static
 * networkErrored flag: each clears it before loading, onReceivedError sets it, and onPageFinished
 * reveals the WebView only while it is still false.
 */
package com.meltario.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import net.evlevo.android.utils.Utils;

public class AdHelper {

	/**
	 * Shared by every WebView renderer in this class rather than held per view, so calling any
	 * renderer clears an error recorded for an earlier one.
	 */
	private static boolean networkErrored = false;

	/** アドモブの初期化処理。**/
	public static void initAdMob(final Activity activity, AdView adView, final Runnable adErrorCallback) {
		// The request is built and the listener registered before loadAd runs, so the listener is
		// in place for the first callback.
		AdRequest adRequest = new AdRequest();
		// Requests from each listed device are marked as test requests by the ads library.
		adRequest.addTestDevice("17211D2A4304700921CD1EC04FB408B3");
		adRequest.addTestDevice("8C228121A460A57D935BF12590054C18");
		adRequest.addTestDevice("BBB4CB68A700AADF70708B70818332B8");
		adRequest.addTestDevice("82336C475D3E26D719BF45EF408314C7");
		adRequest.addTestDevice("F9E589629D45C29AAC7BE0537E0D3C28");
		adRequest.addTestDevice("473900646BC8751BB5054F04C7B8AF85");
		adRequest.addTestDevice("A972DEB53CE4E45931D2707C168E9B16");
		adRequest.addTestDevice("26C0447269FC956FCD8630758DA3DAE9");
		// Opening or dismissing the ad's full-screen view, or leaving the app through the ad,
		// finishes the hosting activity. A failed load runs adErrorCallback instead, which is
		// called directly and so must be non-null. A received ad does nothing.
		adView.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
			}

			@Override
			public void onPresentScreen(Ad ad) {
				activity.finish();
			}

			@Override
			public void onLeaveApplication(Ad ad) {
				activity.finish();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorcode) {
				adErrorCallback.run();
			}

			@Override
			public void onDismissScreen(Ad ad) {
				activity.finish();
			}
		});
		adView.loadAd(adRequest);
	}

	/** アドモブの初期化処理。**/
	public static void initAdMob(final Activity activity, String adViewName, final Runnable adErrorCallback) {
		// Resolves the view id by name through Utils.R with the "id" resource type, then casts the
		// found view to AdView. The name must match an AdView in the activity's current layout.
		initAdMob(activity, (AdView)activity.findViewById(Utils.R(activity, "id", adViewName)), adErrorCallback);
	}
	
	/**
	 * 広告バナー（一番上で使うバナー広告用）をWebViewに読み込みます。
	 * @param context
	 * @param adView
	 * @param devcode MeltarioConsts.DEVCODE_XXXX
	 * @param appId
	 * @param adType MeltarioConsts.ADTYPE_XXXX
	 */
	public static void openMeltarioAd(final Context context, final WebView adView, int devcode, int appId, int adType) {
		// The devcode goes through MeltarioUtils.getDevcodeString, which throws
		// IllegalStateException for anything but the four DEVCODE constants, so a bad code fails
		// before any load. Example: devcode 2, appId 15, adType 1 gives
		// developer=sweet&app_id=15&type=1.
		adView.loadUrl("http://www.app-vendor.example/banner/banner.php?developer=" + MeltarioUtils.getDevcodeString(devcode)
																	+ "&app_id="+appId
																	+ "&type="+adType);
	}
	
	/**
	 * 広告を表示します。広告が読込失敗の場合には代替画像を表示します。
	 * @param context
	 * @param adView AdをWebViewに表示します。
	 * @param adImageView 代替画像とするImageView
	 * @param devcode MeltarioConsts.DEVCODE_XXXX
	 * @param appId アプリID
	 * @param adType 表示するバナー種類の制御用。MeltarioConsts.ADTYPE_XXXXで扱う。
	 */
	public static void meltarioAdRenderer(final Context context, final WebView adView, final ImageView adImageView, int devcode, int appId, int adType) {
		adView.setVerticalScrollBarEnabled(false);
		
		networkErrored = false;	// static変数のため、復旧しても復旧しないので手動でリセットします。
		adView.setWebViewClient(new WebViewClient(){
			// Any navigation inside the banner, such as a tap, is opened in the external browser
			// through Utils.openHttpUrlByBrowser.
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				Utils.openHttpUrlByBrowser(context, url);
				// The URL is handed to the external browser only; true keeps the WebView from
				// loading it too.
				return true;
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The flag stops a page-finished callback that follows an error from hiding the
				// fallback image. On success the image is removed from layout with GONE and the
				// banner is shown.
				if(!networkErrored) {
					adImageView.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// After an error the fallback image takes the banner's place, and the flag keeps
				// it that way until a renderer call clears it.
				adImageView.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);
				networkErrored = true;
			}
		});
		
		openMeltarioAd(context, adView, devcode, appId, adType);
	}

	/**
	 * 広告を表示します。広告が読込失敗の場合には代替画像を表示します。FrameLayout用。
	 * @param context
	 * @param adView AdをWebViewに表示します。
	 * @param adImageView 代替画像とするImageView
	 * @param devcode MeltarioConsts.DEVCODE_XXXX
	 * @param appId アプリID
	 * @param adType 表示するバナー種類の制御用。MeltarioConsts.ADTYPE_XXXXで扱う。
	 */
	public static void meltarioAdRendererWithFrameLayout(final Context context, final WebView adView, final ImageView adImageView, int devcode, int appId, int adType) {
		// Same flow as meltarioAdRenderer, except that on success the fallback image is hidden
		// with INVISIBLE rather than GONE, so it still occupies its layout space.
		adView.setVerticalScrollBarEnabled(false);
		
		networkErrored = false;	// static変数のため、復旧しても復旧しないので手動でリセットします。
		adView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				Utils.openHttpUrlByBrowser(context, url);
				return true;
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(!networkErrored) {
					adImageView.setVisibility(View.INVISIBLE);
					adView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				adImageView.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);
				networkErrored = true;
			}
		});
		
		openMeltarioAd(context, adView, devcode, appId, adType);
	}

	/**
	 * 一番上でアイコンが敷き詰められた状態で表示される広告をWebViewに表示します。
	 * @param context
	 * @param adView Adを表示するためのWebView
	 * @param appId アプリID
	 * @param backgroundColorCode 背景カラーコード
	 */
	@Deprecated
	public static void meltarioAdRenderer_fourColumnIcons(final Context context, final WebView adView, int appId, String backgroundColorCode) {
		// Has no fallback image: an error just hides the WebView, which is shown only after a page
		// finishes with no error recorded. Links go through Utils.openUrlByBrowser rather than the
		// Http variant used by the banner renderers.
		adView.setVerticalScrollBarEnabled(false);
		
		networkErrored = false;	// static変数のため、復旧しても復旧しないので手動でリセットします。
		adView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				Utils.openUrlByBrowser(context, url);
				return true;
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(!networkErrored) {
					adView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				adView.setVisibility(View.GONE);
				networkErrored = true;
			}
		});
		
		// appId and backgroundColorCode are concatenated without URL encoding, so the colour code
		// must already be valid inside a query string.
		adView.loadUrl("http://www.app-vendor.example/banner/icon_banner.php?app_id=" + appId
				+ "&background=" + backgroundColorCode);
	}
	
	/**
	 * 一番上でアイコンが敷き詰められた状態で表示される広告をWebViewに表示します。
	 * @param context
	 * @param adView Adを表示するためのWebView
	 * @param appId アプリID
	 * @param backgroundColorCode 背景カラーコード
	 * @param devStr MeltarioConsts.DEVCODE_SWEETSTYLE_STRINGなどの広告に適用する開発元識別文字列
	 * @param langStr 言語コード。英語なら"en"
	 */
	public static void meltarioAdRenderer_fourColumnIcons2(final Context context, final WebView adView, int appId, String backgroundColorCode, String devStr, String langStr) {
		// Same visibility handling as the deprecated four-column renderer. The caller passes the
		// developer string directly, so no getDevcodeString check runs, and a language code is
		// added.
		adView.setVerticalScrollBarEnabled(false);
		
		networkErrored = false;	// static変数のため、復旧しても復旧しないので手動でリセットします。
		adView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				Utils.openUrlByBrowser(context, url);
				return true;
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(!networkErrored) {
					adView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				adView.setVisibility(View.GONE);
				networkErrored = true;
			}
		});
		
		// Example: devStr "sweet", appId 15, background "ffffff" and langStr "en" give
		// developer=sweet&app_id=15&background=ffffff&lang=en. None of the values is URL-encoded.
		adView.loadUrl("http://www.app-vendor.example/banner3/banner_icon.php?developer=" + devStr + "&app_id=" + appId
				+ "&background=" + backgroundColorCode
				+ "&lang="+langStr);
	}

}
