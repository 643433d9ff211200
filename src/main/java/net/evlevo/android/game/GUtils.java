/*
 * Resolves Android resource IDs at run time from a type name and an entry name, and writes
 * warning-level log lines. The Resources object is fetched once through a package context and
 * cached in a static field, so every later lookup reuses it. A zero ID either throws or is logged,
 * depending on the two public static flags.
 */
package net.evlevo.android.game;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class GUtils {
	
	/** ログタグ. */
	public static String logCatTag = "NOWCHECKING";
	
	/** 本クラスで警告が頻発するようであれば抑制のためtrueを入れてください。 */
	public static boolean suppressWarnings = false;
	
	/** 指定されたリソースIDが見つけられなかった場合に例外を発生させる場合(true) */
	public static boolean resourceNotFoundIsExcept = true;
	
	/** 本クラスのロギング出力用。あらかじめコーディング時にtrueを入れておいてください。 */
	private static final boolean LOCAL_DEBUG = false;
	
	/** リソースキャッシュ用変数 */
	private static Resources myResource;

	
	/**
	 * ログ出力用静的メソッド.
	 * LOGCATタグは編集して使ってください。
	 * @param str 出力したい文字列。
	 */
	public static void flog(String str) {
		Log.w(logCatTag, str);
	}
	
	
	/**
	 * リソースIDを渡すメソッド(デバッグ用にクラス名も)。
	 * @param mContext Contextを取得するためのコンテキスト。
	 * @param className クラス名。R.stringなら"string"。
	 * @param fieldName クラス内のフィールド名。ex.R.string.helloWorldなら"helloWorld"。
	 * @return 指定されたリソースクラスからフィールドのint値。
	 */
    public static int R(Context mContext, String className, String fieldName) {
		int id = 0;

		// Only the first call's context builds the cache; later calls use their own context just
		// for the package name.
		if (myResource == null) {
			myResource = GUtils.getRecourseByContext(mContext);
		}

		// アプリ中のリソースIDを取り出す。
		id = myResource.getIdentifier(fieldName, className, mContext.getPackageName());

		// デバッグしやすさ重視でゼロだった場合は何かの手違いなので落とす。
		if (id == 0) {
			// With this flag false, the zero ID is returned to the caller instead of throwing.
			if (resourceNotFoundIsExcept) {
				throw new IllegalStateException("GUtils.R - リソースIDがゼロでした。"
                        + className
                        + "/"
                        + fieldName
                        + "/" + mContext.getPackageName());
			} else {
				if (!suppressWarnings) {
					GUtils.flog("【警告】リソースIDがゼロでした。" + className + "/" + fieldName);
				}
			}
		}
		return id;
	}

    /**
     * コンテキストからリソースを取り出す。
     */
    private static Resources getRecourseByContext(Context mContext) {
        try {
            Context ctx = mContext.createPackageContext(mContext.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            return ctx.getResources();
        } catch (Exception e) {
            // Any failure from createPackageContext reaches the caller as this
            // IllegalStateException, without the original exception attached.
            throw new IllegalStateException("getResourseByContextに失敗しました。。");
        }
    }

}
