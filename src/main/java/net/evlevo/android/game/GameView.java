/*
 * SurfaceView that paints a whole frame each time update runs: a white background, then every
 * visible sprite from SpriteManager, then the particles from ParticleManager. update runs when the
 * surface is created or changed, and it is public so other code can call it. Each call locks the
 * holder's canvas, draws and posts it. A frame counter kept across calls drives a slow pulsing
 * alpha on sprites flagged for blinking.
 */
package net.evlevo.android.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;
import java.util.TreeMap;

/**
 * ゲームの描画を担当するビュークラスです。
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /** デバッグ用表示や固有情報を出力したい場合にtrueを設定します。 */
    private static final boolean LOCAL_DEBUG = false;

    /** 明滅の速さ。大きいほどゆっくり明滅します。 **/
    final int SLOW_BLINK_RATE = 135 / 9;

    /** 描画を開始したタイムスタンプを格納する数値。 */
    long lastUpdateTime;

    /** ゲームループのフレーム数を格納する全体カウンタ。 */
    long frame = 0;

    /** テスト用アタックアニメーションフラグ。 */
    public static boolean testAttackAnimationFlag = false;

    /** テスト用アタックアニメーションフレーム数。 */
    public static int testAttackAnimationFrame = 0;

    Random random = new Random();

    /** 描画時に利用するペイント変数 */
    Paint paint = new Paint();

    /** 基本フォントサイズ。描画速度向上のためonDrawやupdateなどの主要な処理ではなく呼び出し側で変更して使用してください*/
    int baseFontSize = -1;

    Context context;

    /**
     * Both constructors store the context and register this view as its holder's callback.
     */
    public GameView(Context context) {
        super (context);
        this.context = context;
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * 初期処理:イベント取得を行います。
     */
    private void init(Context context) {
        // SurfaceViewで表示し続けるためコールバックを預けておく。
        getHolder().addCallback(this);

        this.context = context;
    }


    /* (非 Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int
            height) {
        update();
    }

    /* (非 Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    public void surfaceCreated(SurfaceHolder holder) {
        update();
    }

    /* (非 Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Thread.interrupted();
    }


    /**
     * SurfaceHolderの更新を行います。
     */
    public void update() {

        // lockCanvas gives null while no surface exists, and then nothing is drawn and frame is
        // not advanced.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {

            // -1 marks the size as unset, so it is computed once, on the first frame that gets a
            // canvas.
            if (baseFontSize < 0) {
                baseFontSize = SpriteManager.getScaledPixel(context, 24);
            }

            frame++;

            // 5400フレームごとにカウンタを巡回させる。
            // frame / n に応じたsin関数が0と1の間で点滅する。(点滅の頻度)
            float percent = frame % 5400f;
            // SLOW_BLINK_RATE is the integer 135 / 9 = 15, so frame 15 gives sin(1 rad) ≈ 0.84 and
            // an alpha of 107 + 128 = 235; |sin| repeats every π radians, about 47 frames.
            percent /= SLOW_BLINK_RATE;
            percent = (float)Math.abs(Math.sin(percent));
            // This maps |sin| in 0..1 to an alpha of 128..255. percent comes from whole frame
            // counts, so |sin| never reaches exactly 1 and the alpha never 256.
            int slowBlinkAlpha = (int) (128 * percent) + 128;


/*################################ 描画開始 ###############################*/

            canvas.drawColor(Color.WHITE);

            Sprite sprite;
            TreeMap<String, Sprite> sprites = SpriteManager.getAll();
            // TreeMap keys come in ascending order, so a sprite with a later key is painted over
            // earlier ones.
            for (String key: sprites.keySet()) {
                sprite = sprites.get(key);
                if (sprite.checkFlag("visible")) {
                    if (sprite.checkFlag("vfx_slow_blink")) {
                        // The alpha stays on the drawable after this frame; sprites without the
                        // blink flag keep whatever alpha they last had.
                        sprite.getBitmapDrawable().setAlpha(slowBlinkAlpha);
                    }
                    sprite.getBitmapDrawable().draw(canvas);
                }
            }

            // Particles are drawn after the sprites, so they appear on top of them.
            ParticleManager.drawParticles(context, canvas);

/*################################ 描画終了 ###############################*/
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
