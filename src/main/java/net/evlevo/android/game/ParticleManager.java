/*
 * Keeps a fixed pool of particles in static fields that all callers share. init fills the pool
 * with dead particles and marks the manager ready. add revives a dead slot at a point with a
 * random velocity and spin, and updateParticles advances every slot one step. drawParticles paints
 * the live ones with an alpha that fades as their lifetime runs out. Update and draw do nothing
 * until init has run.
 */
package net.evlevo.android.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * ゲーム中で扱うパーティクルの簡単なマネージャです。
 */
public class ParticleManager {

    /** パーティクルの増殖最大数を格納する変数。 */
    public static final int MAX_PARTICLES = 30;

    /** 一度に増殖する数を格納する変数。 */
    public static final int ONESET_COUNT = 1;

    /** パーティクルの最大ライフタイムを格納する変数。 */
    public static final int MAX_LIFETIME = 10;

    /** 弾けた時の初期スピード。この値の半分からランダムで変動する。 */
    static final float initialSpeed = 80f;

    /** 描画用Bitmap。 */
    public static Bitmap particleImage;

    /** 描画用Paint。使い回し。 */
    public static Paint paint = new Paint();

    /** 描画用マトリックス。使い回し。 */
    public static Matrix matrix = new Matrix();

    /** パーティクルを格納するコレクション。 */
    public static ArrayList<Particle> particles = new ArrayList<Particle>();

    /** 初期化済みフラグ。falseの場合はupdate/drawMethodの処理をスキップ。 */
    public static boolean inited = false;


    /**
     * 本クラスの初期化メソッドです。
     * @param _particleImage 本クラスで利用するパーティクルの画像。基本編集しないこと。
     */
    public static void init (Bitmap _particleImage) {
        particleImage = _particleImage;

        // Each call appends another MAX_PARTICLES entries; add never grows the list, so its size
        // caps how many particles can be alive at once.
        for(int i=0; i<MAX_PARTICLES; i++){
            particles.add(new Particle());
        }
        inited = true;
    }

    /**
     * 本クラスの破棄メソッドです。
     * ArrayListを次のゲームで利用したい場合はcommentoutしてこのメソッドを空にします。
     */
    public static void destroy () {
        // inited stays true, so update and draw run over the empty list and add finds no free
        // slot.
        ParticleManager.particles = new ArrayList<Particle>();
    }

    /**
     * 本クラスにパーティクルを追加します。
     * @param x xポイント。
     * @param y yポイント。
     */
    public static void add (int x, int y) {

        int cnt = 0;
        for (Particle p : ParticleManager.particles) {
            // A particle counts as free once lifetime is zero or below; updates keep lowering it
            // past zero.
            if (p.lifetime <= 0) {

                cnt++;

                // プロパティを設定。
                p.x = x;
                p.y = y;
                p.gravity = 10f;
                p.lifetime = MAX_LIFETIME;

                // x軸は-40〜40、y軸は-80〜0の範囲でランダムに飛ばす。
                p.vx = (float)Math.random() * (initialSpeed) - initialSpeed/2;
                // Negative vy moves up the canvas, so particles burst upward and gravity pulls
                // them back down.
                p.vy = (float)Math.random() * (initialSpeed) * -1;
                p.degrees = (float)Math.random() * 360;
                p.vdegrees = (float)Math.random() * 20f - 10f;
            }
            // The check sits after the revive, so the loop stops right after the ONESET_COUNT-th
            // free slot; with no free slot nothing is added.
            if(cnt >= ONESET_COUNT) {
                break;
            }
        }
    }

    /**
     * 本クラスの更新メソッドです。
     */
    public static void updateParticles() {
        if (!inited) {
            return;
        }
        for (Particle p : ParticleManager.particles) {
            p.update();
        }
    }

    /**
     * 本クラスの描画メソッドです。
     */
    public static void drawParticles(Context context, Canvas canvas) {
        if (!inited) {
            return;
        };
        for (Particle p : ParticleManager.particles) {
            if (p.lifetime > 0) {
                // Alpha scales with remaining life: lifetime 10 gives 255, 5 gives 127, 1 gives
                // 25.
                float amplify = (float)p.lifetime / (float)MAX_LIFETIME;
                int alpha = (int)( amplify * 255);
                ParticleManager.paint.setAlpha(alpha);
                // postTranslate, then preRotate, then preScale compose so the bitmap is scaled
                // first, rotated about its top-left corner, and then moved to (x, y).
                ParticleManager.matrix = new Matrix();
                float scale = SpriteManager.getScale(context);
                ParticleManager.matrix.postTranslate(p.x,  p.y);
                ParticleManager.matrix.preRotate(p.degrees);
                ParticleManager.matrix.preScale(scale, scale);
                canvas.drawBitmap(particleImage, matrix, paint);
            }
        }
    }

    /**
     * 実装クラスです。
     * configurationはゲーム側からアクセスして更新してください。
     */
    static class Particle {
        public float degrees = -1f;
        public float vdegrees = -1f;
        public float x = -1f;
        public float y = -1f;
        public float vx = 0f;
        public float vy = 0f;
        public float gravity = 0f;
        public float size = -1;
        public int lifetime = 0;

        /**
         * Velocity changes before position, so gravity acts on the first move: vy -40 with gravity
         * 10 moves y by -30.
         */
        public void update() {
            lifetime--;
            vy += gravity;
            x += vx;
            y += vy;
            degrees += vdegrees;
        }
    }
}
