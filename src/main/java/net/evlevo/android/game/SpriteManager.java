/*
 * Keeps a process-wide sprite registry keyed by id, and converts layout numbers from an internal
 * coordinate space (INTERNAL_WIDTH units wide) into device pixels. The scale is the display width
 * divided by INTERNAL_WIDTH. The scale and the display size are computed on first use and cached
 * in static fields. setInternalWidth is the only method that clears the cached scale, so any call
 * made before it uses the default of 1080. The put overloads scale a rectangle or take it as-is,
 * set it as the drawable's bounds, and store a Sprite under the id. performClick walks the
 * registry to pass a touch to button sprites.
 */
package net.evlevo.android.game;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * スプライト管理クラス
 * 
 * 【注意】全ての表示座標をDPIがピクセル値になるように補正する。
 * また端末のdpi違いに対応しそれぞれの解像度にある程度もっていく（完全ではない、縦横の比率関係で）
 */
public class SpriteManager {

    private static final boolean LOCAL_DEBUG = true;

    /**
     * Shared by all callers. Because it is a TreeMap, ids are kept in ascending string order, and
     * performClick checks sprites in that order. Putting an id that already exists replaces the
     * earlier sprite.
     */
    private static TreeMap<String, Sprite> sprites = new TreeMap<String, Sprite>();

    /**
     * 内部横幅
     * 
     * この数値を基準にDPIピクセル固定座標が自動修正される。
     * 
     * 例）端末のDPIやサイズが異なるが、縦横比は変わらない。いっぱいまでを占有する。10%は必ず端末のディスプレイ横幅の10%を占める。
     */
    public static int INTERNAL_WIDTH = 1080;

    /** キャッシュされたスケール値 */
    private static float cachedXScale = -1;

    /** 画面横幅 */
    private static int displayWidth = -1;
    /** 画面縦幅 */
    private static int displayHeight = -1;

    /**
     * TreeMap化、内部リストの破棄
     */
    public static void init() {
        // Swaps in a new empty map rather than clearing the old one, so a map obtained earlier
        // from getAll keeps its sprites. The cached scale and display size are not reset here.
        sprites = new TreeMap<String, Sprite>();
    }

    /**
     * 全てのスプライトを取得。
     */
    public static TreeMap<String, Sprite> getAll() {
        // Returns the live map, not a copy, so changes made through it change the registry.
        return sprites;
    }

    /**
     * 対象スプライトの追加(Sprite指定）
     * @param categoryId
     * @param sprite
     */
    public static void put(String categoryId, Sprite sprite) {
        // Stores the sprite as given; its bounds are not scaled here.
        sprites.put(categoryId, sprite);
    }

    /**
     * IDで対象スプライトを取得。
     */
    public static Sprite get(String categoryId) {
        return sprites.get(categoryId);
    }

    /**
     * IDで対象スプライトのBitmapDrawableを取得。
     */
    public static BitmapDrawable getDrawable(String categoryId) {
        // For an unknown id, get returns null, so this throws NullPointerException.
        return sprites.get(categoryId).getBitmapDrawable();
    }

    /**
     * 対象スプライトの追加(DPIを自動変換する。）
     * @param context
     * @param categoryId
     * @param bitmapDrawable
     * @param bounds
     * @param flagString
     */
    public static void put(Context context, String categoryId,
            BitmapDrawable bitmapDrawable, Rect bounds, String flagString) {
        // Wraps the single flag in a one-element array and delegates to the multi-flag overload.
        String[] flagStrings = new String[1];
        flagStrings[0] = flagString;
        put(context, categoryId, bitmapDrawable, bounds, flagStrings);
    }

    /**
     * 対象スプライトの追加。複数フラグ付。
     * @param context
     * @param categoryId
     * @param bitmapDrawable
     * @param bounds
     * @param flags
     */
    public static void put(Context context, String categoryId,
            BitmapDrawable bitmapDrawable, Rect bounds, String[] flags) {
        // Bounds are converted from internal units to pixels before they are set. For example,
        // with scale 0.5, Rect(100, 200, 300, 400) becomes Rect(50, 100, 150, 200).
        bitmapDrawable.setBounds(getScaledBounds(context, bounds));
        sprites.put(categoryId, new Sprite(categoryId, bitmapDrawable, flags));
    }

    /**
     * ずらす機能付き
     */
    public static void put(Context context, String categoryId, BitmapDrawable bitmapDrawable, Rect bounds,
            String[] flags, int xoffset, int yoffset) {

        // 先に表示は調整して実画面上のピクセル値に矯正する
        Rect scaledRect = getScaledBounds(context, bounds);
        // 調整したものをずらす。
        bitmapDrawable.setBounds(new Rect(
                scaledRect.left + xoffset,
                scaledRect.top + yoffset,
                scaledRect.right + xoffset,
                scaledRect.bottom + yoffset));
        // Offsets were added after scaling, so they are device pixels, not internal units. With
        // scale 0.5, bounds Rect(0, 0, 100, 100) and xoffset 10 give Rect(10, 0, 60, 50).
        sprites.put(categoryId, new Sprite(categoryId, bitmapDrawable, flags));
    }

    /**
     * 実際の実ピクセルに変換後の座標指定。あらゆる画像をそのまま載せるのに使用可。
     */
    public static void putWithRealPixel(Context context, String categoryId, BitmapDrawable bitmapDrawable, Rect rect,
            String[] flags) {
        // 渡したboundsをそのまま使う
        bitmapDrawable.setBounds(rect);
        // No scaling is done, so rect must already be in device pixels.
        sprites.put(categoryId, new Sprite(categoryId, bitmapDrawable, flags));
    }

    /**
     * アニメーション用スプライトを追加。
     * @param context
     * @param spriteId	スプライトの名前
     * @param drawables
     * @param bounds
     * @param flags
     */
    public static void put(Context context, String spriteId,
            ArrayList<BitmapDrawable> drawables, Rect bounds, String[] flags) {
        // Every frame gets the same scaled bounds, so all frames of the animation draw in one
        // rectangle.
        for (BitmapDrawable bitmapDrawable : drawables) {
            // DPIに依存する
            bitmapDrawable.setBounds(getScaledBounds(context, bounds));
        }
        sprites.put(spriteId, new Sprite(spriteId, drawables, flags));
    }

    /**
     * 内部幅の設定と同時にDPI換算を行う。もっとも重要なメソッド。
     * 【補足】端末のDPI違いに対応すべくstaticで処理は集中させる
     */
    public static void setInternalWidth(Context context, int internalWidth) {
        // A new width drops the scale cached for the old one, and getScale works it out again.
        INTERNAL_WIDTH = internalWidth;
        cachedXScale = -1;
        getScale(context);
    }

    /**
     * Viewクラスのサイズを設定する。
     * 【注意】渡された数値はスプライト値とみなしdpi換算する
     * @param view
     * @param width	-1の場合は変更しない
     * @param height	-1の場合は変更しない
     */
    public static void setViewSize(Context context, View view, int width, int height) {
        // getLayoutParams returns null for a view that has no layout params yet, so the view must
        // already have them.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only -1 leaves a dimension untouched; any other value, including 0, is scaled.
        if (width != -1) {
            layoutParams.width = getScaledPixel(context, width);
        }
        if (height != -1) {
            layoutParams.height = getScaledPixel(context, height);
        }
        // Setting the params again makes the view request a new layout with the changed size.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 【importantメソッド】決定したスケール値からDPIピクセル値を取得
     * @param spriteLength
     */
    public static int getScaledPixel(Context context, int spriteLength) {
        // 常に一回だけキャッシュ
        if (cachedXScale < 0) {
            cachedXScale = getScale(context);
        }
        // The cast truncates toward zero. With a 720-pixel-wide display and INTERNAL_WIDTH 1080,
        // the scale is about 0.667, so 100 internal units become 66 pixels, not 67.
        return (int) (spriteLength * cachedXScale);
    }

    /**
     * スプライトスケール値を取得メソッド。
     * 【前提】内部幅から算出。
     * @param context
     * @return
     */
    public static float getScale(Context context) {
        // 先にスケール値の設定
        if (cachedXScale < 0) {
            // Float division keeps the fraction: with a 1440-pixel display and the default 1080,
            // the scale is about 1.333. The display width is cached too, so a later
            // setInternalWidth recomputes the scale from the stored width without asking the
            // display again.
            cachedXScale = (float) getDisplayWidth(context) / INTERNAL_WIDTH;
        }
        return cachedXScale;
    }

    /**
     * ImageViewなどを配置する際にマージンをとる為のメソッド。
     * 渡されたmarginはDPI補正がされる。
     * @param view
     * @param leftMargin
     * @param topMargin
     */
    public static void setMargin(Context context, View view, int leftMargin, int topMargin) {
        // The cast requires the view's layout params to be RelativeLayout.LayoutParams; any other
        // type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = getScaledPixel(context, leftMargin);
        params.topMargin = getScaledPixel(context, topMargin);
        view.setLayoutParams(params);
    }

    /**
     * スプライト値からDPIを考慮した矩形サイズを取得。
     * @param context
     * @param bounds
     * @return
     */
    public static Rect getScaledBounds(Context context, Rect bounds) {
        // Each edge is scaled and truncated on its own, so the width can differ from the scaled
        // width. With scale 0.5, left 1 and right 4 become 0 and 2, a width of 2, although 3 units
        // scale to 1.5.
        return new Rect(getScaledPixel(context, bounds.left),
                getScaledPixel(context, bounds.top),
                getScaledPixel(context, bounds.right),
                getScaledPixel(context, bounds.bottom));
    }

    /**
     * ディスプレイ横幅の値だけ取得。
     * 【注意事項】倍率を加味しない。内部処理用。
     */
    public static int getDisplayWidth(Context context) {
        // Read once and kept in the static field; later calls return the stored value without
        // asking the WindowManager again.
        if (displayWidth < 0) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display disp = wm.getDefaultDisplay();
            displayWidth = disp.getWidth();
        }

        return displayWidth;
    }

    /**
     * ディスプレイ高さの値だけ取得。
     * 【注意事項】倍率を加味しない。内部処理用。
     */
    public static int getDisplayHeight(Context context) {
        // Cached the same way as the width, independently of it.
        if (displayHeight < 0) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display disp = wm.getDefaultDisplay();
            displayHeight = disp.getHeight();
        }
        return displayHeight;
    }

    /**
     * 対象矩形がセンタークロップ状態になるような矩形
     * 【補足】オリジナル的なcenterCropメソッドです。
     * @param targetBounds
     * @param distBounds
     * @return
     */
    public static Rect getCenterCroppingBounds(Rect targetBounds, Rect distBounds) {
        // 奥行きのサイズは一旦無視し、フラットな矩形の縦横からcenterCroppingを見る。
        float distAspect = (float) distBounds.height() / distBounds.width();
        // Aspect is height over width, so a larger value means a taller shape.
        float targetAspect = (float) targetBounds.height() / targetBounds.width();

        // The dist rectangle is scaled from its own origin, and the target origin is added at the end.
        float newRectLeft = 0;
        float newRectTop = 0;
        float newRectRight = distBounds.width();
        float newRectBottom = distBounds.height();

        // This is an exact float comparison. When the aspects are equal, the target passed in is
        // returned as the same object, unchanged.
        if (distAspect != targetAspect) {
            // 矩形変形→クロップさせたい
            if (targetAspect > distAspect) {
                // 矩形の縦を合わせる
                float ratio = (float) targetBounds.height() / distBounds.height();
                // The target is relatively taller, so dist is scaled to the target height and its
                // width overflows. Left and top start at 0 and stay 0. Example: target 100x200 and
                // dist 100x100 give ratio 2 and the rect (0, 0)–(200, 200).
                newRectLeft *= ratio;
                newRectTop *= ratio;
                newRectRight *= ratio;
                newRectBottom *= ratio;
                // 大きくなった（はみ出る）横幅分はカットさせる（←本来のセンタークロップ撮り）
                float newRectWidth = newRectRight - newRectLeft;
                // Half the overflow is taken from each side so the crop stays centred. In the
                // example, overflow is 50, giving left -50 and right 150.
                float overflowSize = (newRectWidth - targetBounds.width()) / 2;
                newRectLeft -= overflowSize;
                newRectRight -= overflowSize;
            } else {
                // 矩形の横を合わせる
                float ratio = (float) targetBounds.width() / distBounds.width();
                // The target is relatively wider, so dist is scaled to the target width and its
                // height overflows. Example: target 200x100 and dist 100x100 give ratio 2, height
                // 200, overflow 50, top -50 and bottom 150.
                newRectLeft *= ratio;
                newRectTop *= ratio;
                newRectRight *= ratio;
                newRectBottom *= ratio;
                // 大きくなった（はみ出る）縦幅分はカットさせる（←縦はみ出る）
                float newRectHeight = newRectBottom - newRectTop;
                float overflowSize = (newRectHeight - targetBounds.height()) / 2;
                newRectTop -= overflowSize;
                newRectBottom -= overflowSize;
            }
            // The offsets are added to the target origin and truncated to int. In the taller
            // example, with the target at (10, 20), the result is Rect(-40, 20, 160, 220).
            targetBounds = new Rect(targetBounds.left + (int) newRectLeft, targetBounds.top + (int) newRectTop,
                    targetBounds.left + (int) newRectRight, targetBounds.top + (int) newRectBottom);
        }
        return targetBounds;
    }

    /**
     * タッチやクリックされた場合の実行メソッド。
     * マルチタッチ未対応。
     * @param x
     * @param y
     */
    public static void performClick(int x, int y) {
        // Every button sprite that is hit gets clicked, in ascending key order, so overlapping
        // buttons all fire, not only the first one.
        for (String key : sprites.keySet()) {
            Sprite s = sprites.get(key);
            // Sprites without the "button" flag are skipped before any hit test.
            if (!s.checkFlag("button")) {
                continue;
            }
            if (s.checkHit(x, y)) {
                s.performClick();
            }
        }
    }
}
