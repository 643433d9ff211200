/*
 * Game object made of one or more BitmapDrawable frames, of which the one at currentBitmapIndex is
 * shown, plus a map of named Boolean flags. GameView's update reads the current frame and the
 * "visible" and "vfx_slow_blink" flags to decide what to draw and how. checkHit tests a point
 * against the first frame's bounds, and performClick runs the listener stored by
 * setOnClickListener; Sprite itself does not call performClick.
 */
package net.evlevo.android.game;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;

/**
 * ゲーム中でメインとなるキャラクターやアイテムを構成するクラスです。
 */
public class Sprite {

    /** アニメーションを構成するドローアブルの配列です。 */
    private ArrayList<BitmapDrawable> bitmapDrawables = new ArrayList<BitmapDrawable>();

    /** スプライトの名前を格納します。 */
    private String name;

    /** プロパティの実体をハッシュマップします。 */
    private HashMap<String, Boolean> flags = new HashMap<String, Boolean>();

    /**
     * Starts at 0, so a single-frame sprite always shows its only drawable.
     */
    private int currentBitmapIndex = 0;

    /**
     * コンストラクタです。
     * @param _name スプライトの名前。識別用。
     */
    public Sprite(String _name, BitmapDrawable _bitmapDrawable) {

        name = _name;
        bitmapDrawables.add(_bitmapDrawable);
    }

    /**
     * コンストラクタです。
     * @param _name スプライトの名前。識別用。
     * @param flagString スプライトのフラグを1つ指定します。
     */
    public Sprite(String _name, BitmapDrawable _bitmapDrawable, String flagString) {

        name = _name;
        bitmapDrawables.add(_bitmapDrawable);
        flags.put(flagString, true);
    }

    /**
     * コンストラクタです。
     * @param _bitmapDrawable スプライトのDrawable。
     * @param flagStrings スプライトのフラグを設定する場合、定数で指定します。
     */
    public Sprite(String _name, BitmapDrawable _bitmapDrawable, String[] flagStrings) {
        name = _name;
        bitmapDrawables.add(_bitmapDrawable);
        // Each given name is set to true; repeated names just overwrite the same entry.
        for(String flag : flagStrings) {
            flags.put(flag, true);
        }
    }

    /**
     * コンストラクタです。
     * @param _bitmapDrawables Drawableを格納した配列。
     * @param flagStrings スプライトのフラグを設定する場合、定数で指定します。
     */
    public Sprite(String _name, ArrayList<BitmapDrawable> _bitmapDrawables, String[] flagStrings) {

        name = _name;
        // The caller's list is kept as is, not copied, so later changes to it change the frames;
        // an empty list makes getBitmapDrawable throw.
        bitmapDrawables = _bitmapDrawables;
        for(String flag : flagStrings) {
            flags.put(flag, true);
        }
    }


    /**
     * 紐付けられたBitmapDrawableを取得します。
     * @return 紐付けられたBitmapDrawable。
     */
    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawables.get(currentBitmapIndex);
    }

    /**
     * 指定した配列番号のBitmapDrawableを取得します。
     * 例外が発生することもあります。。
     * @return 紐付けられたBitmapDrawable。
     */
    public BitmapDrawable getBitmapDrawable(int i) {
        return bitmapDrawables.get(i);
    }

    /**
     * 表示させたいBitmapDrawableのインデックスを指定します。
     * 例外が発生することもあります。
     */
    public void setIndex(int i) {
        // With three frames only 0, 1 and 2 pass; anything else throws before the index changes.
        if (i < 0 || i >= bitmapDrawables.size()) {
            throw new IndexOutOfBoundsException("配列外です。");
        }
        this.currentBitmapIndex = i;
    }

    /**
     * 全てのBitmapDrawableのbounds(絶対座標っぽい)を設定します。
     * @param bounds 指定したい大きさ。
     */
    public void setBounds(Rect bounds) {
        // Setting bounds on every frame keeps the sprite in place when setIndex switches frames.
        for (BitmapDrawable b : bitmapDrawables) {
            b.setBounds(bounds);
        }
    }

    /**
     * このスプライトの名前を読み込みます。
     * @return ただのゲッターなので返す。
     */
    public String getName() {
        return name;
    }

    /**
     * フラグコレクションを一括設定します。
     * @param _flags セットする。
     */
    public void setFlags(HashMap<String, Boolean> _flags) {
        // The given map replaces the current one and stays shared with the caller.
        flags = _flags;
    }

    /**
     * フラグを1つ設定します。
     * @param flagStr セットする。
     */
    public void setFlag(String flagStr) {
        flags.put(flagStr, true);
    }

    /**
     * フラグコレクションを取得します。changeableにするのでgetter使いましょう。
     * @return フラグコレクション。
     */
    public HashMap<String, Boolean> getFlags() {
        // This is the live map, so a caller can set a flag to false through it.
        return flags;
    }

    /**
     * 汎用メソッドです。キーを指定してtrue/falseを取得します。
     * @return 存在しないキーを指定した場合はfalse.
     */
    public boolean checkFlag(String key) {
        // A missing key and a key set to false both give false; a key mapped to null would fail
        // when unboxed on the next line.
        if (flags.containsKey(key) == false) {
            return false;
        }
        return flags.get(key);
    }

    /**
     * 汎用メソッドです。キーを指定してを削除します。
     * 今の所、不要な思いつきフラグメソッドです(キー自体を完全に削除する)。あまり使わないでください。
     */
    public void removeFlag(String key) {
        flags.remove(key);
    }

    /**
     * 指定した座標にBitmapが存在するか判定します。
     * 配列のうち、最初に存在した要素の結果のみを返します。他の要素はあたりはずれが異なってもどうでもよい
     * @return この座標に存在する場合はtrue。
     */
    public boolean checkHit(int x, int y) {
        // Always uses frame 0, whatever frame is shown. Rect.contains includes the left and top
        // edges but not the right and bottom: with bounds (0, 0, 100, 100), (99, 99) hits and
        // (100, 50) misses.
        return bitmapDrawables.get(0).getBounds().contains(x, y);
    }

    private OnClickListenerInterface myListener = null;

    /**
     * クリックイベント発生時の振る舞いを登録します。
     */
    public void setOnClickListener(OnClickListener listener) {
        myListener = listener;
    }

    /**
     * クリックイベント発生時の振る舞いを削除します。
     */
    public void removeOnClickListener() {
        myListener = null;
    }

    /**
     * クリックイベントを実行します。
     */
    public void performClick() {
        // With no listener set, a click does nothing.
        if (myListener != null) {
            myListener.onClick();
        }
    }

    /**
     * No-op base class to subclass with an onClick override, since setOnClickListener takes this
     * class rather than the interface.
     */
    public static class OnClickListener implements OnClickListenerInterface {
        public void onClick(){}
    }

    public static interface OnClickListenerInterface extends EventListener {
        public void onClick();
    }
}
