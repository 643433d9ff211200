/*
 * Holds shared constants: linkage strings for the shortcut apps of each style, int developer codes
 * with the strings sent in banner queries, and the banner layout types passed as adType.
 */
package com.meltario.android;

/**
 * アプリ、バナー広告等に紐つく定数の定義集。
 *
 */
public class MeltarioConsts {
	/** シンプルスタイルのショートカターアプリのアクションコード。 **/	
	public static final String ICONCHANGE_LINKAGE_CATEGORY_SIMPLE = "com.meltario.ICON_SHORTCUT_READABLE_SIMPLE";
	/** スイートスタイルのショートカターアプリのアクションコード。可能ならばシンプルスタイルのアイコンを含めること。 **/
	public static final String ICONCHANGE_LINKAGE_CATEGORY_SWEET = "com.meltario.ICON_SHORTCUT_READABLE_SWEET";
	/** 全種類取得モード。 **/
	public static final String ICONCHANGE_LINKAGE_CATEGORY_ALL = "com.meltario.ICON_SHORTCUT_READABLE_ALL";

	/** シンプルスタイルの広告取得IDコード。 **/
	public static final int DEVCODE_SIMPLESTYLE=1;
	/**
	 * MeltarioUtils.getDevcodeString maps each int code to the string declared after it. A new
	 * code needs a matching case there, or that method throws.
	 */
	public static final String DEVCODE_SIMPLESTYLE_STRING="simple";
	/** スイートスタイルの広告取得IDコード**/
	public static final int DEVCODE_SWEETSTYLE = 2;
	public static final String DEVCODE_SWEETSTYLE_STRING="sweet";
	/** アニマルスタイルの広告取得IDコード **/
	public static final int DEVCODE_ANIMALSTYLE = 3;
	public static final String DEVCODE_ANIMALSTYLE_STRING="animal";
	/** 萌工房系の広告取得IDコード **/
	public static final int DEVCODE_MOE_KOUBOU = 4;
	public static final String DEVCODE_MOE_KOUBOU_STRING="moe";
	
	/** 広告表示の際のタイプ値。シングルバナー表示の場合。 **/
	public static final int ADTYPE_SINGLE = 1;
	/** 広告表示の際のタイプ値。縦積みバナー表示の場合。 **/
	public static final int ADTYPE_DOUBLE = 2;
	/** 広告表示の際のタイプ値。三連バナー表示の場合。 **/
	public static final int ADTYPE_TRIPLE = 3;
}
